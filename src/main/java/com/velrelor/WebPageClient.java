/*
 * Page client for the web screen. The action bar container is shown while a page loads and hidden
 * when it finishes, and the back and forward controls follow the WebView's history. The error,
 * auth and key callbacks pass straight to the default WebViewClient behaviour.
 */
package com.velrelor;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {

	final WebViewActivity webActivity;

	WebPageClient(WebViewActivity webActivity) {
		this.webActivity = webActivity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		webActivity.actionBarContainer.setVisibility(View.GONE);
		// Back and forward visibility is recalculated after every finished page, because each
		// navigation can change the history.
		webActivity.actionBar.setWebGoBackVisibility(view.canGoBack());
		webActivity.actionBar.setWebGoForwardVisibility(view.canGoForward());
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		webActivity.actionBarContainer.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String url) {
		super.onReceivedError(view, errorCode, description, url);
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
	}

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false makes the WebView load every link itself rather than handing it to
		// another app.
		return false;
	}

}
