/*
 * Background task that registers the device: it reads the device id from the attached activity,
 * signs it with a fixed channel id, and sends both with the user agent through a new Client. The
 * result is not used, since onPostExecute and onProgressUpdate do nothing.
 */
package com.velrelor;

import android.app.Activity;
import android.os.AsyncTask;

import com.velrelor.net.Client;
import com.velrelor.util.Common;
import com.velrelor.util.MD5;

final class DeviceRegisterTask extends AsyncTask {

	Activity activity = null;

	public DeviceRegisterTask(Splash splash) {
		super();
		attachActivity(splash);
	}

	public final void attachActivity(Activity activity) {
		this.activity = activity;
	}

	public final void detachActivity() {
		this.activity = null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Thread.currentThread().setName(this.getClass().getName());
		Client client = new Client();
		// The activity must still be attached here, because the device id is read through it on
		// the background thread.
		String imei = Common.getIMEI(activity);
		String channelId = "1000001";
		// request signature: md5(imei + channel id + shared salt)
		String md5PublicKey = MD5.md5(imei + channelId + "YOUR_REG_SALT");
		client.logReg(imei, channelId, Common.getUA(), md5PublicKey);
		return "ok";
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object ret) {
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
	}

}
