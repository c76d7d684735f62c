/*
 * Handles each intent on the IntentService worker thread and rebroadcasts its title and message
 * extras as an implicit broadcast with the action "TIMER_FINISHED".
 */
package jp.co.evrinia.libtlcore.notification.dialog;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class AlertDialogiaIntentService extends IntentService {

    public AlertDialogiaIntentService() {
        // The name passed up is used for the worker thread.
        super(AlertDialogiaIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent i = new Intent();
        i.setAction("TIMER_FINISHED");
        Bundle bundle = intent.getExtras();
        i.putExtra("title", bundle.getString("title"));
        i.putExtra("message", bundle.getString("message"));
        sendBroadcast(i);
    }
}
