package com.velrelor;

import android.media.MediaPlayer;

import com.velrelor.util.Common;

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
		task.publishProgress(227);
		task.mainActivity.state.getListPlayer().reset();
		return true;
	}
}
