/*
 * Writes one play list into the private shared preferences file as a full snapshot, replacing the
 * backup that was there. List fields go under fixed keys and the cover image goes in as Base64 PNG
 * text. Each media item goes under keys suffixed with its index, which is the layout
 * PlayListRestoreTask reads back. PlayList.backUpPlayList runs it on a new thread, and every value
 * is read from playList2.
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
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;

import com.velrelor.player.Player.PlayList;

import java.io.ByteArrayOutputStream;

final class PlayListBackupTask implements Runnable {
	/* package */ final PlayList playList;

	private Context context;
	private PlayList playList2;

	public PlayListBackupTask(PlayList playList, Context context, PlayList playList2) {
		this.playList = playList;
		this.context = context;
		this.playList2 = playList2;
	}

	@Override
	public final void run() {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(BACKUP_FILE, Context.MODE_PRIVATE).edit();

			// Clearing first removes media keys left by an earlier, longer list. A backup of 2
			// items will not keep a backup_M_id_2 entry from an earlier 3-item backup.
			editor.clear();//delete all backup data

			editor.putInt(BACKUP_TAG_ID, this.playList2.id);
			editor.putInt(BACKUP_TAG_LEN, this.playList2.length);
			editor.putInt(BACKUP_TAG_POS, this.playList2.currentMediaPosition);
			editor.putInt(BACKUP_TAG_PRICE, this.playList2.price);
			editor.putInt(BACKUP_TAG_FREE, this.playList2.freeTrialLimit);

			editor.putBoolean(BACKUP_TAG_PAID, this.playList2.paid);

			editor.putString(BACKUP_TAG_TITLE,  this.playList2.title);
			editor.putString(BACKUP_TAG_AUTHOR, this.playList2.author);
			editor.putString(BACKUP_TAG_INTRO,  this.playList2.description);

			// a list without cover image is stored without the image key
			if (this.playList2.coverImg != null) {
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value is ignored. The bytes are stored as Base64
				// text because preferences hold only strings and primitives.
				this.playList2.coverImg.compress(Bitmap.CompressFormat.PNG, 100, bao);
				byte [] ba = bao.toByteArray();

				editor.putString(BACKUP_TAG_COVERIMG, Base64.encodeToString(ba, Base64.DEFAULT));
			}

			// Expects mediaArray to hold at least length entries, as addMediaDone leaves it. Item
			// 0's id goes under backup_M_id_0.
			for(int i=0;i<this.playList2.length; i++) {
				editor.putInt(BACKUP_TAG_MEDIA_ID + i, this.playList2.mediaArray[i].id);

				editor.putString(BACKUP_TAG_MEDIA_TITLE + i, this.playList2.mediaArray[i].title);
				editor.putString(BACKUP_TAG_MEDIA_AUTHOR + i, this.playList2.mediaArray[i].author);
				editor.putString(BACKUP_TAG_MEDIA_URL + i, this.playList2.mediaArray[i].url);			
			}

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {// apply() needs API level 9
				// Nothing reaches the file before this point: apply writes in the background,
				// while commit blocks until the write finishes.
				editor.apply();
			} else {
				editor.commit();
			}

		} catch (Exception e) {
			// Any failure, such as a null mediaArray with a nonzero length, skips apply. All
			// queued edits, the clear included, are then dropped and the earlier backup stays in
			// place.
			e.printStackTrace();
		}
	}
}
