/*
 * Robolectric tests that drive Main through its list, player page, menu, banner and dialogs
 * against the in-process BookServer that AppTest reaches through the http.proxyHost and
 * http.proxyPort properties. Each test launches Main, then acts through the helpers at the end.
 * shows polls until the adapter titles match exactly, row lays the list out so rows exist as
 * views, and press clicks a dialog button and idles the looper. Tests switch the network off by
 * repointing the proxy port with offline, so anything still shown afterwards must come from
 * DataCache. DataCache is static, so it is emptied before each test.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrelor.adapter.ContentListAdapter;
import com.velrelor.entity.Cate_info;
import com.velrelor.entity.Content_info;
import com.velrelor.net.Client;
import com.velrelor.util.Common;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The browse jobs of issue 8, run from Main against the book server stand-in. */
public class BrowseTest extends AppTest {

	@Before
	public void emptyCache() {
		// DataCache is static and outlives a test's Main; each test starts from an empty cache.
		DataCache.clear();
	}

	@Test
	public void launchShowsTopLevelBannerAndSplashRegistersDevice() {
		launch();
		assertEquals(main.getString(R.string.app_name), header());
		shows("经典小说", "评书相声", "儿童故事", "外语学习", "网站公告");
		ViewFlipper banner = (ViewFlipper) main.findViewById(R.id.image_banner_vf_top);
		assertEquals(View.VISIBLE, banner.getVisibility());
		ImageView image = (ImageView) banner.getCurrentView();
		assertEquals(View.VISIBLE, image.getVisibility());
		// Reading a pixel proves that a decoded bitmap sits in the first banner view, not just
		// that the view is visible.
		assertEquals(0xff3f51b5, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));

		// Main starts Splash itself, so the test builds that activity from the recorded intent.
		Intent splashIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(Splash.class.getName(), splashIntent.getComponent().getClassName());
		Splash splash = Robolectric.buildActivity(Splash.class, splashIntent).setup().get();
		// Back is consumed by Splash, so it does not close at once; the test waits for the sky
		// animation to start and then for Splash to finish.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		waitFor(() -> !shadowOf((View) splash.findViewById(R.id.splash_sky)).getAnimations().isEmpty());
		waitFor(splash::isFinishing);
		// Exactly one registration reached the server during launch and the splash run.
		assertEquals(1, server.registrations().size());
		assertEquals("1000001", server.registrations().get(0).get("cid"));
	}

	@Test
	public void shelfBookAndLinkEntriesOpen() throws IOException {
		launch();
		click(0);
		shows("武侠小说", "西游记", "红楼梦选段");
		assertEquals("经典小说", header());
		click(1);
		shows("第一回 猴王出世", "第二回 大闹天宫", "第三回 三打白骨精");
		assertEquals("西游记", header());
		back();
		back();
		// The shelf's entries now come from the cache: no server is needed to open it again.
		offline();
		click(0);
		shows("武侠小说", "西游记", "红楼梦选段");
		back();
		// Position 4 is the link entry, which starts WebViewActivity with the page URL as data
		// instead of opening a list.
		click(4);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://android.audiosite.example/notice.html", web.getDataString());
		assertEquals(900, web.getIntExtra(Intent.EXTRA_TEXT, 0));
	}

	@Test
	public void longPressExpandsAndFoldsABook() {
		launch();
		click(0);
		shows("武侠小说", "西游记", "红楼梦选段");
		// row is called again after each long press, because the adapter rebuilds the row and a
		// view taken earlier would be stale.
		row(2).performLongClick();
		View full = row(2);
		assertEquals("大观园里的故事", text(full, R.id.descriptionText));
		assertEquals("价格：3.0", text(full, R.id.priceTextView));
		assertEquals("可免费试听 2 章", text(full, R.id.freeTrialTextView));
		row(2).performLongClick();
		assertNull(row(2).findViewById(R.id.priceContainer));
		// A bought book shows "purchased" in place of its price.
		main.state.preference.savePurchasedCateId(1002);
		row(2).performLongClick();
		assertEquals(View.GONE, row(2).findViewById(R.id.priceTextView).getVisibility());
		assertEquals(main.getString(R.string.cateInfo_purchasedText),
				text(row(2), R.id.freeTrialTextView));
		// A long press on a shelf opens it, as a click does.
		row(0).performLongClick();
		shows("射雕故事");
	}

	@Test
	public void backHeaderImageAndUpButtonGoUpToTheExitDialog() throws IOException {
		launch();
		click(0);
		shows("武侠小说", "西游记", "红楼梦选段");
		click(1);
		shows("第一回 猴王出世", "第二回 大闹天宫", "第三回 三打白骨精");
		click(0);
		assertTrue(main.isPlayerPageDisplayed());
		main.findViewById(R.id.play_stop).performClick();
		// Waiting until playTask is cleared keeps the stop from overlapping the navigation that
		// follows.
		waitFor(() -> main.state.playTask == null);
		back();
		assertTrue(main.isListPageDisplayed());
		// With a list player the menu offers the player page in place of reload.
		Menu menu = preparedMenu();
		assertTrue(menu.findItem(R.id.menu_player).isVisible());
		assertFalse(menu.findItem(R.id.menu_reload).isVisible());
		shadowOf(main).clickMenuItem(R.id.menu_player);
		assertTrue(main.isPlayerPageDisplayed());
		main.findViewById(R.id.actionBarHeadImg).performClick();
		assertTrue(main.isListPageDisplayed());
		// From here on, going up must rebind the shelf and the top level without the server.
		offline();
		main.findViewById(R.id.actionBarHeadImg).performClick();
		shows("武侠小说", "西游记", "红楼梦选段");
		main.findViewById(R.id.action_bar_up).performClick();
		shows("经典小说", "评书相声", "儿童故事", "外语学习", "网站公告");
		assertEquals(main.getString(R.string.app_name), header());
		back();
		// Back at the top level asks for confirmation instead of closing.
		press(latestAlert(R.string.exit_app), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void bannerShowsAtTheTopOnlyAndOpensTheShop() {
		launch();
		ViewFlipper banner = (ViewFlipper) main.findViewById(R.id.image_banner_vf_top);
		click(0);
		shows("武侠小说", "西游记", "红楼梦选段");
		// The banner belongs to the top level only and is hidden as soon as a shelf is shown.
		assertEquals(View.GONE, banner.getVisibility());
		back();
		shows("经典小说", "评书相声", "儿童故事", "外语学习", "网站公告");
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.getCurrentView().performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.audiobook-shop.example/index.php/Search-grid-cid-90", web.getDataString());
	}

	@Test
	public void menuAboutMoreExitAndPlayerItem() {
		launch();
		Menu menu = preparedMenu();
		assertFalse(menu.findItem(R.id.menu_player).isVisible());
		assertTrue(menu.findItem(R.id.menu_reload).isVisible());
		shadowOf(main).clickMenuItem(R.id.menu_about);
		assertTrue(message(ShadowDialog.getLatestDialog()).contains("1.0"));
		shadowOf(main).clickMenuItem(R.id.menu_more);
		assertEquals("http://www.audiobook-shop.example/index.php/Search-grid-cid-90",
				shadowOf(main).getNextStartedActivity().getDataString());
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		AlertDialog exit = latestAlert(R.string.exit_app);
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		// The dialog captured from the first showing is pressed again, so this passes only if Main
		// shows that same instance a second time.
		press(exit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitAppEndsTheProcess() {
		Common.ExitApp(RuntimeEnvironment.getApplication());
		// ShadowProcess records the kill of the test's own pid instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void emptyIdFileFallsBackToTheAndroidId() throws IOException {
		// An id file that exists but is empty must not yield an empty id; the ANDROID_ID that
		// AppTest writes is used instead.
		RuntimeEnvironment.getApplication().openFileOutput("velrelor_file", 0).close();
		launch();
		assertEquals("a1b2c3d4e5f60718", DeviceConfig.IdInfor.getDeviceId(main));
	}

	@Test
	public void cachedLookupSeesReplacedAndClearedCates() {
		Cate_info old = new Cate_info(7, 0, "旧", null, 0, null, 0, 0, null, null, null);
		Cate_info renamed = new Cate_info(7, 0, "新", null, 0, null, 0, 0, null, null, null);
		DataCache.AddUpdateCateItem(old);
		assertSame(old, DataCache.getCataInfoWithCache(7));
		DataCache.AddUpdateCateItem(renamed);
		// Adding a Cate_info whose id is already cached replaces the old entry instead of keeping
		// both.
		assertSame(renamed, DataCache.getCataInfoWithCache(7));
		DataCache.clear();
		assertNull(DataCache.getCataInfoWithCache(7));
	}

	@Test
	public void menuReloadFetchesThePurchasedListAndTheLevel() {
		launch();
		click(0);
		shows("武侠小说", "西游记", "红楼梦选段");
		// This device listened to a book meanwhile, so the server now counts it in its list.
		Client.sendUserActivityReport(1003, DeviceConfig.IdInfor.getDeviceId(main));
		shadowOf(main).clickMenuItem(R.id.menu_reload);
		// The reload is run behind a ProgressDialog; the list must come back unchanged while the
		// purchased list is fetched.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		shows("武侠小说", "西游记", "红楼梦选段");
		// Done once the book reported above appears in the collection part of the cache.
		waitFor(() -> DataCache.getCollectionCataInfo(1003) != null);
	}

	@Test
	public void rotationRebindsFromTheCacheAndRecreationHandsTheStateOn() throws IOException {
		launch();
		click(0);
		shows("武侠小说", "西游记", "红楼梦选段");
		// With the network off, both the rotation and the recreation must rebind from the cache.
		offline();
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		shows("武侠小说", "西游记", "红楼梦选段");
		assertEquals("经典小说", header());
		MainTaskHolder state = main.state;
		controller.recreate();
		main = controller.get();
		// Recreation hands the same MainTaskHolder to the new Main, so tasks and navigation state
		// survive.
		assertSame(state, main.state);
		shows("武侠小说", "西游记", "红楼梦选段");
		assertEquals("经典小说", header());
		back();
		shows("经典小说", "评书相声", "儿童故事", "外语学习", "网站公告");
	}

	@Test
	public void noAnswerOrNoServerShowsTheRetryDialog() throws IOException {
		// A server that takes the connection and answers nothing.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Each connection is accepted and closed at once, so the client gets no response; the loop
		// ends when accept throws after the socket is closed.
		Thread closer = new Thread(() -> {
			try {
				while (true)
					silent.accept().close();
			} catch (IOException e) {
				// closed by the test
			}
		});
		closer.setDaemon(true);
		closer.start();
		// Repoints the proxy property that AppTest set; the @After method clears it whatever the
		// value.
		System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		waitFor(() -> alertShowing(R.string.network_error));
		AlertDialog error = latestAlert(R.string.network_error);
		// Now nothing listens there at all.
		silent.close();
		// The retry now meets a refused connection and must show the error dialog again.
		press(error, DialogInterface.BUTTON_POSITIVE);
		waitFor(error::isShowing);
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		// With the real port restored, the retry loads the top level and dismisses the dialog.
		press(error, DialogInterface.BUTTON_POSITIVE);
		shows("经典小说", "评书相声", "儿童故事", "外语学习", "网站公告");
		assertFalse(error.isShowing());
	}

	@Test
	public void failedFetchOfADetachedTaskShowsNothing() throws IOException {
		launch();
		offline();
		click(0);
		// The task is detached while its fetch is still failing, so on failure it must show no
		// dialog.
		main.state.detachActivity();
		waitFor(() -> main.state.getCateListTask.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(alertShowing(R.string.network_error));
	}

	@Test
	public void topLevelOfTwelveShowsEveryEntry() throws Exception {
		Field groups = server.getClass().getDeclaredField("groups");
		groups.setAccessible(true);
		// Seven groups, 105 to 111, are added to the server's five for twelve in all; split with
		// limit -1 keeps the trailing empty fields, so each row has twelve fields.
		for (int id = 105; id < 112; id++) // no picture, like the rest of the top level
			((List<String[]>) groups.get(server)).add(("group\t" + id + "\t50\t0\t0\t0\t1\t书架" + id
					+ "\t\t\t\t").split("\t", -1));
		launch();
		assertEquals(12, listView().getAdapter().getCount());
	}

	@Test
	public void emptyContentListIsNeverTheSame() {
		ContentListAdapter empty = new ContentListAdapter(RuntimeEnvironment.getApplication());
		empty.setList(new Content_info[0]);
		// An adapter holding no content never counts as already showing a list.
		assertFalse(empty.isSameAdaptor(101, 0));
	}

	// ---- helpers: what the screen shows and what the user does

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = listView().getAdapter();
		// A null adapter yields an empty list, so shows keeps polling until the list is bound.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			titles.add(item instanceof Cate_info ? ((Cate_info) item).getTitle()
					: ((Content_info) item).getTitle());
		}
		return titles;
	}

	private void shows(String... titles) {
		// The order must match exactly; waitFor fails the test after 10 seconds.
		waitFor(() -> titles().equals(Arrays.asList(titles)));
	}

	/** The row at a position, after a layout tall enough to hold every row. */
	private View row(int position) {
		// Idling first lets pending adapter changes land before the layout.
		waitFor(() -> true);
		// A 3000-pixel-high exact measure lets the list create a view for every row; with no
		// scroll, child index equals adapter position.
		listView().measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		listView().layout(0, 0, 320, 3000);
		return listView().getChildAt(position);
	}

	private void click(int position) {
		// Passes the laid-out row view so the click reaches the list's item click listener as a
		// real tap would.
		listView().performItemClick(row(position), position, listView().getItemIdAtPosition(position));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	private boolean alertShowing(int messageId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ProgressDialog is a subclass of AlertDialog, so it is excluded before the message is
		// compared.
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
				&& message(dialog).equals(main.getString(messageId));
	}

	private AlertDialog latestAlert(int messageId) {
		assertTrue(alertShowing(messageId));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		// Fails clearly when the dialog has no such button, instead of a NullPointerException.
		assertNotNull(dialog.getButton(which));
		dialog.getButton(which).performClick();
		waitFor(() -> true);
	}

	/** Points the app's proxy at a port where nothing listens. */
	private static void offline() throws IOException {
		// Binds a free loopback port and closes it at once, so connections through the proxy are
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
	}

	private Menu preparedMenu() {
		// Creates and then prepares the menu, the same two calls the framework makes before
		// showing it, so visibility reflects the current state.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		return menu;
	}
}
