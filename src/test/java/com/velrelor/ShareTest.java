/*
 * Robolectric tests of sharing from Main. Share texts are read out of the ACTION_CHOOSER intent
 * Main starts, and the Weibo buttons are checked against apps registered with the shadow
 * PackageManager. The text is SHOP alone when nothing is open. It gains a "我正在收听《…》 " prefix
 * naming the open category or the playing book. The play test stops playback before it ends,
 * because a running play task would hold the AsyncTask executor that later tests share.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.view.View;

import com.velrelor.entity.Content_info;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareTest extends AppTest {
	/**
	 * Every expected share text ends with this address.
	 */
	static final String SHOP = "http://www.bookstore.example/index.php/Search-grid-cid-90";

	/** Installs an app with the given component and icon. */
	private static void install(String pkg, String activity, int icon) {
		// Builds only the fields needed to resolve the component: package, class, icon and an
		// ApplicationInfo carrying the same package.
		ActivityInfo info = new ActivityInfo();
		info.packageName = pkg;
		info.name = activity;
		info.icon = icon;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// addOrUpdateActivity makes the component visible to package queries, so Main can find it
		// and use its icon.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
	}

	/** The text of the chooser Main started last. */
	private String chooserText() {
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; both actions are checked
		// before its text is read.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void menuShareAndWeiboButton() {
		install("com.sina.weibo", "com.sina.weibo.EditActivity", android.R.drawable.ic_menu_share);
		launch();
		shadowOf(main).clickMenuItem(R.id.menu_share);
		// From the start page nothing is open, so the text is the address with no prefix.
		assertEquals(SHOP, chooserText());

		View sina = main.findViewById(R.id.btn_share_sina);
		assertEquals(View.VISIBLE, sina.getVisibility());
		// The button's background is the icon of the installed app, not a drawable of this app.
		assertEquals(android.R.drawable.ic_menu_share, shadowOf(sina.getBackground()).getCreatedFromResId());
		// Only the Sina app was installed, so the Tencent button stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.btn_share_tencent).getVisibility());
		sina.performClick();
		Intent sent = shadowOf(main).getNextStartedActivity();
		// The Sina button targets the installed component directly instead of going through a
		// chooser.
		assertEquals(new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity"), sent.getComponent());
		assertEquals(SHOP, sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void textNamesCategoryThenPlayingBook() {
		launch();
		listView().performItemClick(null, 0, 0); // 经典小说
		// Row 0 is a category; its contents load later, so the test waits for their three rows.
		waitFor(() -> listView().getAdapter().getCount() == 3);
		shadowOf(main).clickMenuItem(R.id.menu_share);
		assertEquals("我正在收听《经典小说》 " + SHOP, chooserText());

		listView().performItemClick(null, 1, 1); // 西游记
		// Opening the book at row 1 is done once its rows are chapters (Content_info) and no
		// longer categories.
		waitFor(() -> listView().getAdapter().getItem(0) instanceof Content_info);
		listView().performItemClick(null, 0, 0);
		// The share button is enabled only when playback is ready, so the test waits for it before
		// sharing.
		waitFor(() -> main.findViewById(R.id.btn_share).isEnabled());
		assertTrue(main.isPlayerPageDisplayed());
		main.findViewById(R.id.btn_share).performClick();
		assertEquals("我正在收听《西游记》 " + SHOP, chooserText());
		// Stop, so the play task frees the shared AsyncTask executor for later tests.
		main.findViewById(R.id.play_stop).performClick();
		waitFor(() -> main.state.playTask == null);
	}

	@Test
	public void weiboButtonsFollowInstallsAfterRotation() {
		// This time only the Tencent app is installed, the reverse of the first test.
		install("com.tencent.WBlog", "com.tencent.WBlog.activity.MicroblogInput", android.R.drawable.ic_menu_send);
		launch();
		Configuration config = new Configuration(main.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The orientation change rebuilds the screen, so the buttons checked below come from the
		// rebuilt layout and must follow the installs again.
		controller.configurationChange(config);
		waitFor(() -> true);
		assertEquals(View.GONE, main.findViewById(R.id.btn_share_sina).getVisibility());
		View tencent = main.findViewById(R.id.btn_share_tencent);
		assertEquals(View.VISIBLE, tencent.getVisibility());
		assertEquals(android.R.drawable.ic_menu_send, shadowOf(tencent.getBackground()).getCreatedFromResId());
	}
}
