/*
 * Confirm button of the purchase prompt that MainItemClickListener raises. It buys the current
 * category held in Main's state, reached through that listener's Main.
 */
package com.velrelor;

import android.content.DialogInterface;

final class PurchaseConfirmListener implements DialogInterface.OnClickListener {

	final MainItemClickListener itemClickListener;

	PurchaseConfirmListener(MainItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		itemClickListener.main.purchase(itemClickListener.main.state.cateInfo);
	}

}
