package com.velrelor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells the listener whether the device is online after each connectivity change. The sticky
 * broadcast delivered at registration is skipped.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public interface OnConnectivityChangeListener {
		public void onConnectivityChange(boolean isOnline);
	}

	private final OnConnectivityChangeListener listener;

	public ConnectivityReceiver(OnConnectivityChangeListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		// This action is sticky, so the last broadcast is delivered at once; onReceive skips it.
		context.registerReceiver(this, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only real changes count, not the state at registration.
		if (isInitialStickyBroadcast()) {
			return;
		}
		// The online state is queried afresh rather than read from the intent extras.
		listener.onConnectivityChange(Common.checkNetWorkState(context));
	}
}
