// Stand-in for the ad SDK's start call.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private AppLovinSdk() {
    }

    // Nothing to start: the stand-in serves no ads.
    public static void initializeSdk(Context context) {
    }
}
