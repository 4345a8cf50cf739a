/*
 * Holds one content row's cover, play-now mark and title views for reuse when the list recycles
 * the row.
 */
package com.velrelor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ContentViewHolder {
	final ContentListAdapter adapter;
	ImageView coverImage, selectedMark;
	TextView titleText;
	
	ContentViewHolder(ContentListAdapter adapter) {
		this.adapter = adapter;
	}
}
