/*
 * Fades an image view in and then finishes the activity. The background thread publishes a view id
 * and an alpha value every 200 ms, and the UI thread looks the view up and applies the alpha.
 */
package com.velrelor;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ImageView;

final class ProgressAlphaTask extends AsyncTask {

	Activity activity = null;

	public ProgressAlphaTask(Activity activity) {
		super();
		attachActivity(activity);
	}

	/**
	 * The first execute argument must be the view id, passed as an Integer.
	 */
	private Integer runProgress(Integer... params) {
		Thread.currentThread().setName(this.getClass().getName());
		int viewId = params[0];
		int alpha = 0, count = 0;
		try {
			// Fifty steps of 5 send alpha 0, 5, … 245 over 10 s. A further 10 s pause follows, so
			// the activity closes about 20 s after the start.
			while (count < 50) {
				publishProgress(new Integer[] { viewId, alpha });
				alpha += 5;
				Thread.sleep(200);
				count++;
			}
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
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
		return runProgress((Integer[]) params);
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

		int viewId = params[0];
		int alpha = params[1];

		if (activity != null) {
			// A missing view or a detached activity just skips that step.
			ImageView iv = (ImageView) activity.findViewById(viewId);
			if (iv != null) {
				iv.setAlpha(alpha);
			}
		}
	}

}
