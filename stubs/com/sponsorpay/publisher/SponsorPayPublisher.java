// Stand-in for the video-offer SDK's publisher: an offer is always at hand.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;

import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

public class SponsorPayPublisher {
    private static final String ACTION_ENGAGEMENT = "com.sponsorpay.publisher.mbe.ENGAGEMENT";

    private SponsorPayPublisher() {
    }

    /**
     * Answers the listener at once: offers are available, with the intent that would start the
     * engagement.
     */
    public static void getIntentForMBEActivity(Activity activity, SPBrandEngageRequestListener listener) {
        // The real call asks the server and may report that no offers are available.
        listener.onSPBrandEngageOffersAvailable(new Intent(ACTION_ENGAGEMENT));
    }
}
