/*
 * Holds one catalog entry: a shelf, book or link with ids, title, picture key, price, rating and
 * credits. Client builds these from server JSON through the setters. getAvailableBmImg picks the
 * image to show: first the ImageCache entry for pic, then the stored bitmap, and last a default
 * drawable, which it keeps for reuse. The author, description and speaker setters turn empty
 * strings into null, so callers only need to test for null.
 */
package com.velrelor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrelor.R;
import com.velrelor.util.ImageCache;

public class Cate_info {
	
	private int cateID;         
	private int parentCateID; 	
	private String title; 		
	private String pic;         
	private int kind;           
	
	
	/**
	 * In-memory image used when ImageCache has nothing for pic. It is filled by setBmImg, or
	 * lazily with the default drawable by getAvailableBmImg.
	 */
	private Bitmap bmImg;
	private int star; 			
	/**
	 * Price in hundredths, going by getPriceString. Exactly 0 marks a free item.
	 */
	private int fee; 		
	private String description; 
	private String author; 
	private String speaker;
	
	/**
	 * The long constructor does not set this, so it stays 0 unless setNumberOfFreeTrialChapter is
	 * called.
	 */
	private int freeTrialChapters;
	
	public Cate_info() {
	}
	
	public Cate_info(int cateID, 		  int parentCateID,
			  		 String title, 	  String  pic, 
			  		 int kind, Bitmap bmImg,
			  		 int star, 		  int fee,
			  		 String description, 
			  		 String author, String speaker) 
	{
		this.cateID = cateID; 					
		this.parentCateID = parentCateID; 		
		this.title = title; 					
		this.pic = pic;                       	
		this.kind = kind;                        
		this.bmImg = bmImg;
		this.star = star ; 				
		this.fee = fee; 	
		this.description = description;			
		this.author = author; 
		this.speaker = speaker;
	}
	

	public String getAuthor() {
		return author;
	}
	
	/**
	 * The cache is consulted first, so a downloaded picture wins over any stored bitmap. The
	 * default is decoded at most once per instance, because it is saved into bmImg and reused on
	 * later calls. The context is only touched when no bitmap exists.
	 */
	public Bitmap getAvailableBmImg(Context context){
		Bitmap bm = null;
		if (pic!=null){
			bm = ImageCache.getImgFromCache(pic);
		}
		if (bm==null){
			bm=bmImg;
			if (bm==null){
				bm= BitmapFactory.decodeResource(context.getResources(),R.drawable.second_pic_default);
				bmImg=bm;
			} 
		} 
		return bm;
	}
	
	public Bitmap getBmImg() {
		return bmImg;
	}
	
	public int getCateID() {
		return cateID;
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getFee() {
		return fee;
	}
	
	public int getKind(){
		return kind;
	}
	
	public int getNumberOfFreeTrialChapter(){
		return freeTrialChapters;
	}
	
	public int getParentCateID() {
		return parentCateID;
	}
	
	
	public String getPic() {
		return pic;
	}
	
	public int getPrice(){
		return fee;
	}
	
	/**
	 * The prefix is placed before fee/100. For example, fee 250 gives prefix + "2.5" and fee 100
	 * gives prefix + "1.0". A fee of zero or less yields null.
	 */
	public String getPriceString(String jinbi){			
		return (fee > 0) ? (jinbi + Double.toString(fee/100.0)):null;
	}
	
	public String getSpeaker() {
		return speaker;
	}
	
	public int getStar() {
		return star;
	}
	
	public String getTitle() {
		return title;
	}
	
	// for URL items the link is kept in the speaker field
	public String getUrl(){
		return (isUrl()) ? (speaker):null;
	}
	
	// kind: 0 = bookshelf, 1 = book, 2 = URL
	public boolean isBook() {
		return kind == 1;
	}
	
	public boolean isBookShelf() {
		return kind == 0;
	}
	
	/**
	 * Only exactly 0 counts as free. A negative fee is not free, yet getPriceString still returns
	 * null for it.
	 */
	public boolean isFreeItem(){
		return fee==0;
	}
	
	public boolean isUrl(){
		return kind == 2;
	}
	
	/**
	 * Asks ImageCache to load pic so a later getAvailableBmImg can find it. Nothing happens when
	 * pic is null.
	 */
	public void prefetchBmImg(){
		if (pic!=null){
			ImageCache.reqImgToCache(pic);
		}
	}
	
	public void setAuthor(String author) {
		if (author == null || author.length() <= 0){
			this.author = null;
		}else{
			this.author = author;
		}
	}
	
	public void setBmImg(Bitmap bmImg) {
		this.bmImg = bmImg;
	}
	
	public void setCateID(int cateID) {
		this.cateID = cateID;
	}
	
	public void setDescription(String description) {
		if (description == null || description.length() <= 0){
			this.description = null;
		}else{
			this.description = description;
		}
	}
	
	
	public void setFee(int fee) {
		this.fee = fee;
	}
	
	public void setKind(int kind) {
		this.kind = kind;
	}
	public void setNumberOfFreeTrialChapter(int freeTrialChapters) {
		this.freeTrialChapters = freeTrialChapters;
	}
	public void setParentCateID(int parentID) {
		this.parentCateID = parentID;
	}
	
	/**
	 * pic serves as the ImageCache key. Client stores the full picture URL here, or null when the
	 * entry has none.
	 */
	public void setPic(String image) {
		this.pic = image;
	}	
	
	public void setSpeaker(String speaker) {
		if (speaker == null || speaker.length() <= 0){
			this.speaker = null;
		}else{
			this.speaker = speaker;
		}
	}
	
	public void setStar(int star) {
		this.star = star;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	

	/**
	 * Debug text covering ids, title, kind, star, fee, pic and the bitmap's own toString.
	 * Description, author and speaker are left out.
	 */
	@Override
	public String toString(){
		String info  = " cate_info= " + getCateID() + 
					   " " + getParentCateID()   + 
					   " " + getTitle()  + 
					   " " + getKind() + 
					   " " + getStar() + 
					   " " + getFee() +  
					   " " + getPic() + " Img= " + getBmImg();						  
		return info;	
	}
}
