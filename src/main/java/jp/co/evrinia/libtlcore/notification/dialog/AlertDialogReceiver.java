/*
 * When a broadcast arrives, copies its title and message extras into an intent for
 * AlertDialogActivity and sends that intent at once through a PendingIntent.
 */
package jp.co.evrinia.libtlcore.notification.dialog;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlertDialogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, AlertDialogActivity.class);
        i.putExtra("title", intent.getStringExtra("title"));
        i.putExtra("message", intent.getStringExtra("message"));

        // Request code 0 with FLAG_UPDATE_CURRENT makes every broadcast reuse one PendingIntent,
        // replacing its extras with the latest title and message.
        PendingIntent activity = PendingIntent.getActivity(context, 0,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            activity.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
