/*
 * Checks the counts Main sends when it is closed: one web page is opened from a link row and one
 * share is made. After that, back is confirmed in the exit dialog and Main is destroyed. The test
 * then waits for the server to record exactly one report.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.velrelor.entity.Cate_info;
import com.velrelor.util.SocialShare;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StatsTest extends AppTest {

	@Test
	public void finishingMainSendsCounts() {
		// Counts left by earlier tests in this JVM.
		WebViewActivity.getClearInvocationCnt();
		// Both values are thrown away; the reads only clear what earlier tests left, so the counts
		// below come from this test alone.
		SocialShare.getClearInvocationCnt();
		launch();
		// Row 4 must be category 900, the entry that starts a WebViewActivity.
		assertEquals(900, ((Cate_info) listView().getAdapter().getItem(4)).getCateID());
		listView().performItemClick(null, 4, 4);
		Intent page = shadowOf(main).getNextStartedActivity();
		Robolectric.buildActivity(WebViewActivity.class, page).setup();
		shadowOf(main).clickMenuItem(R.id.menu_share);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted before Main is torn down.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		waitFor(() -> server.devices().size() == 1);
		Map<String, String> sent = server.devices().get(0);
		// The report holds counts as strings: wc and sc must be "1" and bc and pic "0".
		assertEquals("0", sent.get("bc"));
		assertEquals("0", sent.get("pic"));
		assertEquals("1", sent.get("wc"));
		assertEquals("1", sent.get("sc"));
	}
}
