package org.velreren.android.corejar.deliver.share;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * What to share and how: the message (action) for the share module.
 */
public class ShareBean extends ModuleBean {

    public ShareBean() {
    }

    public ShareBean(int action) {
        mAction = action;
    }

    /** The context the share starts from. */
    public Context context;

    private String _pc;
    private String[] customizedSharedItems;
    private IonShareResultListener shareResultListener;
    private String shrtp;
    private int shareType;
    private String rpage;
    private String block;
    private String rseat;
    private String bitmapUrl;
    private boolean landscape;
    private String c1;
    private String r;
    private String tvid;
    private String platform;
    private int channelType;
    private String shareLocation;
    private String loacation;
    private String url;
    private String title;
    private String des;
    private String paopaoFeedShareData;
    private int newsWithPosition;
    private boolean fromPlayerVideo;
    private IOnSingleWebviewDismissListener singleWebviewDismissListener;
    private Bundle statisticsBundle;
    private Bundle miniAppBundle;
    private String paopaoJson;
    private String exJson;
    private int mode;
    private boolean showPaopao;
    private int is_zb;
    private String ctype;
    private String _t;
    private String shareFrom;
    private String bstp;
    private boolean checkWechat;
    private int position;
    private IOnShareItemClickListener shareItemClickListener;
    private IOnDismissListener onDismissListener;
    private boolean ignoreMiniAppSwitch;
    private boolean addWeiboCommonTitle;
    private boolean showShortcut;
    private Bundle shortcutBundle;
    private String gifImgPath;
    private String wbTitle;
    private String dialogTitle;
    private java.util.List<String> imageDatas;
    private Bundle shareBundle;
    private String negativeFeedbackParams;
    private String negativeFeedbackExtra;
    private String h5FeedbackInfo;
    private java.util.List<String> secondRowCustomizedShareItems;

    public ShareBean setShareResultListener(IonShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
        return this;
    }

    public IonShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public ShareBean setShrtp(String shrtp) {
        this.shrtp = shrtp;
        return this;
    }

    public ShareBean setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareBean setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    public String getRpage() {
        return rpage;
    }

    public ShareBean setBlock(String block) {
        this.block = block;
        return this;
    }

    public ShareBean setRseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    public ShareBean setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
        return this;
    }

    public ShareBean setLandscape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public ShareBean setC1(String c1) {
        this.c1 = c1;
        return this;
    }

    public String getC1() {
        return c1;
    }

    public ShareBean setR(String r) {
        this.r = r;
        return this;
    }

    public String getR() {
        return r;
    }

    public ShareBean setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public String getTvid() {
        return tvid;
    }

    public ShareBean setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ShareBean setChannelType(int channelType) {
        this.channelType = channelType;
        return this;
    }

    public int getChannelType() {
        return channelType;
    }

    public ShareBean setShareLocation(String shareLocation) {
        this.shareLocation = shareLocation;
        return this;
    }

    public ShareBean setLoacation(String loacation) {
        this.loacation = loacation;
        return this;
    }

    public ShareBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBean setDes(String des) {
        this.des = des;
        return this;
    }

    public ShareBean setPaopaoFeedShareData(String paopaoFeedShareData) {
        this.paopaoFeedShareData = paopaoFeedShareData;
        return this;
    }

    public ShareBean setNewsWithPosition(int newsWithPosition) {
        this.newsWithPosition = newsWithPosition;
        return this;
    }

    public ShareBean setFromPlayerVideo(boolean fromPlayerVideo) {
        this.fromPlayerVideo = fromPlayerVideo;
        return this;
    }

    public ShareBean setSingleWebviewDismissListener(IOnSingleWebviewDismissListener singleWebviewDismissListener) {
        this.singleWebviewDismissListener = singleWebviewDismissListener;
        return this;
    }

    public ShareBean setStatisticsBundle(Bundle statisticsBundle) {
        this.statisticsBundle = statisticsBundle;
        return this;
    }

    public ShareBean setMiniAppBundle(Bundle miniAppBundle) {
        this.miniAppBundle = miniAppBundle;
        return this;
    }

    public ShareBean setPaopaoJson(String paopaoJson) {
        this.paopaoJson = paopaoJson;
        return this;
    }

    public ShareBean setExJson(String exJson) {
        this.exJson = exJson;
        return this;
    }

    public ShareBean setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ShareBean setShowPaopao(boolean showPaopao) {
        this.showPaopao = showPaopao;
        return this;
    }

    public ShareBean setIs_zb(int is_zb) {
        this.is_zb = is_zb;
        return this;
    }

    public ShareBean setCtype(String ctype) {
        this.ctype = ctype;
        return this;
    }

    public ShareBean set_t(String t) {
        this._t = t;
        return this;
    }

    public ShareBean setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
        return this;
    }

    public ShareBean setBstp(String bstp) {
        this.bstp = bstp;
        return this;
    }

    public ShareBean setCheckWechat(boolean checkWechat) {
        this.checkWechat = checkWechat;
        return this;
    }

    public ShareBean setPosition(int position) {
        this.position = position;
        return this;
    }

    public ShareBean setShareItemClickListener(IOnShareItemClickListener shareItemClickListener) {
        this.shareItemClickListener = shareItemClickListener;
        return this;
    }

    public ShareBean setOnDismissListener(IOnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public ShareBean setIgnoreMiniAppSwitch(boolean ignoreMiniAppSwitch) {
        this.ignoreMiniAppSwitch = ignoreMiniAppSwitch;
        return this;
    }

    public ShareBean setAddWeiboCommonTitle(boolean addWeiboCommonTitle) {
        this.addWeiboCommonTitle = addWeiboCommonTitle;
        return this;
    }

    public ShareBean setShowShortcut(boolean showShortcut) {
        this.showShortcut = showShortcut;
        return this;
    }

    public ShareBean setWbTitle(String wbTitle) {
        this.wbTitle = wbTitle;
        return this;
    }

    public ShareBean setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public ShareBean setImageDatas(java.util.List<String> imageDatas) {
        this.imageDatas = imageDatas;
        return this;
    }

    public ShareBean setShareBundle(Bundle shareBundle) {
        this.shareBundle = shareBundle;
        return this;
    }

    /** The negative-feedback entries of the share panel: their params, extras and the page's feedback info. */
    public ShareBean setNegativeFeedbackParams(String params, String extra, String h5FeedbackInfo) {
        this.negativeFeedbackParams = params;
        this.negativeFeedbackExtra = extra;
        this.h5FeedbackInfo = h5FeedbackInfo;
        return this;
    }

    public ShareBean setSecondRowCustomizedShareItems(java.util.List<String> items) {
        this.secondRowCustomizedShareItems = items;
        return this;
    }

    public ShareBean setShortcutBundle(Bundle shortcutBundle) {
        this.shortcutBundle = shortcutBundle;
        return this;
    }

    public ShareBean setGifImgPath(String gifImgPath) {
        this.gifImgPath = gifImgPath;
        return this;
    }

    /** The VIP product code the shared page carries. */
    public String get_pc() {
        return _pc;
    }

    /** The share items (platforms) the panel offers, in order. */
    public ShareBean setCustomizedSharedItems(String... items) {
        this.customizedSharedItems = items;
        return this;
    }

    /** Told how a share ended: its result code, the platform and a message. */
    public interface IonShareResultListener {
        void onShareResult(int result, String platform, String extra);
    }

    /** Told when the share panel is dismissed. */
    public interface IOnDismissListener {
        void onDismiss();
    }

    /** Told which item of the share panel was clicked. */
    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    /** Told when the single web view of a share is dismissed. */
    public interface IOnSingleWebviewDismissListener {
        void onSingleWebviewDismiss();
    }
}
