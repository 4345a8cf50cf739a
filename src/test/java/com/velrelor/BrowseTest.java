package com.velrelor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.velrelor.entity.Cate_info;

import org.junit.Test;

public class BrowseTest extends AppTest {

	@Test
	public void launchShowsTopLevelFromServer() {
		launch();
		assertEquals(main.getString(R.string.app_name),
				((TextView) main.findViewById(R.id.actionBarTitleText)).getText().toString());
		assertEquals(5, listView().getAdapter().getCount());
		assertEquals("经典小说", ((Cate_info) listView().getAdapter().getItem(0)).getTitle());
	}
}
