/*
 * Ad model that carries one ad's timing (start time, duration, skippable time), click-through
 * data, DSP and tunnel details, an optional QR object and a creative payload whose type T is
 * chosen by the user of the class. Instances order themselves by start time alone through
 * compareTo, so a sorted list of them runs in start-time order. The int constants are category and
 * slot codes for callers; nothing in the class checks adCategory or slotId against them.
 */
package org.velreren.android.corejar.model.cupid;

import com.norvabex.cupid.constant.CupidClickThroughType;

public class PriveMex<T> implements Comparable<PriveMex<T>> {
    /**
     * Player category codes run from 4103 to 4107, with PAGE_FOCUS_AD at 4109. The tab codes below
     * run from 4096 to 4102 and the default tab slot id is 4108, so the two groups share no value.
     */
    public static final int PLAYER_CATEGORY_PRE_OR_MID＿AD = 4103;
    public static final int PLAYER_CATEGORY_PAUSE_AD = 4104;
    public static final int PLAYER_CATEGORY_CORNER_AD = 4105;
    public static final int PLAYER_CATEGORY_VIEW_POINT_AD = 4106;
    public static final int PLAYER_CATEGORY_COMMON_OVERLAY_AD = 4107;
    public static final int PAGE_FOCUS_AD = 4109;
    public static final int PLAYER_TAB_CUPID_AD = 4096;
    public static final int PLAYER_TAB_CATEGORY_CUPID_AD = 4097;
    public static final int PLAYER_TAB_CATEGORY_MOVIE_TICKETS = 4098;
    public static final int PLAYER_TAB_CATEGORY_READ = 4099;
    public static final int PLAYER_TAB_CATEGORY_IS_HOW = 4100;
    public static final int PLAYER_TAB_CATEGORY_BANNER_AD = 4101;
    public static final int PLAYER_TAB_CATEGORY_RENDER_AD = 4102;
    public static final int PLAYER_TAB_CUPID_AD_DEFAULT_SLOT_ID = 4108;

    private int templateType;
    /**
     * The only field compareTo reads; no other field affects ordering.
     */
    private int startTime;
    private int adId;
    private int duration;
    /**
     * Integer form of the click-through type. adClickType holds a separate enum value, and the
     * setters never keep the two in step.
     */
    private int clickThroughType;
    private String clickThroughUrl;
    private int skippableTime;
    private int dspType;
    private String dspLogo;
    private boolean needHideOtherAds;
    private String tunnel;
    private int deliverType;
    private QR qr;

    /**
     * Payload typed by T, stored and returned by its accessors with no checks.
     */
    private T creativeObject;
    private CupidClickThroughType adClickType;
      private int type;
    private long key;
    private String appQipuId;

    private int slotId;

    public int getAdCategory() {
        return adCategory;
    }

    public void setAdCategory(int adCategory) {
        this.adCategory = adCategory;
    }

    private int adCategory;

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getClickThroughType() {
        return clickThroughType;
    }

    public void setClickThroughType(int clickThroughType) {
        this.clickThroughType = clickThroughType;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public int getSkippableTime() {
        return skippableTime;
    }

    public void setSkippableTime(int skippableTime) {
        this.skippableTime = skippableTime;
    }

    public int getDspType() {
        return dspType;
    }

    public void setDspType(int dspType) {
        this.dspType = dspType;
    }

    public String getDspLogo() {
        return dspLogo;
    }

    public void setDspLogo(String dspLogo) {
        this.dspLogo = dspLogo;
    }

    public boolean isNeedHideOtherAds() {
        return needHideOtherAds;
    }

    public void setNeedHideOtherAds(boolean needHideOtherAds) {
        this.needHideOtherAds = needHideOtherAds;
    }

    public String getTunnel() {
        return tunnel;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public QR getQr() {
        return qr;
    }

    public void setQr(QR qr) {
        this.qr = qr;
    }

    public T getCreativeObject() {
        return creativeObject;
    }

    public void setCreativeObject(T creativeObject) {
        this.creativeObject = creativeObject;
    }

    public CupidClickThroughType getAdClickType() {
        return adClickType;
    }

    public void setAdClickType(CupidClickThroughType adClickType) {
        this.adClickType = adClickType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getAppQipuId() {
        return appQipuId;
    }

    public void setAppQipuId(String appQipuId) {
        this.appQipuId = appQipuId;
    }

    @Override
    public int compareTo(PriveMex<T> another) {
        // Orders by start time only, ascending. Two ads with equal start times compare as 0, and
        // Collections.sort is stable, so they keep their prior relative order. For example, start
        // times 30, 0, 30 sort to 0, 30, 30, with the two 30s in their original order.
        return compare(getStartTime(), another.getStartTime());
    }

    @Override
    public String toString() {
        // Leaves out slotId, adCategory, type, key and appQipuId, so log lines built from it never
        // show those values.
        return "PriveMex{" +
                "templateType=" + templateType +
                ", startTime=" + startTime +
                ", adId=" + adId +
                ", duration=" + duration +
                ", clickThroughType=" + clickThroughType +
                ", clickThroughUrl='" + clickThroughUrl + '\'' +
                ", skippableTime=" + skippableTime +
                ", dspType=" + dspType +
                ", dspLogo='" + dspLogo + '\'' +
                ", needHideOtherAds=" + needHideOtherAds +
                ", tunnel='" + tunnel + '\'' +
                ", deliverType=" + deliverType +
                ", qr=" + qr +
                ", creativeObject=" + creativeObject +
                ", adClickType=" + adClickType +
                '}';
    }

    /**
     * Returns -1, 0 or 1 by comparison rather than by subtracting, so values far apart cannot
     * overflow into the wrong sign; Integer.MIN_VALUE minus 1, for instance, would wrap to a large
     * positive number. Example: compare(15, 30) gives -1.
     */
    private int compare(int i, int j) {
        if (i < j) {
            return -1;
        } else if (i > j) {
            return 1;
        }
        return 0;
    }
}
