// Stand-in for the sound engine's entry point; the native sound engine is not here.
package com.crickettechnology.audio;

import android.content.Context;

public class Ck {
    private Ck() {
    }

    // Nothing to start or stop: the stand-in's sounds only keep their state.
    public static void init(Context context, Config config) {
    }

    public static void shutdown() {
    }
}
