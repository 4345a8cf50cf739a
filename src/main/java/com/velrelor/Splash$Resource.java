package com.velrelor;

import android.app.Activity;

/**
 * 相关资源
 */
public class Splash$Resource {
	final Splash activity;
	DeviceRegisterTask initTask;
	ImageAnimationTask animTask;
	ProgressAlphaTask loadTask;
	protected Splash$Resource(Splash activity) {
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
