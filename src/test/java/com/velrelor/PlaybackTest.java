/*
 * Plays chapters from the top list inside Main and checks the player page, the timers and progress
 * bar, chapter advance, error handling, controls, audio focus, locked chapters and restoring the
 * play list at the next start. openBook taps a shelf and then a book, waiting each time for the
 * list to change; tests then tap chapter rows and move the main looper with advance so
 * ShadowMediaPlayer playback moves forward. finishMain finishes and destroys Main after each test
 * and resets the static Main.playErrorCount so errors counted in one test do not carry into the
 * next.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrelor.entity.Cate_info;
import com.velrelor.entity.Content_info;
import com.velrelor.player.Player;
import com.velrelor.util.DataCache;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The playback jobs run from Main against the book server stand-in (2 s chapters). */
public class PlaybackTest extends AppTest {

	@After
	public void finishMain() {
		// Ends the play task, which would otherwise keep AsyncTask's serial executor busy.
		if (main != null && main.state != null) {
			main.finish();
			controller.pause().stop().destroy();
		}
		// Reset even when Main never launched, because the counter is static and shared across
		// tests.
		Main.playErrorCount = 0;
	}

	/** From the top list: a shelf row, then a book row, until the chapters are bound. */
	private void openBook(int shelfRow, int bookRow) {
		launch();
		tap(shelfRow);
		// Waits until the first row no longer has parent id 50, taken here as the list having
		// moved past the top level.
		waitFor(() -> ((Cate_info) listView().getAdapter().getItem(0)).getParentCateID() != 50);
		tap(bookRow);
		waitFor(() -> listView().getAdapter().getItem(0) instanceof Content_info);
	}

	private void tap(int row) {
		// The adapter's real item id is passed, unlike tappingThePlayingChapterOpensThePlayer,
		// which sends 99 for a row id with no item.
		listView().performItemClick(null, row, listView().getAdapter().getItemId(row));
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private boolean started() {
		// Any value other than 00:00:00 in the total time label counts as started; stopping resets
		// it to that value.
		return !text(R.id.times).equals("00:00:00");
	}

	private Player player() {
		return main.state.getListPlayer();
	}

	private static void advance(long ms) {
		// Runs main-looper tasks due within ms, which moves the shadow media player's position and
		// the progress updates forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void tappingFreeChapterPlaysItOnThePlayerPage() {
		openBook(0, 1); // 经典小说 > 西游记
		tap(0);
		assertTrue(main.isPlayerPageDisplayed());
		assertEquals("西游记", text(R.id.cat_name));
		assertEquals("唐僧师徒西天取经", text(R.id.contentLrcinfo));
		assertEquals(96, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.cat_img))
				.getDrawable()).getBitmap().getWidth()); // the server's cover, not the 48 px default
		assertEquals("第一回 猴王出世", text(R.id.contentTitle));
		assertEquals("播音: 张明", text(R.id.contentAuthor));
		waitFor(this::started);
		assertEquals("00:00:02", text(R.id.times));
		advance(1000);
		ProgressBar bar = (ProgressBar) main.findViewById(R.id.progress_play);
		// After 1000 ms the bar reads at least 1000, so progress is counted in milliseconds.
		waitFor(() -> bar.getProgress() >= 1000);
		assertEquals("00:00:01", text(R.id.curr_times));
		waitFor(() -> !server.listens().isEmpty());
		assertEquals("1001", server.listens().get(0).get("bookid"));
	}

	@Test
	public void chapterEndPlaysTheNextOne() {
		openBook(0, 1);
		tap(0);
		waitFor(this::started);
		// 2100 ms is just past the end of the two-second chapter, so completion moves to chapter
		// index 1.
		advance(2100);
		waitFor(() -> text(R.id.contentTitle).equals("第二回 大闹天宫") && started());
		assertEquals(1, player().getPlayList().getCurrentMediaPosition());
	}

	@Test
	public void failureMovesOnOnceAndStopsAtSecondOrAtListEnd() {
		openBook(0, 1);
		// The first chapter fails to load; the count of 2 and position 1 checked below mean
		// playback moved on once and ended at the second chapter with no play task left.
		ShadowMediaPlayer.addException(DataSource.toDataSource(
				((Content_info) listView().getAdapter().getItem(0)).getUrl()), new IOException("unreachable"));
		tap(0);
		waitFor(() -> text(R.id.contentTitle).equals("第二回 大闹天宫") && main.state.playTask == null);
		assertEquals(2, Main.playErrorCount);
		assertTrue(main.isPlayerPageDisplayed());
		assertEquals(1, player().getPlayList().getCurrentMediaPosition());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(2); // the last chapter
		waitFor(() -> player() == null);
		assertFalse(main.isPlayerPageDisplayed());
		assertEquals(View.GONE, main.findViewById(R.id.btn_play_page).getVisibility());
	}

	@Test
	public void controlsDriveThePlayer() {
		openBook(0, 1);
		tap(0);
		waitFor(this::started);
		advance(500);
		click(R.id.play_pause);
		assertFalse(player().isPlaying());
		click(R.id.play_pause);
		assertTrue(player().isPlaying());

		click(R.id.play_next);
		assertEquals("第二回 大闹天宫", text(R.id.contentTitle));
		waitFor(this::started);
		click(R.id.play_pre);
		assertEquals("第一回 猴王出世", text(R.id.contentTitle));
		waitFor(this::started);

		// Stop ends the play task and zeroes both time label and bar, but leaves play_pause
		// enabled so playback can restart.
		click(R.id.play_stop);
		waitFor(() -> main.state.playTask == null);
		assertEquals("00:00:00", text(R.id.times));
		assertEquals(0, ((ProgressBar) main.findViewById(R.id.progress_play)).getProgress());
		assertTrue(main.findViewById(R.id.play_pause).isEnabled());
		click(R.id.play_pause); // at 0 the chapter starts again
		waitFor(this::started);
		assertEquals("第一回 猴王出世", text(R.id.contentTitle));

		click(R.id.play_return);
		assertFalse(main.isPlayerPageDisplayed());
		click(R.id.btn_play_page);
		assertTrue(main.isPlayerPageDisplayed());
		click(R.id.play_return);
		// Third way to the player page: the options menu item, after the play button and the
		// play_return round trip.
		shadowOf(main).clickMenuItem(R.id.menu_player);
		assertTrue(main.isPlayerPageDisplayed());
	}

	@Test
	public void tappingThePlayingChapterOpensThePlayer() {
		openBook(0, 1);
		tap(0);
		waitFor(this::started);
		// Kept to show that tapping the chapter already playing reuses the same task rather than
		// starting a new one.
		Object task = main.state.playTask;
		click(R.id.play_return);
		tap(0);
		assertTrue(main.isPlayerPageDisplayed());
		assertSame(task, main.state.playTask);
		assertTrue(player().isPlaying());
		// The click must simply not throw, since no assertion follows.
		listView().performItemClick(null, 0, 99); // a row id with no item
	}

	@Test
	public void failureAfterThePlayerWasReleasedReturnsToTheList() {
		openBook(0, 1);
		// preparing opens once the player asks for the media, and released holds that request
		// until releaseListPlayer has run, so the failure arrives after the player is gone.
		CountDownLatch preparing = new CountDownLatch(1), released = new CountDownLatch(1);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			preparing.countDown();
			try {
				released.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return null; // the source fails
		});
		tap(0);
		waitFor(() -> preparing.getCount() == 0);
		main.state.releaseListPlayer();
		released.countDown();
		waitFor(() -> main.state.playTask == null);
		assertFalse(main.isPlayerPageDisplayed());
	}

	@Test
	public void audioFocusPausesDucksAndResumes() {
		openBook(0, 1);
		tap(0);
		waitFor(this::started);
		// Taken from the last focus request Main made when playback started, so the calls below
		// act as the system would.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		// Ducking lowers the volume to 0.1 without pausing; full loss pauses, and gain restores
		// volume 1 and playback.
		assertEquals(0.1f, shadowOf(player()).getLeftVolume(), 0f);
		assertTrue(player().isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(player().isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1f, shadowOf(player()).getLeftVolume(), 0f);
		assertTrue(player().isPlaying());
	}

	@Test
	public void lockedChapterAsksForPaymentInsteadOfPlaying() {
		openBook(0, 2); // 红楼梦选段: fee 300, 2 free chapters
		// Row 2 is the third chapter, past the two free ones, so a dialog appears and no play task
		// starts.
		tap(2);
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(asked.isShowing());
		assertNull(main.state.playTask);
		asked.dismiss();

		tap(1); // the last free chapter plays, and its end leads into the locked one
		waitFor(this::started);
		advance(2100);
		// The prompt title joins book name and locked chapter title with " - ".
		waitFor(() -> "红楼梦选段 - 第三回 海棠诗社".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertNull(main.state.playTask);
		// The negative answer releases the player and leaves the player page.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(player());
		assertFalse(main.isPlayerPageDisplayed());
	}

	@Test
	public void playListIsRestoredAtNextStartAndPlays() {
		openBook(0, 1);
		tap(1);
		waitFor(this::started);
		// Finishing and destroying leaves the saved play list as the only source for the next
		// launch.
		main.finish();
		controller.pause().stop().destroy();

		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread during the restoring launch, so a crash off the main
		// thread fails the empty-list assertion instead of being lost.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			launch();
			waitFor(() -> text(R.id.cat_name).equals("西游记"));
		} finally {
			// Restored even if launch throws, so later tests keep the usual handler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
		assertEquals("唐僧师徒西天取经", text(R.id.contentLrcinfo));
		assertEquals("第二回 大闹天宫", text(R.id.contentTitle));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_play_page).getVisibility());
		DataCache.clear(); // the restored book is no longer cached
		click(R.id.btn_play_page);
		assertTrue(main.isPlayerPageDisplayed());
		// Playing after the cache was cleared still shows the restored second chapter, so playback
		// does not depend on DataCache.
		click(R.id.play_pause);
		assertEquals("第二回 大闹天宫", text(R.id.contentTitle));
		// It plays through and moves on to the next chapter.
		waitFor(() -> text(R.id.contentTitle).equals("第三回 三打白骨精"));
	}
}
