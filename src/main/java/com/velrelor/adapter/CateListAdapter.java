/*
 * Feeds a list view with category rows built from a Cate_info array, using two layouts: a compact,
 * recycled row, and a full-size row for the one expanded position or when the array holds a single
 * entry. Callers fill the array with setList or addItem. Display state (expanded position,
 * description mode, play-now ID) changes through setters, most of which call notifyDataSetChanged
 * so the list redraws. getView picks the layout and binds the title, price, description, author
 * and speaker info, and a badge, asking PushSharePreference for purchase status on every bind.
 * Compact rows share the lastMaxLines field, so a description line limit read from one row carries
 * over to later rows.
 */
package com.velrelor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelor.R;
import com.velrelor.entity.Cate_info;
import com.velrelor.util.Common;
import com.velrelor.util.Const;
import com.velrelor.util.EllipsizingTextView;
import com.velrelor.util.PushSharePreference;

import java.util.ArrayList;
import java.util.List;

public class CateListAdapter extends BaseAdapter implements Const {
	private Cate_info cateInfos[];
	private LayoutInflater inflater;
	/**
	 * Index drawn with the full-size layout, or -1 for none; setList resets it and
	 * toggleExpandedView flips it.
	 */
	private int expandedPosition = -1;
	private DescriptionDisplayMode descriptionDisplayMode = DescriptionDisplayMode.ELLIPSIZED;
	/**
	 * Last description line limit below 999 read from a compact row. 999 means show all lines, so
	 * it is never stored here, which lets a row that was forced to 999 fall back to the layout's
	 * own limit.
	 */
	private int lastMaxLines = 999;
	/**
	 * ID set by setPlayNowID; -1 means none.
	 */
	private int playNowId = -1;
	private PushSharePreference preferences;
	/**
	 * Reloaded from preferences on construction, on clear and on reDataSetChanged.
	 */
	private String[] purchasedCateIds;
	private Context context;
	
	
	/**
	 * Chooses the description line limit on compact rows: ALL lifts it to 999, ELLIPSIZED keeps
	 * lastMaxLines, and ALL_IF_ONLY_ONE lifts it only when the list has one entry.
	 */
	public static enum DescriptionDisplayMode {
		ALL,
		ELLIPSIZED,
		ALL_IF_ONLY_ONE,
	};
	
	/**
	 * Uses the ELLIPSIZED mode by default and reads the purchased IDs once up front.
	 */
	public CateListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		preferences = new PushSharePreference(context);
		purchasedCateIds = preferences.getPurchasedCateIds();
	}
	
	public CateListAdapter(Context context, DescriptionDisplayMode descriptionDisplayMode) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.descriptionDisplayMode = descriptionDisplayMode;
		preferences = new PushSharePreference(context);
		purchasedCateIds = preferences.getPurchasedCateIds();
	}
	
	/**
	 * Rebuilds the array one entry longer, so getCount and getItem keep working on a plain array.
	 * A null item is skipped, but a non-empty list is still rebuilt and redrawn; adding null to an
	 * empty adapter changes nothing and does not notify.
	 */
	public void addItem(Cate_info cateInfo){
		List<Cate_info> newList = new ArrayList<Cate_info>();
		if (cateInfos != null) {
			for (Cate_info item: cateInfos) {
				newList.add(item);
			}
		}
		if (cateInfo != null) {
			newList.add(cateInfo);
		}
		
		if (!newList.isEmpty()) {
			cateInfos = newList.toArray(new Cate_info[0]);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the list and reloads the purchased IDs before the redraw.
	 */
	public void clear(){
		cateInfos = null;
		purchasedCateIds = preferences.getPurchasedCateIds();
		notifyDataSetChanged();
	}
	
	public void clearPlayNowID(){
		playNowId = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own array, not a copy, or null when there is no data.
	 */
	public Cate_info[] getAllItem(){
		return cateInfos;
	}
	
	@Override
	public int getCount() {
		return (cateInfos == null) ? 0 : cateInfos.length;
	}
	
	@Override
	public Object getItem(int position) {
		return (position < this.getCount() && position >= 0) ? cateInfos[position] : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no data the list gets a null row view.
		if (cateInfos == null) {
			convertView = null;
		} else if (position == expandedPosition || cateInfos.length == 1) {
			convertView = getViewWithSingleCate(position, null, parent);
		} else {
			CateViewHolder viewHolder = null;
			
			if (convertView != null) {
				// Reuse the recycled view only if it carries a compact-row holder under this key.
				// A full-size view has none, so it is dropped and a compact row is inflated
				// instead.
				viewHolder = (CateViewHolder)convertView.getTag(987632568);
				
				if (viewHolder == null) {
					convertView = null;
				}
			}
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cate_list_record, null);
				viewHolder = new CateViewHolder(this);
				viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.coverPicView);
				viewHolder.indexLabel = (TextView) convertView.findViewById(R.id.indexLabel);
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.categoryLabel);
				viewHolder.priceText = (TextView) convertView.findViewById(R.id.priceTextView);
				viewHolder.descriptionText = (EllipsizingTextView) convertView.findViewById(R.id.descriptionText);
				viewHolder.infoText = (TextView) convertView.findViewById(R.id.infoTextView);
				viewHolder.purchasedBadge = (ImageView) convertView.findViewById(R.id.purchaseImageView);
				convertView.setTag(987632568, viewHolder);
			}
			
			Cate_info cateInfo = cateInfos[position];
			
			if (cateInfo != null){
				// The cover is drawn with rounded corners of radius 10.
				viewHolder.coverImage.setImageBitmap(Common.getRoundedCornerBitmap(cateInfo.getAvailableBmImg(context), 10));
				
				TextView indexText = viewHolder.indexLabel;
				TextView titleText = viewHolder.titleText;
				
				// The background alternates by the parity of the category ID, not the row
				// position, so a row keeps its shade when entries shift.
				if(cateInfo.getCateID() % 2 == 0){
					convertView.setBackgroundResource(R.drawable.cate_list_item_odd);
				} else {
					convertView.setBackgroundResource(R.drawable.cate_list_item_even);
				}
				
				// Set title
				if (cateInfo.isUrl()) {
					// URL entries show their title as an HTML link to their URL.
					titleText.setText(Html.fromHtml("<b></b><a href=\"" + cateInfo.getUrl() + "\">" + cateInfo.getTitle() + "</a> "));
				} else {
					titleText.setText(cateInfo.getTitle());
				}
				if(cateInfo.getDescription() == null){
					// With no description, the title grows to 1.6 times the index label's size and
					// drops by a quarter of the cover height; for example, a 20 px label gives a
					// 32 px title. On a freshly inflated row the cover is not laid out yet, so its
					// height reads 0 and so does the padding.
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (indexText.getTextSize() * 1.6));
					titleText.setPadding(titleText.getPaddingLeft(), viewHolder.coverImage.getHeight() / 4, titleText.getPaddingRight(), titleText.getPaddingBottom());
				} else {
					// Resets the size and top padding, because a recycled row may still carry the
					// enlarged, pushed-down title.
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, indexText.getTextSize());
					titleText.setPadding(titleText.getPaddingLeft(), 0, titleText.getPaddingRight(), titleText.getPaddingBottom());
				}
				
				
				// Set price
				viewHolder.priceText.setText(cateInfo.getPriceString(this.context.getString(R.string.cateInfo_freePrice)));
				
				EllipsizingTextView descriptionView = viewHolder.descriptionText;
				
				// Set Description
				if (cateInfo.getDescription() != null) {
					descriptionView.setText(cateInfo.getDescription());
					
					// Records the row's current limit before the switch below may raise it to 999.
					// Example: a layout limit of 3 is stored; in ALL mode the row becomes 999, and
					// when that row is recycled its 999 is skipped, so ELLIPSIZED rows still get
					// 3.
					int cateMaxLines = descriptionView.getMaxLines();
					
					// Don't override our default max lines
					if (cateMaxLines < 999) {
						lastMaxLines = cateMaxLines;
					}
					
					switch (descriptionDisplayMode) {
					case ALL:
						descriptionView.setMaxLines(999);
						break;
					case ALL_IF_ONLY_ONE:
						if (cateInfos.length == 1) {
							descriptionView.setMaxLines(999);
						} else {
							descriptionView.setMaxLines(lastMaxLines);
						}
						break;
					default:
						descriptionView.setMaxLines(lastMaxLines);
						break;
					}

					
					// Text beyond the line limit ends with an ellipsis.
					descriptionView.setEllipsize(TextUtils.TruncateAt.END);
					
					descriptionView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
				}
				
				// Set other info
				TextView infoText = viewHolder.infoText;
				
				// The my_purchase_cate_id entry never shows the info line, and neither do URL
				// entries or entries whose author and speaker are both null.
				if (cateInfo.getCateID() != my_purchase_cate_id) {
					if (cateInfo.isUrl() || (cateInfo.getAuthor() == null && cateInfo.getSpeaker() == null)) {
						infoText.setVisibility(View.GONE);
					} else {
						// The author goes on its own line before the speaker, and empty strings
						// are skipped. An author "A" with an empty speaker gives the author label,
						// ": A" and a newline. If both are empty, the info view is shown with no
						// text.
						String infoString = "";
						
						// Set author
						if (cateInfo.getAuthor() != null && !cateInfo.getAuthor().isEmpty()) {
							infoString += this.context.getString(R.string.cateInfo_authorName) + ": " + cateInfo.getAuthor() + "\n";
						}
						
						// Set speaker
						if (cateInfo.getSpeaker() != null && !cateInfo.getSpeaker().isEmpty()) {
							infoString += this.context.getString(R.string.cateInfo_speakerName) + ": " + cateInfo.getSpeaker();
						}
						
						infoText.setText(infoString);
						infoText.setVisibility(View.VISIBLE);
					}
				} else {
					infoText.setVisibility(View.GONE);
				}
				
				ImageView purchasedBadge = viewHolder.purchasedBadge;
				
				// URL entries always carry the link icon. Other entries show the purchased icon
				// only when preferences report the ID as bought; otherwise the badge is hidden, so
				// a recycled row drops a stale icon.
				if (cateInfo.isUrl()) {
					purchasedBadge.setImageResource(R.drawable.ic_url);
					purchasedBadge.setVisibility(View.VISIBLE);
				} else {
					// 檢查是否購買過
					if (preferences.isCateIdPurchased(cateInfo.getCateID())) {
						purchasedBadge.setImageResource(R.drawable.ic_purchased);
						purchasedBadge.setVisibility(View.VISIBLE);
					} else {
						purchasedBadge.setVisibility(View.GONE);
					}
				}
			}
		}
		
		return convertView;
	}
	
	
	/**
	 * Builds the full-size row, inflating a new view whenever convertView is null, as it is when
	 * getView calls it. Unlike the compact row, it shows a plain title and an unrounded cover,
	 * hides the info line only when author and speaker are both null, and adds a free-trial line.
	 */
	public View getViewWithSingleCate(int position, View convertView, ViewGroup parent) {
		if (cateInfos == null) {
			convertView = null;
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cate_list_record_full_size, null);
				// This view carries no holder under the compact-row key, so getView never binds it
				// as a compact row.
				convertView.setTag(756532469, null);
			}
			
			Cate_info cateInfo = cateInfos[position];
			
			if (cateInfo != null){
				ImageView coverView = (ImageView) convertView.findViewById(R.id.coverPicView);
				coverView.setImageBitmap(cateInfo.getAvailableBmImg(context));
				
				TextView titleTextView = (TextView) convertView.findViewById(R.id.categoryLabel);
				titleTextView.setText(cateInfo.getTitle());
				
				TextView infoTextView = (TextView) convertView.findViewById(R.id.infoTextView);
				if (cateInfo.getAuthor() == null && cateInfo.getSpeaker() == null) {
					infoTextView.setVisibility(View.GONE);
				} else {
					String infoString = "";
					
					// Set author
					if (cateInfo.getAuthor() != null && !cateInfo.getAuthor().isEmpty()) {
						infoString += this.context.getString(R.string.cateInfo_authorName) + ": " + cateInfo.getAuthor() + "\n";
					}
					
					// Set speaker
					if (cateInfo.getSpeaker() != null && !cateInfo.getSpeaker().isEmpty()) {
						infoString += this.context.getString(R.string.cateInfo_speakerName) + ": " + cateInfo.getSpeaker();
					}
					
					infoTextView.setText(infoString);
					infoTextView.setVisibility(View.VISIBLE);
				}
				
				View priceContainer = convertView.findViewById(R.id.priceContainer);
				
				// The price block may be absent from the layout; free entries hide it entirely.
				if (priceContainer != null) {
					if (cateInfo.isFreeItem()) {
						priceContainer.setVisibility(View.GONE);
					} else {
						// 檢查是否購買過
						boolean isPurchased = preferences.isCateIdPurchased(cateInfo.getCateID());
						
						priceContainer.setVisibility(View.VISIBLE);
						
						ImageView purchasedIcon = (ImageView) convertView.findViewById(R.id.purchaseImageView);
						
						if (isPurchased) {
							purchasedIcon.setVisibility(View.VISIBLE);
						} else {
							purchasedIcon.setVisibility(View.GONE);
						}
						
						TextView priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
						
						// A bought entry hides its price and shows the purchased icon instead.
						if (!isPurchased) {
							// Set price
							priceTextView.setText(cateInfo.getPriceString(this.context.getString(R.string.cateInfo_freePrice)));
							priceTextView.setVisibility(View.VISIBLE);
						} else {
							priceTextView.setVisibility(View.GONE);
						}
						
						TextView freeTrialTextView = (TextView) convertView.findViewById(R.id.freeTrialTextView);
						
						// Purchased entries show the purchased text. Otherwise a positive trial
						// count gives the free-trial text, the count and the chapter unit, for
						// example "<free trial> 3 <chapters>" for 3 chapters; a count of 0 or less
						// gives the no-trial text.
						freeTrialTextView.setText(isPurchased ? this.context.getString(R.string.cateInfo_purchasedText) : cateInfo.getNumberOfFreeTrialChapter() > 0 ? this.context.getString(R.string.cateInfo_freeTrialText) + " " + cateInfo.getNumberOfFreeTrialChapter() + " " + this.context.getString(R.string.cateInfo_chapterUnit) : this.context.getString(R.string.cateInfo_noFreeTrialText));
						freeTrialTextView.setVisibility(View.VISIBLE);
					}
				}
				
				
				EllipsizingTextView descriptionView = (EllipsizingTextView) convertView.findViewById(R.id.descriptionText);
				
				// Set Description
				if (cateInfo.getDescription() != null) {
					descriptionView.setText(cateInfo.getDescription());
					// Full-size rows effectively show the whole description.
					descriptionView.setMaxLines(9999);
					descriptionView.setEllipsize(TextUtils.TruncateAt.END);
					descriptionView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Reloads the purchased IDs, then redraws so badges and prices follow purchase changes.
	 */
	public void reDataSetChanged(){
		purchasedCateIds = preferences.getPurchasedCateIds();
		notifyDataSetChanged();
	}
	
	/**
	 * Does not redraw; the new mode applies at the next getView.
	 */
	public void setDescriptionDisplayMode(DescriptionDisplayMode descriptionDisplayMode) {
		this.descriptionDisplayMode = descriptionDisplayMode;
	}
	
	/**
	 * Keeps the caller's array itself and does not notify, so a list already on screen needs
	 * reDataSetChanged or another notify afterwards. A non-null list clears the expanded row and
	 * prefetches each entry's bitmap; a null list leaves expandedPosition as it was.
	 */
	public void setList(Cate_info[] cateInfos){
		this.cateInfos = cateInfos;
		
		if(this.cateInfos != null){
			int cateSize = cateInfos.length;
			expandedPosition = -1;
			for(int i=0;i<cateSize;i++){
				cateInfos[i].prefetchBmImg();
			}
		}
	}
	
	/**
	 * Redraws only when the ID actually changes.
	 */
	public void setPlayNowID(int nowId){
		if (playNowId != nowId) {
			playNowId = nowId;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Out-of-range positions are ignored. Toggling the expanded row collapses it; any other row
	 * becomes the single expanded one.
	 */
	public void toggleExpandedView(int position) {
		if (position < getCount() && position >= 0) {
			if (expandedPosition == position) {
				expandedPosition = -1;
			} else {
				expandedPosition = position;
			}
			notifyDataSetChanged();
		}
	}
}
