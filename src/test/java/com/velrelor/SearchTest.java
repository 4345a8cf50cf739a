package com.velrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.SearchManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velrelor.entity.Cate_info;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
				.getText().toString();
	}

	/** The system search hands the query to the running Main. */
	private void search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		controller.newIntent(intent);
		waitFor(() -> header().equals("搜索结果: " + query));
	}

	@Test
	public void searchIntentOpensMatchingBooks() {
		launch();
		search("西游");
		assertEquals(1, listView().getAdapter().getCount());
		assertEquals("西游记", ((Cate_info) listView().getAdapter().getItem(0)).getTitle());
		assertNull(ShadowToast.getLatestToast());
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
		assertEquals(2, ShadowToast.shownToastCount());

		// With results cached, it shows them again without a toast.
		search("西游");
		back();
		assertEquals(main.getString(R.string.app_name), header());
		main.findViewById(R.id.btn_search_page).performClick();
		assertEquals("搜索结果: 西游", header());
		assertEquals("西游记", ((Cate_info) listView().getAdapter().getItem(0)).getTitle());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
