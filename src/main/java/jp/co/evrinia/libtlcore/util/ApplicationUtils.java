/*
 * Answers app-level questions for the engine from the current Cocos2d-x activity: the store link,
 * the version code and name, and whether a sibling app is installed. Sibling apps are looked up by
 * integer code through the nested enum, which maps each code to a package name. Failed package
 * lookups are caught and turned into a fallback value instead of being thrown to the caller.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ApplicationUtils {

    /**
     * Codes 0 and 1 name apps. SIZE (2) counts them and is also the result for unknown codes.
     */
    enum TLApplication {
        BRAIN_WARS(0),
        BRAIN_DOTS(1),
        SIZE(2);

        TLApplication(int code) {
            mCode = code;
        }

        /**
         * Linear search over all constants; an unmatched code such as 7 returns SIZE instead of
         * throwing.
         */
        public static TLApplication valueOf(int code) {
            for (TLApplication c : values()) {
                if (c.getCode() == code) {
                    return c;
                }
            }
            return SIZE;
        }

        public int getCode() {
            return mCode;
        }

        public String getPackageName() {
            switch (this) {
                case BRAIN_WARS:
                    return "jp.co.evrinia.brainwars";
                case BRAIN_DOTS:
                    return "jp.co.evrinia.braindots";
            }
            // Reached only for SIZE, which has no package.
            return "";
        }

        private final int mCode;
    }

    /**
     * Reads the package that owns the current activity's component and returns null if the
     * activity is not found.
     */
    private static String getActivityPackageName() {
        Activity mActivity = Cocos2dxHelper.getActivity();
        String packageName = null;
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            ComponentName activityCn = mActivity.getComponentName();
            PackageItemInfo packageItemInfo = packageManager.getActivityInfo(activityCn, PackageManager.GET_META_DATA);
            packageName = packageItemInfo.packageName;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getApplicationStoreUrl() {
        String packageName = getActivityPackageName();
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static String getCurrentInternalVersion() {
        Activity mContext = Cocos2dxHelper.getActivity();
        // Stays 0 when the lookup fails, so the result is then "0".
        int versionCode = 0;

        try {
            versionCode = mContext.getApplicationContext().getPackageManager().getPackageInfo(
                    mContext.getApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Intentionally empty
        }

        return String.valueOf(versionCode);
    }

    public static String getCurrentExternalVersion() {
        Activity mContext = Cocos2dxHelper.getActivity();
        // Stays empty when the lookup fails.
        String versionName = "";

        try {
            versionName = mContext.getApplicationContext().getPackageManager().getPackageInfo(
                    mContext.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Intentionally empty
        }

        return versionName;
    }

    public static boolean isInstalled(int code) {
        boolean installed;

        try {
            Activity mActivity = Cocos2dxHelper.getActivity();
            PackageManager pm = mActivity.getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // becomes false; a normal return means the app is installed.
            pm.getApplicationInfo(TLApplication.valueOf(code).getPackageName(), 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }
}
