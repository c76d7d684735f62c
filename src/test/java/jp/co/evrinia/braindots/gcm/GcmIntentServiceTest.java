/*
 * Drives a push message end to end under Robolectric. The broadcast goes through the manifest's
 * receiver, which holds a wake lock and starts GcmIntentService, and the service is then run by
 * hand. A message must post a notification and release the wake lock, while error, deleted and
 * empty pushes post nothing. With the device non-interactive, the service instead starts
 * AlertDialogiaIntentService, which opens AlertDialogActivity, whose buttons either launch
 * AppActivity or close the dialog.
 */
package jp.co.evrinia.braindots.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.co.evrinia.libtlcore.notification.dialog.AlertDialogActivity;
import jp.co.evrinia.libtlcore.notification.dialog.AlertDialogiaIntentService;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers a push through the manifest's receiver, runs the service it started, and gives the receiver's wake lock. */
    private PowerManager.WakeLock push(Intent push) {
        // setPackage limits the broadcast to this app's receivers, and idling the main looper is
        // what delivers it, so the wake lock and the started service only exist afterwards.
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // This is the receiver's wake lock because nothing else acquires one in between. It must
        // still be held before the service runs, so the later isHeld checks prove the service
        // released it.
        PowerManager.WakeLock receiverLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(receiverLock.isHeld());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's intent handling on the test thread instead of a worker
        // thread, so its effects can be asserted right after.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        return receiverLock;
    }

    @Test
    public void messagePostsNotificationAndReleasesWakeLock() {
        PowerManager.WakeLock lock = push(new Intent().putExtra("message", "Come back"));

        assertFalse(lock.isHeld());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The push carried only "message", so the title shown comes from the app, not from the
        // push.
        assertEquals("Puzzle Game", shadowOf(n).getContentTitle().toString());
        assertEquals("Come back", shadowOf(n).getContentText().toString());
        // In the foreground no dialog chain starts.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void errorsDeletedAndEmptyMessagesOnlyReleaseTheWakeLock() {
        assertFalse(push(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR)).isHeld());
        assertFalse(push(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED)).isHeld());
        // Empty extras can only come straight to the service: the receiver adds its wake lock id.
        Robolectric.buildIntentService(GcmIntentService.class, new Intent().putExtras(new Bundle())).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void backgroundMessageOpensAlertDialogChain() {
        // Marking the device non-interactive is the only difference from the first test, and it is
        // what makes the service start the dialog chain checked below.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        push(new Intent().putExtra("message", "Come back"));

        Intent dialogService = shadowOf(app).getNextStartedService();
        assertEquals(AlertDialogiaIntentService.class.getName(), dialogService.getComponent().getClassName());
        Robolectric.buildIntentService(AlertDialogiaIntentService.class, dialogService).create().handleIntent();
        // Idled so anything the dialog service posted to the main looper has run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialogActivity = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), dialogActivity.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(AlertDialogActivity.class, dialogActivity).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Puzzle Game", shadowOf(dialog).getTitle().toString());
        assertEquals("Come back", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A fresh host from the same intent, so the negative button is checked on an unclicked
        // dialog: it must dismiss the dialog and finish the activity.
        host = Robolectric.buildActivity(AlertDialogActivity.class, dialogActivity).setup().get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
    }

    @Test
    public void alertDialogShowsWithoutMetaDataAndOnceAfterRecreation() {
        // With the application's meta-data cleared, the dialog must still show, taking its title
        // and message from the intent extras.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        Intent intent = new Intent(app, AlertDialogActivity.class).putExtra("title", "Puzzle Game").putExtra("message", "Come back");
        ActivityController<AlertDialogActivity> host = Robolectric.buildActivity(AlertDialogActivity.class, intent).setup();
        assertEquals("Come back", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        host.recreate();
        // Exactly one fragment after recreation means the dialog shown next is the restored one,
        // not a second copy added when the activity was created again.
        assertEquals(1, host.get().getFragmentManager().getFragments().size());
        assertEquals("Come back", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
