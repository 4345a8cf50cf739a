/*
 * Tests of Player.PlayList without a player. They check where the position starts and how it
 * wraps, and when a chapter needs paying, given a price and a number of free chapters. They also
 * cover backing up to Player.BACKUP_FILE in two steps, the whole list and then the position alone,
 * and restoring it. A backup is awaited by polling the preferences, and a restore by idling the
 * main looper until the listener has been called.
 */
package com.velrelor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velrelor.player.Player.Media;
import com.velrelor.player.Player.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PlayList's position and pay rules, and its backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

	private static PlayList list(int price, int free, int... mediaIds) {
		// Builds list 7 with the given price and free chapter count; media i gets title "m"+i and
		// URL "u"+i, and addMediaDone ends the adding.
		PlayList list = new PlayList(7, price, free, "T", "A", "D", null);
		for (int id : mediaIds)
			list.addMedia(new Media(id, "m" + id, "a", "u" + id));
		list.addMediaDone();
		return list;
	}

	@Test
	public void positionsStartBeforeFirstAndWrapBothWays() {
		PlayList list = list(0, 0, 1, 2, 3);
		// A new list stands before its first media, so there is no current media until the first
		// advance.
		assertNull(list.getCurrentMedia());
		assertEquals(0, list.advancePosition());
		// Going back from position 0 wraps to the last position, 2 of the three.
		assertEquals(2, list.backwardPosition());
		assertTrue(list.isAtEndOfList());
		assertEquals(0, list.advancePosition());
		list.setCurrentMediaPosition(3);
		// Position 3 is one past the end of three media and wraps to 0.
		assertEquals(0, list.getCurrentMediaPosition());
	}

	@Test
	public void chaptersFromTheTrialLimitNeedPaymentUntilThisListIsPaid() {
		PlayList list = list(300, 2, 1, 2, 3);
		list.setCurrentMediaPosition(1);
		// With 2 free chapters, position 1 is a free trial that needs no payment; position 2 is
		// the first that needs paying.
		assertTrue(list.isFreeTrial());
		assertFalse(list.isNeedToPay());
		list.setCurrentMediaPosition(2);
		assertTrue(list.isNeedToPay());
		list.setPaid(8, true);
		// Paying for list 8 does not change list 7; only its own id clears the need to pay, and
		// with it the free trial.
		assertTrue(list.isNeedToPay());
		list.setPaid(7, true);
		assertFalse(list.isNeedToPay());
		assertFalse(list.isFreeTrial());
		PlayList free = list(0, 0, 1, 2);
		free.setCurrentMediaPosition(1);
		// With price 0 no chapter is a trial or needs paying.
		assertFalse(free.isNeedToPay() || free.isFreeTrial());
	}

	@Test
	public void backupIsRestoredWithTheLastSavedPosition() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PlayList list = list(300, 2, 11, 12, 13);
		list.setCurrentMediaPosition(1);
		backUp(list, context);
		list.setCurrentMediaPosition(2);
		// After a full backup at position 1, only the position is saved again, as 2, so the
		// restore must show "m13".
		list.backUpPlayListPosition(context);

		PlayList restored = restore(context);
		assertEquals(7, restored.getId());
		assertEquals(3, restored.getLength());
		assertEquals("m13", restored.getCurrentMedia().getTitle());
		assertEquals("u12", restored.getMedia(1).getUrl());
		// The price and free count come back too, so position 2 still needs paying.
		assertTrue(restored.isNeedToPay());
	}

	@Test
	public void restoreFailsWithoutBackupAndStopsAtAMediaIdOfZero() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// With nothing backed up, the listener reports failure and restore gives null.
		assertNull(restore(context));
		backUp(list(0, 0, 11, 0, 13), context);
		// The media id 0 at index 1 ends the restore, so only the first media comes back.
		assertEquals(1, restore(context).getLength());
	}

	private static void backUp(PlayList list, Context context) throws InterruptedException {
		list.backUpPlayList(context);
		// The write finishes later, so this polls for the id key every 10 ms, for at most about 5
		// seconds.
		for (int i = 0; i < 500 && !context.getSharedPreferences(Player.BACKUP_FILE, 0)
				.contains(Player.BACKUP_TAG_ID); i++)
			Thread.sleep(10);
	}

	/** The restored list as the listener gets it on the main thread, or null on failure. */
	private static PlayList restore(Context context) throws InterruptedException {
		// One-element arrays let the lambda hand its result and a done flag back to this method.
		PlayList[] got = new PlayList[1];
		boolean[] done = new boolean[1];
		PlayList list = new PlayList();
		list.setOnRestoreCompleteListener((success, restored) -> {
			got[0] = success ? restored : null;
			done[0] = true;
		});
		list.restorePlayList(context);
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			// The listener runs on the main thread, so each round idles its looper to let the
			// posted call happen.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[0]);
		return got[0];
	}
}
