/*
 * A manual run rather than a test of behaviour: it launches Main and, if a Splash was started,
 * runs that Splash through setup. It then prints the header and each category row with its fee as
 * a price, and draws the decor view into a bitmap written as PNG. It asserts nothing.
 */
package com.velrelor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrelor.entity.Cate_info;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs Main in its host against the book server stand-in, prints what the
 * screen shows and saves target/start.png. Kept out of the test run by pom.xml.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		launch();
		// Main may start a Splash first; it is built and set up only if that intent exists.
		Intent splash = shadowOf(main).getNextStartedActivity();
		if (splash != null)
			Robolectric.buildActivity(Splash.class, splash).setup();
		System.out.println("header: "
				+ ((TextView) main.findViewById(R.id.actionBarTitleText)).getText());
		ListAdapter adapter = listView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Cate_info info = (Cate_info) adapter.getItem(i);
			// The fee is divided by 100.0 to print as a decimal price, e.g. a fee of 300 prints
			// 3.0.
			System.out.println("row " + (i + 1) + ": " + info.getTitle() + "  price: "
					+ (info.getFee() / 100.0));
		}
		View root = main.getWindow().getDecorView();
		// createBitmap rejects a width or height of zero, which an unmeasured view would give, so
		// each side is at least 1 pixel.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
				Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
