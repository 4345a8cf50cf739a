/*
 * Feeds a list view with one row per Content_info, showing its title, a mark on the entry whose ID
 * matches the play-now ID, and a background chosen by the row's place and parity. Rows are
 * recycled through a ContentViewHolder stored under a view tag. The array is set by setList or
 * grown by addItem, and setPlayNowID redraws only on change.
 */
package com.velrelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelor.R;
import com.velrelor.entity.Content_info;
import com.velrelor.util.Common;
import com.velrelor.util.Const;

import java.util.ArrayList;
import java.util.List;

public class ContentListAdapter extends BaseAdapter implements Const {
	private Content_info contentInfos[];
	private LayoutInflater inflater;
	private Context context;
	private int playNowId = -1;
	
	public ContentListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * Copies the array into a list one entry longer. A null item is skipped, and nothing is
	 * notified when the result is empty.
	 */
	public void addItem(Content_info contentInfo){
		List<Content_info> newList = new ArrayList<Content_info>();
		if (contentInfos != null) {
			for (Content_info item: contentInfos) {
				newList.add(item);
			}
		}
		if (contentInfo != null) {
			newList.add(contentInfo);
		}
		
		if (!newList.isEmpty()) {
			contentInfos = newList.toArray(new Content_info[0]);
			notifyDataSetChanged();
		}
	}
	
	public void clear(){
		contentInfos = null;
		notifyDataSetChanged();
	}
	
	public void clearPlayNowID(){
		playNowId = -1;
		notifyDataSetChanged();
	}
	
	public Content_info[] getAllItem(){
		return contentInfos;
	}
	
	@Override
	public int getCount() {
		return (contentInfos == null) ? 0 : contentInfos.length;
	}
	
	@Override
	public Object getItem(int position) {
		return (position < this.getCount() && position >= 0) ? contentInfos[position] : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Expects a non-null array and an in-range position, since it indexes contentInfos directly.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.content_list_record, null);
			viewHolder = new ContentViewHolder(this);
			viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.contentCoverPicView);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.programLabel);
			viewHolder.selectedMark = (ImageView) convertView.findViewById(R.id.playNowView);
			convertView.setTag(764863209, viewHolder);
		} else {
			// A recycled view is assumed to be one this adapter inflated, carrying its holder
			// under the same key.
			viewHolder = (ContentViewHolder)convertView.getTag(764863209);
		}
		
		Content_info content = contentInfos[position];
		
		ImageView selectedMark = viewHolder.selectedMark;
		
		if(playNowId == content.getID()){
			selectedMark.setVisibility(View.VISIBLE);
		} else {
			selectedMark.setVisibility(View.GONE);
		}
		
		TextView titleText = viewHolder.titleText;
		
		// The first row gets a top piece, the last row a bottom piece and the others a body piece,
		// each in an even or odd shade by position. With 5 rows, row 0 is even top, 1 odd body, 2
		// even body, 3 odd body and 4 even bottom. The first check wins, so a single-row list gets
		// the top piece.
		if (position == 0) {
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.content_even_list_top);
			} else {
				convertView.setBackgroundResource(R.drawable.content_odd_list_top);
			}
		} else if (position == getCount() - 1) {
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.content_even_list_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.content_odd_list_bottom);
			}
		} else {
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.content_even_list_body);
			} else {
				convertView.setBackgroundResource(R.drawable.content_odd_list_body);
			}
		}
		
		titleText.setText(content.getTitle());
		return convertView;
	}
	
	/**
	 * True when the list holds count items whose first entry has cate_id; an empty list has no
	 * first entry, so it is never the same.
	 */
	public boolean isSameAdaptor(int cate_id,int count){
		return (contentInfos != null) && (count == getCount()) && (count > 0) && (cate_id == contentInfos[0].getCateID());
	}
	
	public void reDataSetChanged(){
		Common.traceLog('d',"JORDAN", "");
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's array and does not redraw, so callers must notify afterwards, for example
	 * with reDataSetChanged.
	 */
	public void setList(Content_info[] contentInfos){
		this.contentInfos = contentInfos;
	}
	
	/**
	 * Redraws only when the ID changes; each row compares it with its entry's ID.
	 */
	public void setPlayNowID(int nowId){
		if (playNowId != nowId) {
			playNowId = nowId;
			notifyDataSetChanged();
		}
	}
}
