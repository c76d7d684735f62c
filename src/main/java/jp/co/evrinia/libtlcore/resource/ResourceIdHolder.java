/*
 * Process-wide singleton holding four int resource ids that other code sets and reads through
 * plain getters and setters. The instance is created eagerly, so getInstance never returns null.
 */
package jp.co.evrinia.libtlcore.resource;

public class ResourceIdHolder {

    private static ResourceIdHolder instance = new ResourceIdHolder();

    private ResourceIdHolder() { }

    public static ResourceIdHolder getInstance() {
        return instance;
    }

    /**
     * Each id is 0 until its setter runs.
     */
    private int senderIdResId;

    private int appNameResId;

    private int iconResId;

    private int statNotifyIconResId;

    public int getSenderIdResId() {
        return senderIdResId;
    }

    public void setSenderIdResId(int senderIdResId) {
        this.senderIdResId = senderIdResId;
    }

    public int getAppNameResId() {
        return appNameResId;
    }

    public void setAppNameResId(int appNameResId) {
        this.appNameResId = appNameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getStatNotifyIconResId() {
        return statNotifyIconResId;
    }

    public void setStatNotifyIconResId(int statNotifyIconResId) {
        this.statNotifyIconResId = statNotifyIconResId;
    }
}
