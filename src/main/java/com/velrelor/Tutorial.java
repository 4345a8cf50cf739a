/*
 * Tutorial screen that shows a horizontally scrolling, automatically flipping image strip sized to
 * the screen width, and stores the NO_TUTORIAL flag in shared preferences. The static preference
 * is created in onCreate and also backs the static isTutorialRun and setIsTutorialRun, so those
 * work only after an instance has been created. A button click opens a dialog whose two buttons
 * are handled by TutorialDisableListener and TutorialEnableListener. Back and search keys are
 * swallowed.
 */
package com.velrelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.velrelor.util.Common;
import com.velrelor.util.Const;
import com.velrelor.util.HorizontalScrollImgView;
import com.velrelor.util.PushSharePreference;

public class Tutorial extends Activity {

	/**
	 * Static, so it outlives the activity; until the first onCreate it is null and both static
	 * accessors throw NullPointerException.
	 */
	protected static PushSharePreference preference = null;
	private HorizontalScrollImgView scrollView;
	private Button primaryButton, secondaryButton;
	/**
	 * Display width in pixels, read in onCreate and applied to the scroll view's grandchild views.
	 */
	private static int displayWidth;

	/**
	 * Returns the stored NO_TUTORIAL boolean as is.
	 */
	public static boolean isTutorialRun() {
		return preference.getBooleanValueByKey(Const.NO_TUTORIAL);
	}
	
	public static void setIsTutorialRun(boolean isRun) {
		preference.saveBooleanValueToSharePreference(Const.NO_TUTORIAL, isRun);
	}

	/**
	 * The clicked view is not used; the dialog's positive button is the disable choice and the
	 * negative button the enable choice.
	 */
	public void buttonOnClickEvent(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.tutorial_later_msg))
			.setTitle(R.string.tutorial_later_title)
			.setPositiveButton(R.string.tutorial_disable,
				new TutorialDisableListener(this))
			.setNegativeButton(R.string.tutorial_enable,
				new TutorialEnableListener(this))
			.create()
			.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Common.traceLog('d', "Tutorial", "newConfig= " + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final DisplayMetrics display = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE))
			.getDefaultDisplay()
			.getMetrics(display);
		// Measured before the layout is set so the width is ready for the scroll view below.
		displayWidth = display.widthPixels;
		// Each onCreate replaces the shared static preference with one bound to this activity.
		preference = new PushSharePreference(this);
		setContentView(R.layout.tutorial);
		scrollView = (HorizontalScrollImgView) findViewById(R.id.tut_scrollView);
		scrollView.setSmoothScrollingEnabled(true);
		scrollView.setFillViewport(true);
		// Gives every grandchild view the full display width.
		scrollView.changeGrandChildViewWidth(displayWidth);
		// Auto-start, idle duration and flip interval all come from Const.
		scrollView.setScrollParam(Const.TUTORIAL_VIEWFLIPPER_AUTOSTART, true, Const.TUTORIAL_VIEWFLIPPER_IDLE_DURATION, Const.TUTORIAL_VIEWFLIPPER_FLIP_INTERVAL);
		primaryButton = (Button) findViewById(R.id.tut_primaryButton);
		secondaryButton = (Button) findViewById(R.id.button2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch(keyCode) {
			// Back and search are consumed without action; other keys take default handling.
			case KeyEvent.KEYCODE_BACK:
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
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
