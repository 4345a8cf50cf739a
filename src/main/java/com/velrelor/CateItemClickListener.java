/*
 * Handles a tap on a category row. A category that carries a URL opens in WebViewActivity. Any
 * other category becomes the current category in Main's state, and its content is reloaded.
 */
package com.velrelor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.velrelor.entity.Cate_info;
import com.velrelor.util.Common;
import com.velrelor.util.Const;

final class CateItemClickListener implements AdapterView.OnItemClickListener {

	final Main main;

	CateItemClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter row id, not the position, picks the item, and a negative id is ignored.
		int position_id = (int) id;
		if (position_id >= 0) {
			Cate_info cate_info = (Cate_info) main.cateAdapter.getItem(position_id);
			if (cate_info == null) {
				Common.traceLog('d', "Main", "getItem failed! " + position_id);
			} else {
				// A URL category leaves Main's state untouched and returns early. The category id
				// travels to the web screen as the intent's EXTRA_TEXT.
				if (cate_info.isUrl()) {
					Intent intent = new Intent();
					intent.setClass(main.activity, WebViewActivity.class);
					intent.setData(Uri.parse(cate_info.getUrl()));
					intent.putExtra(Intent.EXTRA_TEXT, cate_info.getCateID());
					main.startActivity(intent);
					main.overridePendingTransition(R.anim.popup_in_from_bottom, R.anim.fadeout_still);
					return;
				}
				// State is set before the load call. The search category loads from cache only,
				// while the purchase category and every other one load cache-first.
				main.state.cateInfo = cate_info;
				main.state.state = cate_info.getCateID();
				int cateID = cate_info.getCateID();
				switch (cateID) {
				case Const.my_search_cate_id:
					main.loadCurrentResource(Main$BindMode.CACHE_ONLY, true);
					break;
				case Const.my_purchase_cate_id:
					main.loadCurrentResource(Main$BindMode.CACHE_1ST, true);
					break;
				default:
					main.loadCurrentResource(Main$BindMode.CACHE_1ST, true);
					break;
				}
			}
		}
	}

}
