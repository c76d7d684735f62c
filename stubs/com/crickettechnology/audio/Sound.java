// Stand-in for a sound engine sound. It has no audio data, so it plays for no time.
package com.crickettechnology.audio;

public class Sound {
    private int loopCount = 0;
    private float volume = 1.0f;
    private boolean playing = false;
    private boolean paused = false;

    private Sound() {
    }

    /**
     * Null without a bank.
     */
    public static Sound newBankSound(Bank bank, String name) {
        if (bank == null) {
            return null;
        }
        return new Sound();
    }

    /**
     * -1 loops until stopped; a count of 0 or more ends at once, as the sound has no length.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void play() {
        playing = loopCount < 0;
    }

    public void stop() {
        playing = false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        playing = false;
        paused = false;
    }
}
