/*
 * Builds request URLs as plain strings for three places: the content site, the picture and audio
 * resource host, and an SMS status endpoint. Every method concatenates a base, a path and query
 * parameters, and performs no I/O. Only the search keyword and the SMS message are URL-encoded.
 * Every other argument is appended as given, so callers must pass values that are already safe in
 * a query string.
 */
package com.velrelor.net;

import com.velrelor.Main;
import com.velrelor.util.Const;

import java.net.URLEncoder;

public class API implements Const{
	/**
	 * Read once at class initialisation and baked into the path constants below.
	 */
	private static final String vendor = Main.VENDOR_CHAIN;
	
	/**
	 * Each path ends in "&", so the method that uses it can append its first parameter without a
	 * separator.
	 */
	private static final String contentPath 		= ("index.php?m=NewSearch&a=content&vender=" + vendor + "&");
	private static final String mybookPath 	 		= ("index.php?m=NewSearch&a=mybook&vender=" + vendor + "&");
	private static final String listenPath   		= ("index.php?m=User&a=listen&vender=" + vendor + "&");
	private static final String searchPath 	 		= ("index.php?m=NewSearch&a=search&vender=" + vendor + "&");
	private static final String devicePath   		= ("index.php?m=User&a=device&vender=" + vendor + "&");
	
	/**
	 * Prepends the site root. The path may already carry a query string.
	 */
	private static String buildSiteUrl(String path){
		return ("http://android.audiosite.example/" + path);
	}
	/**
	 * The file name is appended raw to a fixed resource directory on a different host and port
	 * from the site.
	 */
	public static String getAudioUrl(String fileName)
	{
		StringBuilder url = new StringBuilder();
		url.append("http://ios.audiosite.example:9090/iBook/data/resource/");
		url.append(fileName);
		return url.toString();
	}
	
	/**
	 * Example: code 5, note "n", l "x" gives root + content path + "code=5&note=n&l=x". The l
	 * parameter is optional and is left out when null.
	 */
	public static String getContentListUrl(int code, String note, String l) 
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl(contentPath));
		url.append("code=");
		url.append(code);
		url.append("&note=");
		url.append(note);
		if(l != null && l != ""){
			url.append("&l=");
			url.append(l);
		}
		return url.toString();
	}
	
	/**
	 * params goes after note as a pre-built query fragment, so it should already be in
	 * key=value&key=value form.
	 */
	public static String getDeviceConfigUrl(String params, String note) 
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl(devicePath));
		url.append("note=");
		url.append(note);
		url.append("&");
		url.append(params);
		return url.toString();
	}
	
	/**
	 * Unlike the path constants, this path carries no vendor parameter. pagesize=999 asks for the
	 * whole group in one page.
	 */
	public static String getGroupUrl(int cateId, String l) 
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl("index.php?m=NewSearch&a=group&"));
		url.append("code=");
		url.append(cateId);
		if(l != null && l != ""){
			url.append("&l=");
			url.append(l);
		}
		url.append("&pagesize=999");
		return url.toString();
	}
	
	/**
	 * This path has no query string of its own, so the "?" is added here.
	 */
	public static String getLogFeeConfirmUrl(String id, String succ, String phone, String v) 
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl("log/f.php"));
		url.append("?ffid=");
		url.append(id);
		url.append("&sum=");
		url.append(succ);
		url.append("&phone=");
		url.append(phone);
		url.append("&flag=");
		url.append(v);
		return url.toString();
	}
	
	public static String getLogFeeStatusUrl(String id, String succ, String phone, int status, String sid, String v)
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl("log/c.php"));
		url.append("?ffid=");
		url.append(id);
		url.append("&sum=");
		url.append(succ);
		url.append("&phone=");
		url.append(phone);
		url.append("&suc=");
		url.append(status);
		url.append("&sid=");
		url.append(sid);
		url.append("&flag=");
		url.append(v);
		return url.toString();
	}
	
	public static String getLogRegUrl(String id, String categoryIds, String p, String v) 
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl("index.php?m=User&a=r&"));
		url.append("ffid=");
		url.append(id);
		url.append("&cid=");
		url.append(categoryIds);
		url.append("&ptype=");
		url.append(p);
		url.append("&flag=");
		url.append(v);
		return url.toString();
	}
	
	public static String getLrcinfoUrl(int contentId)
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl("lrcinfo.php?"));
		url.append("contentid=");
		url.append(contentId);
		return url.toString();
	}
	
	public static String getMyCollectionListUrl(String note, String l) 
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl(mybookPath));
		url.append("note=");
		url.append(note);
		if(l != null && l != ""){
			url.append("&l=");
			url.append(l);
		}
		url.append("&pagesize=999");
		return url.toString();
	}
	
	public static String getPicUrl(String fileName)
	{
		StringBuilder url = new StringBuilder();
		url.append("http://ios.audiosite.example:9090/iBook/data/img_iphone/");
		url.append(fileName);
		return url.toString();
	}
	/**
	 * The four fields are joined with '#', for example mobile "123" and transaction "9" give
	 * "SP_ID#SERVICE_ID#123#9". Encoding turns each '#' into %23, so it is not read as a URL
	 * fragment. The one-argument URLEncoder.encode uses the platform default charset.
	 */
	public static String getReturnStatusUrl(String mobile, String transactionId)
	{
		String url = "http://203.0.113.55/SMS/returnStatus.do";
		String msg = "SP_ID#SERVICE_ID#"+mobile+"#"+transactionId;
		
		return (url +  "?msg=" + URLEncoder.encode(msg));
	}
	
	/**
	 * The keyword is free text, so it is encoded; for instance spaces become '+'. note and l are
	 * appended raw.
	 */
	public static String getSearchUrl(String keyword, String note, String l) 
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl(searchPath));
		url.append("keyword=");
		url.append(URLEncoder.encode(keyword));
		url.append("&note=");
		url.append(note);
		if(l != null && l != ""){
			url.append("&l=");
			url.append(l);
		}
		url.append("&pagesize=999");
		return url.toString();
	}
	
	public static String getUserActivityUrl(int bookId, String note) 
	{
		StringBuilder url = new StringBuilder();
		url.append(buildSiteUrl(listenPath));
		url.append("note=");
		url.append(note);
		url.append("&bookid=");
		url.append(bookId);
		return url.toString();
	}

	
}
