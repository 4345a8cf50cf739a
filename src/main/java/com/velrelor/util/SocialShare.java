package com.velrelor.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.velrelor.entity.Cate_info;
import com.velrelor.player.Player;

/**
 * Shares a line naming the playing list, or else the category, followed by the shop address.
 */
public class SocialShare {

	/**
	 * Guarded by the class lock through the two synchronized static methods.
	 */
	private static int invocationCnt = 0;

	/**
	 * Returns the number of shares since the last call and starts counting again from 0.
	 */
	public static synchronized int getClearInvocationCnt() {
		int cnt = invocationCnt;
		invocationCnt = 0;
		return cnt;
	}

	private static synchronized void countInvocation() {
		invocationCnt++;
	}

	public static void shareWithFriends(Activity activity, Player player,
			Cate_info cateInfo) {
		Intent intent = createShareIntent(player, cateInfo);
		// The chooser always appears, even when a default share app is set.
		activity.startActivity(Intent.createChooser(intent, "分享"));
		// Counted only after the start returned without throwing.
		countInvocation();
	}

	/**
	 * Sends the text straight to the given app's component, without a chooser.
	 */
	public static void shareWithWeibo(Activity activity, Player player,
			Cate_info cateInfo, ComponentName component) {
		Intent intent = createShareIntent(player, cateInfo);
		// Explicit component: if that app is gone, startActivity throws ActivityNotFoundException.
		intent.setComponent(component);
		activity.startActivity(intent);
		countInvocation();
	}

	private static Intent createShareIntent(Player player, Cate_info cateInfo) {
		// The playing list's title wins over the category's.
		String title = player != null ? player.getPlayListTitle() : null;
		if (title == null && cateInfo != null) {
			title = cateInfo.getTitle();
		}
		// With neither a list nor a category only the address is sent.
		String text = (title != null ? "我正在收听《" + title + "》 " : "")
				+ Const.MENU_SHARE_ATTACH_URL;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}
}
