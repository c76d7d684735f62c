// Stand-in for the support library's WakefulBroadcastReceiver.
package android.support.v4.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_WAKE_LOCK_ID = "android.support.v4.app.WAKE_LOCK_ID";
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static int nextId = 1;

    /**
     * Starts the service and holds a wake lock for it, keyed by an id put in the intent. The
     * service releases it with completeWakefulIntent. Nothing is held when no service starts.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            int id = nextId++;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName service = context.startService(intent);
            if (service == null) {
                return null;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + id);
            lock.setReferenceCounted(false);
            // Held with no timeout here, so it stays until completeWakefulIntent; the support
            // library acquires it with a 60-second timeout.
            lock.acquire();
            wakeLocks.put(id, lock);
            return service;
        }
    }

    /**
     * Releases the wake lock that startWakefulService took for this intent. Returns whether one was
     * held.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        synchronized (wakeLocks) {
            PowerManager.WakeLock lock = wakeLocks.get(id);
            if (lock == null) {
                return false;
            }
            lock.release();
            wakeLocks.remove(id);
            return true;
        }
    }
}
