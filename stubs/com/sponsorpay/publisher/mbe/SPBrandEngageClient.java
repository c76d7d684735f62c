// Stand-in for the video-offer SDK's engagement client.
package com.sponsorpay.publisher.mbe;

public class SPBrandEngageClient {
    public static final SPBrandEngageClient INSTANCE = new SPBrandEngageClient();

    private boolean showRewardsNotification = true;

    private SPBrandEngageClient() {
    }

    public void setShowRewardsNotification(boolean show) {
        // This is only stored here, so no reward notification is ever shown.
        showRewardsNotification = show;
    }
}
