/*
 * Tests of the Tutorial screen and of Main's choice to show it. A flag named "tutorial" in the
 * "push_share" preferences decides this, and it is taken as true when absent. Main is restarted
 * from scratch to read the activities it starts for a result. The tests also cover the show-later
 * question asked by the primary button, horizontal swipes over the image strip, and the Back key.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velrelor.util.HorizontalScrollImgView;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class TutorialTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private Tutorial start() {
		return Robolectric.buildActivity(Tutorial.class, new Intent(app, Tutorial.class)).setup().get();
	}

	/** Taps the button, then the given answer of the show-later question. */
	private static void answer(Tutorial tutorial, int button) {
		// The primary button opens the show-later question; its answer is clicked and then the
		// main looper is idled, so posted work such as the preference write finishes.
		tutorial.findViewById(R.id.tut_primaryButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean saved() {
		// A missing flag reads as true, so before any answer the tutorial counts as on.
		return app.getSharedPreferences("push_share", Context.MODE_PRIVATE).getBoolean("tutorial", true);
	}

	/** A fresh start of Main: the activities it started, in order, each with its request code. */
	private List<String> startedByFreshMain() {
		// The earlier Main is finished and destroyed first, so launch() builds a new one whose
		// start-up logic runs again.
		if (main != null) {
			main.finish();
			controller.pause().stop().destroy();
		}
		launch();
		LinkedList<String> started = new LinkedList<String>();
		// Drains every start-for-result Main recorded; addFirst reverses the order they come out
		// in, giving the list asserted in the tests.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null;)
			started.addFirst(i.intent.getComponent().getClassName() + " " + i.requestCode);
		return started;
	}

	@Test
	public void mainShowsTutorialBeneathSplashUntilNeverAgain() {
		// With the tutorial on, Main starts Tutorial with request code 304 as well as Splash with
		// 0.
		List<String> withTutorial = Arrays.asList("com.velrelor.Tutorial 304", "com.velrelor.Splash 0");
		assertEquals(withTutorial, startedByFreshMain());
		// The negative answer keeps the tutorial for the next start; only the positive one drops
		// it.
		answer(start(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(withTutorial, startedByFreshMain());
		answer(start(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("com.velrelor.Splash 0"), startedByFreshMain());
	}

	@Test
	public void swipeShowsNextImageAndDisableCloses() {
		Tutorial tutorial = start();
		View images = tutorial.findViewById(R.id.tut_scrollView);
		int width = images.getWidth();
		swipeLeft(images);
		// A 200 pixel drag to the left must scroll by exactly one view width, which brings the
		// next image into view.
		assertEquals(width, images.getScrollX());

		answer(tutorial, DialogInterface.BUTTON_POSITIVE);
		// The positive answer stores false and closes the screen.
		assertFalse(saved());
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void swipeOverNoImagesStaysPut() {
		HorizontalScrollImgView empty = new HorizontalScrollImgView(start());
		// The strip holds a single empty layout, so there is no image to move to and the scroll
		// stays at 0.
		empty.addView(new LinearLayout(app));
		swipeLeft(empty);
		assertEquals(0, empty.getScrollX());
	}

	private static void swipeLeft(View images) {
		long t = SystemClock.uptimeMillis();
		// Four events 10 ms apart at y 100: down at x 300, moves to 250 and 150, up at 100, i.e. a
		// drag 200 pixels to the left.
		float[] xs = { 300, 250, 150, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			images.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 100, 0));
		}
		// Two seconds of looper time let the scroll that follows the swipe run to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void backStaysAndLaterAnswerSavesTrue() {
		Tutorial tutorial = start();
		tutorial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back does not close the tutorial; only an answer does.
		assertFalse(tutorial.isFinishing());
		// The flag is set to false first, so the true read afterwards must come from the answer
		// and not from the default.
		app.getSharedPreferences("push_share", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).commit();
		answer(tutorial, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(saved());
		assertTrue(tutorial.isFinishing());
	}
}
