/*
 * When playback finishes, marks the play task finished, stops the holder's list player and reports
 * PLAY_COMPLETE through the task's progress, in that order.
 */
package com.velrelor;

import android.media.MediaPlayer;

import com.velrelor.util.Const;

final class PlayCompletionListener implements
MediaPlayer.OnCompletionListener {
	final Main$PlayAsyncTask task;
	
	PlayCompletionListener(Main$PlayAsyncTask task) {
		this.task = task;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		Main$PlayAsyncTask.markPlaybackFinished(task);
		task.mainActivity.state.getListPlayer().stop();
		task.publishProgress(
			Const.PLAY_COMPLETE
		);
	}
}
