/*
 * Reports to the play task, as PLAY_PREPARED progress, that the MediaPlayer has finished
 * preparing.
 */
package com.velrelor;

import android.media.MediaPlayer;

import com.velrelor.util.Const;

final class PlayPreparedListener implements
MediaPlayer.OnPreparedListener {
	final Main$PlayAsyncTask task;
	
	PlayPreparedListener(Main$PlayAsyncTask task) {
		this.task = task;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mp) {
		task.publishProgress(
			Const.PLAY_PREPARED
		);
	}
}
