/*
 * Handles a scheduled broadcast by posting a status-bar notification that reopens the app's launch
 * activity, unless the app is already in the foreground. The intent's "type" extra picks the text
 * through FormulaUtil. It also serves as the PendingIntent request code and the notification id,
 * so each type keeps its own notification.
 */
package com.dalrolio.aoe.common.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.main.R;

/**
 * 计时结束时由AlarmManager唤起(TickManager)，游戏不在前台时发状态栏通知
 */
public class NotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "aoe_tick";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FormulaUtil.isAppOnForeground(context)) {
			return;
		}
		// Defaults to 0 when the sender set no type.
		int type = intent.getIntExtra("type", 0);
		String title = context.getString(R.string.app_name);
		String text = FormulaUtil.getNotificationText(context, type);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Using the type as the request code gives each type its own PendingIntent instead of all
		// types sharing one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, type, launch, 0);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26 on; creating a channel that already exists with
		// the same values does not change it.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(text)
				.setContentIntent(contentIntent).setAutoCancel(true);
		// Posting again with the same type replaces that type's earlier notification, and
		// auto-cancel removes it once it is tapped.
		manager.notify(type, builder.getNotification());
	}
}
