/*
 * Turns an alarm broadcast into a notification. The text and every resource id arrive as intent
 * extras, so the receiver reads nothing from an R class.
 */
package jp.co.evrinia.libtlcore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

/**
 * Fired by the alarms that LocalNotificationUtils sets. Posts the notification that the alarm
 * carries, under its notification_id; a tap opens the app.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With request code 0 and flags 0, every notification shares one PendingIntent for the
        // launch intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

        // Missing extras default to 0; the extras hold resource ids, for example app_name is a
        // string resource id passed to getString.
        Notification notification = new Notification.Builder(context)
                .setTicker(message)
                .setSmallIcon(intent.getIntExtra("ic_stat_notify", 0))
                .setContentTitle(context.getString(intent.getIntExtra("app_name", 0)))
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), intent.getIntExtra("icon", 0)))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A repeated notification_id replaces the earlier notification rather than adding a second
        // one; a missing id counts as 0.
        notificationManager.notify(intent.getIntExtra("notification_id", 0), notification);
    }
}
