/*
 * Drives a custom title bar: it looks up a fixed set of image and text views inside the given
 * ViewGroup, hides them all, and then shows or hides them on request. Clicks and the back key
 * become calls on the Listener, which also decides through isAtRoot which background the bar gets
 * when shown. setThemeType bundles the visibility calls for a screen type, so callers can pick a
 * theme after construction and then adjust single views.
 */
package com.velrelor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelor.R;

public class ActionBarControl implements OnClickListener,
		OnLongClickListener {
	private Context context = null;
	private ViewGroup bar = null;
	private ImageView upButton = null;
	private ImageView headImage = null;
	private TextView headText = null;
	private ImageView menuButton = null;
	private ImageView searchButton = null;
	private ImageView actionButton = null;
	private ImageView refreshButton = null;
	private ImageView webBackButton = null;
	private ImageView webForwardButton = null;
	private ImageView webHomeButton = null;
	/**
	 * Receives every navigation event; it must not be null, since click and key handling call it
	 * without a check.
	 */
	private Listener listener = null;

	public ActionBarControl(Context context,
			Listener actionBarControlListener, ViewGroup viewGroup) {
		this.context = context;
		this.listener = actionBarControlListener;
		this.bar = viewGroup;
		headImage = (ImageView) bar.findViewById(R.id.headImg);
		headText = (TextView) bar.findViewById(R.id.headTxt);
		menuButton = (ImageView) bar.findViewById(R.id.menu);
		searchButton = (ImageView) bar.findViewById(R.id.search);
		actionButton = (ImageView) bar.findViewById(R.id.action);

		upButton = (ImageView) bar.findViewById(R.id.up);
		refreshButton = (ImageView) bar.findViewById(R.id.refresh);
		webBackButton = (ImageView) bar.findViewById(R.id.webView_back);
		webForwardButton = (ImageView) bar.findViewById(R.id.webView_forward);
		webHomeButton = (ImageView) bar.findViewById(R.id.webView_home);

		// The layout must contain every id above, or these calls throw.
		bar.setVisibility(View.GONE);
		headImage.setVisibility(View.GONE);
		headText.setVisibility(View.GONE);
		menuButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);
		upButton.setVisibility(View.GONE);
		webBackButton.setVisibility(View.GONE);
		webForwardButton.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		webHomeButton.setVisibility(View.GONE);

		// The control itself is the click and long-click listener for all these views, and onClick
		// tells them apart by identity.
		menuButton.setOnClickListener(this);
		menuButton.setOnLongClickListener(this);
		actionButton.setOnClickListener(this);
		actionButton.setOnLongClickListener(this);
		searchButton.setOnClickListener(this);
		searchButton.setOnLongClickListener(this);
		upButton.setOnClickListener(this);
		upButton.setOnLongClickListener(this);
		refreshButton.setOnClickListener(this);
		refreshButton.setOnLongClickListener(this);
		headImage.setOnClickListener(this);
		headImage.setOnLongClickListener(this);
		webBackButton.setOnClickListener(this);
		webBackButton.setOnLongClickListener(this);
		webForwardButton.setOnClickListener(this);
		webForwardButton.setOnLongClickListener(this);
		webHomeButton.setOnClickListener(this);
		webHomeButton.setOnLongClickListener(this);
	}

	public static int getBarBackground(boolean isAtRoot) {
		// Low-end devices always get the same background; otherwise the root screen gets nav and
		// deeper screens another resource.
		return DeviceConfig.isLowEndDevice() ? 2131230871
				: (isAtRoot ? R.drawable.nav : 2131230873);
	}

	public void actionBarLUpClicked(View view) {
		this.listener.onUpClicked(this);
	}

	public boolean isVisible() {
		return bar.getVisibility() == View.VISIBLE;
	}

	public void onClick(View view) {
		// The head image acts as a second up button. Menu, search, action and refresh clicks match
		// no branch here and do nothing.
		if (upButton == view || headImage == view) {
			listener.onUpClicked(this);
		} else if (webBackButton == view) {
			listener.onWebBackClicked(this);
		} else if (webForwardButton == view) {
			listener.onWebFwdClicked(this);
		} else if (webHomeButton == view) {
			listener.onWebHomeClicked(this);
		}
	}

	public boolean onExternalKeyPressed(int keyCode, KeyEvent keyEvent) {
		boolean handled = false;
		switch (keyCode) {
		// Only back is consumed, mapped to the up action; every other key returns false so the
		// caller can handle it.
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			listener.onUpClicked(this);
			break;
		}
		return handled;
	}

	public boolean onLongClick(View view) {
		// Returning false leaves long presses unconsumed, so releasing the finger still delivers
		// the click.
		return false;
	}

	public void setBarVisibility(boolean toShow) {
		if (toShow) {
			// Same choice as getBarBackground, with the root test asked of the listener each time
			// the bar is shown.
			int bgResId = DeviceConfig.isLowEndDevice() ? 2131230871
					: (listener.isAtRoot(this) ? R.drawable.nav : 2131230873);
			bar.setBackgroundResource(bgResId);
			bar.setVisibility(View.VISIBLE);
		} else {
			bar.setVisibility(View.GONE);
		}
	}

	public void setHeadImgBitmap(Bitmap bitmap) {
		headImage.setImageBitmap(bitmap);
	}

	public void setHeadImgVisibility(boolean toShow) {
		if (toShow)
			headImage.setVisibility(View.VISIBLE);
		else
			headImage.setVisibility(View.INVISIBLE);
	}

	public void setHeadTextVisibility(boolean toShow) {
		if (toShow) {
			// The text color is set back to white each time the title is shown.
			headText.setTextColor(context.getResources().getColor(
					R.color.white));
			headText.setVisibility(View.VISIBLE);
		} else {
			headText.setVisibility(View.GONE);
		}
	}

	public void setThemeType(ThemeType actionBarControlThemeType) {
		switch (actionBarControlThemeType) {
		// WEB_VIEW shows the bar and all web navigation views; DATA_VIEW and PLAYER_VIEW change
		// nothing, leaving the constructor's hidden state or earlier settings.
		case WEB_VIEW:
			setBarVisibility(true);
			setUpVisibility(true);
			setHeadImgVisibility(true);
			setHeadTextVisibility(true);
			setWebGoBackVisibility(true);
			setWebGoForwardVisibility(true);
			setWebGoHomeVisibility(true);
			break;
		case DATA_VIEW:
			break;
		}
	}

	public void setUpVisibility(boolean toShow) {
		if (toShow)
			upButton.setVisibility(View.VISIBLE);
		else
			upButton.setVisibility(View.INVISIBLE);
	}

	public void setWebGoBackVisibility(boolean toShow) {
		// Back and forward collapse with GONE, while the home button below only turns INVISIBLE
		// and keeps its space.
		if (toShow) {
			webBackButton.setVisibility(View.VISIBLE);
		} else {
			webBackButton.setVisibility(View.GONE);
		}
	}

	public void setWebGoForwardVisibility(boolean toShow) {
		if (toShow) {
			webForwardButton.setVisibility(View.VISIBLE);
		} else {
			webForwardButton.setVisibility(View.GONE);
		}
	}

	public void setWebGoHomeVisibility(boolean toShow) {
		if (toShow) {
			webHomeButton.setVisibility(View.VISIBLE);
		} else {
			webHomeButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setmHeadTitle(String strTitle) {
		headText.setText(strTitle);
	}

	public interface Listener {
		/**
		 * Asked each time the bar is shown, to pick its background.
		 */
		public boolean isAtRoot(ActionBarControl actionBarControl);

		public void onUpClicked(ActionBarControl actionBarControl);

		public void onWebBackClicked(ActionBarControl actionBarControl);

		public void onWebFwdClicked(ActionBarControl actionBarControl);

		public void onWebHomeClicked(ActionBarControl actionBarControl);
	}

	public enum ThemeType {
		WEB_VIEW, DATA_VIEW, PLAYER_VIEW
	}
}
