/*
 * Handles push messages from Google Cloud Messaging on a background worker thread. onHandleIntent
 * sorts each incoming intent by message type and logs send errors and server-side deletions. For
 * an ordinary message it posts a status-bar notification and, when isAppInBackground returns true,
 * starts AlertDialogiaIntentService with the same text. Every intent, whatever its type or
 * content, ends by handing the intent back to GcmBroadcastReceiver.completeWakefulIntent, which is
 * why that call sits after the branches rather than inside them.
 */
package jp.co.evrinia.braindots.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.List;

import jp.co.evrinia.braindots.R;
import jp.co.evrinia.libtlcore.notification.dialog.AlertDialogiaIntentService;

import org.cocos2dx.cpp.AppActivity;

public class GcmIntentService extends IntentService {
    private static final String TAG = GcmIntentService.class.getSimpleName();

    /**
     * IntentService needs a name for its worker thread, and the simple class name is passed for
     * it.
     */
    public GcmIntentService() {
        super(GcmIntentService.class.getSimpleName());
    }

    @Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String type = gcm.getMessageType(intent);
		// An empty extras bundle skips every branch, so nothing is logged or shown, but the
		// wakeful intent is still completed below.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(type)) {
				Log.w(TAG, "Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(type)) {
				Log.w(TAG, "Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(type)) {
				// Bundle.getString returns null when the "message" key is missing, and that value
				// is passed as is to both the notification and the dialog service.
				String message = extras.getString("message");
				// The notification is posted first, then the dialog is considered, so the
				// status-bar entry appears whether or not the dialog service is started.
				showNotification(message);
				showAlertDialog(message);
				// ログ出力
				Log.i(TAG, "Received: " + extras.toString());
			}
		}

		// ウェイクロックを解放する
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

    private void showNotification(String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Tapping the notification opens AppActivity; request code 0 and flags 0 are used, so
        // every notification shares the same PendingIntent target.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, AppActivity.class), 0);

		// The notification is posted with R.string.app_name as its id, so a newer message replaces
		// one still showing instead of stacking beside it.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setTicker(message);
		mBuilder.setSmallIcon(R.drawable.ic_stat_notify);
		mBuilder.setContentTitle(getString(R.string.app_name));
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		mBuilder.setContentText(message);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setAutoCancel(true); // 通知をタップするとステータスバーから消える
		mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); // サウンド、バイブを有効に

		// 10秒間画面を点灯させる
		PowerManager manager = (PowerManager)getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken,
		// and ON_AFTER_RELEASE keeps it on briefly after release; acquire(10000) sets a timeout so
		// the lock frees itself after 10,000 ms without an explicit release.
		PowerManager.WakeLock lock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "braindots");
		lock.acquire(10000);

		// 通知
		notificationManager.notify(R.string.app_name, mBuilder.build());
	}

    private void showAlertDialog(String message){

        // Only a true result from isAppInBackground starts the dialog service; otherwise the
        // notification alone is shown.
        if(isAppInBackground() == true){

            Intent intent = new Intent(this, AlertDialogiaIntentService.class);
            intent.putExtra("title", getApplicationContext().getString(R.string.app_name));
            intent.putExtra("message", message);
            startService(intent);

        }
    }

    /**
     * Returns true when the default home app's process is in the foreground, when the screen is
     * not interactive or is off, or when the keyguard or device is locked; otherwise false.
     */
    private boolean isAppInBackground(){
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);

        homeIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(homeIntent, 0);
        String defaultHomeAppName = "";

        // With exactly one activity answering the HOME intent, that activity's package is taken as
        // the home app.
        if (1 == resolveInfoList.size()) {

            ResolveInfo resolveInfo = resolveInfoList.get(0);
            defaultHomeAppName = resolveInfo.activityInfo.packageName;

        } else {

            // With several launchers installed, each candidate package is asked for its preferred
            // activities, and the first package that has one (the user's chosen default) wins.
            // Example: launchers A and B with B set as default, so A yields an empty list and B
            // yields one entry, giving B.
            if (2 <= resolveInfoList.size()) {
                for (ResolveInfo resolveInfoForList : resolveInfoList) {
                    List<IntentFilter> filters = new ArrayList<IntentFilter>();
                    List<ComponentName> activities  = new ArrayList<ComponentName>();
                    packageManager.getPreferredActivities(filters, activities, resolveInfoForList.activityInfo.packageName);

                    if (0 < activities.size()) {
                        defaultHomeAppName = activities.get(0).getPackageName();
                        break;
                    }

                }
            } else {
                // No activity resolved for the HOME intent, so no home package name is recorded.
                defaultHomeAppName = "";
            }

        }

        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        // Each running process name is compared with the home package name, since an app's default
        // process is named after its package.
        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){

            if(appProcess.processName.equals(defaultHomeAppName)){

                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){

                    return true;
                }

            }
        }

        // 端末によっては存在しないメソッドがあるため NoSuchMethodError を無視する
        {
            // Each power and lock query sits in its own try block, so a check the device lacks is
            // skipped and the next one still runs.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            try {
                if (pm.isInteractive() == false) {
                    return true;
                }
            } catch (NoSuchMethodError e) {
            }

            try {
                if (pm.isScreenOn() == false) {
                    return true;
                }
            } catch (NoSuchMethodError e) {
            }
        }

        {
            // A showing keyguard, or a device locked with a credential, also counts as the user
            // not looking at the app.
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            try {
                if (km.isKeyguardLocked()) {
                    return true;
                }
            } catch (NoSuchMethodError e) {
            }

            try {
                if (km.isDeviceLocked()) {
                    return true;
                }
            } catch (NoSuchMethodError e) {
            }
        }

        // Reached only when the home app is not in the foreground, the screen is on and
        // interactive, and neither lock check reported true.
        return false;
    }

}
