package com.velrelor.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * The app's one status bar entry, posted under Const.NOTIFICATION_ID. updatePendingIntent points
 * it back at the activity that calls it. No notification channel is used.
 */
public class StatusBarNotification {

	private final int icon;
	private int contentIcon;
	private CharSequence title;
	private CharSequence text;
	/**
	 * Null until updatePendingIntent; a notification sent before that opens nothing when tapped.
	 */
	private PendingIntent pendingIntent;

	/**
	 * icon is the status bar icon, contentIcon the large icon of the entry and title its first
	 * line.
	 */
	public StatusBarNotification(Context context, int icon, int contentIcon,
			CharSequence title) {
		this.icon = icon;
		this.contentIcon = contentIcon;
		this.title = title;
	}

	public void updatePendingIntent(Context context, int contentIcon,
			CharSequence title, CharSequence text) {
		this.contentIcon = contentIcon;
		this.title = title;
		this.text = text;
		// Brings the existing task forward; the activity on top gets onNewIntent instead of a
		// second instance.
		Intent intent = new Intent(context, context.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT reuses the one PendingIntent with request code 0 and swaps in the
		// new intent, so repeated calls never pile up.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// FLAG_IMMUTABLE exists from API 23; newer platforms refuse a PendingIntent lacking a
			// mutability flag.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
	}

	@SuppressWarnings("deprecation")
	public void sendNotification(Context context) {
		// The large icon is decoded again on every send.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
						contentIcon))
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(title)
				.setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis())
				.build();
		// Same id each time, so a new send replaces the shown entry rather than adding one.
		getManager(context).notify(Const.NOTIFICATION_ID, notification);
	}

	public void clearNotification(Context context) {
		getManager(context).cancel(Const.NOTIFICATION_ID);
	}

	private static NotificationManager getManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
