// Stand-in for the ad service's banner view: a plain placeholder banner, with no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener = null;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (size.width * density));
        setHeight((int) (size.height * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The placeholder is always at hand, so every load succeeds.
     */
    public void loadAd(AdRequest request) {
        // onAdLoaded runs at once on the caller's thread; the real AdView loads over the network
        // and reports later.
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
