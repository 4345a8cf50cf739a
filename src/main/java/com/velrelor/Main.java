/*
 * Hosts the app's single screen, a ViewFlipper switching between a list page of categories or
 * contents and a player page. The current category id and its Cate_info live in a MainTaskHolder
 * that is handed, with its running tasks, to the next instance across configuration changes.
 * loadCategory binds lists from DataCache or starts GetCateList, GetContentList or
 * GetPurchasedCateList, whose completion rebinds from the cache with CACHE_ONLY. bindPlayList
 * turns the bound content list into a play list; restorePlayer and startPlayback then run one
 * Main$PlayAsyncTask at a time. updateHeader redraws the header for each kind of category.
 */
package com.velrelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrelor.adapter.CateListAdapter;
import com.velrelor.adapter.ContentListAdapter;
import com.velrelor.adsMgr.AdsManager;
import com.velrelor.billing.Billing;
import com.velrelor.billing.Billing$PriceTag;
import com.velrelor.entity.Cate_info;
import com.velrelor.entity.Content_info;
import com.velrelor.net.Client;
import com.velrelor.player.Player;
import com.velrelor.player.Player.Media;
import com.velrelor.player.Player.PlayList;
import com.velrelor.util.ActionBarControl;
import com.velrelor.util.Common;
import com.velrelor.util.ConnectivityReceiver;
import com.velrelor.util.Const;
import com.velrelor.util.DataCache;
import com.velrelor.util.DeviceConfig;
import com.velrelor.util.ImageBanner;
import com.velrelor.util.ImageCache;
import com.velrelor.util.PushSharePreference;
import com.velrelor.util.SimpleGestureFilter;
import com.velrelor.util.SocialShare;
import com.velrelor.util.StatusBarNotification;
import com.velrelor.util.SupportingApk;

/**
 * Implements Const, so its constants such as root_cate_id and the dialog ids are used without
 * qualification.
 */
public class Main extends Activity implements View.OnClickListener, Const,
		SimpleGestureFilter.SimpleGestureListener, SupportingApk.Listener {

	// Package name
	public static String APK_NAME = null;
	/**
	 * The package name after its first ".app.", set in onCreate; for a name like a.app.b.c it is
	 * b.c. It prefixes the device id in the account string given to Billing.
	 */
	public static String VENDOR_CHAIN = null;
	/**
	 * Static; created in each onCreate and queried in checkApkAvailabilityReady for the two
	 * supporting apps behind the share buttons.
	 */
	public static SupportingApk mSupportingApkInfor = null;

	/**
	 * Static and recreated in each onCreate; onStop sends it unless the activity is finishing, and
	 * onStart clears it.
	 */
	static StatusBarNotification statusBarNotification = null;
	// Dismissed in onDestroy if it is still showing.
	ProgressDialog progressDialog;

	/**
	 * Bound by bindCateList for category lists, while contentAdapter is bound by bindContentList;
	 * both are rebuilt in every onCreate and fed from DataCache.
	 */
	CateListAdapter cateAdapter;

	ContentListAdapter contentAdapter;

	/**
	 * Category set aside for loadPendingCate, which makes it current; it must be non-null by then.
	 */
	Cate_info pendingCateInfo;
	// Holds the current worker thread.
	Thread workerThread;
	/**
	 * Set by stopWorkerThread before it interrupts workerThread.
	 */
	boolean workerStopRequested = false;
	/**
	 * The current state of the activity. We save this during configuration
	 * change
	 * 
	 */
	protected MainTaskHolder state;
	// The application context.
	protected Context appContext;

	/**
	 * Initialised to this instance and used as the context for sharing, dialogs and playback
	 * calls.
	 */
	protected Activity activity = this;

	// Switches between the list page and the player page.
	protected ViewFlipper pageFlipper;
	// The header bar views.
	protected LinearLayout headerLayout;
	protected ImageView headerImage;
	protected ImageButton playerButton, searchButton, collectionButton, navButton, overflowButton;
	protected Button upButton;
	protected TextView headerTitle;

	// Area for displaying cate list items.
	protected ViewGroup pageContainer;
	// Holds the category or content items.
	protected ListView listView;

	protected Button listButton, shareFriendsButton, sinaWeiboButton, tencentWeiboButton;
	protected ImageView coverImage;
	protected TextView coverTitleText, coverDescriptionText;
	// Holds the player buttons and text fields.
	protected ViewGroup playerPanel;
	protected ProgressBar progressBar;
	// The media controller buttons.
	protected Button previousButton, playPauseButton, nextButton, stopButton;
	// The TextViews that display the current and maximum playback times, and the media title and author.
	protected TextView currentTimeText, durationText, mediaTitleText, mediaAuthorText;
	protected DeviceConfig deviceConfig;
	protected ConnectivityReceiver connectivityReceiver;

	private SimpleGestureFilter gestureFilter;

	ImageBanner imageBanner;

	Client client = new Client();
	/**
	 * Time of the last onStop in milliseconds; onDestroy compares it with the current time to
	 * decide whether a non-finishing destroy sends statistics.
	 */
	private long lastStopTime = 0;

	// ----------------------------------------------------------------------------------
	static int playErrorCount = 0; // consecutive playback failures
	public final boolean enableBilling = true;
	public final boolean forceAllBilling = false;
	public final boolean fakePurchase = false;

	public final boolean forceCheapPrice = false;

	// ----------------------------------------------------------------------------------
	/**
	 * Handler passed to Billing.
	 */
	private Handler billingHandler = new MainMessageHandler(this);

	/**
	 * Handler passed to ImageCache.
	 */
	Handler imageCacheHandler = new MainUiHandler(this);

	/**
	 * Creates, initializes, and saves the state for the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Work runs in this order: package-derived names, caches, layout and views, adapters and
		// helpers, then either reuse of the retained state or a fresh start; updateHeader and
		// billing.onCreate run in both cases.
		super.onCreate(savedInstanceState);
		// Set package name;
		APK_NAME = getApplicationContext().getPackageName();
		int vendorChainPos = APK_NAME.indexOf(".app.");
		VENDOR_CHAIN = APK_NAME.substring(vendorChainPos + ".app.".length());
		Common.traceLog('d', "Main",
				" ==================== " + APK_NAME + " ====================");
		Common.traceLog('d', "Main",
				" getConfiguration= " + getResources().getConfiguration().toString());
		Common.traceLog('d', "Main",
				" installer=" + getPackageManager().getInstallerPackageName(APK_NAME));
		appContext = getApplicationContext();
		deviceConfig = new DeviceConfig(getApplicationContext());
		// Initialised before any adapter or list exists.
		ImageCache.init(this, imageCacheHandler);

		// The layout must be set before initViews, whose findViewById calls would otherwise return
		// null.
		setContentView(2130903049);

		initViews();

		// Create the list adapters.

		cateAdapter = new CateListAdapter(this, CATE_DESCRIPTION_DISPLAY_MODE);
		contentAdapter = new ContentListAdapter(this);
		// Configure statusBarNotification.
		statusBarNotification = new StatusBarNotification(this, 2130837553,
				2130837553, getText(2131492864));
		gestureFilter = new SimpleGestureFilter(this, this);
		// Swipe limits follow the screen: the maximum distance is the longer side and the minimum
		// a quarter of the shorter. Example: on a 1280 by 720 screen a swipe must cover 180 to
		// 1280 pixels.
		gestureFilter.setSwipeMaxDistance(Math.max(DeviceConfig.heightPx, DeviceConfig.widthPx));
		gestureFilter
				.setSwipeMinDistance(Math.min(DeviceConfig.heightPx, DeviceConfig.widthPx) / 4);
		mSupportingApkInfor = new SupportingApk(this, this, SUPPORT_PACKAGE_NAME);
		connectivityReceiver = new ConnectivityReceiver(new ConnectivityListener(this));

		// Registered on every creation and unregistered in onDestroy.
		connectivityReceiver.register(this);
		// Check if the activity is being recreated after a configuration
		// change.
		Object lastState = getLastNonConfigurationInstance();
		// A MainTaskHolder here means the activity was recreated. attachActivity points the
		// running tasks at the new instance, and nothing is fetched again: the current list is
		// rebound from the cache.
		if (lastState instanceof MainTaskHolder) {
			// Configuration change, reuse the existing state.
			state = (MainTaskHolder) lastState;
			state.attachActivity(this);
			loadCurrentResource(Main$BindMode.CACHE_ONLY, false);
		} else {
			// First start: a new holder at the root category with no Cate_info.
			state = new MainTaskHolder(this);
			// Set to 1 here and back to 0 in onPause when the activity finishes.
			Common.appStat = 1;
			state.state = root_cate_id;

			state.cateInfo = null;
			Cate_info resource;
			int resId = 2131492942;
			// Adds cache entries for the search and purchase pages with root as parent, so
			// updateHeader can read their title and image and navigateBack returns from them to
			// root.
			resource = new Cate_info(my_search_cate_id, root_cate_id, getString(resId), null,
					0, BitmapFactory.decodeResource(getResources(), 2130837551), 0, 0,
					null, null, null);
			DataCache.AddUpdateCateItem(resource);

			resId = 2131492910;
			resource = new Cate_info(my_purchase_cate_id, root_cate_id, getString(resId), null, 0,
					BitmapFactory.decodeResource(getResources(), 2130837547), 0, 0,
					null, null, null);
			DataCache.AddUpdateCateItem(resource);
			state.preference = new PushSharePreference(this);
			state.preference.setIsFirstRun(true);
			// Billing receives billingHandler and an account string of the form
			// VENDOR_CHAIN-deviceId.
			state.billing = new Billing(this, billingHandler, VENDOR_CHAIN + "-"
					+ DeviceConfig.IdInfor.getDeviceId(appContext));
			// Shown until its question is answered 不再显示; started first, so it follows the splash.
			if (state.preference.getBooleanValueByKey(NO_TUTORIAL))
				startActivityForResult(new Intent(this, Tutorial.class), ACTIVITY_ID_TUTORIAL);
			Intent intent = new Intent();
			intent.setClass(this, Splash.class);
			Common.traceLog('d', "Main", "startActivity- Spalsh, Intent= " + intent);
			startActivityForResult(intent, 0);

			// A silent fetch: no dialog and no rebind, only DataCache, the purchased ids and
			// refreshViewsByNewData.
			state.getPurchasedCateListTask = new Main$GetPurchasedCateList(this, this, true);
			state.getPurchasedCateListTask.execute();
			// SERVER_1ST skips the cache and fetches the root category list; at root the
			// GetCateList dialog cannot be cancelled.
			loadCurrentResource(Main$BindMode.SERVER_1ST, false);
			Billing.reqBilling(1, 0, 0, this);
			// restore the last play list
			if (state.allocateListPlayer() != null) {
				// Restores the saved play list only when a list player could be allocated;
				// PlayListRestoreListener receives the result.
				Player.PlayList playlist = new Player.PlayList();
				playlist.setOnRestoreCompleteListener(new PlayListRestoreListener(this, this));
				playlist.restorePlayList(this);
			}

			// Ads start hidden; bindCateList and bindContentList switch them by
			// toDisplayAdsOnCategory.
			state.adsManager = new AdsManager();
			state.adsManager.prepareAdView(this, 2131689516);
			state.adsManager.setAdsVisibility(this, false);
		}
		updateHeader(state.state);
		// Runs on every creation, including after a configuration change when the retained Billing
		// is reused.
		state.billing.onCreate();
	}

	/**
	 * Handles a search intent by starting a search task.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this intent instead of the one that started the
		// activity.
		setIntent(intent);
		Intent queryIntent = getIntent();
		String queryAction = queryIntent.getAction();
		if (Intent.ACTION_SEARCH.equals(queryAction)) {
			String queryString = queryIntent.getStringExtra(SearchManager.QUERY);

			Bundle appData = queryIntent.getBundleExtra(SearchManager.APP_DATA);
			String userID = null;
			// userID stays null when the search carries no app data bundle, and the null is passed
			// on to the task.
			if (appData != null) {
				userID = appData.getString("userId");
			}
			// Stored in the state, which GetSearchResults clears when it finishes or is cancelled.
			state.searchTask = new Main$GetSearchResults(this, queryString, true);
			state.searchTask.execute(new String[] { userID });
		}
	}

	/**
	 * Updates the notification and billing when the activity resumes.
	 */
	@Override
	protected void onResume() {
		// Refreshes the notification target each time the activity returns to the foreground.
		statusBarNotification.updatePendingIntent(this, 2130837553, getResources()
				.getText(2131492864), getResources().getText(2131492908));
		state.billing.onResume();
		super.onResume();
	}

	/**
	 * Clears the status bar notification when the activity starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		statusBarNotification.clearNotification(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detaches first so no task touches this instance's views while it is destroyed; the
		// returned holder reaches the next onCreate through getLastNonConfigurationInstance.
		state.detachActivity();
		return state;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called when activity is no longer visible. Sends the notification unless
	 * finishing and remembers the stop time.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!isFinishing()) {
			statusBarNotification.sendNotification(this);
		}
		// Recorded even when finishing.
		lastStopTime = System.currentTimeMillis();
	}

	/**
	 * Handles activity shutdown (for example, when the Back key is pressed).
	 */
	@Override
	protected void onPause() {
		state.billing.onPause();
		// Final cleanup happens here when finishing: the statistics string joins four counters as
		// bc, pic, wc and sc parameters, then ads, the image cache and the state's tasks are shut
		// down.
		if (isFinishing()) {
			String statsStr = "bc=" + state.billing.getClearBuyCount() + "&pic="
					+ state.billing.getClearInstallCnt() + "&wc="
					+ WebViewActivity.getClearInvocationCnt() + "&sc="
					+ SocialShare.getClearInvocationCnt();
			if (deviceConfig != null)
				DeviceConfig.sendDeviceConfig(this, statsStr);
			Common.appStat = 0;
			state.adsManager.closeAds(this);
			Common.traceLog('d', "Main", "mAdsMgr.closeAds");
			ImageCache.clear();
			state.cancel();
			try {
				// Short pause after cancelling the tasks; an interrupt is only logged.
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		super.onPause();
	}

	/**
	 * Releases resources when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// An exception from dismiss is only logged, so the rest of onDestroy still runs.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		state.billing.onDestroy();
		connectivityReceiver.unregister(this);
		// When finishing, purchased ids, the state and DataCache are all dropped, with 100 ms
		// pauses around the release.
		if (isFinishing()) {
			try {
				Thread.sleep(100);
				state.preference.clearPurhasedIds();
				state.release();
				state = null;
				DataCache.clear();
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		} else if ((System.currentTimeMillis() - lastStopTime) > 1200000) {
			String statsStr = "bc=" + state.billing.getClearBuyCount() + "&pic="
					+ state.billing.getClearInstallCnt() + "&wc="
					+ WebViewActivity.getClearInvocationCnt() + "&sc="
					+ SocialShare.getClearInvocationCnt();
			if (deviceConfig != null)
				DeviceConfig.sendDeviceConfig(this, statsStr);
		}

		if (deviceConfig != null)
			DeviceConfig.stop();

		deviceConfig = null;
		super.onDestroy();
	}

	/**
	 * Invalidates the cache when memory is low.
	 */
	@Override
	public void onLowMemory() {
		DataCache.onLowMemory();
		super.onLowMemory();
	}

	/**
	 * Opens the wireless settings when neither the mobile nor the wifi network
	 * is connected or connecting.
	 */
	static void openWirelessSettings(Activity activity) {
		// Opens the settings only when neither network is connected or connecting; in every other
		// case nothing happens.
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile radio has no mobile network; it counts as disconnected.
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState()
				: NetworkInfo.State.DISCONNECTED;
		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (mobileState != NetworkInfo.State.CONNECTED
				&& mobileState != NetworkInfo.State.CONNECTING
				&& wifiState != NetworkInfo.State.CONNECTED
				&& wifiState != NetworkInfo.State.CONNECTING) {
			Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivityForResult(intent, ACTIVITY_ID_WIRELESS_SETTINGS);
			activity.overridePendingTransition(2130968578, 2130968576);
		}
	}

	private void openWebPage(Context context, String url) {
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		intent.setData(Uri.parse(url));
		// The root category id travels to WebViewActivity as EXTRA_TEXT.
		intent.putExtra(Intent.EXTRA_TEXT, root_cate_id);
		startActivity(intent);
		overridePendingTransition(2130968578, 2130968576);
	}

	/**
	 * Builds a play list from the content list and hands it to the list
	 * player.
	 */
	static boolean bindPlayList(Main main, Activity activity, Cate_info cateInfo,
			ContentListAdapter adapter, int position) {
		// Returns false and changes nothing when no list player can be allocated.
		Player player = main.state.allocateListPlayer();
		Common.traceLog('d', "Main", "player= " + player);
		if (player != null) {
			Player.PlayList playList = new Player.PlayList(cateInfo.getCateID(),
					cateInfo.getPrice(), cateInfo.getNumberOfFreeTrialChapter(),
					cateInfo.getTitle(), cateInfo.getAuthor(), cateInfo.getDescription(),
					cateInfo.getAvailableBmImg(activity));
			// Every adapter item becomes a media in adapter order, so position indexes the same
			// item in the play list. Example: position 2 makes the third row's item current.
			for (int i = 0; i < adapter.getCount(); i++) {
				Content_info item = (Content_info) adapter.getItem(i);
				playList.addMedia(new Player.Media(item.getID(), item.getTitle(),
						item.getAuthor(), item.getUrl()));
			}
			// Paid status comes from the stored purchased ids.
			playList.setPaid(cateInfo.getCateID(),
					main.state.preference.isCateIdPurchased(cateInfo.getCateID()));
			// addMediaDone is called after the last media and before the current position is set.
			playList.addMediaDone();
			playList.setCurrentMediaPosition(position);
			player.setPlayList(playList);
			// Backed up so a later fresh onCreate can restore it with restorePlayList.
			playList.backUpPlayList(activity);
			if (main.coverTitleText != null)
				main.coverTitleText.setText(playList.getTitle());
			if (main.coverDescriptionText != null)
				main.coverDescriptionText.setText(playList.getDescription());
			// Falls back to the bundled default cover when the play list has none.
			if (main.coverImage != null) {
				if (playList.getCoverImg() != null)
					main.coverImage.setImageBitmap(playList.getCoverImg());
				else
					main.coverImage.setImageBitmap(main.getDefaultCoverBitmap());
			}
			return true;
		}
		return false;
	}

	/**
	 * Creates views for the activity.
	 */
	private void initViews() {
		// Get references to view elements.
		pageContainer = (ViewGroup) findViewById(2131689514);

		headerLayout = (LinearLayout) findViewById(2131689472);

		headerImage = (ImageView) findViewById(2131689474);

		headerTitle = (TextView) findViewById(2131689475);

		playerButton = (ImageButton) findViewById(2131689480);

		searchButton = (ImageButton) findViewById(2131689479);

		collectionButton = (ImageButton) findViewById(2131689478);
		navButton = (ImageButton) findViewById(2131689473);
		shareFriendsButton = (Button) findViewById(2131689544);
		sinaWeiboButton = (Button) findViewById(2131689545);
		tencentWeiboButton = (Button) findViewById(2131689546);

		listView = (ListView) findViewById(2131689513);

		// Divides pageContainer into two pages for the list and player panel.
		pageFlipper = (ViewFlipper) findViewById(2131689517);
		// Each initViews, including after a configuration change, starts on the first child.
		pageFlipper.setDisplayedChild(VIEWFLIPPER_1ST_VIEWED_CHILD);

		// Get references to player controls.
		playerPanel = (ViewGroup) findViewById(2131689527);
		playerPanel.setVisibility(View.VISIBLE);
		findViewById(2131689511).setVisibility(View.GONE);
		listButton = (Button) playerPanel.findViewById(2131689541);

		progressBar = (ProgressBar) playerPanel.findViewById(2131689535);

		previousButton = (Button) playerPanel.findViewById(2131689537);

		playPauseButton = (Button) playerPanel.findViewById(2131689538);

		playPauseButton.setBackgroundResource(2130837599);

		stopButton = (Button) playerPanel.findViewById(2131689540);

		nextButton = (Button) playerPanel.findViewById(2131689539);

		currentTimeText = (TextView) playerPanel.findViewById(2131689532);

		durationText = (TextView) playerPanel.findViewById(2131689534);

		mediaTitleText = (TextView) playerPanel.findViewById(2131689530);

		mediaAuthorText = (TextView) playerPanel.findViewById(2131689531);

		coverImage = (ImageView) playerPanel.findViewById(2131689521);

		coverTitleText = (TextView) playerPanel.findViewById(2131689522);

		coverDescriptionText = (TextView) findViewById(2131689525);

		overflowButton = (ImageButton) findViewById(2131689477);

		// Set up event listeners.

		playerButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		shareFriendsButton.setOnClickListener(this);
		sinaWeiboButton.setOnClickListener(this);
		tencentWeiboButton.setOnClickListener(this);

		listButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Banner with one bundled image; a click on it is recognised in onClick through
		// isBannerView.
		imageBanner = new ImageBanner(this, 2131689510, 2131689508);
		imageBanner.addImage(BitmapFactory.decodeResource(getResources(), 2130837560), this);
		imageBanner.enable();
		imageBanner.startFlipping();

	}

	/**
	 * Re-allocates the list player around its existing play list and redraws the cover; returns
	 * false when there is no list player or allocation fails, so previous, playCurrent and
	 * playNext then do nothing.
	 */
	private boolean restorePlayer(Activity context) {
		boolean ret = false;
		Player player = state.getListPlayer();
		if (player != null) {
			Player.PlayList playList = player.getPlayList();
			// A category no longer cached leaves the play list's own cover.
			Cate_info cateInfo = DataCache.getCataInfo(playList.getId());
			if (cateInfo != null)
				playList.setCoverImg(cateInfo.getAvailableBmImg(context));
			player = state.allocateListPlayer();
			if (player != null) {
				player.setPlayList(playList);
				if (coverTitleText != null)
					coverTitleText.setText(playList.getTitle());
				if (coverDescriptionText != null)
					coverDescriptionText.setText(playList.getDescription());
				if (coverImage != null)
					coverImage.setImageBitmap(playList.getCoverImg());
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Creates a dialog as the event occurs.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog for an id not yet built; the returned dialog is reused on later
		// calls.
		Common.traceLog('d', "Main", "id= " + id);
		Dialog dialog;
		switch (id) {
		case DIALOG_NETWORK_ERROR:
			dialog = new AlertDialog.Builder(this).setIcon(2130837540)
					.setTitle(2131492864).setMessage(2131492866)
					.setPositiveButton(2131492867, new MainRetryListener(this))
					.setNegativeButton(2131492868, new NoOpClickListener(this)).create();
			break;
		case DIALOG_EXIT:
			dialog = new AlertDialog.Builder(this).setIcon(2130837573)
					.setTitle(2131492864).setMessage(2131492880)
					.setPositiveButton(2131492867, new ActivityExitListener(this))
					.setNegativeButton(2131492868, new NoOpNeutralListener(this))
					.create();
			break;
		case DIALOG_ABOUT:
			dialog = new AlertDialog.Builder(this)
					.setIcon(2130837573)
					.setTitle(2131492864)
					.setMessage(
							getString(2131492915).replace("{app_version}",
									Common.getSoftwareVersion(this)))
					.setPositiveButton(2131492867, new NoOpDismissListener(this)).create();
			break;
		case DIALOG_BUY:
			dialog = new AlertDialog.Builder(this).setIcon(2130837540)
					.setTitle(2131492864).setMessage(2131492881)
					.setPositiveButton(2131492867, new ProgressDialogListener(this))
					.setNegativeButton(2131492868, new NoOpDialogListener(this))
					.create();
			break;
		case DIALOG_ERROR:
			dialog = new AlertDialog.Builder(this).setIcon(2130837541)
					.setTitle(2131492864).setMessage(2131492878)
					.setPositiveButton(2131492867, new NoOpDialogTwoListener(this))
					.create();
			break;
		case DIALOG_BUY_ERROR:
			dialog = new AlertDialog.Builder(this).setIcon(2130837541)
					.setTitle(2131492864).setMessage(getString(2131492911))
					.setPositiveButton(2131492867, new NoOpCancelListener(this)).create();
			break;
		// Id 9 is matched as a literal and shows the same message as DIALOG_EXIT with different
		// listeners.
		case 9:
			dialog = new AlertDialog.Builder(this).setIcon(2130837541)
					.setTitle(2131492864).setMessage(2131492880)
					.setPositiveButton(2131492867, new ActivityExitConfirmListener(this))
					.setNegativeButton(2131492868, new NoOpPositiveListener(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(2131623936, menu);
		return true;
	}

	@SuppressWarnings("javadoc")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Without a list player only item 2131689597 shows, whose handler reloads from the server;
		// with one, item 2131689596 opens the player and shows only while the list page is
		// displayed.
		if (state.getListPlayer() == null) {
			menu.findItem(2131689597).setVisible(true);
			menu.findItem(2131689596).setVisible(false);
		} else {
			menu.findItem(2131689597).setVisible(false);
			if (isPlayerPageDisplayed()) {
				menu.findItem(2131689596).setVisible(false);
			} else {
				menu.findItem(2131689596).setVisible(true);
			}
		}
		// Item 2131689593, which starts a purchase when selected, is hidden in every state here.
		menu.findItem(2131689593).setVisible(false);
		return true;
	}

	@SuppressWarnings("javadoc")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Unknown ids return false so the framework may handle them.
		super.onOptionsItemSelected(item);
		Common.traceLog('d', "Main", "item.getItemId()= " + item.getItemId());
		switch (item.getItemId()) {
		case 2131689592:
			SocialShare.shareWithFriends(activity, state.getListPlayer(), state.cateInfo);
			break;
		case 2131689593:
			purchase(state.cateInfo);
			break;
		case 2131689595:
			openWebPage(activity, "http://www.audiobook-shop.example/index.php/Search-grid-cid-90");
			break;
		case 2131689596:
			Common.traceLog('d', "Main", "R.id.menu_player");
			displayPlayerPage(true);
			break;
		case 2131689597:
			// Starts a silent purchased-list fetch only when none is recorded in the state, then
			// reloads the current category from the server.
			if (state != null && state.getPurchasedCateListTask == null) {
				state.getPurchasedCateListTask = new Main$GetPurchasedCateList(this, this, true);
				state.getPurchasedCateListTask.execute();
			}
			loadCurrentResource(Main$BindMode.SERVER_1ST, false);
			break;
		case 2131689598:
			showDialog(DIALOG_ABOUT);
			break;

		case 2131689599:
			showDialog(DIALOG_EXIT);
			break;

		default:
			return false;
		}
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);

	}

	/**
	 * Reloads the layout and the current list after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		// The activity handles this change itself: the layout is inflated again, so views, share
		// buttons, header and list are all rebuilt, the list from the cache only.
		setContentView(2130903049);

		initViews();
		checkApkAvailabilityReady();
		updateHeader(state.state);
		loadCurrentResource(Main$BindMode.CACHE_ONLY, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Back returns from the player page to the list first; on the list page it goes up a
		// category or, at the top, asks to exit. The key is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPlayerPageDisplayed()) {
				Common.traceLog('d', "Main", "");
				displayListPage();
			} else {
				navigateBack();
			}
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onSearchRequested() {
		return true;
	}

	/**
	 * Responds to a click on the overflow button.
	 */
	public void actionBarOverflowClick(View view) {

		activity.openOptionsMenu();
	}

	@Override
	public void onDoubleTap() {

	}

	/**
	 * Responds to a click on the up button; navigates to the previous
	 * category.
	 */
	public void actionBarLUpClicked(View view) {
		navigateBack();
	}

	/**
	 * Responds to a click on any available button.
	 */
	@Override
	public void onClick(View view) {
		if (view == upButton) {
			navigateBack();
		} else if (view == playerButton) {
			displayPlayerPage(true);
		} else if (view == searchButton) {
			// On the search page the search UI is requested again; elsewhere the cached results
			// are shown, and with none the search UI is requested and a toast explains.
			if (state.state == my_search_cate_id) {
				onSearchRequested();
			} else {
				int resultCnt = goToQueryResultPage();
				if (resultCnt == 0) {
					onSearchRequested();
					sendToast(BitmapFactory.decodeResource(getResources(),
							2130837551), getText(2131492943)
							.toString());
				}
			}
		} else if (view == collectionButton) {
			goToCollectionPage();

		} else if (view == shareFriendsButton) {
			SocialShare.shareWithFriends(this.activity, this.state.getListPlayer(),
					this.state.cateInfo);

		} else if (view == sinaWeiboButton) {
			SocialShare.shareWithWeibo(this.activity, this.state.getListPlayer(),
					this.state.cateInfo, SINA_WEIBO);
		} else if (view == tencentWeiboButton) {
			SocialShare.shareWithWeibo(this.activity, this.state.getListPlayer(),
					this.state.cateInfo, TENCENT_WEIBO);

		}

		else if (view == listButton) {
			displayListPage();
		} else if (view == previousButton) {
			Activity context = this.activity;
			// backwardPosition runs only when restorePlayer succeeded, so without a player the
			// press is ignored.
			if (restorePlayer(context)) {
				state.getListPlayer().getPlayList().backwardPosition();
				startPlayback(context);
			}
		} else if (view == playPauseButton) {
			if (state.getListPlayer() != null) {
				// A position strictly inside the media toggles pause and resume; at 0 or at the
				// duration the current media starts over through a new task. Example: at 30 s of a
				// 60 s media it pauses; at 60 s it replays.
				if (state.getListPlayer().getCurrentPosition() > 0
						&& state.getListPlayer().getCurrentPosition() < state.getListPlayer()
								.getDuration()) {
					if (state.getListPlayer().isPlaying()) {
						playPauseButton.setBackgroundResource(2130837599);
						state.getListPlayer().pause();
					} else {
						playPauseButton.setBackgroundResource(2130837590);
						state.getListPlayer().start();
					}
				} else {
					playPauseButton.setBackgroundResource(2130837590);
					playCurrent(this.activity);
				}
			}
		} else if (view == nextButton) {
			playNext(this.activity);
		} else if (view == stopButton) {
			cancelPlayTask();

		} else if (imageBanner.isBannerView(view)) {
			openWebPage(this.activity, "http://www.audiobook-shop.example/index.php/Search-grid-cid-90");
		}
		// The header is redrawn after every click, whichever view was pressed.
		updateHeader(state.state);
	}

	final void cancelPlayTask() {
		if (state.playTask != null) {
			// cancel(true) interrupts the worker; the task's onCancelled then resets the player
			// and controls.
			state.playTask.cancel(true);
		}
	}

	final void playCurrent(Activity context) {
		if (restorePlayer(context)) {
			startPlayback(context);
		}
	}

	/**
	 * The position moves before startPlayback reads the current media.
	 */
	final void playNext(Activity context) {
		if (restorePlayer(context)) {
			Player.PlayList playList = state.getListPlayer().getPlayList();
			playList.advancePosition();
			startPlayback(context);
		}
	}

	/**
	 * Plays the current media item.
	 */
	final void startPlayback(Activity context) {
		Common.traceLog('d', "Main", "PlayAsyncTask= " + state.playTask);
		Player player = state.getListPlayer();
		if (player == null)
			return;
		Player.PlayList playList = player.getPlayList();
		// A missing play list or current media releases the list player, so later restorePlayer
		// calls return false.
		if (playList == null) {
			state.releaseListPlayer();
			return;
		}
		Player.Media media = playList.getCurrentMedia();
		if (media == null) {
			state.releaseListPlayer();
			return;
		}
		// The position is saved before the paid check, so even a media that needs payment becomes
		// the restored position.
		playList.backUpPlayListPosition(context);
		mediaTitleText.setText(media.getTitle());
		if (mediaAuthorText != null) {
			mediaAuthorText.setText(getResources().getString(2131492919) + ": "
					+ media.getAuthor());
		}

		currentTimeText.setText("00:00:00");
		durationText.setText("00:00:00");
		// A media that needs payment is not played: the dialog offers purchase or stop, and any
		// running play task is cancelled and dropped.
		if (playList.isNeedToPay()) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
			dialogBuilder.setCancelable(true);
			dialogBuilder.setOnCancelListener(null);
			dialogBuilder.setIcon(2130837573);
			dialogBuilder.setTitle(playList.getTitle() + " - "
					+ playList.getCurrentMedia().getTitle());
			dialogBuilder.setMessage(2131492873);
			dialogBuilder.setNegativeButton(2131492868, new ListPlayerStopListener(
					this));
			dialogBuilder.setPositiveButton(2131492867,
					new PurchaseCurrentListListener(this));

			dialogBuilder.show();
			if (state.playTask != null) {
				state.playTask.cancel(true);
			}
			state.playTask = null;
		} else {
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
			playPauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			listButton.setEnabled(false);
			shareFriendsButton.setEnabled(false);
			sinaWeiboButton.setEnabled(false);
			tencentWeiboButton.setEnabled(false);
			// A task counts as running until it finishes or is cancelled.
			boolean isRunning = (state.playTask != null
					&& state.playTask.getStatus() != AsyncTask.Status.FINISHED && !state.playTask
						.isCancelled());
			if (isRunning) {
				state.playTask.cancel(true);
				state.playTask = null;
				// the cancelled task starts this pending one
				state.playTask = new Main$PlayAsyncTask(this, context);
			} else {
				state.playTask = new Main$PlayAsyncTask(this, context);
				// Off the serial executor: the task lasts as long as the media plays.
				state.playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	/**
	 * Sets the Home button's onClick event listener, and updates the buttons
	 * that are part of the header, based on the given category ID.
	 */

	protected final boolean updateHeader(int cateID) {
		// Returns true whenever a header is shown, for search, purchase, root and any positive id;
		// any other id hides the header and returns false.
		boolean returnValue = false;
		if (imageBanner != null) {
			if (toDisplayImageBanner()) {
				imageBanner.enable();
			} else {
				imageBanner.disable();
			}
		}

		// On the player page the nav button is shown first; the branches below may set it again.
		if (isPlayerPageDisplayed()) {
			navButton.setVisibility(View.VISIBLE);
		}

		if (cateID == my_search_cate_id) {
			Cate_info cateInfo = DataCache.getCataInfo(cateID);
			headerImage.setImageBitmap(cateInfo.getAvailableBmImg(this));
			headerImage.setOnClickListener(new SearchHeaderBackListener(this));

			// The cached title is followed by ": " and the last query, or by nothing while no
			// search has run.
			headerTitle.setText(cateInfo.getTitle()
					+ (Main$GetSearchResults.getQueryString() == null ? ""
							: (": " + Main$GetSearchResults.getQueryString())));
			headerTitle.setTextColor(getResources().getColor(2131230877));
			Animation animation = AnimationUtils.loadAnimation(this, 2130968597);
			animation.setDuration(1500);
			headerTitle.startAnimation(animation);
			headerTitle.setVisibility(View.VISIBLE);
			headerLayout.setBackgroundResource(ActionBarControl.getBarBackground(true));
			overflowButton.setVisibility(View.GONE);
			// The player shortcut shows only while a list player exists and the full player page
			// is not displayed; the same test repeats in each branch.
			if ((state.getListPlayer() != null) && (pageFlipper.getDisplayedChild() != VIEWFLIPPER_CHILD_FULL_PLAYER)) {
				playerButton.setVisibility(View.VISIBLE);
			} else
				playerButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			collectionButton.setVisibility(View.VISIBLE);
			navButton.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			returnValue = true;
		} else if (cateID == my_purchase_cate_id) {
			Cate_info cateInfo = DataCache.getCataInfo(cateID);
			headerImage.setImageBitmap(cateInfo.getAvailableBmImg(this));
			headerImage.setOnClickListener(new CollectionHeaderBackListener(this));
			Cate_info[] list = DataCache.getCollectionCataInfoList();
			// The title counts the cached collection, 0 when it is null.
			headerTitle.setText(cateInfo.getTitle() + "("
					+ Integer.toString((list == null) ? 0 : list.length) + ")");
			headerTitle.setTextColor(getResources().getColor(2131230877));
			headerTitle.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, 2130968592);
			animation.setDuration(2000);
			headerTitle.startAnimation(animation);
			headerLayout.setBackgroundResource(ActionBarControl.getBarBackground(true));
			overflowButton.setVisibility(View.GONE);
			if ((state.getListPlayer() != null) && (pageFlipper.getDisplayedChild() != VIEWFLIPPER_CHILD_FULL_PLAYER)) {
				playerButton.setVisibility(View.VISIBLE);
			} else
				playerButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			collectionButton.setVisibility(View.GONE);
			navButton.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);

			returnValue = true;
		} else if (cateID == root_cate_id) {
			headerImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					2130837542));
			headerImage.setOnClickListener(null);
			headerTitle.setText(getText(2131492864));

			headerTitle.setTextColor(getResources().getColor(2131230877));
			Animation animation = AnimationUtils.loadAnimation(this, 2130968595);
			animation.setDuration(2000);
			headerTitle.startAnimation(animation);
			headerTitle.setVisibility(View.VISIBLE);
			headerLayout.setBackgroundResource(ActionBarControl.getBarBackground(true));
			overflowButton.setVisibility(View.GONE);
			if ((state.getListPlayer() != null) && (pageFlipper.getDisplayedChild() != VIEWFLIPPER_CHILD_FULL_PLAYER)) {
				playerButton.setVisibility(View.VISIBLE);
			} else
				playerButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			collectionButton.setVisibility(View.VISIBLE);
			// At root on the list page there is nowhere to go back, so the nav button is invisible
			// but keeps its space; on the player page it shows and the header image goes back.
			if (isListPageDisplayed()) {
				navButton.setVisibility(View.INVISIBLE);
			} else {
				navButton.setVisibility(View.VISIBLE);
				headerImage.setOnClickListener(new RootHeaderBackListener(this));
			}

			headerLayout.setVisibility(View.VISIBLE);

			returnValue = true;
		} else if (cateID > 0) {
			// A positive id reads state.cateInfo rather than the cache, so it must be non-null
			// before this call.
			Cate_info cateInfo = state.cateInfo;
			Common.traceLog('d', "Main", "show list Header, " + cateInfo.toString());
			headerTitle.setText(cateInfo.getTitle());
			headerTitle.setTextColor(getResources().getColor(2131230877));
			headerTitle.setAnimation(null);
			headerTitle.setVisibility(View.VISIBLE);
			headerLayout.setBackgroundResource(ActionBarControl.getBarBackground(true));
			headerImage.setImageBitmap(cateInfo.getAvailableBmImg(this));
			headerImage.setOnClickListener(new CateHeaderBackListener(this));
			boolean isPurchasedItem = cateInfo.isFreeItem()
					|| state.preference.isCateIdPurchased(cateID);
			overflowButton.setVisibility(View.GONE);

			if ((state.getListPlayer() != null) && (pageFlipper.getDisplayedChild() != VIEWFLIPPER_CHILD_FULL_PLAYER)) {
				playerButton.setVisibility(View.VISIBLE);
			} else
				playerButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			collectionButton.setVisibility(View.VISIBLE);
			navButton.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			returnValue = true;
		} else {
			Common.traceLog('d', "Main", "NO Header display");
			headerLayout.setVisibility(View.GONE);
		}
		return returnValue;
	}

	/**
	 * Shows the player page.
	 */
	public void displayPlayerPage() {
		displayPlayerPage(true);
	}

	public void displayPlayerPage(boolean ifAnimate) {
		// The animations are set only when the page actually changes.
		if (!isPlayerPageDisplayed()) {
			Animation in = AnimationUtils.loadAnimation(this, 2130968597);
			in.setDuration(1000);
			pageFlipper.setInAnimation(in);

			Animation out = AnimationUtils.loadAnimation(this, 2130968600);
			out.setDuration(1000);
			pageFlipper.setOutAnimation(out);
			pageFlipper.setDisplayedChild(VIEWFLIPPER_CHILD_FULL_PLAYER);
		}
		updateHeader(state.state);
	}

	public void displayListPage() {
		// The header is redrawn only when the page actually changes, unlike displayPlayerPage.
		if (isPlayerPageDisplayed()) {
			Animation in = AnimationUtils.loadAnimation(this, 2130968598);
			in.setDuration(1000);
			pageFlipper.setInAnimation(in);

			Animation out = AnimationUtils.loadAnimation(this, 2130968599);
			out.setDuration(1000);
			pageFlipper.setOutAnimation(out);
			pageFlipper.setDisplayedChild(VIEWFLIPPER_CHILD_CATE);
			updateHeader(state.state);
		}
	}

	public boolean isPlayerPageDisplayed() {
		return pageFlipper.getDisplayedChild() == VIEWFLIPPER_CHILD_FULL_PLAYER;
	}

	public boolean isListPageDisplayed() {
		return pageFlipper.getDisplayedChild() != VIEWFLIPPER_CHILD_FULL_PLAYER;
	}

	public Handler getHandlerForBilling() {
		return billingHandler;
	}

	public boolean toDisplayAdsOnCategory() {
		// True on any category other than root and on the purchase page; bindCateList and
		// bindContentList show ads by it.
		return state.state == my_purchase_cate_id || (state.state != root_cate_id);

	}

	/**
	 * The image banner is enabled only on the root category.
	 */
	public boolean toDisplayImageBanner() {
		return state.state == root_cate_id;
	}

	/**
	 * Loads the category that was set aside in pendingCateInfo.
	 */
	static void loadPendingCate(Main main) {
		// Requires pendingCateInfo to be set; CACHE_1ST binds it from the cache or fetches it.
		main.state.cateInfo = main.pendingCateInfo;
		main.state.state = main.state.cateInfo.getCateID();
		main.loadCategory(main.state.state, main.state.cateInfo.getKind(),
				Main$BindMode.CACHE_1ST, false);
	}

	/**
	 * Marks the worker thread as stopped and interrupts it.
	 */
	static void stopWorkerThread(Main main) {
		// Sets the flag even when no worker thread exists.
		main.workerStopRequested = true;
		if (main.workerThread != null) {
			main.workerThread.interrupt();
		}
	}

	/**
	 * Three cases in order: player page to list page, a non-root category to its parent, otherwise
	 * the exit dialog. Example: category 12 with parent 3 makes 3 current and loads it cache
	 * first; a parent equal to root clears cateInfo so kind 0 loads the root list.
	 */
	final void navigateBack() {
		Common.traceLog('d', "Main", "old resource.cateID= " + state.state);
		if (isPlayerPageDisplayed()) {
			displayListPage();
		} else if (state.cateInfo != null && state.cateInfo.getCateID() != root_cate_id) {
			state.state = state.cateInfo.getParentCateID();
			if (state.state == root_cate_id) {
				state.cateInfo = null;
			} else
				state.cateInfo = DataCache.getCataInfo(state.state);
			// Without cached info for the parent, kind falls back to 0, a category list.
			int kind = (state.cateInfo == null) ? 0 : state.cateInfo.getKind();
			loadCategory(state.state, kind, Main$BindMode.CACHE_1ST, false);
		} else {
			Common.traceLog('d', "Main", "currentlt at top, exit");
			showDialog(DIALOG_EXIT);
		}

	}

	/**
	 * Loads the current category of the state.
	 * 
	 * @param bindMode
	 *            Whether to read the cache, the server, or both.
	 * @param backOnCancel
	 *            Whether to navigate back when the loading is cancelled.
	 */
	protected final void loadCurrentResource(Main$BindMode bindMode, boolean backOnCancel) {
		// Without cateInfo the state is forced to root; kind 0 means a category list, any other
		// kind a content list.
		int kind = 0;
		if (state.cateInfo == null)
			state.state = root_cate_id;
		else
			kind = state.cateInfo.getKind();
		Common.traceLog('d', "Main", "resource.cateID= " + state.state + " kind=" + kind
				+ " mode= " + bindMode);
		loadCategory(state.state, kind, bindMode, backOnCancel);
	}

	/**
	 * Binds a category or content list from the cache or launches an
	 * AsyncTask to fetch it.
	 * 
	 * @param categoryIDInt
	 *            The categoryID to be loaded.
	 * @param bindMode
	 *            Whether to read the cache, the server, or both.
	 */
	final void loadCategory(int categoryIDInt, int kind, Main$BindMode bindMode, boolean backOnCancel) {
		Common.traceLog('d', "Main", "categoryID= " + categoryIDInt + " kind=" + kind + " mode= "
				+ bindMode);
		if (kind == 0) {
			// Cache modes read the list matching the id: query results, the collection, or the
			// children of the category.
			if ((bindMode == Main$BindMode.CACHE_1ST) || (bindMode == Main$BindMode.CACHE_ONLY)) {
				Cate_info[] clist = null;
				switch (categoryIDInt) {
				case my_search_cate_id:
					clist = DataCache.getQueryResultList();
					break;

				case my_purchase_cate_id:
					clist = DataCache.getCollectionCataInfoList();
					break;
				default:
					clist = DataCache.getCataInfoList(categoryIDInt);

					break;
				}
				// CACHE_ONLY binds whatever the cache holds, even null or empty, and never
				// fetches; CACHE_1ST binds only a non-empty list and otherwise falls through to a
				// fetch. Example: an empty cache for a normal category with CACHE_1ST starts
				// GetCateList.
				if ((bindMode == Main$BindMode.CACHE_ONLY) || (clist != null && clist.length > 0)) {
					Common.traceLog('d', "Main",
							"bind cateID in DataCache, call bindCateList, categoryID="
									+ categoryIDInt);

					updateHeader(categoryIDInt);
					bindCateList(clist);
					return;
				}
			}

			// SERVER_1ST always reaches this fetch; CACHE_1ST reaches it only on a cache miss.
			if (bindMode == Main$BindMode.CACHE_1ST || bindMode == Main$BindMode.SERVER_1ST) {
				// The purchase page is recognised by state.cateInfo rather than by categoryIDInt,
				// and uses a non-silent GetPurchasedCateList with its own dialog.
				if (state.cateInfo != null && state.cateInfo.getCateID() == my_purchase_cate_id) {
					Common.traceLog('d', "Main", "oh, it's my_purchase_cate_id= -1");
					state.getPurchasedCateListTask = new Main$GetPurchasedCateList(this, this);
					state.getPurchasedCateListTask.execute();
				} else {
					Common.traceLog('d', "Main", "is a normal categoryID= " + categoryIDInt);
					// No fetch without a network; the network error dialog is shown instead and
					// the list stays as it was.
					if (Common.checkNetWorkState(this)) {
						state.getCateListTask = new Main$GetCateList(this, backOnCancel);
						state.getCateListTask.execute(new Integer[] { categoryIDInt });
					} else {
						showDialog(DIALOG_NETWORK_ERROR);
					}
				}
			}
		} else {
			Common.traceLog('d', "Main", "kind!=0, a book, categoryID= " + categoryIDInt);
			if ((bindMode == Main$BindMode.CACHE_1ST) || (bindMode == Main$BindMode.CACHE_ONLY)) {
				Content_info[] clist = DataCache.getContentInfoList(categoryIDInt);
				if ((bindMode == Main$BindMode.CACHE_ONLY) || (clist != null && clist.length > 0)) {
					Common.traceLog('d', "Main",
							"content in DataCache, call bindContentList, clist= " + clist);
					updateHeader(categoryIDInt);
					bindContentList(clist);
					return;
				}
			}

			if (bindMode == Main$BindMode.CACHE_1ST || bindMode == Main$BindMode.SERVER_1ST) {
				// The content adapter is emptied before the fetch, so any view still bound to it
				// shows no stale items.
				contentAdapter.clear();
				if (Common.checkNetWorkState(this)) {
					state.getContentListTask = new Main$GetContentList(this, backOnCancel);
					state.getContentListTask.execute(new Integer[] { categoryIDInt });
				} else {
					showDialog(DIALOG_NETWORK_ERROR);
				}
			}
		}

	}

	/**
	 * Binds the category adapter to the ListView.
	 * 
	 * @param clist
	 *            The categories to show.
	 */

	public void bindCateList(Cate_info[] clist) {
		if (clist != null) {
			Common.traceLog('d', "Main", "clist.length= " + clist.length);

		} else {
			Common.traceLog('d', "Main", "clist= null !");
		}
		state.adsManager.setAdsVisibility(this, toDisplayAdsOnCategory());
		// The adapter is cleared and refilled, then attached, and both click listeners are
		// replaced on every bind so clicks act on categories.
		cateAdapter.clear();
		cateAdapter.setList(clist);
		listView.setAdapter(cateAdapter);

		listView.setOnItemClickListener(new CateItemClickListener(this));
		listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
		listView.startLayoutAnimation();
	}

	/**
	 * Binds the content adapter to the ListView.
	 * 
	 * @param clist
	 *            The content items to show.
	 */
	public void bindContentList(Content_info[] clist) {
		if (clist != null) {
			Common.traceLog('d', "Main", "clist.length= " + clist.length);
		} else {
			Common.traceLog('d', "Main", "clist= null !");
		}

		Common.traceLog('d', "Main", "setOnItemClickListener()-->bind play() to click listener");
		listView.setAdapter(contentAdapter);
		contentAdapter.clear();
		contentAdapter.setList(clist);
		// Content rows get their own click and long-click listeners, replacing the category ones.
		listView.setOnItemClickListener(new MainItemClickListener(this));
		listView.setOnItemLongClickListener(new MainItemLongClickListener(this));
		state.adsManager.setAdsVisibility(this, toDisplayAdsOnCategory());
		listView.startLayoutAnimation();
	}

	protected final Bitmap getDefaultCoverBitmap() {
		return BitmapFactory.decodeResource(getResources(), 2130837538);
	}

	/**
	 * Redraws the header and, on the list page only, tells both adapters to redraw;
	 * GetPurchasedCateList calls it after its fetch.
	 */
	public void refreshViewsByNewData() {
		updateHeader(state.state);
		if (isListPageDisplayed()) {
			if (cateAdapter != null)
				cateAdapter.notifyDataSetChanged();
			if (contentAdapter != null)
				contentAdapter.notifyDataSetChanged();
		}
	}

	public void purchaseClicked(View view) {
		purchase(state.cateInfo);

	}

	// ================================================ Billing
	// ///////////////////////////
	public void purchase(Cate_info cateInfo) {
		// Falls back to the cached info of the current category; with none, nothing happens.
		if (cateInfo == null)
			cateInfo = DataCache.getCataInfo(state.state);
		if (cateInfo == null)
			return;
		int cateID = cateInfo.getCateID();
		// Already purchased or free items, with a fee of 0 or less, do nothing. Example: cateID 57
		// with fee 300 sends PriceTag(57, 300, "57", title) as billing request 2.
		boolean isPurchasedItem = state.preference.isCateIdPurchased(cateID);
		if (isPurchasedItem)
			;// do nothing
		else {
			int fee = cateInfo.getFee();
			if (fee <= 0)
				; // do nothing
			else {
				Billing.reqBilling(2, 0, 0, new Billing$PriceTag(cateID, fee,
						Integer.toString(cateID), cateInfo.getTitle()));
				return;
			}
		}
	}

	/**
	 * Backing out of the purchase progress dialog drops the purchase that waits for its retry.
	 */
	void cancelPurchase() {
		state.billing.cancelPurchase();
	}

	// ////////////////////////////////////////
	// //////////////////////////////////////////////////////
	public void goToCollectionPage() {
		// The purchase page is not bound here: the non-silent fetch shows a dialog and rebinds
		// from the cache in its onPostExecute.
		state.state = my_purchase_cate_id;
		state.cateInfo = DataCache.getCataInfo(state.state);
		state.getPurchasedCateListTask = new Main$GetPurchasedCateList(this, this);
		state.getPurchasedCateListTask.execute();
		displayListPage();
	}

	public int goToQueryResultPage() {

		// Shows the cached results at once, without a server request, and returns how many there
		// are, 0 for null.
		state.state = my_search_cate_id;
		state.cateInfo = DataCache.getCataInfo(state.state);
		updateHeader(state.state);
		Cate_info[] clist = DataCache.getQueryResultList();
		bindCateList(clist);
		displayListPage();
		return (clist != null) ? clist.length : 0;
	}

	// //////////////////////////////////////////// UI ////////////////////////////

	public void sendToast(Bitmap bitmap, CharSequence text) {
		LayoutInflater inflater = getLayoutInflater();
		// Builds the toast from a custom layout so it can carry an image; it shows briefly,
		// centred vertically.
		View layout = inflater.inflate(2130903056,
				(ViewGroup) findViewById(2131689550));
		ImageView image = (ImageView) layout.findViewById(2131689551);
		image.setImageBitmap(bitmap);
		TextView toastText = (TextView) layout.findViewById(2131689552);
		toastText.setText(text);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void checkApkAvailabilityReady() {
		// Called through SupportingApk.Listener and after a configuration change; a null info
		// hides the button, otherwise it shows with that app's icon.
		SupportingApk.SupportingApkInfo weiboInfo = mSupportingApkInfor.checkApkAvailability(SINA_WEIBO);
		if (weiboInfo == null) {
			sinaWeiboButton.setVisibility(View.GONE);
		} else {
			sinaWeiboButton.setVisibility(View.VISIBLE);
			sinaWeiboButton.setBackgroundDrawable(weiboInfo.mIcon);
		}
		SupportingApk.SupportingApkInfo tencentInfo = mSupportingApkInfor.checkApkAvailability(TENCENT_WEIBO);
		if (tencentInfo == null) {
			tencentWeiboButton.setVisibility(View.GONE);
		} else {
			tencentWeiboButton.setVisibility(View.VISIBLE);
			tencentWeiboButton.setBackgroundDrawable(tencentInfo.mIcon);
		}
	}

	// --------------------------------------------------------------------
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture filter sees every touch before normal dispatch, and its outcome does not
		// change the returned value.
		this.gestureFilter.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onSwipe(int direction) {
		if (DeviceConfig.isLowEndDevice()) {
		}

	}
}
