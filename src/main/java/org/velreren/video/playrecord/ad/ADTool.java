/*
 * Static helpers for the ad flow: reporting creative and ad events, opening an ad landing URL in
 * one of two web activities, and handing a share request to the share module along with a click
 * pingback. lauchADActivity validates the URL and stamps it with the click time, and then the
 * private jump2ADActivity picks the target activity and packs the intent extras.
 */
package org.velreren.video.playrecord.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.back.TaldeNexLayerManager;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class ADTool {

    public static final String VALUE_RPAGE_WEBVIEW = "webview";
    public static final String VALUE_RSEAT_SHARE_CLICK = "share_click";

    private ADTool() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 投递广告事件和创意事件
     */
    public static void deliverAd(int adType, CreativeEvent creativeEvent, int isImpression, String behaviorTracking, AdEvent adEvent) {
        // 创意事件
        if (creativeEvent != null && behaviorTracking != null) {
            // Sent only when both the event and its tracking string exist. The ad event below is
            // checked on its own, so either, both or neither may be delivered.
            Cupid.onCreativeEvent(adType, creativeEvent.value(), isImpression, behaviorTracking);
        }
        // 投递广告事件
        if (adEvent != null) {
            Cupid.onAdEvent(adType, adEvent.value());
        }
    }

    /**
     * 根据链接和返回弹层状态选择广告页面并跳转
     */
    private static void jump2ADActivity(Context context, String uri, int adID, int deliverType, String playSource) {
        Intent intent = new Intent();
        BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
        boolean isInternalLink = uri.contains("iqiyi.com") || uri.contains("pps.tv");
        // The in-app ADActivity is used when the URL contains either of the two listed host
        // strings, or when a back popup exists and can show. Every other URL opens in
        // ADIndependentActivity.
        if (isInternalLink || (backPopupInfo != null && backPopupInfo.canShow())) {
            intent.setClass(context, ADActivity.class);
        } else {
            intent.setClass(context, ADIndependentActivity.class);
        }
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_URL", uri);
        // Integer.MIN_VALUE marks an absent id or deliver type, so the extra is left off rather
        // than sent with that value.
        if (adID != Integer.MIN_VALUE) {
            intent.putExtra("adid", adID);
        }
        if (deliverType != Integer.MIN_VALUE) {
            intent.putExtra("deliver_type", deliverType);
        }
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_PLAYSOURCE", playSource);
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_WITH_FILTER", false);
        try {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // without it startActivity throws.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * @param context    上下文
     * @param url        跳转地址
     * @param adID       广告id
     * @param playSource 播放来源
     */
    public static void lauchADActivity(Context context, String url, int adID, String playSource) {
        // An empty URL or a null context does nothing; this guard is what keeps uri non-null in
        // jump2ADActivity.
        if (StringUtils.isEmpty(url) || context == null) {
            return;
        }
        if (url.contains("[CUPID_CLTIME]")) {
            // Every [CUPID_CLTIME] placeholder becomes the current time in epoch milliseconds, so
            // a template ending in t=[CUPID_CLTIME] is sent with t set to that number.
            url = url.replace("[CUPID_CLTIME]", StringUtils.toStr(System.currentTimeMillis(), ""));
        }
        DebugLog.log("doTemplataADJump", url);
        // This path supplies no deliver type, so the sentinel keeps deliver_type out of the
        // intent.
        jump2ADActivity(context, url, adID, Integer.MIN_VALUE, playSource);
    }


    public static void showShare(Context context, WebViewShareItem param, String blockName) {
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(param.getTitle());
        shareBean.setUrl(param.getLink());
        shareBean.setDes(param.getDesc());
        shareBean.setPlatform(param.getPlatform());
        shareBean.setShareType(param.getShareType());
        shareBean.setShareResultListener(shareBean.getShareResultListener());
        // Saved last-share platforms and the image URL are copied only when present; otherwise
        // those fields are left untouched.
        if (param.getLastSharePlatforms() != null) {
            shareBean.setCustomizedSharedItems(param.getLastSharePlatforms());
        }
        if (!StringUtils.isEmpty(param.getImgUrl())) {
            shareBean.setBitmapUrl(param.getImgUrl());
        }
        shareBean.context = context;
        ModuleManager.getInstance().getShareModule().sendDataToHostProcessModule(shareBean);
        // After the share is handed off, a click pingback is sent with the fixed webview page, the
        // share_click seat and the caller's block name.
        ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
        clickPingbackStatistics.rpage = VALUE_RPAGE_WEBVIEW;
        clickPingbackStatistics.rseat = VALUE_RSEAT_SHARE_CLICK;
        clickPingbackStatistics.block = blockName;
        MessageDelivery.getInstance().deliver(context, clickPingbackStatistics);
    }
}
