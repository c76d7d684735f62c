// Stand-in for the ad layer's Application, the manifest's application class.
package com.naodianzi.jie.bd;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MyApplication extends Application {
    public static MyApplication instance = null;

    // Message 33 announces a reward video; the stand-in takes it and has nothing more to do.
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return msg.what == 33;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Handler getmHandler() {
        return handler;
    }
}
