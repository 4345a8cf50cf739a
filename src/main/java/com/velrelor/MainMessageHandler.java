/*
 * Turns numbered messages, most carrying a Billing$Receipt, into UI updates on the looper of the
 * thread that constructed it. A successful purchase (101) records the bought category, refreshes
 * the purchased list, header and list adapters, and unlocks the current playlist if its id
 * matches. Failures (102, 103) show the receipt memo and, when the failed subject is the one
 * playing, tear down playback and return to the list page. The other codes only show a dialog, a
 * toast or a log line.
 */
package com.velrelor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velrelor.billing.Billing$Receipt;
import com.velrelor.entity.Cate_info;
import com.velrelor.player.Player;
import com.velrelor.player.Player.PlayList;
import com.velrelor.util.Common;
import com.velrelor.util.DataCache;

final class MainMessageHandler extends Handler {
	final Main main;
	
	MainMessageHandler(Main main) {
		super();
		this.main = main;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		Common.traceLog('d', "Main", "msg= " + msg.what + " " + msg.arg1 + " " + msg.arg2);
		switch (msg.what) {
			case 101:
				// The receipt's subjectId string is parsed as the category id; a non-numeric value
				// throws NumberFormatException here, before anything is saved.
				int id = Integer.parseInt(((Billing$Receipt)msg.obj).subjectId);
				Common.traceLog('d', "Main", "this= " + this + " resource= " + main.state);
				Common.traceLog('d', "Main", " preference=" + main.state.preference);
				main.state.preference.savePurchasedCateId(id);
				Cate_info cateInfo = DataCache.getCataInfo(id);
				DataCache.AddUpdateCollectionItem(cateInfo);
				// A fresh task is stored in the shared holder so its attachActivity,
				// detachActivity and cancel calls can reach it.
				main.state.getPurchasedCateListTask = new Main$GetPurchasedCateList(main, (Main) main.activity, true);
				main.state.getPurchasedCateListTask.execute();
				main.updateHeader(main.state.state);
				if (main.isListPageDisplayed()) {
					if (main.cateAdapter != null) {
						main.cateAdapter.notifyDataSetChanged();
					}
					if (main.contentAdapter != null) {
						main.contentAdapter.notifyDataSetChanged();
					}
				}
				Player listPlayer = main.state.getListPlayer();
				if (listPlayer != null) {
					Player.PlayList list = listPlayer.getPlayList();
					// Only the playlist whose id equals the purchased category is marked paid, and
					// playback restarts only when nothing is already playing.
					if (id == list.getId()) {
						list.setPaid(id, true);
						if (!listPlayer.isPlaying()) {
							main.playCurrent(main.activity);
						}
					}
					// The confirmation dialog appears only when a list player exists and the
					// receipt carries a memo.
					String productName = ((Billing$Receipt)msg.obj).memo;
					if (productName != null) {
						Common.showDialog(
							main.activity,
							"提示",
							productName,
							R.drawable.dialog_done
						);
					}
				}
				break;
			case 102:
			case 103:
				// For failures the subject id comes from arg2 rather than the receipt, and the
				// memo dialog is shown even when no player exists.
				int subjectId = msg.arg2;
				Common.showDialog(
					main.activity,
					"提示",
					((Billing$Receipt)msg.obj).memo,
					android.R.drawable.ic_dialog_alert
				);
				listPlayer = main.state.getListPlayer();
				if (listPlayer != null) {
					Player.PlayList playList = listPlayer.getPlayList();
					if (subjectId == playList.getId()) {
						// For the current playlist: switch to the list page, clear the now-playing
						// mark, reload from cache first, stop the play task and free the player,
						// then redraw the header.
						main.displayListPage();
						main.contentAdapter.clearPlayNowID();
						main.loadCurrentResource(Main$BindMode.CACHE_1ST, false);
						main.cancelPlayTask();
						main.state.releaseListPlayer();
						main.updateHeader(main.state.state);
					}
				}
				break;
			case 104:
				Common.showDialog(
					main.activity,
					"提示", 
					main.activity.getResources().getString(R.string.play_service_is_disabled),
					android.R.drawable.ic_dialog_alert
				);
				break;
			case 105:
				Common.traceLog('d', "Main", "installing payment package");
				break;
			case 106:
				Toast.makeText(
					main.activity,
					main.activity.getResources().getString(R.string.call_failed),
					Toast.LENGTH_SHORT
				).show();
				break;
			case 107:
				Toast.makeText(
					main.activity,
					"invalid price tag",
					Toast.LENGTH_SHORT
				).show();
				break;
			default:
				break;
		}
	}
}
