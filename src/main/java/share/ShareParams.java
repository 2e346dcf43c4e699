package share;

import org.velreren.android.corejar.deliver.share.ShareBean;

/** What a page or an ad asks to share: texts, links, images and the result listener. */
public class ShareParams {
    private String title;
    private String url;
    private String description;
    private boolean weiboTitleFromDescription;
    private String dialogTitle;
    private String[] sharedItems;
    private String platform;
    private int shareType;
    private boolean skipWeiboCommonTitle;
    private android.os.Bundle miniAppBundle;
    private String bitmapUrl;
    private java.util.List<String> imageDatas;
    private android.os.Bundle shareBundle;
    private String shortcutName;
    private String shortcutImgUrl;
    private String shortcutIntentData;
    private String mcnt;
    private java.util.List<String> secondRowShareItems;
    private ShareBean.IOnShareItemClickListener shareItemClickListener;
    private String gifUrl;
    private ShareBean.IonShareResultListener shareResultListener;

    public String getTitle() {
        return title;
    }

    public ShareParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ShareParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isWeiboTitleFromDescription() {
        return weiboTitleFromDescription;
    }

    public ShareParams setWeiboTitleFromDescription(boolean weiboTitleFromDescription) {
        this.weiboTitleFromDescription = weiboTitleFromDescription;
        return this;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public ShareParams setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public String[] getSharedItems() {
        return sharedItems;
    }

    public ShareParams setSharedItems(String[] sharedItems) {
        this.sharedItems = sharedItems;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ShareParams setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public int getShareType() {
        return shareType;
    }

    public ShareParams setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public boolean shouldSkipWeiboCommonTitle() {
        return skipWeiboCommonTitle;
    }

    public ShareParams setSkipWeiboCommonTitle(boolean skipWeiboCommonTitle) {
        this.skipWeiboCommonTitle = skipWeiboCommonTitle;
        return this;
    }

    public android.os.Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    public ShareParams setMiniAppBundle(android.os.Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
        return this;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public ShareParams setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
        return this;
    }

    public java.util.List<String> getImageDatas() {
        return imageDatas;
    }

    public ShareParams setImageDatas(java.util.List<String> imageDatas) {
        this.imageDatas = imageDatas;
        return this;
    }

    public android.os.Bundle getShareBundle() {
        return shareBundle;
    }

    public ShareParams setShareBundle(android.os.Bundle shareBundle) {
        this.shareBundle = shareBundle;
        return this;
    }

    public String getShortcutName() {
        return shortcutName;
    }

    public ShareParams setShortcutName(String shortcutName) {
        this.shortcutName = shortcutName;
        return this;
    }

    public String getShortcutImgUrl() {
        return shortcutImgUrl;
    }

    public ShareParams setShortcutImgUrl(String shortcutImgUrl) {
        this.shortcutImgUrl = shortcutImgUrl;
        return this;
    }

    public String getShortcutIntentData() {
        return shortcutIntentData;
    }

    public ShareParams setShortcutIntentData(String shortcutIntentData) {
        this.shortcutIntentData = shortcutIntentData;
        return this;
    }

    public String getMcnt() {
        return mcnt;
    }

    public ShareParams setMcnt(String mcnt) {
        this.mcnt = mcnt;
        return this;
    }

    public java.util.List<String> getSecondRowShareItems() {
        return secondRowShareItems;
    }

    public ShareParams setSecondRowShareItems(java.util.List<String> secondRowShareItems) {
        this.secondRowShareItems = secondRowShareItems;
        return this;
    }

    public ShareBean.IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    public ShareParams setShareItemClickListener(ShareBean.IOnShareItemClickListener shareItemClickListener) {
        this.shareItemClickListener = shareItemClickListener;
        return this;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public ShareParams setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
        return this;
    }

    public ShareBean.IonShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public ShareParams setShareResultListener(ShareBean.IonShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
        return this;
    }
}
