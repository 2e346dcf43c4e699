/*
 * Holds one ad's display data as a mutable bean: type, priority, title, material id, show count
 * and several URLs. Priority is copied from the app-wide config singleton when the object is built
 * and has no setter, so it stays fixed for the life of each instance. Show count starts at zero.
 */
package ads;

import config.AppConfigManager;

public class AdInfo {
    private int adType;
    private int priority;
    private String clickThroughUrl;
    private String imageUrl;
    private String landingUrl;
    private String materialId;
    private String playUrl;
    private int showCount;
    private String title;

    /**
     * Reads the priority once, so a later config change does not affect instances that already
     * exist.
     */
    public AdInfo() {
        this.showCount = 0;
        this.priority = AppConfigManager.getInstance().getConfig().getPriority();
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getClickThroughUrl() {
        return this.clickThroughUrl;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public int getAdType() {
        return this.adType;
    }

    public int getShowCount() {
        return this.showCount;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLandingUrl() {
        return this.landingUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Stores any value as given, with no bounds check.
     */
    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }
}
