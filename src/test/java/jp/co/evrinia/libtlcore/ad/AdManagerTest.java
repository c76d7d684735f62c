/*
 * Checks AdManager's banner, interstitial and video flows under Robolectric. ShadowAdManager
 * replaces the two native callbacks so that each result is recorded in a list. setUp resets
 * AdManager's static fields by hand, since they keep their values between tests, and builds an
 * AppActivity whose onActivityResult the video test drives. Most calls post work to the main
 * looper, so each step is followed by idle() before its effects are checked.
 */
package jp.co.evrinia.libtlcore.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdManagerTest.ShadowAdManager.class)
public class AdManagerTest {
    @Implements(AdManager.class)
    public static class ShadowAdManager {
        /**
         * Shared by both shadow callbacks as "kind result" strings. setUp clears it because, being
         * static, it would otherwise carry entries across tests.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void nativeCallbackInterstitialAd(int result) {
            calls.add("interstitial " + result);
        }

        @Implementation
        protected static void nativeCallbackVideoAd(int result) {
            calls.add("video " + result);
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        ShadowAdManager.calls.clear();
        AdManager.bannerView = null;
        AdManager.interstitialAd = null;
        AdManager.interstitialLoaded = false;
        AdManager.videoLoadFailures = 0;
        AdManager.videoRequestListener = null;
        AdManager.videoPlaying = false;
        AdManager.videoIntent = null;
        // Every test starts with videoShowCount at 1; the dialog counts in the video test depend
        // on that start.
        AdManager.videoShowCount = 1;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void banner() {
        // Calling showBanner before setup does not make the banner visible: once loaded it is
        // attached but still INVISIBLE until the next showBanner.
        AdManager.showBanner(0);
        AdManager.setupBanner("unit");
        AdManager.preloadBanner();
        idle();
        View banner = AdManager.bannerView;
        assertNotNull(banner.getParent());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("ceshi").stream().anyMatch(log -> log.msg.equals("Banner listener called onAdLoaded.")));

        AdManager.showBanner(0);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Position 0 anchors the banner top-centre and 1 bottom-centre, changed on the view that
        // is already attached.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(banner));
        AdManager.showBanner(1);
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner));
        AdManager.hideBanner();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitial() {
        AdManager.setupInterstitial("unit");
        // Showing before any preload reports 0 through the interstitial callback. After a
        // preloaded ad is dismissed, 1 is reported.
        AdManager.showInterstitial();
        idle();
        assertEquals(Arrays.asList("interstitial 0"), ShadowAdManager.calls);

        AdManager.preloadInterstitial();
        idle();
        assertTrue(AdManager.canShowInterstitial());
        AdManager.showInterstitial();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();
        assertEquals(Arrays.asList("interstitial 0", "interstitial 1"), ShadowAdManager.calls);
        // A further show opens a second dialog without another preloadInterstitial.
        AdManager.showInterstitial();
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void video() {
        AdManager.setupVideo("app", "token");
        AdManager.preloadVideo();
        idle();
        assertNotNull(AdManager.videoIntent);

        // Starting from videoShowCount 1, the first two calls show no dialog and the third shows
        // one, while all three return true. showVideo then shows another.
        assertTrue(AdManager.canShowVideo());
        assertTrue(AdManager.canShowVideo());
        idle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertTrue(AdManager.canShowVideo());
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AdManager.showVideo();
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        Intent aborted = new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_ABORTED");
        // A request code other than AdManager.getRequestCode() is ignored, so nothing is recorded.
        shadowOf(activity).callOnActivityResult(AdManager.getRequestCode() + 1, Activity.RESULT_OK, aborted);
        idle();
        assertTrue(ShadowAdManager.calls.isEmpty());
        // An aborted video reports 0, and videoIntent stays set.
        shadowOf(activity).callOnActivityResult(AdManager.getRequestCode(), Activity.RESULT_OK, aborted);
        idle();
        assertEquals(Arrays.asList("video 0"), ShadowAdManager.calls);
        assertNotNull(AdManager.videoIntent);

        Intent finished = new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED");
        // CLOSE_FINISHED with RESULT_OK reports 1, but the same extra with RESULT_CANCELED reports
        // 0, so both the status and the result code decide.
        shadowOf(activity).callOnActivityResult(AdManager.getRequestCode(), Activity.RESULT_OK, finished);
        shadowOf(activity).callOnActivityResult(AdManager.getRequestCode(), Activity.RESULT_CANCELED, finished);
        idle();
        assertEquals(Arrays.asList("video 0", "video 1", "video 0"), ShadowAdManager.calls);
    }

    @Test
    public void videoLoadErrorRetriesThreeTimes() {
        AdManager.initVideoRequestListener();
        // With 2 earlier failures an error still reloads, giving a videoIntent and resetting the
        // count to 0. With 3, no reload happens and the count becomes 4.
        AdManager.videoLoadFailures = 2;
        AdManager.videoRequestListener.onSPBrandEngageError("error");
        idle();
        assertNotNull(AdManager.videoIntent);
        assertEquals(0, AdManager.videoLoadFailures);

        AdManager.videoIntent = null;
        AdManager.videoLoadFailures = 3;
        AdManager.videoRequestListener.onSPBrandEngageError("error");
        idle();
        assertNull(AdManager.videoIntent);
        assertEquals(4, AdManager.videoLoadFailures);
    }
}
