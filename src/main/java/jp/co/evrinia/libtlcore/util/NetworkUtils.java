/*
 * Reports the active connection type to the engine as an int and URL-encodes strings as UTF-8.
 */
package jp.co.evrinia.libtlcore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NetworkUtils {

    /**
     * These codes are what callers receive: 0 for not connected, 1 for mobile, 2 for Wi-Fi.
     */
    enum NetworkStatus {

        NOT_CONNECTED(0),
        NETWORK_MOBILE(1),
        NETWORK_WIFI(2);

        NetworkStatus(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        private final int mCode;
    }

    /**
     * Uses the current Cocos2d-x activity as the context.
     */
    public static int getCurrentStatus() {
        return getCurrentStatus(Cocos2dxHelper.getActivity());
    }

    public static int getCurrentStatus(Context mContext) {

        NetworkStatus networkStatus;
        ConnectivityManager mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Null info means there is no active network.
        if (mNetworkInfo != null) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkStatus = NetworkStatus.NETWORK_MOBILE;
            } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkStatus = NetworkStatus.NETWORK_WIFI;
            } else {
                networkStatus = NetworkStatus.NOT_CONNECTED;
            }
        } else {
            networkStatus = NetworkStatus.NOT_CONNECTED;
        }

        return networkStatus.getCode();
    }

    public static String urlEncode(String str) {
        String result = null;
        try {
            // Uses form encoding, so "a b&c" becomes "a+b%26c". The result stays null only if the
            // encoding exception is caught.
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
