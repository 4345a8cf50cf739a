/*
 * In-app browser that opens the URL given as the launching intent's data, with a header showing a
 * category's image and title when the intent names a category found in DataCache, or a default
 * banner and the app name otherwise. The WebView runs JavaScript and plugins, and a progress bar
 * in the header is sized to half the screen width. Back walks the WebView history and closes the
 * activity when none is left; the close menu item and the header's up button also close it, and
 * the header's back, forward and home buttons drive the WebView. A static counter records how many
 * times the activity has been created.
 */
package com.velrelor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velrelor.entity.Cate_info;
import com.velrelor.util.ActionBarControl;
import com.velrelor.util.Common;
import com.velrelor.util.Const;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;
import com.velrelor.util.StatusBarNotification;

public class WebViewActivity extends Activity implements ActionBarControl.Listener {
	/**
	 * Counts onCreate calls across all instances since the last getClearInvocationCnt.
	 */
	private static volatile int invocationCnt = 0;
	private final Activity activity = this;
	private WebView webView = null;
	private Uri url = null;
	private String host = null;
	ActionBarControl actionBar = null;
	ViewGroup actionBarContainer = null;
	ProgressBar progressBar = null;
	StatusBarNotification notification = null;
	
	/**
	 * Reads and resets under the class lock; after three launches it returns 3, and an immediate
	 * second call returns 0.
	 */
	public static synchronized int getClearInvocationCnt() {
		int ret = invocationCnt;
		invocationCnt = 0;
		return ret;
	}
	
	public static synchronized int getInvocationCnt() {
		return invocationCnt;
	}
	
	/**
	 * Stops and destroys the WebView before finishing, then swaps the default exit animation for
	 * the zoom pair; the WebView must not be used after destroy.
	 */
	public void close() {
		webView.stopLoading();
		webView.freeMemory();
		webView.destroy();
		finish();
		overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_exit2);
	}

	@Override
	public boolean isAtRoot(ActionBarControl actionBarControl) {
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Common.traceLog('d', "WebView", "newConfig= " + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		invocationCnt++;
		Intent intent = getIntent();
		// Without a data URI there is nothing to load, so the activity finishes at once.
		url = intent.getData();
		if (url == null) {
			finish();
		} else {
			host = url.getHost();
			Bitmap bm;
			String title;
			// A missing extra falls back to Const.invalid_cate_id, which is then looked up in
			// DataCache like any other id.
			int id = intent
				.getIntExtra(Intent.EXTRA_TEXT, Const.invalid_cate_id);
			if (url == null
				|| host == null) {
				finish();
			} else {
				Cate_info cateInfo =
					DataCache.getCataInfo(id);
				// An id the cache does not know yields null here, and the banner resource and app
				// name are used instead.
				if (cateInfo != null) {
					bm = cateInfo.getAvailableBmImg(activity);
					title = cateInfo.getTitle();
				} else {
					bm = BitmapFactory
						.decodeResource(getResources(),
							R.drawable.banner_alphabet);
					title = getText(R.string.info_client)
						.toString();
				}
				// Shares Main's static notification so onStart can clear it and onResume can
				// rebuild its pending intent with this activity.
				notification =
					Main.statusBarNotification;
				setContentView(R.layout.webfragment);
				// Built on the application context, with this activity as listener for the
				// header's up and web navigation buttons.
				actionBar = new ActionBarControl(
					this.getApplicationContext(),
					this,
					(ViewGroup) findViewById(R.id.actionBar)
				);
				actionBar.setHeadImgBitmap(bm);
		        actionBar.setmHeadTitle(title);
		        actionBar.setThemeType(ActionBarControl.ThemeType.WEB_VIEW);
				webView = (WebView) findViewById(R.id.webView);
				webView.setBackgroundResource(2131230880);
				WebSettings settings =
					webView.getSettings();
				// JavaScript, overview-mode loading, plugins and built-in zoom are on; saved
				// passwords are off.
				settings.setJavaScriptEnabled(true);
				settings.setLoadWithOverviewMode(true);
				settings.setPluginState(WebSettings.PluginState.ON);
				settings.setBuiltInZoomControls(true);
				settings.setSavePassword(false);
				webView.setWebViewClient(new WebPageClient(this));
				webView.requestFocus();
				// Loading starts before the progress bar is looked up and sized.
				webView.loadUrl(url.toString());
				actionBarContainer = (ViewGroup)
					findViewById(R.id.actionBarContainer);
				progressBar = (ProgressBar)
					actionBarContainer.findViewById(R.id.loadProgressBar);
				ViewGroup.LayoutParams params =
					progressBar.getLayoutParams();
				// Half the device pixel width, e.g. 240 px on a 480 px wide screen.
				params.width = DeviceConfig.getPixelWidth() / 2;
				progressBar.setLayoutParams(params);
				webView.setWebChromeClient(new WebChromeProgressClient(this));
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK	:
				// Back steps through WebView history and closes the activity only when there is
				// none.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					close();
				}
				ret = true;
				break;
			// The search key is consumed without action.
			case KeyEvent.KEYCODE_SEARCH:
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Common.traceLog('d', "WebView", "item.getItemId()= " + item.getItemId());
		boolean ret = true;
		switch (item.getItemId()) {
			// Only the close item is handled; other items return false so default handling can
			// take them.
			case R.id.close:
				close();
				break;
			default:
				ret = false;
		}
		return ret;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Each time the activity resumes, the shared notification's pending intent is rebuilt with
		// this activity, the app icon, the app name and the click message.
		if (notification != null) {
			notification.updatePendingIntent(
				this,
				R.drawable.icon,
				getResources().getText(R.string.info_client),
				getResources().getText(R.string.statusBarMsgOnclick)
			);
		}
		super.onResume();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	protected void onStart() {
		// The notification is cleared whenever the activity starts; it is null when onCreate
		// finished before assigning it.
		if (notification != null) {
			notification.clearNotification(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onUpClicked(ActionBarControl actionBarControl) {
		close();
	}

	@Override
	public void onWebBackClicked(ActionBarControl actionBarControl) {
		// Unlike the back key, this never closes the activity.
		webView.goBack();
	}

	@Override
	public void onWebFwdClicked(ActionBarControl actionBarControl) {
		webView.goForward();
	}

	@Override
	public void onWebHomeClicked(ActionBarControl actionBarControl) {
		// Home reloads the original launch URL, not the current page.
		webView.loadUrl(url.toString());
	}
}
