/*
 * Checks that stopping Main while it is still in use posts one notification whose content intent
 * reopens Main with FLAG_ACTIVITY_SINGLE_TOP, that coming back removes it, and that stopping after
 * the exit dialog's positive button posts nothing.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends AppTest {

	@Test
	public void stoppedMainPostsNotificationThatBringsItBack() throws Exception {
		launch();
		ShadowNotificationManager manager = shadowOf((NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Pausing and stopping through the controller triggers the notification; nothing finishes
		// the activity here.
		controller.pause().stop();
		assertEquals(1, manager.size());
		Notification notification = manager.getAllNotifications().get(0);
		assertEquals("有声读物", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		notification.contentIntent.send();
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Main.class.getName(), back.getComponent().getClassName());
		// Tested as a bit, since other flags may also be set.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

		controller.restart().start().resume();
		assertEquals(0, manager.size());

		// Leaving for good (the exit dialog's yes) posts none.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The exit runs through the main looper, so it is idled before checking isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		controller.pause().stop();
		assertEquals(0, manager.size());
	}
}
