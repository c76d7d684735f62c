/*
 * Sends screen views and events to Google Analytics through one shared tracker. initializeSDK must
 * run first, because sendScreen and sendEvent dereference the tracker it creates.
 */
package jp.co.evrinia.libtlcore.util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AnalyticsUtils {

    private static Tracker tracker;

    public static void initializeSDK(String mTrackingId) {
        tracker = GoogleAnalytics.getInstance(Cocos2dxActivity.getContext()).newTracker(mTrackingId);
    }

    public static void sendScreen(String mScreenName) {
        // A null or empty name sends no hit and leaves the tracker's screen name unchanged.
        if (mScreenName == null || mScreenName.isEmpty()) {
            return;
        }

        // The name is set on the tracker before the hit is built, so the screen view carries it.
        tracker.setScreenName(mScreenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(String mCategory, String mAction, String mLabel, int mValue) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(mCategory).setAction(mAction).setLabel(mLabel).setValue(mValue).build());
    }
}
