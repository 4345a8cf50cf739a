/*
 * Message handler for Main. Posted codes make it refresh the category or content list, update the
 * play-time label, close the purchase progress dialog on a buy result, or reload after the network
 * comes back.
 */
package com.velrelor;

import android.os.Handler;
import android.os.Message;

import com.velrelor.util.Common;
import com.velrelor.util.Const;
import com.velrelor.util.DataCache;

final class MainUiHandler extends Handler {

	final Main main;

	MainUiHandler(Main main) {
		this.main = main;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case Const.HANDLER_UPDATE_CATA_LIST:
			main.cateAdapter.reDataSetChanged();
			break;
		case Const.HANDLER_UPDATE_CONTENT_LIST:
			main.contentAdapter.reDataSetChanged();
			break;
		case Const.HANDLER_UPDATE_PLAY_TIMES:
			// Any exception while reading the player position is printed and dropped, so one bad
			// read does not break message handling.
			try {
				if (main.state.getListPlayer() != null) {
					main.currentTimeText.setText(Common.formatTime(main.state.getListPlayer().getCurrentPosition()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Const.HANDLER_BUY_ERROR:
			// The progress dialog that ProgressDialogListener opened is closed first if it is
			// still showing.
			if (main.progressDialog != null && main.progressDialog.isShowing()) {
				main.progressDialog.dismiss();
			}
			main.showDialog(Const.DIALOG_BUY_ERROR);
			break;
		case Const.HANDLER_BUY_SUCCESS:
			if (main.progressDialog != null && main.progressDialog.isShowing()) {
				main.progressDialog.dismiss();
			}
			main.goToCollectionPage();
			break;
		case Const.HANDLER_NET_CONNECTED:
			// A null collection list means the purchased categories have not been fetched, so they
			// are requested before the server-first reload.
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
