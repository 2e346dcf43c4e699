package com.iqiyi.video.qyplayersdk.cupid.data.model;

import java.util.ArrayList;

/**
 * An ad of the player: the common ad data of the core package plus the player's own fields
 * (feedback categories, banner colours, H5 preload, max-ad flags and the download choices of a
 * download-type ad).
 */
public class PriveMex<T> extends org.velreren.android.corejar.model.cupid.PriveMex<T> {
    private String adExtrasInfo = "";
    private ArrayList<NegativeFeedbackCategoryData> feedbackDatas;
    private int h5UpdateFrequency;
    private String preLoadUrl = "";
    private String porBannerStartColor = "";
    private String porBannerEndColor = "";
    private int showBannerVer;
    private boolean maxAd;
    private boolean newMaxAd;
    private String cardId = "";
    private boolean enableDownloadForDownloadTypeAd = true;
    private boolean enableWebviewForDownloadTypeAd = true;

    public String getAdExtrasInfo() {
        return adExtrasInfo;
    }

    public ArrayList<NegativeFeedbackCategoryData> getFeedbackDatas() {
        return feedbackDatas;
    }

    public void setFeedbackCategoryDatas(ArrayList<NegativeFeedbackCategoryData> datas) {
        this.feedbackDatas = datas;
    }

    /** How often the H5 page of the ad is preloaded again. */
    public int getH5UpdateFrequency() {
        return h5UpdateFrequency;
    }

    public String getPreLoadUrl() {
        return preLoadUrl;
    }

    public String getPorBannerStartColor() {
        return porBannerStartColor;
    }

    public String getPorBannerEndColor() {
        return porBannerEndColor;
    }

    /** 1 when the ad is shown as a banner. */
    public int getShowBannerVer() {
        return showBannerVer;
    }

    public boolean isMaxAd() {
        return maxAd;
    }

    public boolean isNewMaxAd() {
        return newMaxAd;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setEnableDownloadForDownloadTypeAd(boolean enable) {
        this.enableDownloadForDownloadTypeAd = enable;
    }

    public boolean isEnableDownloadForDownloadTypeAd() {
        return enableDownloadForDownloadTypeAd;
    }

    public void setEnableWebviewForDownloadTypeAd(boolean enable) {
        this.enableWebviewForDownloadTypeAd = enable;
    }

    public boolean isEnableWebviewForDownloadTypeAd() {
        return enableWebviewForDownloadTypeAd;
    }
}
