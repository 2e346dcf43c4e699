package com.iqiyi.video.qyplayersdk.cupid.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web page opened from the player (an ad landing page or an H5 page) needs to know: address
 * and title, and for an ad its tunnel, app, download and cloud-game data.
 */
public class CupidTransmitData implements Parcelable {
    public boolean isAd;
    public int orderItemType;
    private int adId;
    private String url = "";
    private String title = "";
    private String playSource = "";
    private String adTunnel = "";
    private String apkDownloadUrl = "";
    private String appName = "";
    private String appIconUrl = "";
    private String packageName = "";
    private String adExtrasInfo = "";
    private String negativeFeedbackConfigs = "";
    private int deliverType;
    private int clickThroughType;
    private int orderChargeType;
    private int cloudGaming;
    private String cloudGameRegis = "";
    private String cloudGameBtnTitle = "";
    private boolean showCloudGameBtn;
    private boolean forbidScheme;
    private boolean showDownloadButton;
    private boolean showShare = true;
    private boolean showHalf;

    public CupidTransmitData() {
    }

    protected CupidTransmitData(Parcel in) {
        isAd = in.readInt() == 1;
        orderItemType = in.readInt();
        adId = in.readInt();
        url = in.readString();
        title = in.readString();
        playSource = in.readString();
        adTunnel = in.readString();
        apkDownloadUrl = in.readString();
        appName = in.readString();
        appIconUrl = in.readString();
        packageName = in.readString();
        adExtrasInfo = in.readString();
        negativeFeedbackConfigs = in.readString();
        deliverType = in.readInt();
        clickThroughType = in.readInt();
        orderChargeType = in.readInt();
        cloudGaming = in.readInt();
        cloudGameRegis = in.readString();
        cloudGameBtnTitle = in.readString();
        showCloudGameBtn = in.readInt() == 1;
        forbidScheme = in.readInt() == 1;
        showDownloadButton = in.readInt() == 1;
        showShare = in.readInt() == 1;
        showHalf = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isAd ? 1 : 0);
        dest.writeInt(orderItemType);
        dest.writeInt(adId);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(playSource);
        dest.writeString(adTunnel);
        dest.writeString(apkDownloadUrl);
        dest.writeString(appName);
        dest.writeString(appIconUrl);
        dest.writeString(packageName);
        dest.writeString(adExtrasInfo);
        dest.writeString(negativeFeedbackConfigs);
        dest.writeInt(deliverType);
        dest.writeInt(clickThroughType);
        dest.writeInt(orderChargeType);
        dest.writeInt(cloudGaming);
        dest.writeString(cloudGameRegis);
        dest.writeString(cloudGameBtnTitle);
        dest.writeInt(showCloudGameBtn ? 1 : 0);
        dest.writeInt(forbidScheme ? 1 : 0);
        dest.writeInt(showDownloadButton ? 1 : 0);
        dest.writeInt(showShare ? 1 : 0);
        dest.writeInt(showHalf ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CupidTransmitData> CREATOR = new Parcelable.Creator<CupidTransmitData>() {
        @Override
        public CupidTransmitData createFromParcel(Parcel source) {
            return new CupidTransmitData(source);
        }

        @Override
        public CupidTransmitData[] newArray(int size) {
            return new CupidTransmitData[size];
        }
    };

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getAdTunnel() {
        return adTunnel;
    }

    public void setAdTunnel(String adTunnel) {
        this.adTunnel = adTunnel;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdExtrasInfo() {
        return adExtrasInfo;
    }

    public void setAdExtrasInfo(String adExtrasInfo) {
        this.adExtrasInfo = adExtrasInfo;
    }

    public String getNegativeFeedbackConfigs() {
        return negativeFeedbackConfigs;
    }

    public void setNegativeFeedbackConfigs(String negativeFeedbackConfigs) {
        this.negativeFeedbackConfigs = negativeFeedbackConfigs;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public int getClickThroughType() {
        return clickThroughType;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public void setOrderItemType(int orderItemType) {
        this.orderItemType = orderItemType;
    }

    public int getOrderChargeType() {
        return orderChargeType;
    }

    public void setOrderChargeType(int orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    public int getCloudGaming() {
        return cloudGaming;
    }

    public String getCloudGameRegis() {
        return cloudGameRegis;
    }

    public String getCloudGameBtnTitle() {
        return cloudGameBtnTitle;
    }

    public boolean isShowCloudGameBtn() {
        return showCloudGameBtn;
    }

    public boolean isForbidScheme() {
        return forbidScheme;
    }

    public void setForbidScheme(boolean forbidScheme) {
        this.forbidScheme = forbidScheme;
    }

    public boolean isShowDownloadButton() {
        return showDownloadButton;
    }

    public void setShowDownloadButton(boolean showDownloadButton) {
        this.showDownloadButton = showDownloadButton;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    /** Open the page in the half-screen panel. */
    public void setShowHalf(boolean showHalf) {
        this.showHalf = showHalf;
    }

    public boolean isShowHalf() {
        return showHalf;
    }
}
