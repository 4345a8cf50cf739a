/*
 * Forwards every MediaPlayer info event, whatever its what and extra codes, to the play task as
 * PLAY_INFOR after logging them; returning true marks the event handled.
 */
package com.velrelor;

import android.media.MediaPlayer;

import com.velrelor.util.Common;
import com.velrelor.util.Const;

final class PlayInfoListener implements
MediaPlayer.OnInfoListener {
	final Main$PlayAsyncTask task;
	
	PlayInfoListener(Main$PlayAsyncTask task) {
		this.task = task;
	}
	
	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		Common.traceLog('v', "Main", this + " what= " + what + " extra= " + extra);
		task.publishProgress(Const.PLAY_INFOR);
		return true;
	}
}
