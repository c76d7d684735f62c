/*
 * Checks how SocialRequest.share builds ACTION_SEND intents and how hasActivity finds handlers.
 * With USER_SELECT the send intent is wrapped in a chooser. An image path turns a plain-text share
 * into a JPEG stream copied into the external Pictures directory. TWITTER sends straight to an
 * installed activity named after TwitterRequest's target class.
 */
package jp.co.evrinia.libtlcore.social.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SocialRequestTest {
    /**
     * share and hasActivity take the type as an int, so the enum ordinals are passed instead of
     * the constants.
     */
    private static final int USER_SELECT = SocialType.USER_SELECT.ordinal();
    private static final int TWITTER = SocialType.TWITTER.ordinal();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Installs an ACTION_SEND handler whose class name is the Twitter request's target. */
    private ComponentName installTargetHandler() throws Exception {
        // Only the class name has to match the request's target; any package name works.
        ComponentName handler = new ComponentName("com.example.poster", new TwitterRequest().getTargetClassName());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        // Registering the activity and then its text/plain ACTION_SEND filter makes it resolvable
        // by intent queries.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
        return handler;
    }

    private Intent nextChooserTarget() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent travels inside the chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareTextGoesThroughChooser() {
        SocialRequest.share("Title", "Text", null, null, USER_SELECT);
        Intent send = nextChooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Title and text are joined with a newline. An empty title leaves just the text, with no
        // leading newline.
        assertEquals("Title\nText", send.getStringExtra(Intent.EXTRA_TEXT));

        SocialRequest.share("", "Text", null, null, USER_SELECT);
        assertEquals("Text", nextChooserTarget().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageCopiesItToPictures() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});

        SocialRequest.share(null, "Text", image.getPath(), null, USER_SELECT);
        Intent send = nextChooserTarget();
        assertEquals("image/jpeg", send.getType());
        File copy = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.jpg");
        // EXTRA_STREAM points at the copy, kept under the source file's name, not at the cache
        // file.
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // A path that does not exist falls back to a plain-text share with no stream.
        SocialRequest.share(null, "Text", "/no/such/file.jpg", null, USER_SELECT);
        send = nextChooserTarget();
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToTwitterGoesStraightToItsHandler() throws Exception {
        ComponentName handler = installTargetHandler();
        SocialRequest.share(null, "Text", null, null, TWITTER);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(handler, send.getComponent());
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hasActivityFindsTheTargetHandler() throws Exception {
        assertFalse(SocialRequest.hasActivity(TWITTER));
        installTargetHandler();
        assertTrue(SocialRequest.hasActivity(TWITTER));
        // USER_SELECT reports no handler even with a matching one installed.
        assertFalse(SocialRequest.hasActivity(USER_SELECT));
    }

    @Test(expected = NullPointerException.class)
    public void undefinedTypeThrows() {
        // 8 is not a defined type; the call ends in a NullPointerException instead of returning
        // false.
        SocialRequest.hasActivity(8);
    }
}
