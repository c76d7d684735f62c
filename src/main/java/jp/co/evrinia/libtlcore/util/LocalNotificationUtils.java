/*
 * Schedules and cancels one-shot local notifications with AlarmManager, each delivered as a
 * broadcast to LocalNotificationReceiver. A notification's id is derived from its message text and
 * used as the PendingIntent request code, so scheduling the same message again replaces the
 * earlier alarm. The static id list records what was scheduled in this process, so that
 * clearAllLocalNotifications can cancel all of it.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.evrinia.libtlcore.notification.LocalNotificationReceiver;
import jp.co.evrinia.libtlcore.resource.ResourceIdHolder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class LocalNotificationUtils {

    /**
     * Null until the first scheduling and reset to null by clearing. The same id is added again
     * each time its message is scheduled.
     */
    private static List<Integer> notificationIds;

    /**
     * The request code is the notification id, and FLAG_UPDATE_CURRENT makes an existing matching
     * PendingIntent take these new extras.
     */
    private static PendingIntent createNotificationIntent (String message, int notification_id) {
        Intent intent = new Intent(Cocos2dxHelper.getActivity().getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", notification_id);
        intent.putExtra("message", message);
        intent.putExtra("app_name", ResourceIdHolder.getInstance().getAppNameResId());
        intent.putExtra("icon", ResourceIdHolder.getInstance().getIconResId());
        intent.putExtra("ic_stat_notify", ResourceIdHolder.getInstance().getStatNotifyIconResId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Cocos2dxHelper.getActivity(), notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    /**
     * Used for cancelling. The receiver class and request code match createNotificationIntent, and
     * PendingIntent matching ignores extras, so the differing extras do not stop the cancel.
     */
    private static PendingIntent createAlarmIntent(String message, int notificationId) {
        Intent intent = new Intent(Cocos2dxActivity.getContext(), LocalNotificationReceiver.class);
        intent.putExtra("message",   message);
        intent.putExtra("fireDelay", notificationId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(Cocos2dxActivity.getContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    private static void cancelNotification (int notification_id) {
        final AlarmManager alarmManager = (AlarmManager)Cocos2dxHelper.getActivity().getSystemService(Context.ALARM_SERVICE);
        try {
            PendingIntent pendingIntent = createAlarmIntent(null, notification_id);
            alarmManager.cancel(pendingIntent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAllLocalNotifications() {
        if (notificationIds == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager)Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);

        // Only ids recorded in this process since the last clear are cancelled. A failure for one
        // id is printed, and the loop goes on to the next.
        for (Integer notificationId :notificationIds) {
            try {
                PendingIntent pendingIntent = createAlarmIntent(null, notificationId);
                alarmManager.cancel(pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Dropping the list after cancelling means a later clear does nothing until something new
        // is scheduled.
        notificationIds = null;
    }

    public static void setLocalNotification(String message, int timeInterval) {
        // The id is the sum of the message's bytes in the platform charset, so "ab" gives 97 + 98
        // = 195. Bytes are signed, so bytes above 127 subtract, and messages with equal sums share
        // an id. A null message throws here.
        byte[] bytes = message.getBytes();
        int notificationId = 0;
        for (byte b : bytes) {
            notificationId += b;
        }
        // NOTE: 既存の通知がある場合は予約通知を上書きするのでcancelを呼ぶ。
        cancelNotification(notificationId);

        PendingIntent pendingIntent = createNotificationIntent(message, notificationId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // timeInterval is in seconds from now, so 3600 fires about one hour later. RTC_WAKEUP
        // wakes the device when that wall-clock time arrives.
        calendar.add(Calendar.SECOND, timeInterval);

        ((AlarmManager)Cocos2dxHelper.getActivity().getSystemService(Context.ALARM_SERVICE)).set(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent
        );

        if(notificationIds == null){
            notificationIds = new ArrayList<Integer>();
        }

        notificationIds.add(notificationId);
    }
}
