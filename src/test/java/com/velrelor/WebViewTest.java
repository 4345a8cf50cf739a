/*
 * Tests of WebViewActivity, each opened from the intent Main started, or from a bare intent.
 * ShadowWebView records loads and the goBack and goForward calls. It also fakes a finished page
 * load and the entries in the history. The tests follow the header bar, the back and forward
 * buttons that track the history, and the Back key, which goes back until the first page and then
 * closes. They also cover closing through the up button and the close menu item.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewTest extends AppTest {
	static final String NOTICE = "http://android.audiosite.example/notice.html";
	static final String SHOP = "http://www.audiobook-shop.example/index.php/Search-grid-cid-90";

	private WebViewActivity web;

	private WebViewActivity open(Intent intent) {
		// Keeps the opened activity in web, so engine() and title() always read the screen opened
		// last.
		return web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private ShadowWebView engine() {
		return shadowOf((WebView) web.findViewById(R.id.webView));
	}

	private String title() {
		return ((TextView) web.findViewById(R.id.headTxt)).getText().toString();
	}

	private static void back(WebViewActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void linkEntryOpensPageWithItsBar() {
		launch();
		// Row 4 is a link entry, so the click starts a WebViewActivity with its address.
		listView().performItemClick(null, 4, 4); // 网站公告, a link entry
		open(shadowOf(main).getNextStartedActivity());
		assertEquals(NOTICE, engine().getLastLoadedUrl());
		assertEquals("网站公告", title());
		// The header gets an image, and the WebView does not store passwords.
		assertNotNull(((ImageView) web.findViewById(R.id.headImg)).getDrawable());
		assertFalse(((WebView) web.findViewById(R.id.webView)).getSettings().getSavePassword());

		// The engine loads pages from here on; the user follows a link in the page.
		engine().performSuccessfulPageLoadClientCallbacks();
		engine().pushEntryToHistory(NOTICE);
		// Two history entries: going back is possible, going forward is not.
		engine().pushEntryToHistory(NOTICE + "#more");
		web.findViewById(R.id.webView_home).performClick();
		// The home button shows the bar again right away; the reload and its progress come after
		// the looper runs.
		assertEquals(View.VISIBLE, web.findViewById(R.id.actionBarContainer).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NOTICE, engine().getLastLoadedUrl());
		// After the reload the progress reads 100 and the bar is hidden again.
		assertEquals(100, ((ProgressBar) web.findViewById(R.id.loadProgressBar)).getProgress());
		assertEquals(View.GONE, web.findViewById(R.id.actionBarContainer).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.webView_back).getVisibility());
		// The back button shows only when history lies behind, and the forward button only when it
		// lies ahead.
		assertEquals(View.GONE, web.findViewById(R.id.webView_forward).getVisibility());

		web.findViewById(R.id.webView_back).performClick();
		web.findViewById(R.id.webView_forward).performClick();
		assertEquals(1, engine().getGoBackInvocations());
		// Each button press calls the engine exactly once.
		assertEquals(1, engine().getGoForwardInvocations());

		// Back steps through the history, then closes at the first page.
		back(web);
		// The first Back key press is a second goBack, and the screen stays open.
		assertEquals(2, engine().getGoBackInvocations());
		assertFalse(web.isFinishing());
		back(web);
		assertTrue(web.isFinishing());
	}

	@Test
	public void bannerMenuUpAndClose() {
		launch();
		((ViewGroup) main.findViewById(R.id.image_banner_vf_top)).getChildAt(0).performClick();
		open(shadowOf(main).getNextStartedActivity());
		assertEquals(SHOP, engine().getLastLoadedUrl());
		// The banner leads to the shop address, with the default title.
		assertEquals("有声读物客户端", title()); // no category behind the banner
		// The up button closes the screen.
		web.findViewById(R.id.up).performClick();
		assertTrue(web.isFinishing());

		// The more menu item opens the same shop address.
		shadowOf(main).clickMenuItem(R.id.menu_more);
		open(shadowOf(main).getNextStartedActivity());
		assertEquals(SHOP, engine().getLastLoadedUrl());
		shadowOf(web).clickMenuItem(R.id.close);
		assertTrue(web.isFinishing());

		// Without an address the screen closes at once.
		assertTrue(open(new Intent(main, WebViewActivity.class)).isFinishing());
	}
}
