/*
 * Receives the result of restoring a saved play list. On success it installs the list in Main's
 * player and redraws the player page: cover title, description and image, the current media title
 * and author, zeroed time labels, and enabled controls. On failure, or when no list came back, the
 * list player is released instead.
 */
package com.velrelor;

import android.app.Activity;

import com.velrelor.player.Player.Media;
import com.velrelor.player.Player.PlayList;
import com.velrelor.player.Player.PlayList.OnRestoreComplete;

final class PlayListRestoreListener implements OnRestoreComplete {

	private final Activity activity;
	final Main main;

	PlayListRestoreListener(Main main, Activity activity) {
		this.main = main;
		this.activity = activity;
	}

	@Override
	public final void onPlayListRestored(boolean success, PlayList playList) {
		if (success && playList != null) {
			main.state.getListPlayer().setPlayList(playList);
			if (main.coverTitleText != null) {
				main.coverTitleText.setText(playList.getTitle());
			}
			if (main.coverDescriptionText != null) {
				main.coverDescriptionText.setText(playList.getDescription());
			}
			if (main.coverImage != null) {
				if (playList.getCoverImg() != null) {
					main.coverImage.setImageBitmap(playList.getCoverImg());
				} else {
					// Without cover art, Main's default cover bitmap is shown.
					main.coverImage.setImageBitmap(main.getDefaultCoverBitmap());
				}
			}
			Media currentMedia = playList.getCurrentMedia();
			if (currentMedia != null) {
				main.mediaTitleText.setText(currentMedia.getTitle());
				if (main.mediaAuthorText != null) {
					main.mediaAuthorText.setText(activity.getResources().getString(R.string.author_name) + ": " + currentMedia.getAuthor());
				}
			}
			// Times start from zero, and the play/pause button shows its play image, because
			// playback is not started here.
			main.currentTimeText.setText("00:00:00");
			main.durationText.setText("00:00:00");
			main.previousButton.setEnabled(true);
			main.nextButton.setEnabled(true);
			main.playPauseButton.setBackgroundResource(R.drawable.button_play);
			main.playPauseButton.setEnabled(true);
			main.stopButton.setEnabled(true);
			main.listButton.setEnabled(true);
			main.shareFriendsButton.setEnabled(true);
			main.sinaWeiboButton.setEnabled(true);
			main.tencentWeiboButton.setEnabled(true);
			// The header is refreshed last, once the player page is fully populated.
			main.updateHeader(main.state.state);
		} else {
			main.state.releaseListPlayer();
		}
	}

}
