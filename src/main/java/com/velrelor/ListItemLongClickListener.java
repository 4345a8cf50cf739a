/*
 * Handles long presses on the category list: a book entry toggles its expanded view in place and
 * then scrolls to it, and any other entry is passed on as an ordinary item click.
 */
package com.velrelor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrelor.entity.Cate_info;

final class ListItemLongClickListener implements
AdapterView.OnItemLongClickListener {
	final Main main;
	
	ListItemLongClickListener(Main main) {
		this.main = main;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
		boolean ret = true;
		Cate_info info = (Cate_info) main.cateAdapter.getItem((int) id);
		if (info.isBook()) {
			main.cateAdapter.toggleExpandedView((int) id);
			ListView listView = (ListView) l;
			// Selection is posted to the list's queue so it runs after the current event, once the
			// toggled row has been handled.
			listView.post(new ListSelectionRunnable(this, listView, (int) id));
		} else {
			ret = l.performItemClick(v, position, id);	
		}
		
		return ret;
	}
}
