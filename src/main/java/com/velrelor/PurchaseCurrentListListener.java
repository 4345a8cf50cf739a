/*
 * Buys the category whose id matches the id of the play list loaded in Main's list player, and
 * does nothing when there is no list player. The category is taken from the main cache only.
 */
package com.velrelor;

import android.content.DialogInterface;

import com.velrelor.entity.Cate_info;
import com.velrelor.util.DataCache;

final class PurchaseCurrentListListener implements DialogInterface.OnClickListener {

	final Main main;

	PurchaseCurrentListListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if (main.state.getListPlayer() != null) {
			int playListId = main.state.getListPlayer().getPlayList().getId();
			Cate_info cate_info = DataCache.getCataInfo(playListId);
			main.purchase(cate_info);
		}
	}

}
