package com.velrelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import bookserver.BookServer;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared set-up: the book server stand-in in-process, reached through the proxy setting, and
 * Main started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BookServer server;
	protected ActivityController<Main> controller;
	protected Main main;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back through port().
		server = BookServer.start(0);
		// NetProxy's connections honour these properties, so the app's traffic reaches the local
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		// Without a media info provider the shadow player knows no duration for the data sources.
		ShadowMediaPlayer.setMediaInfoProvider(AppTest::wavInfo);
		// What an install grants: every permission the manifest asks for.
		android.app.Application app = RuntimeEnvironment.getApplication();
		// A device's own id, as every device has one.
		android.provider.Settings.Secure.putString(app.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Robolectric grants nothing by default; requestedPermissions lists what the manifest asks
		// for.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/**
	 * The device's part: a media's duration, read from the WAV header that the server serves
	 * (byte rate at offset 28, data length at 40).
	 */
	static ShadowMediaPlayer.MediaInfo wavInfo(DataSource source) {
		try {
			// DataSource keeps its string in a private field, so reflection reads it.
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			try (InputStream in = new URL((String) field.get(source)).openStream()) {
				byte[] header = new byte[44];
				new DataInputStream(in).readFully(header);
				java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(header)
						.order(java.nio.ByteOrder.LITTLE_ENDIAN);
				// Duration in ms: e.g. data length 88200 at byte rate 44100 gives 2000; 1000L
				// keeps the product in long range.
				return new ShadowMediaPlayer.MediaInfo(
						(int) (b.getInt(40) * 1000L / b.getInt(28)), 0);
			}
		} catch (Exception e) {
			// Any failure to read the header yields null.
			return null;
		}
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so that later tests are not routed to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Creates and shows Main, then waits until the top-level list is bound. */
	protected Main launch() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		// setup runs create, start and resume; the list fills only after background loading.
		waitFor(() -> listView().getAdapter() != null && listView().getAdapter().getCount() > 0);
		return main;
	}

	protected String header() {
		return ((android.widget.TextView) main.findViewById(R.id.actionBarTitleText)).getText()
				.toString();
	}

	/** The back key, then the main looper idled. */
	protected void back() {
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(
				android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// A condition already true: just idles the main looper once.
		waitFor(() -> true);
	}

	protected ListView listView() {
		return (ListView) main.findViewById(R.id.listview);
	}

	/** Runs the main looper while background work goes on, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten seconds before the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				Assert.fail("condition not reached");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Gives worker threads time to progress between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
