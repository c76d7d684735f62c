// Stand-in for the video-offer SDK's engagement status.
package com.sponsorpay.publisher.mbe;

public interface SPBrandEngageClientStatusListener {
    /**
     * How an engagement ended, as the ENGAGEMENT_STATUS extra of its result names it.
     */
    enum SPBrandEngageClientStatus {
        CLOSE_FINISHED,
        CLOSE_ABORTED,
        ERROR
    }
}
