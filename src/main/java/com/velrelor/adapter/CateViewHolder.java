/*
 * Caches one compact category row's child views, so getView binds a recycled row without searching
 * its view tree again.
 */
package com.velrelor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.velrelor.util.EllipsizingTextView;

final class CateViewHolder {
	final CateListAdapter adapter;
	ImageView coverImage;
	TextView indexLabel;
	TextView titleText;
	TextView priceText;
	TextView infoText;
	EllipsizingTextView descriptionText;
	ImageView purchasedBadge;
	
	CateViewHolder(CateListAdapter adapter) {
		this.adapter = adapter;
	}
}
