/*
 * Handles a tap on a content row. A paid chapter past the free trial of an unpurchased category
 * opens a purchase dialog. Otherwise, a tapped item that is already being played brings up the
 * player page, and any other item becomes a new play list that starts playing.
 */
package com.velrelor;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.velrelor.entity.Cate_info;
import com.velrelor.entity.Content_info;
import com.velrelor.util.Common;
import com.velrelor.util.DataCache;

final class MainItemClickListener implements AdapterView.OnItemClickListener {

	final Main main;

	MainItemClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		int position_id = (int) id;
		if (position_id >= 0) {

			Content_info content_info = (Content_info) main.contentAdapter.getItem(position_id);

			if (content_info != null) {
				int mediaId = content_info.getCateID();
				// The category is looked up in the main cache first and the collection cache
				// second; if both miss, the item is treated as free.
				Cate_info cate_info = DataCache.getCataInfo(mediaId);
				if (cate_info == null) {
					cate_info = DataCache.getCollectionCataInfo(mediaId);
				}
				boolean cataPurchasedOther = false;
				if (cate_info != null && !cate_info.isFreeItem()) {
					if (!main.state.preference.isCateIdPurchased(mediaId)) {
						int numberOfFreeTrialChapter = cate_info.getNumberOfFreeTrialChapter();
						// Positions count from 0, so with 3 free trial chapters, rows 0 to 2 play
						// and row 3 onward asks for a purchase.
						if (position_id >= numberOfFreeTrialChapter) {
							cataPurchasedOther = true;
						}
					}
				}
				if (cataPurchasedOther) {
					AlertDialog.Builder builder = new AlertDialog.Builder(main.activity);
					builder.setCancelable(true);
					builder.setOnCancelListener(null);
					builder.setIcon(R.drawable.icon_notice);
					builder.setTitle(cate_info.getTitle());
					builder.setMessage(R.string.cata_purchased_other);
					builder.setNegativeButton(R.string.dialog_button_name_cancel, null);
					// Confirming buys the current category held in Main's state, through
					// PurchaseConfirmListener.
					builder.setPositiveButton(R.string.dialog_button_name_confirm, new PurchaseConfirmListener(this));
					builder.show();
					return;
				}
			}

			boolean mediaBeingPlayed = false;

			if (main.state.getListPlayer() != null && content_info != null) {
				// The match uses the category id, the list size, the item id and its URL.
				boolean isMediaBeingPlayed = main.state.getListPlayer().isMediaBeingPlayed(content_info.getCateID(), main.contentAdapter.getCount(), content_info.getID(), content_info.getUrl());
				if (isMediaBeingPlayed) {
					mediaBeingPlayed = true;
				}
			}

			if (mediaBeingPlayed) {
				Common.traceLog('d', "Main", "clicked content being played!");
				main.displayPlayerPage(true);
			} else {
				Main.bindPlayList(main, main.activity, main.state.cateInfo, main.contentAdapter, position_id);
				// The list player is expected to exist after bindPlayList; if it is still null,
				// nothing plays and only a trace is logged.
				if (main.state.getListPlayer() != null) {
					main.startPlayback(main.activity);
					main.displayPlayerPage(false);
				} else {
					Common.traceLog('d', "Main", "preparePlay() failed!");
				}
			}

			// Reached after both playback branches, but not after the purchase dialog, which
			// returns early.
			main.updateHeader(main.state.state);

		}

	}

}
