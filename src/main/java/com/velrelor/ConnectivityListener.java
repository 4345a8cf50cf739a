/*
 * Turns connectivity changes into empty messages on Main's imageCacheHandler, with one message
 * code for online and another for offline, so they are handled on that handler's looper thread.
 */
package com.velrelor;

import com.velrelor.util.ConnectivityReceiver.OnConnectivityChangeListener;
import com.velrelor.util.Const;

final class ConnectivityListener implements OnConnectivityChangeListener {

	final Main main;

	ConnectivityListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onConnectivityChange(boolean isOnline) {
		if (isOnline) {
			main.imageCacheHandler.sendEmptyMessage(Const.HANDLER_NET_CONNECTED);
		} else {
			main.imageCacheHandler.sendEmptyMessage(Const.HANDLER_NET_DISCONNECTED);
		}
	}

}
