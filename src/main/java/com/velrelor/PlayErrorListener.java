/*
 * On a media error, logs the codes, reports PLAY_ERROR through the play task, then resets the
 * holder's list player; returning true marks the error handled, so MediaPlayer does not also call
 * the completion listener.
 */
package com.velrelor;

import android.media.MediaPlayer;

import com.velrelor.util.Common;
import com.velrelor.util.Const;

final class PlayErrorListener implements
MediaPlayer.OnErrorListener {
	final Main$PlayAsyncTask task;
	
	PlayErrorListener(
		Main$PlayAsyncTask task) {
		this.task = task;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Common.traceLog('v', "Main", this.getClass().getSuperclass() + " what= " + what + " extra= " + extra);
		task.publishProgress(Const.PLAY_ERROR);
		task.mainActivity.state.getListPlayer().reset();
		return true;
	}
}
