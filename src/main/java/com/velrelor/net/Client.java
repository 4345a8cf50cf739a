/*
 * Fetches catalog data from the server through Common.get, using URLs from API, and maps the JSON
 * into Cate_info and Content_info objects. Each list method strips any characters before the first
 * '{', reads the "list" array, and returns null (or an empty MyCollection) when no item was
 * parsed, including after an error. A parse error stops the loop but keeps the items added so far.
 * The report and log methods send a request, ignore the response and swallow failures.
 */
package com.velrelor.net;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.velrelor.R;
import com.velrelor.entity.Cate_info;
import com.velrelor.entity.Content_info;
import com.velrelor.util.Common;
import com.velrelor.util.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Client implements Const{
	
	/**
	 * Result of getMyCollectionList. When no item was parsed, list is null and paidCount is 0.
	 */
	public static class MyCollection{
		public Cate_info[] list;
		public int paidCount;
	}

	/**
	 * Each item gets cate_id from the argument, a picture URL from getPicUrl, and an audio URL
	 * from getAudioUrl. Fetch and parse errors share one catch, so a network failure also ends up
	 * returning null.
	 */
	public static Content_info[] getContentList(int cate_id, String note, String l)
	{
		Content_info[] result = {};
		List<Content_info> list = new ArrayList<Content_info>();
		
		String url = API.getContentListUrl(cate_id, note, l);
		String s = null;
		try {
			s = Common.get(url);
			// A body of two characters or fewer, such as "{}", is treated as empty.
			if (s != null && s.length() > 2)
			{
				// 去除响应中第一个"{"之前的无效字符
				String s1= s.substring(s.indexOf("{"));
				JSONObject obj = new JSONObject(s1);
				JSONArray ja = obj.getJSONArray("list");
				if (ja!=null && ja.length()>0){
					for (int i=0; i< ja.length();i++){
						obj = ja.getJSONObject(i);
						Content_info ci = new Content_info();
						ci.setID(obj.getInt("id"));
						ci.setCateID(cate_id);
						ci.setAuthor( obj.getString("author"));
						// A pic of four characters or fewer counts as no picture. For example,
						// "a.jpg" (5) is kept but "" is dropped.
						if (obj.getString("pic")!=null && (obj.getString("pic").length())>4){
							ci.setPic(API.getPicUrl(obj.getString("pic")));
						}else{
							ci.setPic(null);
						}
						
						ci.setSize(obj.getInt("size"));
						ci.setTitle(obj.getString("title"));
						ci.setUrl(API.getAudioUrl(obj.getString("url")));
						list.add(ci);	
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Logs the code points of the first three characters to show what came before the
			// JSON.
			if (s != null) {
				char[] c =s.toCharArray();
				Common.traceLog('d',"NET_Client","result= "+ (int)c[0] + " " + (int)c[1] + " " + (int) c[2]);
			}
		}
		
		// toArray with the zero-length array allocates a new array of exactly the list's size.
		if (!list.isEmpty())
			result = list.toArray(result);
		else{
			result= null;
		}
		return result;
	}
	
	/**
	 * The fetch has its own catch, so a network failure just leaves s null and the method returns
	 * null.
	 */
	public static Cate_info[] getGroupList(Resources res, int cate_id, String l)
	{
		Cate_info[] result = {};
		List<Cate_info> list = new ArrayList<Cate_info>();
		String url = API.getGroupUrl(cate_id, l);
		String s = null;
		try {
			s= Common.get(url);
		} catch (Exception e) {
			Common.traceLog('d',"NET_Client", e.toString());
		}
		
		try {
			if (s != null && s.length() > 2)
			{
				// 去除响应中第一个"{"之前的无效字符
				String s1= s.substring(s.indexOf("{"));
				JSONObject obj = new JSONObject(s1);
				JSONArray ja = obj.getJSONArray("list");
				// Drawables chosen by list position for root-category entries. Positions at or
				// beyond the array length fall back to the default picture.
				int[] mypic= new int[]{
						R.drawable.category_item_pic1,
		                R.drawable.category_item_pic2,
						R.drawable.category_item_pic3,
						R.drawable.category_item_pic4,
						R.drawable.category_item_pic5,
						R.drawable.category_item_pic6,
						R.drawable.category_item_pic7,
						R.drawable.category_item_pic8,
						R.drawable.category_item_pic9,
		                2130837536};
				if (ja!=null && ja.length()>0){
					for (int i=0; i< ja.length();i++){
						
						obj = ja.getJSONObject(i);
						Cate_info ci = new Cate_info();
						try{
							// A missing or non-integer fee becomes 1, so the entry is treated as
							// paid (isFreeItem is false).
							ci.setFee(obj.getInt("fee"));
						}catch(Exception e){
							ci.setFee(1);
						}
						// The category id of the entry is read from the "url" key.
						ci.setCateID(obj.getInt("url"));
						ci.setParentCateID(cate_id);
						ci.setNumberOfFreeTrialChapter(obj.getInt("free"));
						ci.setKind(obj.getInt("kind"));
						ci.setTitle(obj.getString("title"));
						if (obj.getString("pic")!=null && (obj.getString("pic").length())>4){
							ci.setPic(API.getPicUrl(obj.getString("pic")));
						}else{
							ci.setPic(null);
							if (cate_id==root_cate_id && i< mypic.length){
								ci.setBmImg(BitmapFactory.decodeResource(res, mypic[i]));
							}else{
								ci.setBmImg(BitmapFactory.decodeResource(res, R.drawable.second_pic_default));
							}
							
						}
						// For root entries the position-based drawable is set even when a pic URL
						// exists. getAvailableBmImg still prefers a cached image for pic when one
						// is present.
						if (cate_id==root_cate_id && i< mypic.length){
							ci.setBmImg(BitmapFactory.decodeResource(res, mypic[i]));
						}
						
						ci.setStar(obj.getInt("star"));
						ci.setDescription(obj.getString("desc"));
						ci.setAuthor(obj.getString("author"));
						ci.setSpeaker(obj.getString("speaker"));

						Common.traceLog('d',"NET_Client", ci.toString());
						list.add(ci);	
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			char[] c =s.toCharArray();
			Common.traceLog('d',"NET_Client","result= "+ (int)c[0] + " " + (int)c[1] + " " + (int) c[2]);
		}
		
		if (!list.isEmpty())
			result = list.toArray(result);
		else{
			result= null;
		}
		return result;
	}
	
	/**
	 * Returns the "lrc" text only when resultcode is 1, and null on any other code or failure.
	 * Unlike the list methods, this does not trim text before '{'.
	 */
	public String getLrcinfo(int contentId)
	{
		String result = null;
		String url = API.getLrcinfoUrl(contentId);
		Common.traceLog('d',"NET_Client", url);
		try {
			String s = Common.get(url);
			if (s != null && s.length() > 1) {
				JSONObject obj = new JSONObject(s);
				int resultCode = obj.getInt("resultcode");
				if (resultCode == 1) {
					result = obj.getString("lrc");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("NET_Client", e.toString());
		}
		
		return result;
	}
	
	/**
	 * paidcount is read by string scanning before the JSON parse and expects a quoted value. A
	 * non-numeric value throws inside the outer try, which skips the whole list, so the result is
	 * null with paidCount 0. Entries get parent id -1.
	 */
	public static MyCollection getMyCollectionList(Resources res, String note, String l)
	{
		int paidCount=0;
		int count=0;
		MyCollection mc=new MyCollection();
		
		List<Cate_info> list = new ArrayList<Cate_info>();
		String url = API.getMyCollectionListUrl(note, l);
		String s = null;
		try {
			s =  Common.get(url);
		} catch (Exception e) {
			Common.traceLog('d',"NET_Client", e.toString());
		}
		
		try {
			if (s != null && s.length() > 2)
			{
				String s1= s.substring(s.indexOf("{"));
				int begin = s1.indexOf("\"paidcount\":\"");
				if (begin>=0){
					int end=0;
					// 13 is the length of "paidcount":" with its quotes. For example,
					// ..."paidcount":"3",... yields "3" and then 3.
					begin+=13;
					end=s1.indexOf("\"", begin);
					String strpaidCount=s1.substring(begin, end);
					paidCount=Integer.parseInt(strpaidCount);
				}
				JSONObject obj = new JSONObject(s1);
				
				JSONArray ja = obj.getJSONArray("list");
				
				if (ja!=null && ja.length()>0){
					for (int i=0; i< ja.length();i++){
						
						obj = ja.getJSONObject(i);
						Cate_info ci = new Cate_info();
						try{
							ci.setFee(obj.getInt("fee"));
						}catch(Exception e){
							ci.setFee(1);
						}
						ci.setCateID(obj.getInt("url"));
						ci.setParentCateID(-1);
						ci.setNumberOfFreeTrialChapter(obj.getInt("free"));
						ci.setKind(obj.getInt("kind"));
						ci.setTitle(obj.getString("title"));
						
						if (obj.getString("pic")!=null && (obj.getString("pic").length())>4){
							ci.setPic(API.getPicUrl(obj.getString("pic")));
						}else{
							ci.setPic(null);
							
							ci.setBmImg(BitmapFactory.decodeResource(res, R.drawable.second_pic_default));
						}
							
						ci.setStar(obj.getInt("star"));
						ci.setDescription(obj.getString("desc"));
						ci.setAuthor(obj.getString("author"));
						ci.setSpeaker(obj.getString("speaker"));
						Common.traceLog('d',"NET_Client", ci.toString());
						list.add(ci);	
						count++;
					}
					
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			char[] c =s.toCharArray();
			Common.traceLog('d',"NET_Client","result= "+ (int)c[0] + " " + (int)c[1] + " " + (int) c[2]);
		}
		
		
		if (!list.isEmpty())
		{
			// count rises once per add, so the array matches the list size exactly.
			Cate_info[] result = new Cate_info[count];
			mc.list = list.toArray(result);
			mc.paidCount = paidCount;
		}
		else{
			mc.list = null;
			mc.paidCount = 0;
		}
		
		return mc;
	}
	
	public static Cate_info[] getMySearchResultList(Resources res, String keyword, String note, String l)
	{
		Cate_info[] result = {};
		
		List<Cate_info> list = new ArrayList<Cate_info>();
		String url = API.getSearchUrl(keyword, note, l);
		
		String s = null;
		try {
			s= Common.get(url);
		} catch (Exception e) {
			Common.traceLog('d',"NET_Client", e.toString());
		}
		
		try {
			if (s != null && s.length() > 2)
			{
				String s1= s.substring(s.indexOf("{"));
				JSONObject obj = new JSONObject(s1);
				JSONArray ja = obj.getJSONArray("list");
				if (ja!=null && ja.length()>0){
					for (int i=0; i< ja.length();i++){
						
						obj = ja.getJSONObject(i);
						Cate_info ci = new Cate_info();
						try{
							ci.setFee(obj.getInt("fee"));
						}catch(Exception e){
							ci.setFee(1);
						}
						ci.setCateID(obj.getInt("url"));
						// Search results are tagged with the my_search_cate_id parent from Const.
						// The rest of the mapping matches getMyCollectionList.
						ci.setParentCateID(my_search_cate_id);
						ci.setNumberOfFreeTrialChapter(obj.getInt("free"));
						ci.setKind(obj.getInt("kind"));
						ci.setTitle(obj.getString("title"));
						
						if (obj.getString("pic")!=null && (obj.getString("pic").length())>4){
							ci.setPic(API.getPicUrl(obj.getString("pic")));
						}else{
							ci.setPic(null);
							
							ci.setBmImg(BitmapFactory.decodeResource(res, R.drawable.second_pic_default));
						}
							
						ci.setStar(obj.getInt("star"));
						ci.setDescription(obj.getString("desc"));
						ci.setAuthor(obj.getString("author"));
						ci.setSpeaker(obj.getString("speaker"));
						list.add(ci);	
					}
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			char[] c =s.toCharArray();
			Common.traceLog('d',"NET_Client","result= "+ (int)c[0] + " " + (int)c[1] + " " + (int) c[2]);
		}
		
		if (!list.isEmpty())
			result = list.toArray(result);
		else{
			result= null;
		}
		return result;
	}
	
	/**
	 * Returns -1 when the request fails or the trimmed body is not an integer.
	 */
	public int getReturnStatus(String mobile, String transactionId)
	{
		int  result = -1;
		String url = API.getReturnStatusUrl(mobile, transactionId);
		Common.traceLog('d',"NET_Client", url);
		try {
			result = Integer.parseInt(Common.get(url).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Fire-and-forget: the response is discarded and every exception is swallowed without logging.
	 * sendUserActivityReport behaves the same way.
	 */
	public static void sendDeviceConfig(String params, String note) 
	{
		String url = API.getDeviceConfigUrl( params, note);
		try {
			Common.get(url);
		} catch (Exception e) {
		}
	}
	
	public static void sendUserActivityReport(int bookId, String note) 
	{
		String url = API.getUserActivityUrl(bookId, note);
		
		try {
			Common.get(url);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The three log methods are instance methods. Each traces the URL, discards the response, and
	 * only prints the stack trace on failure.
	 */
	public void logFeeConfirmUrl(String id, String succ, String phone, String v)
	{
		String url = API.getLogFeeConfirmUrl(id, succ, phone, v);
		
		Common.traceLog('d',"NET_Client", url);
		try {
			Common.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logFeeStatus(String id, String succ, String phone, int status, String sid, String v)
	{
		String url = API.getLogFeeStatusUrl(id, succ, phone, status, sid, v);
		
		Common.traceLog('d',"NET_Client", url);
		try {
			Common.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void logReg(String id, String categoryIds, String p, String v)
	{
		
		String url = API.getLogRegUrl(id, categoryIds, p, v);
		
		Common.traceLog('d',"NET_Client", url);
		try {
			Common.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
