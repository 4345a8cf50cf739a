/*
 * Plays a timed sequence of animations on an activity's first image view, then finishes the
 * activity. The background thread walks the animation and duration arrays in step, publishes each
 * pair to the UI thread, and sleeps through the step's duration. An animation id of -1 shows an
 * error toast and marks the step failed, and a user interaction reported through onUserInteraction
 * then ends that step's wait early.
 */
package com.velrelor;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

final class ImageAnimationTask extends AsyncTask {

	Activity activity = null;
	ImageView[] imageViews = null;
	int[] animationIds = null;
	int[] durations = null;
	/**
	 * Written on the UI thread and read by the sleeping background loop, hence volatile.
	 */
	volatile boolean failed = false;
	volatile boolean interrupted = false;

	public ImageAnimationTask(Activity activity, int[] ids, int[] anims, int[] durations) {
		super();
		attachActivity(activity);
		setImageviewId(ids);
		setAnimationId(anims);
		setDurationMillis(durations);
	}

	public ImageAnimationTask(Activity activity) {
		super();
		attachActivity(activity);
	}

	private Integer runAnimations() {
		Thread.currentThread().setName(this.toString());
		int count = 0, ticks = 0;
		try {
			while (count < animationIds.length) {
				// Reset on every step so an earlier error or touch does not cut later steps short.
				failed = false;
				interrupted = false;
				publishProgress(new Integer[] { animationIds[count], durations[count] });
				// Waits in 100 ms ticks, and integer division drops the remainder, so 2550 ms
				// gives 25 ticks, or 2500 ms of waiting.
				ticks = durations[count] / 100;
				for (int i = 0; i < ticks; i++) {
					Thread.sleep(100);
					// A step ends early only once both flags are set: the UI thread has shown the
					// error toast and the user has then interacted.
					if (failed && interrupted) {
						break;
					}
				}
				count++;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Number of steps completed; an interrupt stops the sequence and returns the count reached
		// so far.
		return count;
	}

	public final void attachActivity(Activity activity) {
		this.activity = activity;
	}

	public final void detachActivity() {
		this.activity = null;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return runAnimations();
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	protected final void onProgressUpdate(Object... values) {

		Integer[] params = (Integer[]) values;
		int animId = params[0];
		int duration = params[1];

		// An animation id of 0 is skipped silently, and nothing happens when the activity is
		// detached.
		if (activity != null && imageViews != null && animId != 0) {
			if (animId == -1) {
				CharSequence errDesc = activity.getText(R.string.no_compo);
				Toast toast = Toast.makeText(activity.getApplicationContext(), errDesc, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				failed = true;
			} else {
				Animation anim = AnimationUtils.loadAnimation(activity, animId);
				anim.setDuration(duration);
				// Only the first view is animated, even when several ids were given.
				imageViews[0].startAnimation(anim);
			}
		}

	}

	public final void onUserInteraction() {
		if (failed) {
			interrupted = true;
		}
	}

	public final void setAnimationId(int[] anims) {
		this.animationIds = anims;
	}

	public final void setDurationMillis(int[] durations) {
		this.durations = durations;
	}

	public final void setImageviewId(int[] ids) {
		// Looks the views up through the activity, so the activity must be attached first, as the
		// four-argument constructor does.
		imageViews = new ImageView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			imageViews[i] = (ImageView) activity.findViewById(ids[i]);
		}
	}

}
