/*
 * Runs the purchase flow for book 1002 on shelf 101, which has two free chapters, and the
 * my-collection page against the server. installPlugin registers the PLUGIN package and
 * announcePlugin broadcasts its arrival; without it, confirming a purchase starts a market intent,
 * and PaymentPlugin.payNextOrder makes the next order succeed. Rows are found by category id with
 * rowOf rather than by position, and awaitStats waits for the device report with the pic and bc
 * counts sent when Main finishes. The @After method calls finish() when a test left Main running.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.android.app.PaymentPlugin;
import com.velrelor.adapter.ContentListAdapter;
import com.velrelor.entity.Cate_info;
import com.velrelor.net.API;

import java.net.URI;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a priced book through the payment plug-in stand-in, and my collection. */
public class PurchaseTest extends AppTest {
	/**
	 * Package name checked in the market URI and used for the install and added broadcasts.
	 */
	static final String PLUGIN = "com.alipay.android.app";
	/**
	 * Alert message expected when a retried order goes unpaid, compared through latestMessage().
	 */
	static final String UNPAID = "支付未完成：支付插件替身不收款";

	@After
	public void finishMain() {
		// Skipped when a test already finished Main or never launched it, so destroy is not run
		// twice.
		if (main != null && !main.isFinishing())
			finish();
	}

	@Test
	public void lockedChapterAsksForTheBookThenRequestsPluginInstall() {
		launch();
		openBook(101, 1002);
		tapRow(2); // 2 free chapters: the third asks
		AlertDialog ask = assertAsksFor1002();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertFalse(ask.isShowing());

		// The same locked row must ask again after the first answer was no.
		tapRow(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// No package is installed in this test, so yes leads to the market page for PLUGIN.
		Intent market = awaitStarted("market");
		assertEquals("market://details?id=" + PLUGIN, market.getDataString());

		finish();
		Map<String, String> stats = awaitStats();
		assertEquals("1", stats.get("pic"));
		assertEquals("1", stats.get("bc")); // the cancelled prompt ordered nothing
	}

	@Test
	public void pluginInstalledWhilePausedRetriesAtResumeAndFailureReleasesPlayer() {
		launch();
		openBook(101, 1002);
		play(0);
		// Back to the list while the first chapter keeps playing, so the locked row is tapped from
		// the list page.
		main.listButton.performClick();
		tapRow(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitStarted("market");

		controller.pause(); // the market is in front
		installPlugin();
		announcePlugin();
		// The short real-time wait shows the retry does not run while paused, since no unpaid
		// message appears yet.
		sleepIdle();
		assertNotEquals(UNPAID, latestMessage());

		// Resuming runs the retry; the unpaid order shows the alert and releases the playing book
		// back to the list.
		controller.resume();
		waitFor(() -> UNPAID.equals(latestMessage()));
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(main.state.getListPlayer());
		assertTrue(main.isListPageDisplayed());
		assertEquals(View.GONE, main.findViewById(R.id.btn_play_page).getVisibility());
	}

	@Test
	public void paymentMarksTheBookPurchasedAndAddsItToMyCollection() {
		installPlugin();
		launch();
		openBook(101, 1002);
		play(0);
		main.listButton.performClick();
		tapRow(2);
		// The next order succeeds, so confirming returns the bought product name as the message
		// and playback goes on.
		PaymentPlugin.payNextOrder();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "红楼梦选段".equals(latestMessage())); // the product bought
		assertTrue(main.state.getListPlayer().isPlaying());

		back();
		waitFor(() -> rowOf(1002) >= 0);
		// The bought row shows the purchase mark and free book 1001 does not.
		assertEquals(View.VISIBLE, rowView(rowOf(1002)).findViewById(R.id.purchaseImageView).getVisibility());
		assertEquals(View.GONE, rowView(rowOf(1001)).findViewById(R.id.purchaseImageView).getVisibility());

		main.findViewById(R.id.btn_collection_page).performClick();
		waitFor(() -> main.state.getPurchasedCateListTask == null);
		assertEquals(1, listView().getCount());
		assertEquals(View.VISIBLE, rowView(rowOf(1002)).findViewById(R.id.purchaseImageView).getVisibility());
	}

	@Test
	public void playerPagePromptNoReleasesThePlayerYesBuysAndPlays() {
		installPlugin();
		launch();
		openBook(101, 1002);
		play(1); // the last free chapter plays
		// Next from the last free chapter reaches the locked third one, which pauses the player
		// and asks.
		main.nextButton.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("红楼梦选段 - 第三回 海棠诗社", shadowOf(ask).getTitle().toString());
		waitFor(() -> !main.state.getListPlayer().isPlaying());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertNull(main.state.getListPlayer());
		assertTrue(main.isListPageDisplayed());

		// Second round answers yes with a paid order, and playback resumes on the locked chapter
		// on the player page.
		play(1);
		main.nextButton.performClick();
		waitFor(() -> !main.state.getListPlayer().isPlaying());
		PaymentPlugin.payNextOrder();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.state.getListPlayer().isPlaying());
		assertEquals("第三回 海棠诗社", main.mediaTitleText.getText().toString());
		assertTrue(main.isPlayerPageDisplayed());
	}

	@Test
	public void freeAndBoughtBooksNeverAskUntilMainFinishes() {
		installPlugin();
		launch();
		openBook(101, 1001); // fee 0
		play(2);
		// For a free book neither the purchase button nor the menu offers a purchase; the stats
		// check later shows no order was made.
		main.findViewById(R.id.btn_purchase).performClick();
		main.openOptionsMenu();
		assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.menu_purchase).isVisible());

		back();
		back();
		openBook(101, 1002);
		PaymentPlugin.payNextOrder();
		main.findViewById(R.id.btn_purchase).performClick();
		waitFor(() -> "红楼梦选段".equals(latestMessage())); // the product bought
		// Chapter 3 plays once bought, and pressing purchase again adds no order.
		play(3);
		main.findViewById(R.id.btn_purchase).performClick();
		finish();
		assertEquals("1", awaitStats().get("bc")); // only the one real order

		// Finishing dropped the id; the server reports no paid book at the next start.
		launch();
		openBook(101, 1002);
		tapRow(3);
		assertAsksFor1002();
	}

	@Test
	public void myCollectionListsTheBooksThisDeviceListenedTo() {
		launch();
		openBook(101, 1001);
		play(0);
		back();
		back();
		openBook(101, 1002);
		play(0);
		main.findViewById(R.id.btn_collection_page).performClick();
		waitFor(() -> main.state.getPurchasedCateListTask == null);
		// The title counts the two books whose chapters were played on this device.
		assertEquals("我的收藏(2)", ((TextView) main.findViewById(R.id.actionBarTitleText)).getText().toString());
		assertEquals(2, listView().getCount());
		assertTrue(rowOf(1001) >= 0 && rowOf(1002) >= 0);
		// the server reports paid count 0, so the priced book is not taken as bought
		assertEquals(View.GONE, rowView(rowOf(1002)).findViewById(R.id.purchaseImageView).getVisibility());
	}

	@Test
	public void billingAnswersWithoutAnOrderOrPluginShowTheirToasts() {
		launch();
		announcePlugin(); // no order waits for a retry
		waitFor(() -> "invalid price tag".equals(ShadowToast.getTextOfLatestToast()));

		openBook(101, 1002);
		tapRow(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitStarted("market");
		announcePlugin(); // the retry finds the plug-in still missing
		waitFor(() -> main.getString(R.string.call_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void returnStatusUrlCarriesMobileAndTransaction() throws Exception {
		// The query joins fixed SP_ID and SERVICE_ID parts with the mobile number and transaction
		// id, separated by #.
		assertEquals("msg=SP_ID#SERVICE_ID#13800000000#T1",
				new URI(API.getReturnStatusUrl("13800000000", "T1")).getQuery());
	}

	private void openBook(int shelf, int book) {
		if (rowOf(book) < 0) { // not on the shelf yet
			waitFor(() -> rowOf(shelf) >= 0);
			tapRow(rowOf(shelf));
		}
		waitFor(() -> rowOf(book) >= 0);
		tapRow(rowOf(book));
		// The chapter list is ready when the adapter is a ContentListAdapter with rows.
		waitFor(() -> listView().getAdapter() instanceof ContentListAdapter && listView().getCount() > 0);
	}

	private void play(int chapter) {
		tapRow(chapter);
		// listButton being enabled is also awaited, since tests press it next.
		waitFor(() -> main.state.getListPlayer() != null && main.state.getListPlayer().isPlaying()
				&& main.listButton.isEnabled());
	}

	private void tapRow(int pos) {
		// A freshly built row view is passed with the row's item id; one looper pass then lets
		// click handlers and dialogs settle.
		listView().performItemClick(rowView(pos), pos, listView().getAdapter().getItemId(pos));
		waitFor(() -> true);
	}

	private View rowView(int pos) {
		// Builds a new view on each call without recycling, so checks read what the adapter would
		// bind now.
		return listView().getAdapter().getView(pos, null, listView());
	}

	private int rowOf(int cateId) {
		ListAdapter adapter = listView().getAdapter();
		// A null adapter or no match gives -1; only Cate_info rows are compared, so chapter rows
		// never match.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Cate_info && ((Cate_info) adapter.getItem(i)).getCateID() == cateId)
				return i;
		return -1;
	}

	private AlertDialog assertAsksFor1002() {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("红楼梦选段", shadowOf(ask).getTitle().toString());
		// The message must be the cata_purchased_other string, not a price or product name.
		assertEquals(main.getString(R.string.cata_purchased_other), latestMessage());
		return ask;
	}

	private static String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown yet or it has no message.
		return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
	}

	private Intent awaitStarted(String scheme) {
		// One-element array so the lambda can store the match; every queued started intent is
		// drained and the last with the scheme wins.
		Intent[] found = { null };
		waitFor(() -> {
			for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;)
				if (scheme.equals(i.getScheme()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private static void installPlugin() {
		PackageInfo info = new PackageInfo();
		info.packageName = PLUGIN;
		// Only registers the package with the shadow package manager; announcePlugin sends the
		// broadcast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private void announcePlugin() {
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PLUGIN)));
		waitFor(() -> true);
	}

	private void finish() {
		main.finish();
		controller.pause().stop().destroy();
	}

	private Map<String, String> awaitStats() {
		// Polls the server's device reports until one has a pic key, then returns the first such
		// report.
		waitFor(() -> server.devices().stream().anyMatch(d -> d.containsKey("pic")));
		return server.devices().stream().filter(d -> d.containsKey("pic")).findFirst().get();
	}

	private static void sleepIdle() {
		// Waits on wall-clock time rather than the looper's clock, giving background work about
		// 300 ms.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
