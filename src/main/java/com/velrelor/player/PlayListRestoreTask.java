/*
 * Rebuilds a play list from the snapshot PlayListBackupTask writes to the shared preferences file,
 * then reports the outcome to the restore listener on the main thread. The worker pass fills
 * playList2 field by field, rebuilds its media through addMedia and addMediaDone, and stores the
 * outcome in restored. A non-null restored makes the posted pass only report. The task instance
 * itself carries the result from one thread to the other.
 */
package com.velrelor.player;

import static com.velrelor.player.Player.BACKUP_FILE;
import static com.velrelor.player.Player.BACKUP_TAG_AUTHOR;
import static com.velrelor.player.Player.BACKUP_TAG_COVERIMG;
import static com.velrelor.player.Player.BACKUP_TAG_FREE;
import static com.velrelor.player.Player.BACKUP_TAG_ID;
import static com.velrelor.player.Player.BACKUP_TAG_INTRO;
import static com.velrelor.player.Player.BACKUP_TAG_LEN;
import static com.velrelor.player.Player.BACKUP_TAG_MEDIA_AUTHOR;
import static com.velrelor.player.Player.BACKUP_TAG_MEDIA_ID;
import static com.velrelor.player.Player.BACKUP_TAG_MEDIA_TITLE;
import static com.velrelor.player.Player.BACKUP_TAG_MEDIA_URL;
import static com.velrelor.player.Player.BACKUP_TAG_PAID;
import static com.velrelor.player.Player.BACKUP_TAG_POS;
import static com.velrelor.player.Player.BACKUP_TAG_PRICE;
import static com.velrelor.player.Player.BACKUP_TAG_TITLE;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.velrelor.player.Player.Media;
import com.velrelor.player.Player.PlayList;

import java.io.ByteArrayInputStream;

/**
 * Fills playList2 from the backup file and reports to the listener of playList. Both are the same
 * list when started from restorePlayList. Runs twice: on a worker thread, then posted to the main
 * thread to report.
 */
final class PlayListRestoreTask implements Runnable {
	/* package */ final PlayList playList;

	private Context context;
	private PlayList playList2;
	/**
	 * Stays null until the worker pass ends, then holds the success flag for the reporting pass.
	 */
	private Boolean restored = null;

	public PlayListRestoreTask(PlayList playList, Context context, PlayList playList2) {
		this.playList = playList;
		this.context = context;
		this.playList2 = playList2;
	}

	@Override
	public final void run() {
		// Second run, posted to the main thread below: report the result.
		if(this.restored != null) {
			this.playList.restoreListener.onPlayListRestored(this.restored, this.playList2);
			return;
		}
		boolean success = false;

		if(this.playList2 != null) {
			try {
				SharedPreferences prefs = context.getSharedPreferences(BACKUP_FILE, Context.MODE_PRIVATE);

				// The list id key marks a stored backup. Without it nothing is read, and success
				// stays false.
				if(prefs.contains(BACKUP_TAG_ID)) {											
					this.playList2.id = prefs.getInt(BACKUP_TAG_ID, 0);						
					this.playList2.length = prefs.getInt(BACKUP_TAG_LEN, 0);
					this.playList2.currentMediaPosition = prefs.getInt(BACKUP_TAG_POS, 0);
					this.playList2.price = prefs.getInt(BACKUP_TAG_PRICE, 0);
					this.playList2.freeTrialLimit = prefs.getInt(BACKUP_TAG_FREE, 0);

					this.playList2.paid = prefs.getBoolean(BACKUP_TAG_PAID, false);

					this.playList2.title = prefs.getString(BACKUP_TAG_TITLE, "");
					this.playList2.author = prefs.getString(BACKUP_TAG_AUTHOR, "");
					this.playList2.description = prefs.getString(BACKUP_TAG_INTRO, "");

					String imageStr = prefs.getString(BACKUP_TAG_COVERIMG, "");

					// An empty string is also the default for a missing key, so a list saved
					// without a cover comes back with a null cover.
					if(!imageStr.equals("")) {
						byte[] ba = Base64.decode(imageStr, Base64.DEFAULT);

						ByteArrayInputStream bai = new ByteArrayInputStream(ba);   

						// decodeStream yields null for bytes it cannot decode, which leaves the
						// list without a cover.
						this.playList2.coverImg  = (BitmapFactory.decodeStream(bai));
					} else {
						this.playList2.coverImg = null;
					}

					for(int i=0;i<this.playList2.length; i++) {
						Media media = new Media();
						media.id = prefs.getInt(BACKUP_TAG_MEDIA_ID + i, 0);

						// A missing item title or author falls back to the list's own title or
						// author.
						media.title = prefs.getString(BACKUP_TAG_MEDIA_TITLE + i, this.playList2.title);
						media.author = prefs.getString(BACKUP_TAG_MEDIA_AUTHOR + i, this.playList2.author);
						media.url = prefs.getString(BACKUP_TAG_MEDIA_URL + i, "");
						//notice: an id of 0 or less ends the stored media
						if(media.id > 0) {
							this.playList2.addMedia(media);
						} else {
							break;
						}
					}

					// Resets length to the number of items actually added. For example, a stored
					// length of 3 with ids 5, 7, 0 stops at index 2 and leaves length 2.
					this.playList2.addMediaDone();

					success = true;						
				}

			} catch (Exception e) {
				// After an exception success stays false, and playList2 may already be partly
				// filled.
				e.printStackTrace();
			}
		}

		// Posted to the main thread, as the listener sets views; also on failure, with success false.
		if(this.playList.restoreListener != null) {
			this.restored = success;
			// Posting this same instance makes run execute again on the main thread, where the
			// non-null restored takes the reporting branch. With no listener set, nothing is
			// posted.
			new Handler(Looper.getMainLooper()).post(this);
		}
	}
}
