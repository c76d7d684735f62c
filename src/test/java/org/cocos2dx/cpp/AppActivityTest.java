/*
 * Launches whichever activity the manifest names as launcher, using the package manager's launch
 * intent. It checks that this activity is AppActivity and that starting it filled ResourceIdHolder
 * with this app's sender id, name, icon and status icon resources.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.co.evrinia.braindots.R;
import jp.co.evrinia.libtlcore.resource.ResourceIdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity and prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherStartsAppActivityAndSetsResourceIds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name is read from the manifest at run time, so a change of launcher is caught
        // by the assertion below, not by the compiler.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // Passing the launch intent gives the activity the same intent that a launch from the home
        // screen would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ResourceIdHolder ids = ResourceIdHolder.getInstance();
        // The app name resource id must already be set here, since getString throws
        // Resources.NotFoundException for an id that is not defined.
        System.out.println("Started " + activity.getComponentName().getClassName() + " of \""
                + activity.getString(ids.getAppNameResId()) + "\" (" + activity.getApplication().getClass().getName() + ")");
        assertEquals(AppActivity.class, activity.getClass());
        assertEquals(R.string.gcm_sender_id, ids.getSenderIdResId());
        assertEquals(R.string.app_name, ids.getAppNameResId());
        assertEquals(R.drawable.icon, ids.getIconResId());
        assertEquals(R.drawable.ic_stat_notify, ids.getStatNotifyIconResId());
    }
}
