package jp.co.evrinia.libtlcore.resource;

/**
 * Process-wide holder for four resource ids. Each is 0 until its setter is called, and nothing is
 * persisted.
 */
public class ResourceIdHolder {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ResourceIdHolder instance = new ResourceIdHolder();

    private ResourceIdHolder() { }

    public static ResourceIdHolder getInstance() {
        return instance;
    }

    private int firstResId;

    private int secondResId;

    private int thirdResId;

    private int fourthResId;

    public int getFirstResId() {
        return firstResId;
    }

    public void setFirstResId(int firstResId) {
        this.firstResId = firstResId;
    }

    public int getAppNameResId() {
        return secondResId;
    }

    public void setAppNameResId(int secondResId) {
        this.secondResId = secondResId;
    }

    public int getIconResId() {
        return thirdResId;
    }

    public void setIconResId(int thirdResId) {
        this.thirdResId = thirdResId;
    }

    public int getStatNotifyIconResId() {
        return fourthResId;
    }

    public void setStatNotifyIconResId(int fourthResId) {
        this.fourthResId = fourthResId;
    }
}
