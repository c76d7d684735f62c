/*
 * Reports device and locale facts to the engine and performs simple actions through the current
 * Cocos2d-x activity: opening URLs and a mail composer, fetching a push token, and finishing the
 * activity. getUUID keeps a random identifier in default shared preferences, so the same value
 * comes back across launches.
 */
package jp.co.evrinia.libtlcore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import jp.co.evrinia.libtlcore.resource.ResourceIdHolder;

import org.cocos2dx.lib.Cocos2dxHelper;

public class DeviceUtils {
    public static String getLanguageCode() {
        String locale = Locale.getDefault().getLanguage();
        // Chinese gets a script suffix: country TW gives "zh-Hant", and any other country,
        // including an empty one, gives "zh-Hans". Other languages return the bare code, such as
        // "ja".
        if(locale.equals("zh")){
            String country = Locale.getDefault().getCountry();
            if(country.equals("TW")){
                locale += "-Hant";
            }else{
                locale += "-Hans";
            }
        }
        return locale;
    }

    public static int getUtcOffsetInMilliseconds() {
        // The raw offset excludes daylight saving; for UTC+9 it is 32400000.
        return TimeZone.getDefault().getRawOffset();
    }

    public static String getCountryCode() {
        String mCountryCode = Locale.getDefault().getCountry().toUpperCase();
        if (mCountryCode == null || mCountryCode.isEmpty()) {
            return "";
        }
        return mCountryCode;
    }

    public static void openUrl(String url) {
        Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openMailer(String address, String subject, String body) {
        // Builds mailto:address?subject=...&body=... and hands it to openUrl, so the handling app
        // is chosen by the ACTION_VIEW intent.
        String url = "mailto:" + address;

        url += "?subject=" + subject;
        url += "&body=" + body;

        openUrl(url);
    }

    public static String getDeviceToken() {
        try {
            Context mContext = Cocos2dxHelper.getActivity().getApplicationContext();
            String token = GoogleCloudMessaging.getInstance(mContext).register(
                    mContext.getString(ResourceIdHolder.getInstance().getSenderIdResId()));

            return token;
        } catch(Exception e) {
            Log.e(DeviceUtils.class.getSimpleName(), String.valueOf(e.getMessage()));
            StackTraceElement[] elements = e.getStackTrace();
            for (StackTraceElement element : elements) {
                Log.e(DeviceUtils.class.getSimpleName(), element.toString());
            }
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUUID() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Cocos2dxHelper.getActivity().getApplicationContext());
        String saveKey = "braindots_uuid";
        String saveData = preferences.getString(saveKey, "");

        // An empty stored value counts as absent, so a new UUID is created.
        if (!saveData.isEmpty()) {
            return saveData;
        }

        saveData = UUID.randomUUID().toString();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(saveKey, saveData);
        // commit writes synchronously, so the value is saved before it is returned.
        editor.commit();

        return saveData;
    }

    @SuppressLint("WrongConstant")
    public void exitApplication() {
        Cocos2dxHelper.getActivity().finish();
    }
}
