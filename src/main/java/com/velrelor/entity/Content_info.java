/*
 * Holds one playable content item inside a category: id, owning category, title, author, size,
 * picture and audio URL. Client.getContentList fills it with setters. It stores pic as a full
 * picture URL or null, and url as a full audio file URL.
 */
package com.velrelor.entity;

import android.graphics.Bitmap;

public class Content_info {
	
	private int id;                     
	private int cateID;				
	private String title; 				
	private String author; 				
	private int size; 					
	private String pic;					
	private String url; 	
	
	
	private Bitmap bmImg;

	public String getAuthor() {
		return author;
	}


	public Bitmap getBmImg() {
		return bmImg;
	}
	
	
	public int getCateID() {
		return cateID;
	}

	public int getID() {
		return id;
	}

	public String getPic() {
		return pic;
	}
	
	public int getSize() {
		return size;
	}

	
	public String getTitle() {
		return title;
	}

	
	public String getUrl() {
		return url;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setBmImg(Bitmap bmImg) {
		this.bmImg = bmImg;
	}
	
	public void setCateID(int cateID) {
		this.cateID = cateID;
	}
	
	public void setID(int id) {
		this.id = id;
	}
	
	public void setPic(String image) {
		this.pic = image;
	}
	
	public void setSize(int size) {
		this.size = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	/**
	 * Debug text that starts with the category id and then the item id.
	 */
	@Override
	public String toString(){
		String info  = " content_info= " + getCateID() + 
					   " " + getID()   + 
					   " " + getTitle()  + 
					   " " + getAuthor() + 
					   " " + getSize() +  
					   " " + getPic() + 
					   " " + getUrl();						  				
		return info;	
	}


}
