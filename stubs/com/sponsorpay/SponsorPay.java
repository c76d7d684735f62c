// Stand-in for the video-offer SDK's start call; it serves no offers from a server.
package com.sponsorpay;

import android.content.Context;

public class SponsorPay {
    private SponsorPay() {
    }

    // Nothing to start: the stand-in's offers need no credentials.
    public static void start(String appId, String userId, String securityToken, Context context) {
    }
}
