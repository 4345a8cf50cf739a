package com.velrelor;

import android.os.Handler;
import android.os.Message;

import com.velrelor.util.Common;
import com.velrelor.util.DataCache;

/**
 * Runs UI updates posted by message id on the thread that owns this handler; unknown ids are
 * ignored.
 */
final class MainMessageHandler2 extends Handler {

	final Main main;

	MainMessageHandler2(Main main) {
		this.main = main;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			main.cateAdapter.reDataSetChanged();
			break;
		case 112:
			main.contentAdapter.reDataSetChanged();
			break;
		case 113:
			try {
				// Skipped when no player exists; errors reading the position are only printed.
				if (main.state.getListPlayer() != null) {
					main.currentTimeText.setText(Common.formatTime(main.state.getListPlayer().getCurrentPosition()));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case 115:
			if (main.progressDialog != null && main.progressDialog.isShowing()) {
				main.progressDialog.dismiss();
			}
			main.showDialog(6);
			break;
		case 116:
			if (main.progressDialog != null && main.progressDialog.isShowing()) {
				main.progressDialog.dismiss();
			}
			main.goToCollectionPage();
			break;
		case 118:
			// Purchased categories are fetched only while the collection cache is empty; the
			// current content reloads server-first every time.
			if (DataCache.getCollectionCataInfoList() == null) {
				main.state.getPurchasedCateListTask = new Main$GetPurchasedCateList(main, (Main) main.activity, true);
				main.state.getPurchasedCateListTask.execute(new String[0]);
			}
			main.loadCurrentResource(Main$BindMode.SERVER_1ST, false);
			break;
		default:
			break;
		}
	}

}
