/*
 * Copies the WebView's loading progress, which runs from 0 to 100, onto the web screen's progress
 * bar each time it changes.
 */
package com.velrelor;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeProgressClient extends WebChromeClient {

	final WebViewActivity webActivity;

	WebChromeProgressClient(WebViewActivity webActivity) {
		this.webActivity = webActivity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		webActivity.progressBar.setProgress(progress);
	}

}
