/*
 * Checks what DeviceUtils reports about the device and what it does through the activity. It
 * covers language and country codes from the default locale, the UTC offset from the default time
 * zone, and build fields set through ShadowBuild. It also covers a stable UUID, a push token that
 * depends on the sender id resource, and the intents for a URL or a mailer. The default locale and
 * time zone are JVM-wide, so setUp saves them and tearDown puts them back; otherwise the values
 * set here would leak into later tests.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import jp.co.evrinia.libtlcore.resource.ResourceIdHolder;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private Activity activity;
    private Locale locale;
    private TimeZone timeZone;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        timeZone = TimeZone.getDefault();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void deviceFacts() {
        Locale.setDefault(Locale.TAIWAN);
        // Chinese is told apart by script: the Taiwan locale gives the traditional code, and a
        // bare "zh" gives the simplified one.
        assertEquals("zh-Hant", DeviceUtils.getLanguageCode());
        assertEquals("TW", DeviceUtils.getCountryCode());
        Locale.setDefault(new Locale("zh"));
        assertEquals("zh-Hans", DeviceUtils.getLanguageCode());
        // A locale with no country gives an empty string, not null.
        assertEquals("", DeviceUtils.getCountryCode());
        Locale.setDefault(Locale.JAPAN);
        assertEquals("ja", DeviceUtils.getLanguageCode());

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Tokyo is UTC+9 with no daylight time: 9 × 3600 × 1000 = 32400000 ms.
        assertEquals(32400000, DeviceUtils.getUtcOffsetInMilliseconds());

        ShadowBuild.setModel("Model X");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setVersionRelease("15");
        assertEquals("Model X", DeviceUtils.getModel());
        assertEquals("Maker", DeviceUtils.getManufacturer());
        assertEquals("15", DeviceUtils.getOSVersion());
        // Ties the result to Build.VERSION.RELEASE, which ShadowBuild has just set to "15".
        assertEquals(Build.VERSION.RELEASE, DeviceUtils.getOSVersion());

        String uuid = DeviceUtils.getUUID();
        // 36 characters is the hyphenated UUID form, 32 hex digits and 4 hyphens. The second call
        // must return the same value, so the id is kept, not made anew.
        assertEquals(36, uuid.length());
        assertEquals(uuid, DeviceUtils.getUUID());
    }

    @Test
    public void deviceTokenRegistersWithSenderIdAndIsEmptyOnFailure() {
        String token = DeviceUtils.getDeviceToken();
        assertFalse(token.isEmpty());
        assertEquals(token, DeviceUtils.getDeviceToken());

        // With sender id resource 0 the registration is expected to fail. The failure must come
        // back as an empty string, not null or an exception.
        ResourceIdHolder.getInstance().setSenderIdResId(0);
        assertEquals("", DeviceUtils.getDeviceToken());
    }

    @Test
    public void openUrlMailerAndExit() {
        DeviceUtils.openUrl("https://example.com/a");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());

        DeviceUtils.openMailer("a@example.com", "Hi", "Body");
        assertEquals("mailto:a@example.com?subject=Hi&body=Body", shadowOf(activity).getNextStartedActivity().getDataString());

        // exitApplication is an instance method, hence the new instance. It must finish the
        // activity that setUp built.
        new DeviceUtils().exitApplication();
        assertTrue(activity.isFinishing());
    }
}
