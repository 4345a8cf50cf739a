/*
 * Places an ad banner into an activity's layout, toggles its visibility, and counts ad clicks and
 * displays reported through the AdViewInterface callbacks. The counters are static, so they total
 * across every instance; increments and read-and-reset calls share the AdsManager.class lock.
 */
package com.velrelor.adsMgr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velrelor.util.Common;
import com.kyview.AdViewInterface;
import com.kyview.AdViewLayout;

public class AdsManager implements AdViewInterface {
	
	private View adView = null;
	/**
	 * Both counters are written under the AdsManager.class lock; volatile lets the unsynchronized
	 * getters see recent values.
	 */
	private static volatile int clickAdCount = 0;
	private static volatile int displayAdCount = 0;
	
	public AdsManager() {}
	
	/**
	 * Holds the same class lock as onClickAd, so a click can't land between the read and the reset
	 * and be lost.
	 */
	public static synchronized int getClearClickAdCnt() {
		int curCnt = clickAdCount;
		clickAdCount = 0;
		return curCnt;
	}
	
	public static synchronized int getClearDisplayAd() {
		int curCnt = displayAdCount;
		displayAdCount = 0;
		return curCnt;
	}
	
	public static int getClickAdCnt() {
		return clickAdCount;
	}
	
	public static int getDisplayAd() {
		return displayAdCount;
	}
	
	public void closeAds(Activity activity) {
		Common.traceLog('d', "Ads", "closeAds ");
		hideAds(activity);
		// With the reference dropped, later showAds and hideAds calls do nothing.
		adView = null;
	}
	
	public void hideAds(Activity activity) {
		Common.traceLog('d', "Ads", "hideAds");
		if (adView != null)
			adView.setVisibility(View.GONE);
	}

	@Override
	public void onClickAd() {
		Common.traceLog('d', "Ads", "onClickAd");
		synchronized (AdsManager.class) {
			clickAdCount++;
		}
	}

	@Override
	public void onDisplayAd() {
		Common.traceLog('d', "Ads", "onDisplayAd");
		synchronized (AdsManager.class) {
			displayAdCount++;
		}
	}
	
	public View prepareAdView(Activity activity, int mainViewId) {
		Common.traceLog('d', "Ads", "mainViewId= " + mainViewId);
		ViewGroup layout = (ViewGroup)activity.findViewById(mainViewId);
		AdViewLayout adViewLayout= new AdViewLayout(activity, "YOUR_ADVIEW_SDK_KEY");
		// Registers this object so the layout's click and display callbacks reach the counters.
		adViewLayout.setAdViewInterface(this);
		layout.addView(adViewLayout);
		layout.invalidate();
		adView = adViewLayout;
		return adView;
	}
	
	public void setAdsVisibility(Activity activity, boolean visibility) {
		Common.traceLog('d', "Ads", "visibility= " + visibility);
		if (visibility)
			showAds(activity);
		else
			hideAds(activity);
	}
	
	public void showAds(Activity activity) {
		Common.traceLog('d', "Ads", "showAds");
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	public void startAds(Activity activity) {
		adView.requestLayout();
	}
}
