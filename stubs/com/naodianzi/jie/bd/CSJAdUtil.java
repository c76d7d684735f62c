// Stand-in for the ad layer's reward video: a plain full-screen placeholder, with no network.
package com.naodianzi.jie.bd;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CSJAdUtil {
    private static final CSJAdUtil instance = new CSJAdUtil();

    private CSJAdUtil() {
    }

    public static CSJAdUtil getInstance() {
        return instance;
    }

    /**
     * Loads the placeholder video and shows it over the game's activity, as a dialog that a tap or
     * back closes.
     */
    public void loadRewardVideo() {
        final Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                TextView view = new TextView(activity);
                view.setText("Reward video");
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.DKGRAY);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                dialog.show();
            }
        });
    }
}
