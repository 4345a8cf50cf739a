/*
 * Plays the current media of the shared list player on a worker thread and mirrors its progress in
 * the player controls. onPreExecute shows a cancelable dialog or the network error dialog,
 * prepares audio focus and starts a thread that reports the play list id. The worker resets and
 * prepares the player, then publishes status codes that onProgressUpdate turns into button states,
 * times and progress, polling every 900 ms until playbackFinished is set. onCancelled and
 * onPostExecute reset the player, give up audio focus and start any task queued in state.playTask,
 * and onPostExecute picks the next media.
 */
package com.velrelor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;

import com.velrelor.player.AudioFocusHelper;
import com.velrelor.player.AudioFocusable;
import com.velrelor.player.AudioFocusable.AudioFocus;
import com.velrelor.player.Player;
import com.velrelor.player.Player.Media;
import com.velrelor.util.Common;
import com.velrelor.util.Const;
import com.velrelor.util.DeviceConfig;

import java.util.concurrent.CancellationException;

/**
 * An AsyncTask subclass that prepares and plays the current media of the list
 * player and updates the player controls in the UI thread.
 * 
 */
public class Main$PlayAsyncTask extends AsyncTask implements AudioFocusable {
	/**
	 * Owner of the shared state, player views and adapters, kept for the task's whole life;
	 * activity, by contrast, is detached on a configuration change and is the context for the
	 * dialog and the next playNext call.
	 */
	final Main mainActivity;
	private Activity activity = null;
	private ProgressDialog progressDialog;

	/**
	 * Shows a progress dialog, sets up audio focus and reports the user
	 * activity before playback begins.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			// Without a network the progress dialog is skipped and the network error dialog is
			// shown, but focus setup and the report thread still run.
			if (Common.checkNetWorkState(activity)) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setTitle(mainActivity.state.getListPlayer()
						.getPlayList().getCurrentMedia().getTitle());
				progressDialog.setMessage(activity
						.getString(2131492879));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new PlayTaskCancelListener(
								this));
				progressDialog.show();
			} else {
				mainActivity.showDialog(Const.DIALOG_NETWORK_ERROR);
			}
			// Below FROYO audioFocusHelper stays null, which also makes the worker skip its focus
			// request.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				audioFocusHelper = new AudioFocusHelper(
						mainActivity.getApplicationContext(), this);
			} else {
				audioFocus = AudioFocusable.AudioFocus.Focused;
				// no audio focus support, so we always assume we have it
			}
			try {

				// Runs on its own named thread so the report does not delay the dialog or the
				// worker; a failure to start it is only logged.
				Thread reportUserActivity = new Thread(
						new ActivityReportRunnable(mainActivity,
								mainActivity.state.getListPlayer()
										.getPlayList().getId(),
								DeviceConfig.IdInfor
										.getDeviceId(activity)),
						"reportUserActivity");
				reportUserActivity.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prepares and starts the current media, then reports the playback
	 * progress until it finishes.
	 * 
	 */
	private Boolean playInBackground() {

		// Runs on the worker thread; every UI change goes through publishProgress so
		// onProgressUpdate applies it on the UI thread.
		Thread.currentThread().setName(toString());
		Player player = mainActivity.state.getListPlayer();
		Player.Media media = player.getPlayList()
				.getCurrentMedia();
		Common.traceLog('v', "Main", this+" "  + media.toString());
		try {
			// Initialize the player.

			publishProgress(new Integer[] { Const.PLAY_PREPARING });
			player.reset();
			Common.traceLog('d', "Main", "preparing MediaPlayer");
			if (player != null) {
				player.setOnPreparedListener(new PlayPreparedListener(this));
				player.setOnCompletionListener(new PlayCompletionListener(this));
				player.setOnInfoListener(new PlayInfoListener(this));
				player.setOnErrorListener(new PlayErrorListener(this));
				player.setOnSeekCompleteListener(null);
				player.setOnBufferingUpdateListener(null);
			}

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(media.getUrl());
			// prepare blocks this thread until the source is ready or throws; any exception up to
			// start returns false, which onPostExecute counts as a failure.
			player.prepare();
			// Checked right after the blocking prepare so a stop pressed during buffering does not
			// go on to start playback.
			if (isCancelled()) {
				return false;
			}

			publishProgress(new Integer[] { Const.PLAY_PREPARED });
			Common.traceLog('v', "Main", this+" prepare done, start now!");
			player.start();
		} catch (Exception ex) {
			Common.traceLog('v', "Main", "err= " + ex.toString());
			return false;
		}
		if (isCancelled()) {
			return false;
		}

		// Focus is requested only after start and only while not already focused; a refused
		// request leaves audioFocus unchanged.
		if (audioFocus != AudioFocusable.AudioFocus.Focused && audioFocusHelper != null
				&& audioFocusHelper.requestFocus())
			this.audioFocus = AudioFocusable.AudioFocus.Focused;

		publishProgress(new Integer[] { Const.PLAY_STARTED });// notify onProgressUpdate
		if (isCancelled()) {
			return false;
		}
		try {
			// Polls about every 900 ms; the loop ends when markPlaybackFinished sets the flag,
			// when the state's list player is released, or when the task is cancelled, which
			// returns false instead of publishing PLAY_COMPLETE.
			while (mainActivity.state.getListPlayer() != null
					&& !playbackFinished) {
				publishProgress(new Integer[] { Const.PLAY_PLAYING });// notify onProgressUpdate
				Thread.sleep(900);
				if (isCancelled()) {
					return false;
				}
			}

			// Only this path returns true, which onPostExecute reads as a finished media and
			// resets the error count.
			publishProgress(new Integer[] { Const.PLAY_COMPLETE });// notify onProgressUpdate
			return true;

		} catch (InterruptedException e) {
			Common.traceLog('v', "Main", this+" "  + e.toString());
			e.printStackTrace();
			return false;
		} catch (CancellationException caEx) {
			caEx.printStackTrace();
			return false;
		} catch (Exception ex) {
			Common.traceLog('v', "Main", ex.toString());
			ex.printStackTrace();
			publishProgress(new Integer[] { Const.PLAY_ERROR }); // notify onProgressUpdate
		}
		// Reached only after an exception other than the interrupt or cancellation ones; the
		// PLAY_ERROR code published there makes onProgressUpdate cancel the task.
		return false;
	}

	// --------------Audio Focus

	private AudioFocusHelper audioFocusHelper = null;
	/**
	 * Starts without focus; onGainedAudioFocus and onLostAudioFocus update it and pass it to the
	 * player.
	 */
	AudioFocusable.AudioFocus audioFocus = AudioFocusable.AudioFocus.NoFocusNoDuck;
	/**
	 * Written through markPlaybackFinished and read by the polling loop on the worker thread.
	 */
	boolean playbackFinished = false;

	public Main$PlayAsyncTask(Main mainActivity, Activity activity) {
		super();
		this.mainActivity = mainActivity;
		this.activity = activity;
	}

	static void markPlaybackFinished(Main$PlayAsyncTask task) {
		task.playbackFinished = true;
	}

	/**
	 * Wraps one code in an Integer array, the type onProgressUpdate casts its values to.
	 */
	void publishProgress(Integer code) {
		publishProgress(new Integer[] { code });
	}

	public void attachActivity(Main activity) {
		this.activity = activity;
	}

	public void detachActivity() {
		activity = null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return playInBackground();
	}

	/**
	 * Removes every callback from the player so a later task's playback does not call back into
	 * this task's listeners.
	 */
	private static void clearListeners(Player player) {
		if (player != null) {
			player.setOnPreparedListener(null);
			player.setOnCompletionListener(null);
			player.setOnInfoListener(null);
			player.setOnErrorListener(null);
			player.setOnSeekCompleteListener(null);
			player.setOnBufferingUpdateListener(null);
		}
	}

	/**
	 * Resets the player and the controls when the task is cancelled.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Runs on the UI thread after a cancel from cancelPlayTask, startPlayback or a PLAY_ERROR
		// code, so the player reset and the re-enabling of controls happen here rather than on the
		// worker.
		if (mainActivity.state != null) {
			if (mainActivity.state.getListPlayer() != null) {
				mainActivity.state.getListPlayer().reset();
				clearListeners(mainActivity.state.getListPlayer());
			}
			if (audioFocusHelper != null)
				audioFocusHelper.abandonFocus();
			mainActivity.contentAdapter.clearPlayNowID();
			// Hands playback over: a different task in state.playTask was created by startPlayback
			// while this one ran and waits in PENDING, so it is started now; if the slot still
			// holds this task it is cleared.
			if (mainActivity.state.playTask != null) {
				if (mainActivity.state.playTask != this) {
					if (mainActivity.state.playTask.getStatus() == AsyncTask.Status.PENDING) {
						mainActivity.state.playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else {
					mainActivity.state.playTask = null;
				}
			}

			// Every control including stop is re-enabled, and the play button gets the same
			// background initViews gives it.
			mainActivity.previousButton.setEnabled(true);
			mainActivity.nextButton.setEnabled(true);
			mainActivity.playPauseButton.setEnabled(true);
			mainActivity.stopButton.setEnabled(true);
			mainActivity.listButton.setEnabled(true);
			mainActivity.shareFriendsButton.setEnabled(true);
			mainActivity.sinaWeiboButton.setEnabled(true);
			mainActivity.tencentWeiboButton.setEnabled(true);
			mainActivity.playPauseButton
					.setBackgroundResource(2130837599);
			mainActivity.currentTimeText.setText("00:00:00");
			mainActivity.durationText.setText("00:00:00");
			mainActivity.progressBar.setProgress(0);
			mainActivity.updateHeader(mainActivity.state.state);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean playComplete = (Boolean) result;
		Common.traceLog('v', "Main", this+" playComplete= "
				+ playComplete + " isCancelled()= " + isCancelled());

		// Nothing runs when the task was cancelled or is detached; with activity null the player
		// is not reset here and no next media is chosen.
		if (!isCancelled() && activity != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (mainActivity.state.getListPlayer() != null) {
				mainActivity.state.getListPlayer().reset();
				clearListeners(mainActivity.state.getListPlayer());
			}
			if (audioFocusHelper != null)
				audioFocusHelper.abandonFocus();
			if (mainActivity.state.playTask != null) {
				if (mainActivity.state.playTask != this) {
					if (mainActivity.state.playTask.getStatus() == AsyncTask.Status.PENDING) {
						mainActivity.state.playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else {
					mainActivity.state.playTask = null;
				}
			}
			// A failure at the end of the list, or after the player was released, releases the
			// player and returns to the list page.
			if (!playComplete) {
				// playErrorCount is static and counts failures in a row. Example: from 0, a
				// failure sets 1 and, away from the end of the list, playNext tries the next
				// media; a second failure in a row sets 2, which is not below 2, so playback stops
				// there. Any completed media resets it to 0.
				Main.playErrorCount++;
				if (mainActivity.state.getListPlayer() == null
						|| mainActivity.state.getListPlayer().getPlayList().isAtEndOfList()) {

					mainActivity.cancelPlayTask();
					mainActivity.state.releaseListPlayer();
					mainActivity.contentAdapter.clearPlayNowID();
					if (mainActivity.isPlayerPageDisplayed()) {
						mainActivity.displayListPage();
					}

				} else {
					if (Main.playErrorCount < 2) {
						mainActivity.playNext(this.activity);
					}
				}
			} else {
				Main.playErrorCount = 0;
				// A finished media moves straight on to the next one.
				mainActivity.playNext(this.activity);
			}
			mainActivity.updateHeader(mainActivity.state.state);
		}
	}

	/**
	 * Called by the focus helper; the player applies the new focus value through
	 * configAndStartMediaPlayer.
	 */
	@Override
	public void onGainedAudioFocus() {
		audioFocus = AudioFocusable.AudioFocus.Focused;
		if (mainActivity.state.getListPlayer() != null) {
			mainActivity.state.getListPlayer()
					.configAndStartMediaPlayer(audioFocus);
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		// canDuck selects NoFocusCanDuck, otherwise NoFocusNoDuck; the player is updated the same
		// way as on gain.
		audioFocus = canDuck ? AudioFocusable.AudioFocus.NoFocusCanDuck
				: AudioFocusable.AudioFocus.NoFocusNoDuck;
		if (mainActivity.state.getListPlayer() != null) {
			mainActivity.state.getListPlayer()
					.configAndStartMediaPlayer(audioFocus);
		}

	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The cast holds because every publishProgress call in this class passes an Integer array.
		Integer[] args = (Integer[]) values;
		if (isCancelled()) {
		} else {
			if (mainActivity.state == null)
				return;
			Player player = mainActivity.state.getListPlayer();
			// A released list player leaves nothing to show, so the task cancels itself and
			// onCancelled resets the controls.
			if (player == null) {
				cancel(true);
				return;
			}

			switch (args[0]) {
			// Controls are disabled while preparing so no second play request starts before this
			// one reaches PLAY_STARTED or fails.
			case Const.PLAY_PREPARING:
				mainActivity.previousButton.setEnabled(false);
				mainActivity.nextButton.setEnabled(false);
				mainActivity.playPauseButton.setEnabled(false);
				mainActivity.stopButton.setEnabled(false);
				mainActivity.listButton.setEnabled(false);
				mainActivity.shareFriendsButton.setEnabled(false);
				mainActivity.sinaWeiboButton.setEnabled(false);
				mainActivity.tencentWeiboButton.setEnabled(false);
				mainActivity.currentTimeText.setText("00:00:00");
				mainActivity.durationText.setText("00:00:00");
				mainActivity.progressBar.setProgress(0);
				if (mainActivity.contentAdapter != null)
					mainActivity.contentAdapter.setPlayNowID(player
							.getIdOfMediaBeingPlayed());

				break;
			// The progress dialog closes once prepare returns, just before start is called.
			case Const.PLAY_PREPARED:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			// Duration is read after start; the progress bar's maximum is the duration in the same
			// unit as getCurrentPosition, so PLAY_PLAYING passes positions straight through.
			case Const.PLAY_STARTED:
				mainActivity.previousButton.setEnabled(true);
				mainActivity.nextButton.setEnabled(true);
				mainActivity.playPauseButton.setEnabled(true);
				mainActivity.stopButton.setEnabled(true);
				mainActivity.listButton.setEnabled(true);
				mainActivity.shareFriendsButton.setEnabled(true);
				mainActivity.sinaWeiboButton.setEnabled(true);
				mainActivity.tencentWeiboButton.setEnabled(true);
				mainActivity.playPauseButton
						.setBackgroundResource(2130837590);
				mainActivity.durationText.setText(Common.formatTime(player
						.getDuration()));
				mainActivity.progressBar.setMax(player.getDuration());
				if (mainActivity.contentAdapter != null)
					mainActivity.contentAdapter.setPlayNowID(player
							.getIdOfMediaBeingPlayed());
				break;
			case Const.PLAY_PLAYING:
				int currentPosition = player.getCurrentPosition();
				mainActivity.progressBar.setProgress(currentPosition);
				mainActivity.currentTimeText.setText(Common
						.formatTime(currentPosition));

				if (mainActivity.contentAdapter != null) {
					mainActivity.contentAdapter.setPlayNowID(player
							.getIdOfMediaBeingPlayed());
				}
				break;
			// Disables the controls but leaves stopButton enabled, and clears the times until
			// onPostExecute starts the next media.
			case Const.PLAY_COMPLETE:
				mainActivity.previousButton.setEnabled(false);
				mainActivity.nextButton.setEnabled(false);
				mainActivity.playPauseButton.setEnabled(false);
				mainActivity.listButton.setEnabled(false);
				mainActivity.shareFriendsButton.setEnabled(false);
				mainActivity.sinaWeiboButton.setEnabled(false);
				mainActivity.tencentWeiboButton.setEnabled(false);
				mainActivity.currentTimeText.setText("00:00:00");
				mainActivity.durationText.setText("00:00:00");
				mainActivity.progressBar.setProgress(0);
				break;
			case Const.PLAY_ERROR:
				Common.traceLog('v', "Main", "PLAY_ERROR");
				// Cancelling routes cleanup through onCancelled instead of onPostExecute.
				cancel(true);
				break;
			default:
				break;
			}
		}
	}
}
