/*
 * Holds the app's build-time switches, resource ids, request and message codes, timing values and
 * fixed endpoints as fields of one interface, so every field is implicitly public, static and
 * final whether or not it says so. Classes read them by name or by implementing the interface.
 * Several values are tied to code elsewhere, such as DEVICE_ID_MAX_LENGTH, which DeviceConfig uses
 * to cut device ids, and the non-positive cate ids, which DataCache filters out of child lists.
 */
package com.velrelor.util;

import android.content.ComponentName;

import com.velrelor.R;
import com.velrelor.adapter.CateListAdapter;

/***
 * this file used to hold Constants we use just for this APK
 */
public interface Const {
		/**
		 * Primitive fields set from literals are compile-time constants, so the compiler copies
		 * their values into each class that reads them: changing one needs those classes rebuilt,
		 * and code guarded by a false flag such as DEBUG can be left out of the build.
		 */
		boolean DISABLE_MYCOLLECTION = false;
		boolean DISABLE_SEARCH = true;
		boolean SHOW_WEB_ACTION_BAR_BTN = true;
		boolean PLAYER_FULL_PAGE = true;
	
	// _____________________________________________________
	
		boolean APK_SINGLE_BOOK = false;
	
		int root_cate_id = 50; 
	  
		boolean APK_USE_GRID_VIEW = false;  
	
		boolean LIST_VIEW_STYLE = true;
		boolean AUTO_GOTO_PLAYER = true ; 
		
		static final boolean DEBUG = false;
		static final int APK_AUDIO_GREETING_RESOURCE = 0;
		static final int APK_AUDIO_GREETING_MAX_DURATION = 8000;
	   
	// _____________________________________________________
	
	static final String KEY = "YOUR_KEY_HERE";
	static final boolean CATE_USE_SINGLE_CATE_XML = true;
	static final boolean CATE_LIST_STYLE_CHANGE = true;
	static final boolean CONTENT_LIST_STYLE_CHANGE = true;
	static final int CONTENT_LIST_STYLE_ODD_COLOR = R.color.audio_content_list_background1_color;
	static final int CONTENT_LIST_STYLE_EVEN_COLOR = R.color.audio_content_list_background2_color;
	
	static final int ACTION_BAR_TITLE_TEXT_COLOR_RESOURCE = R.color.action_bar_title_text_color;
	
	
		static final boolean TUTORIAL_VIEWFLIPPER_AUTOSTART = false;
		static final int TUTORIAL_VIEWFLIPPER_FLIP_INTERVAL = 5000;
		static final int TUTORIAL_VIEWFLIPPER_IDLE_DURATION = 10000;
	
		static final boolean IMAGE_BANNER_ENABLE = true;
		static final int IMAGE_BANNER_FLIP_INTERVAL = 8000;
	
		
		static final int ACTION_BAR_AT_ROOT_HEAD_TITLE_TEXT_RESOURCE = 0;
		static final int ACTION_BAR_ROOT_HEAD_IMG_RESOURCE = 0;
	
		static final int ACTION_BAR_AT_ROOT_BG_RESOURCE = R.drawable.dark_shape1_bg;
		static final boolean ACTION_BAR_DISABLE_HEAD_TITLE_TEXT_AT_ROOT = false;
		
	static final boolean IMAGE_BANNER_DISABLE_FLIPPING = true;
	static final int IMAGE_BANNER_MAX_CHILD = 12;
	static final boolean IMAGE_BANNER_AT_BOTTOM = false;
	
		static final int IMAGE_BANNER_FLIPPING_DURATION = 4000;  // ms
		/**
		 * Read as Y over X, a banner 1000 px wide would be 352 px high.
		 */
		static final float IMAGE_BANNER_Y_OVER_X_RATIO = 0.352f;
	
	static final boolean LISTVIEW_CATE_ENABLE_ANIM = true;
	static final boolean LISTVIEW_CONTENT_ENABLE_ANIM = true;
	
	static final boolean DISABLE_CLOSE_BTN = false;  // if true disable player's close button
	static final boolean DISABLE_ADS = false;

	int ACTION_BAR_NON_ROOT_BG_RESOURCE = 2131230873;
	int ACTION_BAR_WHEN_NO_BG_IMG_BG_COLOR_RESOURCE = R.drawable.dark_shape1_bg;
	int ACTION_BAR_LOW_DEVICE_BG_COLOR_RESOURCE = R.color.action_bar_low_device_bg_color; 
	
	// for player activity full page set
	static final int PLAYER_UPPER_AREA_BG_RESOURCE = 0;
		/**
		 * Activity request codes; each value differs from the others so a returned result can be
		 * matched to the request that started it.
		 */
		int ACTIVITY_ID_UPOMP = 1001; // UnionPay Intent Request code
		
		int ACTIVITY_ID_WIRELESS_SETTINGS = 301;
		int ACTIVITY_ID_INSTALL_PAY_PROCESSOR = 302;
		int ACTIVITY_ID_PAY_PROCESSOR = 303;
		int ACTIVITY_ID_TUTORIAL = 304;
		int ACTIVITY_ID_SPLASH = 305;
	
	/**
	 * DeviceConfig.IdInfor.getDeviceId cuts stored and generated ids to this many characters
	 * before dropping their dashes.
	 */
	static final int DEVICE_ID_MAX_LENGTH = 23;

	static final String NO_TUTORIAL = "tutorial";

	/**
	 * Dialog ids 1 to 9, all distinct, so one switch on the id can pick the dialog to build.
	 */
	int DIALOG_NETWORK_ERROR = 1;
	int DIALOG_EXIT = 2;
	int DIALOG_ABOUT = 3;
	int DIALOG_BUY = 4;
	int DIALOG_ERROR = 5;
	int DIALOG_BUY_ERROR = 6;
	int DIALOG_LOADING_CATALOG = 7;
	int DIALOG_LOADING_CONTENT = 8;
	int DIALOG_PURCHASE_NOT_YET = 9;
	
	/**
	 * Reuses the icon's resource id as the notification id; posting and cancelling must pass the
	 * same int.
	 */
	int NOTIFICATION_ID = R.drawable.icon; //id for the notification
	
	/**
	 * Child indices of a two-child flipper: the category child (0) is shown first, the full player
	 * is child 1, and both must stay below the count of 2.
	 */
	static final int VIEWFLIPPER_CHILD_COUNT = 2;
	static final int VIEWFLIPPER_1ST_VIEWED_CHILD = 0;
	
	static final int VIEWFLIPPER_CHILD_CATE = 0;
	static final int VIEWFLIPPER_CHILD_FULL_PLAYER = 1;
	
	static final boolean WEBVIEW_RESTRICT_HOST = false; 
	
	
	//Message Request Define
	int HANDLER_UPDATE_CATA_LIST = 111;
    int HANDLER_UPDATE_CONTENT_LIST = 112;
    int HANDLER_UPDATE_PLAY_TIMES = 113;
    
    int	HANDLER_UPDATE_LRCINFO = 114;
	
    int	HANDLER_BUY_ERROR = 115;
	int	HANDLER_BUY_SUCCESS = 116;
	
   int HANDLER_IMG_LOADED = 117;
   
   int HANDLER_NET_CONNECTED = 118;
   int HANDLER_NET_DISCONNECTED = 119;
   
	// splash layout file pattern
    static final int[] SPLASH_ANIM_PATTERN_1_ANIMARRAY = {0, R.anim.anim_vibrate};	
    static final int[] SPLASH_ANIM_PATTERN_1_DURATIONARRAY = {2000, 3000};
	
	static final int[] SPLASH_ANIM_PATTERN_2_ANIMARRAY = {0, -1, R.anim.anim_vibrate};	
	static final int[] SPLASH_ANIM_PATTERN_2_DURATIONARRAY = {2500, 10 * 1000, 2500};
	
	static final CateListAdapter.DescriptionDisplayMode CATE_DESCRIPTION_DISPLAY_MODE = CateListAdapter.DescriptionDisplayMode.ALL_IF_ONLY_ONE;
	
	/**
	 * All three special ids are 0 or below, and DataCache.getCataInfoList keeps only ids above 0,
	 * so these never come back from that list.
	 */
	public static final int my_search_cate_id = -2; // search result
	public static final int my_purchase_cate_id = -1;
	public static final int invalid_cate_id = 0;

	static final String MENU_COMMENT_RANKING_URL = "http://www.bookstore.example";
	static final String MENU_MORE_URL = "http://www.bookstore.example/index.php/Search-grid-cid-90";
	static final String MENU_REGISTER_URL = "http://203.0.113.10/site/index.php/User-regist"; // for registration
	static final String MENU_SHARE_ATTACH_URL = "http://www.bookstore.example/index.php/Search-grid-cid-90";
	/**
	 * Without the word static these are still static, as every interface field is.
	 */
	final int send_interval_ms = 5*1000; // ms
	final int send_max_num = 6;
	
	/********************************publisher set***************************************/
	static final String MSG_INFO = "80364";
	
	static final String MSG_RE_INFO = "\ufffd\ufffd";
	static final String MSG_RECEIVE_ADD = "106600000";
	static final String publishid = "1000001";
	static final int fee = 10;
	/********************************publisher set***************************************/
	
	
	// MediaPlayer related
	int PLAY_TEST = 228;
	int PLAY_ERROR = 227;
	int PLAY_INFOR = 226;
	int PLAY_COMPLETE = 225;
	int PLAY_PLAYING = 224;
	int PLAY_STARTED = 223;
	int PLAY_PREPARED = 222;
	int PLAY_PREPARING = 221;
	
	
	
	// the following for share
	final ComponentName SINA_WEIBO = new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity");
	final ComponentName TENCENT_WEIBO = new ComponentName("com.tencent.WBlog", "com.tencent.WBlog.activity.MicroblogInput");
	final ComponentName RENREN_WEIBO = new ComponentName("com.renren.mobile.android",  "com.renren.mobile.android.ui.Login");
	/**
	 * Holds the second and then the first component above, in that order.
	 */
	final ComponentName[] SUPPORT_PACKAGE_NAME = {TENCENT_WEIBO, SINA_WEIBO };
	

}
