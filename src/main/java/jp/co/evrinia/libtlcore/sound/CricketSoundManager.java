/*
 * Static sound manager over one loaded bank. Background tracks are preloaded by name, and at most
 * one of them is current. Sound effects are created on each play and tracked by increasing int
 * ids. setup runs first, and loadBank must precede any preloadBGM or playSE, since both create
 * sounds from the bank. A daemon timer sweeps finished effects every second, so an effect id stops
 * resolving once its sound has ended.
 */
package jp.co.evrinia.libtlcore.sound;

import android.util.SparseArray;

import com.crickettechnology.audio.Bank;
import com.crickettechnology.audio.Ck;
import com.crickettechnology.audio.Config;
import com.crickettechnology.audio.Sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CricketSoundManager
{
	/**
	 * Null until loadBank and again after unloadBank.
	 */
	private static Bank bank = null;
	private static Map<String, Sound> bgmSounds = new HashMap<String, Sound>();
	private static String currentBgm = null;
	/**
	 * Keys come from nextSeId, starting at 1, so 0 is free to mean that no effect was created.
	 */
	static SparseArray<Sound> seSounds = new SparseArray<Sound>();
	private static int nextSeId = 1;
	private static Timer timer = null;

	private CricketSoundManager()  { }

	/**
	 * Cancelling first keeps one timer across repeated setup calls. The daemon timer first fires
	 * after 1000 ms and then every 1000 ms.
	 */
	private static void scheduleCleanup()
	{
		if(timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The sweep itself runs on the GL thread rather than on the timer thread.
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Keys are collected and removed afterwards, because removing during the
						// indexed loop would shift positions and skip entries.
						ArrayList<Integer> keysToRemove = new ArrayList<Integer>();
						for(int i = 0; i < seSounds.size(); ++i) {
							int key = seSounds.keyAt(i);
							Sound value = seSounds.valueAt(i);
							// Paused effects are kept so resumeSE still finds them; stopped or
							// finished ones are destroyed.
							if(!value.isPlaying() && !value.isPaused()) {
								value.destroy();
								keysToRemove.add(key);
							}
						}
						for ( Integer key : keysToRemove) {
							seSounds.remove(key);
						}
					}
				});
			}
		}, 1000, 1000);
	}

	public static void changePlayingBGMVolume(float volume)
	{
		if(currentBgm != null) {
			// Relies on the rule that a non-null currentBgm is always a key of bgmSounds;
			// unloadBGM, unloadBank and stopBGM keep it.
			bgmSounds.get(currentBgm).setVolume(volume);
		}
	}

    /**
     * サウンドの破棄
     */
    public static void destroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        unloadBank();
        Ck.shutdown();
    }

	public static void loadBank(String bankPath)
	{
		// Loading a new bank first stops and destroys every sound made from the old one.
		if (bank != null) {
			unloadBank();
		}
		bank = Bank.newBank(bankPath);
	}

	public static void pauseBGM()
	{
		if(currentBgm != null) {
			bgmSounds.get(currentBgm).setPaused(true);
		}
	}

	public static void pauseSE(int seId)
	{
		Sound sound = seSounds.get(seId);
		if(sound != null) {
			sound.setPaused(true);
		}
	}

	public static void playBGM(String name, float volume)
	{
		// Compared by value, as the game hands over a new String each call.
		if(!name.equals(currentBgm)) {
			// A name equal to the current track is a no-op, so its volume is not changed. An
			// unknown name stops the old track, plays nothing and leaves currentBgm null.
			if(currentBgm != null) {
				bgmSounds.get(currentBgm).stop();
				currentBgm = null;
			}
			Sound sound = bgmSounds.get(name);
			if(sound != null) {
				currentBgm = name;
				// A loop count of -1 repeats without end.
				sound.setLoopCount(-1);
				sound.setVolume(volume);
				sound.play();
			}
		}
	}

	public static int playSE(String name, float volume, boolean loop)
	{
		// Returns 0 when no sound can be made. Otherwise ids run 1, 2, 3 and so on, until
		// unloadBank resets them to 1.
		int seId = 0;
		Sound sound = Sound.newBankSound(bank, name);
		if (sound != null) {
			int loopCount = 0;
			if (loop) {
				loopCount = -1;
			}
			sound.setLoopCount(loopCount);
			sound.setVolume(volume);
			sound.play();
			seId = nextSeId;
			seSounds.put(seId, sound);
			++nextSeId;
		}
		return seId;
	}

	public static void preloadBGM(String name)
	{
		Sound sound = Sound.newBankSound(bank, name);
		if(sound != null) {
			// The sound is created but not played; playBGM looks it up by this name.
			bgmSounds.put(name, sound);
		}
	}

	public static void resumeBGM()
	{
		if(currentBgm != null) {
			bgmSounds.get(currentBgm).setPaused(false);
		}
	}

	public static void resumeSE(int seId)
	{
		Sound sound = seSounds.get(seId);
		if(sound != null) {
			sound.setPaused(false);
		}
	}

	public static void setup()
	{
		Config cricketConfig = new Config();
		Ck.init(Cocos2dxHelper.getActivity(), cricketConfig);
		scheduleCleanup();
	}

	public static void stopBGM()
	{
		if(currentBgm != null) {
			bgmSounds.get(currentBgm).stop();
			currentBgm = null;
		}
	}

	public static void stopSE(int seId)
	{
		Sound sound = seSounds.get(seId);
		if(sound != null) {
			sound.setPaused(false);
			// The sound stays in seSounds until the next sweep removes it.
			sound.stop();
		}
	}

	public static void unloadBGM(String name)
	{
		Sound sound = bgmSounds.get(name);
		if(sound != null) {
			sound.stop();
			sound.destroy();
			bgmSounds.remove(name);
			// Clearing currentBgm here keeps the rule that the current name is always in the map.
			if(name.equals(currentBgm)) {
				currentBgm = null;
			}
		}
	}

	public static void unloadBank()
	{
		for(Sound sound : bgmSounds.values()) {
			sound.stop();
			sound.destroy();
		}
		bgmSounds.clear();
		currentBgm = null;
		// Every effect id handed out so far becomes stale, and because of the reset below, later
		// ids reuse the same numbers.
		for(int i = 0; i < seSounds.size(); ++i) {
			seSounds.valueAt(i).stop();
			seSounds.valueAt(i).destroy();
		}
		seSounds.clear();
		if(bank != null) {
			bank.destroy();
		}
		bank = null;

		nextSeId = 1;
	}
}
