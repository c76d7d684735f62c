/*
 * Checks that AnalyticsUtils turns screen and event calls into hits on its Tracker, once the
 * activity is set up and the SDK is initialized with a tracking id. The test reads the static
 * tracker field by its name through reflection, so renaming that field breaks the test without a
 * compile error.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilsTest {
    @Test
    public void screensAndEvents() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        AnalyticsUtils.initializeSDK("UA-1");
        AnalyticsUtils.sendScreen("");
        AnalyticsUtils.sendScreen("Title");
        AnalyticsUtils.sendEvent("Game", "Clear", "Stage 1", 3);

        Field field = AnalyticsUtils.class.getDeclaredField("tracker");
        field.setAccessible(true);
        Tracker tracker = (Tracker) field.get(null);
        // Two hits, not three: the empty screen name is expected to send nothing.
        assertEquals(2, tracker.hits.size());
        Map<String, String> screen = tracker.hits.get(0);
        assertEquals("screenview", screen.get("type"));
        assertEquals("Title", screen.get("screen"));
        assertEquals("UA-1", screen.get("trackingId"));
        Map<String, String> event = tracker.hits.get(1);
        assertEquals("event", event.get("type"));
        assertEquals("Game", event.get("category"));
        assertEquals("Clear", event.get("action"));
        assertEquals("Stage 1", event.get("label"));
        // The numeric event value 3 is expected as the string "3".
        assertEquals("3", event.get("value"));
        // The event carries the screen from the last sendScreen call.
        assertEquals("Title", event.get("screen"));
    }
}
