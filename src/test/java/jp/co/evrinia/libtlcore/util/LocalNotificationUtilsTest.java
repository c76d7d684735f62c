/*
 * Follows a local notification from scheduling to display. setLocalNotification must set a wake-up
 * alarm the given number of seconds ahead, aimed at LocalNotificationReceiver. Sending that
 * alarm's pending intent and draining the main looper must post a notification with the app's
 * title, the message and the status icon, which opens AppActivity. Clearing must then leave no
 * alarm scheduled.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import jp.co.evrinia.braindots.R;
import jp.co.evrinia.libtlcore.notification.LocalNotificationReceiver;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationUtilsTest {

    @Test
    public void alarmFiresNotificationAndClearCancelsIt() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Taken before scheduling so that the trigger time can be bounded from both sides.
        long before = System.currentTimeMillis();

        LocalNotificationUtils.setLocalNotification("ab", 60);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 60 s is 60000 ms. The upper bound uses the clock after the call, so a slow run still
        // passes.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        assertEquals(LocalNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarm.operation.send();
        // The broadcast reaches the receiver through the main looper. Idling the looper lets the
        // receiver post the notification before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The id is the byte sum of the message: 'a' + 'b' = 195.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(195);
        assertEquals("Puzzle Game", shadowOf(n).getContentTitle().toString());
        assertEquals("ab", shadowOf(n).getContentText().toString());
        assertEquals(R.drawable.ic_stat_notify, n.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        LocalNotificationUtils.clearAllLocalNotifications();
        // Only the alarm is checked after clearing; the notification already shown is not.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
