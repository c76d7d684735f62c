// Stand-in for the ad SDK's start call, under the short name that AdManager uses.
package com.applovin.sdk;

import android.content.Context;

public class m {
    private m() {
    }

    // Nothing to start: the stand-in serves no ads.
    public static void a(Context context) {
    }
}
