/*
 * Checks CricketSoundManager's background music and sound effects against the Sound objects it
 * keeps, reading private fields by reflection. Every test builds an AppActivity and calls setup
 * first, then destroy afterwards, because the manager's state is static. BGM calls use names
 * preloaded from the loaded bank. Sound effects are played by name and later addressed by the int
 * id playSE returns.
 */
package jp.co.evrinia.libtlcore.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.crickettechnology.audio.Sound;

import java.lang.reflect.Field;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CricketSoundManagerTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        CricketSoundManager.setup();
    }

    @After
    public void tearDown() {
        CricketSoundManager.destroy();
    }

    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows reading private fields; a null target reads a static field, as for
        // bgmSounds.
        field.setAccessible(true);
        return field.get(target);
    }

    private static float volume(Sound sound) throws Exception {
        return (Float) field(Sound.class, sound, "volume");
    }

    @Test
    public void bgm() throws Exception {
        CricketSoundManager.loadBank("sound.ckb");
        CricketSoundManager.preloadBGM("bgm");
        @SuppressWarnings("unchecked")
        Map<String, Sound> bgmSounds = (Map<String, Sound>) field(CricketSoundManager.class, null, "bgmSounds");
        Sound bgm = bgmSounds.get("bgm");

        CricketSoundManager.playBGM("bgm", 0.5f);
        assertTrue(bgm.isPlaying());
        assertEquals(0.5f, volume(bgm), 0f);
        // The game hands over a new String each call; the current BGM plays on, not restarted.
        CricketSoundManager.playBGM(new String("bgm"), 1f);
        // The volume is still 0.5, so the second playBGM with the same name did not apply 1f.
        assertEquals(0.5f, volume(bgm), 0f);
        CricketSoundManager.pauseBGM();
        assertTrue(bgm.isPaused());
        CricketSoundManager.resumeBGM();
        assertFalse(bgm.isPaused());
        CricketSoundManager.changePlayingBGMVolume(0.2f);
        assertEquals(0.2f, volume(bgm), 0f);
        CricketSoundManager.stopBGM();
        assertFalse(bgm.isPlaying());
        CricketSoundManager.unloadBGM("bgm");
        assertTrue(bgmSounds.isEmpty());

        CricketSoundManager.destroy();
        // After destroy, playSE returns 0, the same as before any bank is loaded.
        assertEquals(0, CricketSoundManager.playSE("se", 1f, false));
    }

    @Test
    public void unloadingTheCurrentBgmLeavesNoneCurrent() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Sound> bgmSounds = (Map<String, Sound>) field(CricketSoundManager.class, null, "bgmSounds");
        CricketSoundManager.loadBank("sound.ckb");
        CricketSoundManager.preloadBGM("menu");
        CricketSoundManager.preloadBGM("boss");
        CricketSoundManager.playBGM("boss", 1f);
        // The game hands over a new String each call.
        CricketSoundManager.unloadBGM(new String("menu"));
        assertTrue(bgmSounds.get("boss").isPlaying());
        CricketSoundManager.unloadBGM(new String("boss"));
        CricketSoundManager.stopBGM();

        CricketSoundManager.preloadBGM("menu");
        CricketSoundManager.playBGM("menu", 1f);
        // Loading a second bank while "menu" plays still lets a BGM from the new bank play and
        // stop.
        CricketSoundManager.loadBank("other.ckb");
        CricketSoundManager.preloadBGM("ending");
        Sound ending = bgmSounds.get("ending");
        CricketSoundManager.playBGM("ending", 1f);
        assertTrue(ending.isPlaying());
        CricketSoundManager.stopBGM();
        assertFalse(ending.isPlaying());
    }

    @Test
    public void soundEffects() throws Exception {
        assertEquals(0, CricketSoundManager.playSE("se", 1f, false));
        CricketSoundManager.loadBank("sound.ckb");
        // Ids count up from 1 for each loaded bank, and 0 means nothing was played because no bank
        // was loaded.
        assertEquals(1, CricketSoundManager.playSE("once", 1f, false));
        assertEquals(2, CricketSoundManager.playSE("paused", 1f, true));
        assertEquals(3, CricketSoundManager.playSE("stopped", 1f, true));
        CricketSoundManager.pauseSE(2);
        CricketSoundManager.pauseSE(3);
        CricketSoundManager.stopSE(3);

        // The cleanup runs once a second on its own timer.
        for (int i = 0; i < 50 && CricketSoundManager.seSounds.size() > 1; i++) {
            // Sleeping lets the cleanup timer fire, and idling the main looper runs anything it
            // posted there. The loop stops once one sound is left, or after about five seconds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The non-looping id 1 and the stopped id 3 are dropped, while the paused looping id 2 is
        // kept and can still be resumed.
        assertEquals(1, CricketSoundManager.seSounds.size());
        Sound paused = CricketSoundManager.seSounds.get(2);
        CricketSoundManager.resumeSE(2);
        assertFalse(paused.isPaused());
        assertTrue(paused.isPlaying());

        // unloadBank stops and forgets every effect, and after reloading the ids start again at 1.
        CricketSoundManager.unloadBank();
        assertEquals(0, CricketSoundManager.seSounds.size());
        assertFalse(paused.isPlaying());
        CricketSoundManager.loadBank("sound.ckb");
        assertEquals(1, CricketSoundManager.playSE("once", 1f, false));
    }
}
