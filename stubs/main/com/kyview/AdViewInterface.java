package com.kyview;

/**
 * Stand-in for the ad SDK's listener (an ad service, not rebuilt here): AdViewLayout calls it when
 * its placeholder is shown and when it is clicked.
 */
public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
