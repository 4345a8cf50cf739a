/*
 * Splash screen that starts a device registration task and an image animation task on first
 * creation and keeps both across configuration changes. The Resource holder is handed over by
 * onRetainNonConfigurationInstance, which detaches it, and picked up in onCreate, which reattaches
 * it to the new instance; finish cancels its tasks. The back key is swallowed, search is disabled,
 * and dialog 1 has one OK button handled by SplashExitListener.
 */
package com.velrelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velrelor.util.Const;

public class Splash extends Activity implements Const {
	protected Resource resource;			//生存周期相关资源

	@Override
	public void finish() {
		// Every task in the holder is cancelled before the activity finishes.
		resource.cancel();
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Called only for configuration changes this activity handles itself; re-setting the
		// layout reloads resources for the new configuration.
		setContentView(R.layout.splash);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// A non-null value means this instance replaces one recreated for a configuration change,
		// so its running tasks are reused instead of restarted.
		resource =
			(Resource) getLastNonConfigurationInstance();
		if (resource == null) {			//first run the app
			resource = new Resource(this);
			resource.initTask = new DeviceRegisterTask(this);
			resource.initTask.execute();
			int[]
				imgview = new int[] {
					R.id.splash_sky,
					R.id.splash_bg
				};
			// Animates the splash_sky and splash_bg views with the first splash pattern's frame
			// and duration arrays from Const.
			resource.animTask = new ImageAnimationTask(
				/*Activity*/ this,
				/*int[]*/ imgview,
				/*int[]*/ SPLASH_ANIM_PATTERN_1_ANIMARRAY,
				/*int[]*/ SPLASH_ANIM_PATTERN_1_DURATIONARRAY
			);
			resource.animTask.execute();
		} else {										//rotation
			// The retained tasks were detached by the previous instance and are rebound here.
			resource.attachActivity(this);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1 builds a dialog; any other id returns null.
		switch(id) {
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder
					.setIcon(R.drawable.ic_dialog_info)
					.setTitle(R.string.info_client)
					.setMessage("Splash2131492866")  
					.setPositiveButton(R.string.ok, new SplashExitListener(this))
					.create();
                break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch(keyCode) {
			// Back is consumed and neither finishes nor leaves the splash; other keys get default
			// handling.
			case KeyEvent.KEYCODE_BACK	:
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFinishing();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Tasks are detached from this instance before the holder is passed on; the next instance
	 * reattaches them in onCreate.
	 */
	@Override
	public Object onRetainNonConfigurationInstance () {
		resource.detachActivity();
		return resource;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the search UI from opening on this screen.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onUserInteraction() {
		// Each user interaction is also forwarded to the animation task when one exists.
		if (resource != null && resource.animTask != null)
			resource.animTask.onUserInteraction();
		super.onUserInteraction();
	}

	/**
	 * 相关资源
	 */
	public static class Resource {
		/**
		 * Set once by the creating activity and not changed by attachActivity, so after a rotation
		 * it still refers to the first instance.
		 */
		final Splash activity;
		DeviceRegisterTask initTask;
		ImageAnimationTask animTask;
		ProgressAlphaTask loadTask;
		protected Resource(Splash activity) {
			this.activity = activity;
			initTask = null;
			animTask = null;
			loadTask = null;
		}
		public void attachActivity(Activity activity) {
			if (initTask != null) {
				initTask.attachActivity(activity);
			}
			if (animTask != null) {
				animTask.attachActivity(activity);
			}
			if (loadTask != null) {
				loadTask.attachActivity(activity);
			}
		}
		/**
		 * cancel(true) interrupts running background work for each task that is set.
		 */
		public void cancel() {
			if (initTask != null) {
				initTask.cancel(true);
			}
			if (animTask != null) {
				animTask.cancel(true);
			}
			if (loadTask != null) {
				loadTask.cancel(true);
			}
		}
		public void detachActivity() {
			if (initTask != null) {
				initTask.detachActivity();
			}
			if (animTask != null) {
				animTask.detachActivity();
			}
			if (loadTask != null) {
				loadTask.detachActivity();
			}
		}
	}
}
