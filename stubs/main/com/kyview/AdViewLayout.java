package com.kyview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's ad view (an ad service, not rebuilt here). It loads no ads: it shows a
 * plain "广告" placeholder and tells its AdViewInterface each time it becomes visible on screen and
 * each time it is clicked. The key is not used.
 */
public class AdViewLayout extends FrameLayout {
	private AdViewInterface adViewInterface = null;
	private boolean shown = false;

	public AdViewLayout(Activity activity, String key) {
		super(activity);
		TextView text = new TextView(activity);
		text.setText("广告");
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.DKGRAY);
		text.setBackgroundColor(Color.LTGRAY);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setClickable(true);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Counted once per change from hidden to shown (this view and its parents visible).
		boolean now = isShown();
		if (now && !shown && adViewInterface != null)
			adViewInterface.onDisplayAd();
		shown = now;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (adViewInterface != null)
			adViewInterface.onClickAd();
		return handled;
	}
}
