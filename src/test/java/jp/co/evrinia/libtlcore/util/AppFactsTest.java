/*
 * Checks the facts ApplicationUtils and NetworkUtils report once AppActivity is started. These are
 * the store URL and both versions as this build defines them, and which app codes count as
 * installed. The test also checks the status code for each kind of active network, and form-style
 * URL encoding.
 */
package jp.co.evrinia.libtlcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * ApplicationUtils and NetworkUtils, as the native game reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFactsTest {

    @Before
    public void setUp() {
        // Runs before each test, so the utilities are only ever called with a started AppActivity.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void appFactsComeFromTheManifest() {
        assertEquals("https://play.google.com/store/apps/details?id=jp.co.evrinia.braindots", ApplicationUtils.getApplicationStoreUrl());
        assertEquals("1", ApplicationUtils.getCurrentInternalVersion());
        assertEquals("1.0", ApplicationUtils.getCurrentExternalVersion());
        // Code 1 is this package; code 0 is not installed; unknown codes map to no package.
        assertTrue(ApplicationUtils.isInstalled(1));
        assertFalse(ApplicationUtils.isInstalled(0));
        assertFalse(ApplicationUtils.isInstalled(5));
    }

    @Test
    public void networkStatusAndUrlEncoding() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with a connected mobile network as the active one, so 1 is the code
        // expected for mobile; Wi-Fi gives 2.
        assertEquals(1, NetworkUtils.getCurrentStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, NetworkUtils.getCurrentStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // Ethernet is neither mobile nor Wi-Fi, so it gives 0, the same code as having no active
        // network at all.
        assertEquals(0, NetworkUtils.getCurrentStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtils.getCurrentStatus());

        // A space is expected as '+' rather than '%20', and '&' as '%26', as in form encoding.
        assertEquals("a+b%26c", NetworkUtils.urlEncode("a b&c"));
    }
}
