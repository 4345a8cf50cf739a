/*
 * Drives Main through Robolectric's connectivity shadows to check what happens when the network
 * drops and comes back: the current level reloads behind a progress dialog titled after it, and
 * the device's collection is fetched into DataCache. Each test starts from an empty cache, records
 * listens on the server through listened so there is a collection to return, then flips the active
 * network with network(). Other cases cover the wireless-settings fallback and a sticky
 * connectivity broadcast present at launch.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrelor.entity.Cate_info;
import com.velrelor.util.Common;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectivityTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void noCollectionCached() {
		// Cleared before every test so the waits on collectionSize() depend only on fetches made
		// in that test.
		DataCache.clear(); // left by earlier tests in this JVM
	}

	/** This device listened to the book earlier, so the server lists it in the collection. */
	private void listened(int book) throws Exception {
		// Opening and closing the stream is enough to send the request; the device id in note ties
		// the listen to this device.
		new URL("http://android.audiosite.example/index.php?m=User&a=listen&bookid=" + book
				+ "&note=" + DeviceConfig.IdInfor.getDeviceId(app)).openStream().close();
	}

	private void network(boolean online) {
		// A null active network means offline; the broadcast is what makes the app notice, and
		// waitFor(() -> true) gives the looper a pass to handle it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> true);
	}

	private static int collectionSize() {
		// A null list, as right after clear(), counts as zero so waits can poll before the first
		// fetch.
		Cate_info[] list = DataCache.getCollectionCataInfoList();
		return list == null ? 0 : list.length;
	}

	@Test
	public void backOnlineReloadsLevelAndFetchesCollection() throws Exception {
		launch();
		listView().performItemClick(null, 0, 0); // 经典小说, from the server
		waitFor(() -> listView().getAdapter().getCount() == 3);
		listened(1001);
		// Baseline dialog count: going offline must add none and coming back online exactly one.
		int shown = ShadowDialog.getShownDialogs().size();

		network(false);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		network(true);
		Dialog reload = ShadowDialog.getLatestDialog();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("经典小说", shadowOf((ProgressDialog) reload).getTitle().toString());
		waitFor(() -> !reload.isShowing() && collectionSize() == 1);
		assertEquals(3, listView().getAdapter().getCount());
		assertEquals(1001, DataCache.getCollectionCataInfoList()[0].getCateID());
	}

	@Test
	public void collectionTaskBuiltWithMainAloneStillCachesTheCollection() throws Exception {
		launch();
		// The launch's own fetch must finish before the listen is recorded, so a collection of one
		// can only come from the task built here with just main.
		waitFor(() -> main.state.getPurchasedCateListTask == null);
		listened(1001);
		new Main$GetPurchasedCateList(main).execute();
		waitFor(() -> collectionSize() == 1);
	}

	@Test
	public void withoutAMobileRadioTheWirelessSettingsOpenWhenOffline() {
		launch();
		ShadowConnectivityManager manager = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// With no mobile info and wifi disconnected, the wireless settings action is expected.
		Main.openWirelessSettings(main);
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void noActiveNetworkIsNeitherWifiNor3G() {
		network(false);
		assertFalse(Common.isWifiOr3G(app));
	}

	@Test
	public void stickyStateIgnoredAndCachedCollectionNotRefetched() throws Exception {
		listened(1001);
		Intent sticky = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Present when Main registers, yet only one dialog is shown, so it starts no reload; the
		// later network(true) reload does not refetch, so book 1004 stays absent.
		app.sendStickyBroadcast(sticky);
		launch();
		app.removeStickyBroadcast(sticky);
		waitFor(() -> collectionSize() == 1);
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // the top level's own load only

		listened(1004);
		network(true);
		Dialog reload = ShadowDialog.getLatestDialog();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		waitFor(() -> !reload.isShowing());
		assertEquals(1, collectionSize());
		assertNull(DataCache.getCollectionCataInfo(1004));
	}
}
