/*
 * Shows an alert dialog whose title and message come from the launching intent's "title" and
 * "message" extras. It reads an icon resource id from the app meta-data key "alert.dialog.icon"
 * and looks up this package's launcher activity. It then hands all of these to an
 * AlertDialogFragment, whose OK button starts that launcher activity and whose onStop finishes
 * this activity.
 */
package jp.co.evrinia.libtlcore.notification.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.List;

public class AlertDialogActivity extends FragmentActivity {

    /**
     * Lists the activities declared by this package, then scans every launcher-category activity
     * the package manager resolves, returning the first whose class name equals a declared one, or
     * null when none match.
     */
    private String findLauncherActivityName() {
        final PackageManager packageManager = getPackageManager();
        ActivityInfo[] activityList = null;
        String packageName = getPackageName();
        try {
            activityList = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if ( activityList.length < 1 ) {
            return null;
        }

        final Intent launcherIntent = new Intent( Intent.ACTION_MAIN, null );
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The query can return launcher activities of other installed packages, so the inner loop
        // keeps only names this package declares.
        List<ResolveInfo> launcherActivityList = packageManager.queryIntentActivities( launcherIntent, PackageManager.GET_RESOLVED_FILTER );
        for ( int i = 0; i < launcherActivityList.size(); i++ ) {
            ResolveInfo info = launcherActivityList.get(i);
            String activityName = info.activityInfo.name;
            for ( int j = 0; j < activityList.length; j++ ) {
                if ( activityName.equals(activityList[j].name) ) {
                    return activityList[j].name;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager has already restored the dialog.
        if (savedInstanceState != null) {
            return;
        }

        // Stays 0 when the lookup throws, and 0 is passed on to the dialog unchanged.
        int icon = 0;

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = ai.metaData;
            // No meta-data at all, or no such key, gives 0.
            icon = bundle != null ? bundle.getInt("alert.dialog.icon") : 0;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(AlertDialogActivity.class.getSimpleName(), e.getMessage());
            for (StackTraceElement stack : e.getStackTrace()) {
                Log.e(AlertDialogActivity.class.getSimpleName(), "  " + stack.toString());
            }
        }

        // The title and message are null when the launching intent lacks those extras.
        DialogFragment fragment = new AlertDialogFragment(getIntent().getStringExtra("title"),
                getIntent().getStringExtra("message"), getPackageName(), findLauncherActivityName(), icon);
        fragment.show(getSupportFragmentManager(), "alert_dialog");
    }
}
