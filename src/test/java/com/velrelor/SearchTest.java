/*
 * Robolectric tests of searching from Main, built on AppTest's launch, controller, main, listView,
 * header, back and waitFor. A system ACTION_SEARCH intent is handed to the Main that launch()
 * started, and the test waits for the results header. A Searchable screen is rebuilt while its
 * search is held back in AsyncTask's serial queue, to prove it neither searches twice nor misses a
 * newer query. A query with no match leads into the header search button, which either asks for a
 * query or reshows the results it has cached.
 */
package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velrelor.entity.Cate_info;
import com.velrelor.search.Searchable;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	/**
	 * getLatestToast gives null when no toast was shown, so getView would then throw; call this
	 * only after a toast is expected.
	 */
	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
				.getText().toString();
	}

	/** The system search hands the query to the running Main. */
	private void search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		// Delivers the intent to the Main that is already running instead of building a new
		// activity, so the test follows the same screen.
		controller.newIntent(intent);
		// The results arrive later, so the test waits until the header becomes the results title
		// for this query, e.g. "搜索结果: 西游".
		waitFor(() -> header().equals("搜索结果: " + query));
	}

	@Test
	public void searchIntentOpensMatchingBooks() {
		launch();
		search("西游");
		assertEquals(1, listView().getAdapter().getCount());
		assertEquals("西游记", ((Cate_info) listView().getAdapter().getItem(0)).getTitle());
		// The only toasts these tests see are for an empty result or a missing query, so a match
		// leaves no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	/** The search screen, hosted by Main, searches what was typed: once across a rotation, then anew. */
	@Test
	public void searchScreenSearchesTheTypedQueryOnceAcrossRotationThenTheNewOne() {
		launch();
		// SERIAL_EXECUTOR runs one task at a time, so every search submitted after this task waits
		// until the latch opens.
		CountDownLatch busy = new CountDownLatch(1); // searches wait in the queue until released
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		try {
			ActivityController<Searchable> screen = Robolectric.buildActivity(Searchable.class,
					new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "西游")).create();
			// Counts the dialogs shown so far, so the rotation below can be checked for adding
			// none.
			int dialogs = ShadowDialog.getShownDialogs().size();
			screen.recreate();
			// The first search is still queued; recreating the screen must not start it a second
			// time or show another dialog.
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
			// With Main as parent, the screen's results reach Main's list, which is what the wait
			// below checks.
			shadowOf(screen.get()).setParent(main);
			screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "三国"));
		} finally {
			// The latch is released in finally so that a failed assertion cannot leave the shared
			// executor blocked for later tests.
			busy.countDown();
		}
		// Only the newer "三国" query may end up in the list, as a single row.
		waitFor(() -> listView().getAdapter().getCount() == 1
				&& "三国演义评书".equals(((Cate_info) listView().getAdapter().getItem(0)).getTitle()));
	}

	@Test
	public void noMatchToastsAndSearchButtonShowsCachedResults() {
		launch();
		search("zzz");
		assertEquals(0, listView().getAdapter().getCount());
		assertEquals("搜索: zzz\n没有找到相关结果", toastText());

		// Away from the results page with nothing cached, the header's search button asks for a
		// query.
		back();
		main.findViewById(R.id.btn_search_page).performClick();
		assertEquals("请输入书名或作者搜索", toastText());
		// Two toasts: the no-match one and the one asking for a query.
		assertEquals(2, ShadowToast.shownToastCount());

		// With results cached, it shows them again without a toast.
		search("西游");
		back();
		assertEquals(main.getString(R.string.app_name), header());
		main.findViewById(R.id.btn_search_page).performClick();
		assertEquals("搜索结果: 西游", header());
		assertEquals("西游记", ((Cate_info) listView().getAdapter().getItem(0)).getTitle());
		// Still two, so showing the cached results added no toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
