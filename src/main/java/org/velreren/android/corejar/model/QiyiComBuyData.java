package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/**
 * The buy panel of a content sold on its own: heading texts and the purchase buttons.
 */
public class QiyiComBuyData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A replay button of the panel. */
    public static class ReplayData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String text;
        public String rseat;
    }

    public String verticalCashierUrl;
    private List<QYPurchaseInfo> purchaseData;
    private int lockContent;
    private String headTitle;
    private String headSubheading;
    private String headViewingTip;
    private String headAssetTip;
    private String picture;
    private String childrenPictureUrl;
    private String childrenAudioUrl;
    private String explainUrl;
    private String loginTip;
    private String expireCopywriter;
    private String assetCopywriter;
    private String organizationNameObj;
    private String showBlock;

    public List<QYPurchaseInfo> getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(List<QYPurchaseInfo> purchaseData) {
        this.purchaseData = purchaseData;
    }

    public int getLockContent() {
        return lockContent;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public String getHeadSubheading() {
        return headSubheading;
    }

    public void setHeadSubheading(String headSubheading) {
        this.headSubheading = headSubheading;
    }

    public String getHeadViewingTip() {
        return headViewingTip;
    }

    public String getHeadAssetTip() {
        return headAssetTip;
    }

    public String getPicture() {
        return picture;
    }

    public String getChildrenPictureUrl() {
        return childrenPictureUrl;
    }

    public String getChildrenAudioUrl() {
        return childrenAudioUrl;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public String getLoginTip() {
        return loginTip;
    }

    public String getExpireCopywriter() {
        return expireCopywriter;
    }

    public String getAssetCopywriter() {
        return assetCopywriter;
    }

    public String getOrganizationNameObj() {
        return organizationNameObj;
    }

    public String getShowBlock() {
        return showBlock;
    }
}
