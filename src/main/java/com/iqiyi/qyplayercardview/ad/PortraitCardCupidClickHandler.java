/*
 * Sends a tap on a portrait-card ad to the destination its click-through type names, then reports
 * the click to the ad client. handleCupidClickThroughEvent is the entry point. It may turn a
 * download ad into a webview ad, picks the URL, fills the creative map, calls one helper per type
 * and ends with onAdElementClickTracking. The helpers hand work to other modules by filling a
 * client, plugin-center or player bean and sending it through ModuleManager, or they route a URL
 * with ActivityRouter. openGameDetail is the second public entry and feeds the same game
 * transfers.
 */
package com.iqiyi.qyplayercardview.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.action.PlayerCardUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.PriveMex;
import constant.AdEvent2;
import constant.ClickArea;
import constant.ClickThroughType;
import constant.AdnKey;
import com.velreren.baselib.security.MD5Algorithm;
import com.velreren.baselib.utils.RegJsonHelper;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecard.common.ad.CupidClickArea;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.router.router.ActivityRouter;

public class PortraitCardCupidClickHandler
{
    /**
     * Packs the source as serverId, the event type, the extra args and the game (which may be
     * null) into a client-module bean with action code 1045, then sends it.
     */
    private static void appstoreTransfer(Context mContext, String source, Game game, int game_event, Object... objectArgs) {
        ClientExBean bean = new ClientExBean(1045);
        bean.mBundle.putString("serverId", source);
        bean.mBundle.putInt("eventType", game_event);
        bean.putArg("objects", objectArgs);
        bean.mBundle.putParcelable("game", game);
        bean.mContext = mContext;
        ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
    }
    
    /**
     * Same bean layout as appstoreTransfer; only the action code, 1046, differs.
     */
    private static void gameCenterTransfer(Context mContext, String source, Game game, int game_event, Object... objectArgs) {
        ClientExBean bean = new ClientExBean(1046);
        bean.mBundle.putString("serverId", source);
        bean.mBundle.putInt("eventType", game_event);
        bean.putArg("objects", objectArgs);
        bean.mBundle.putParcelable("game", game);
        bean.mContext = mContext;
        ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
    }
    
    /**
     * Returns without opening or tracking anything when the client, ad, event data or event is
     * missing. The click area starts as graphic. It can be changed to button for download ads and
     * then by the event statistics before tracking.
     */
    public static void handleCupidClickThroughEvent(Context context, AdsClient adClient, PriveMex ad, EventData data) {
        if (adClient == null || ad == null || data == null) {
            return;
        }
        if (data.getEvent() == null) {
            return;
        }
        Event eventItem = data.getEvent();
        ClickThroughType clickThroughType = ad.getClickThroughType();
        String ad_url = ad.getClickThroughUrl();
        Map<String, Object> creativeObject = ad.getCreativeObject();
        CupidClickArea clickArea = CupidClickArea.AREA_GRAPHIC;
        // A download ad whose event page_id is "1" and which has a detail page is switched to
        // WEBVIEW. The detail page becomes the URL, and the original click-through URL is kept
        // under downloadUrl for the webview. A Button tap marks the button area whether or not the
        // switch happened.
        if (clickThroughType == ClickThroughType.DIRECT_DOWNLOAD || clickThroughType == ClickThroughType.DOWNLOAD) {
            if (eventItem.data != null && TextUtils.equals((CharSequence) "1", (CharSequence) eventItem.data.page_id)) {
                String detailPageUrl = ad.getDetailPageUrl();
                if (!TextUtils.isEmpty((CharSequence) detailPageUrl)) {
                    clickThroughType = ClickThroughType.WEBVIEW;
                    if (creativeObject == null) {
                        creativeObject = new HashMap<>();
                    }
                    creativeObject.put("downloadUrl", ad.getClickThroughUrl());
                    ad_url = detailPageUrl;
                }
            }
            if (data.getData() instanceof Button) {
                clickArea = CupidClickArea.AREA_BUTTON;
            }
        }
        // An ad with no click-through URL (and no detail page) falls back to the event data's ad
        // field.
        if (TextUtils.isEmpty((CharSequence) ad_url) && eventItem.data != null) {
            ad_url = eventItem.data.ad;
        }
        // handleDefault may open a webview, which reads tunnelData and orderItemType from this
        // map, so both are filled before the call.
        if (clickThroughType == ClickThroughType.DEFAULT) {
            if (creativeObject == null) {
                creativeObject = new HashMap<>();
            }
            creativeObject.put("tunnelData", ad.getTunnelData());
            creativeObject.put("orderItemType", ad.getOrderItemType());
            handleDefault(context, data, ad_url, creativeObject);
        }
        else if (clickThroughType == ClickThroughType.WEBVIEW) {
            if (creativeObject == null) {
                creativeObject = new HashMap<>();
            }
            // tunnelData and serviceId are added only when the ad has tunnel data; orderItemType
            // is added in every case.
            final String tunnelData = ad.getTunnelData();
            if (!TextUtils.isEmpty((CharSequence)tunnelData)) {
                creativeObject.put("tunnelData", tunnelData);
                creativeObject.put("serviceId", "webview");
            }
            creativeObject.put("orderItemType", ad.getOrderItemType());
            handleWebView(context, ad_url, creativeObject);
        }
        else if (clickThroughType == ClickThroughType.BROWSER) {
            AdsUtilsHelper.handleBrowser(context, ad_url);
        }
        else if (clickThroughType == ClickThroughType.DOWNLOAD || clickThroughType == ClickThroughType.DIRECT_DOWNLOAD) {
            handleDownload(context, ad, data, ad_url, creativeObject);
        }
        else if (clickThroughType == ClickThroughType.VIP) {
            PlayerPayUtils.toGoldVip("a0226bd958843452", "", "", "", "872ac945bb884672");
        }
        else if (clickThroughType == ClickThroughType.VIDEO) {
            PlayerCardUtils.doPlayWithModule(context, CardDataUtils.getBlock(data));
        }
        else if (clickThroughType == ClickThroughType.GAMECENTER) {
            String qipuId = ad.getAppQipuId();
            if (!TextUtils.isEmpty(qipuId)) {
                openGameDetail(context, ad, qipuId, 2, "ad_focus_picture");
            }
            else {
                openGameCenter(context, 2, "ad_focus_picture");
            }
        }
        else if (clickThroughType == ClickThroughType.QIXIU) {
            PlayerPluginCenterUtils.playerCoorperationWithShow(context, ad_url, "xiu_ad_homepic");
        }
        else if (clickThroughType == ClickThroughType.INNER_START) {
            AdsUtilsHelper.onJumpToReadCenter(ad_url);
        }
        else if (clickThroughType == ClickThroughType.REGISTRATION) {
            handleCupidRegistration(context, ad.getTunnelData(), ad_url);
        }
        // An ad_area in the event statistics that maps to a known CupidClickArea overrides the
        // computed area. Tracking runs after every branch, including types that match no branch.
        if (eventItem.eventStatistics != null) {
            final CupidClickArea cupidClickArea = CupidClickArea.fromValue(eventItem.eventStatistics.ad_area);
            if (cupidClickArea != null) {
                clickArea = cupidClickArea;
            }
        }
        onAdElementClickTracking(adClient, ad, clickArea, null);
    }
    
    /**
     * destUrl must be JSON text. If parsing fails, the JSONException is caught, nothing is routed,
     * and the stack trace is printed only in debug builds. For the com.iqiyi.paopao plugin,
     * non-empty tunnel data is read back from the map and appended to the JSON under the
     * advertise-extra-info key before routing.
     */
    private static void handleCupidRegistration(Context context, String tunnelData, String destUrl) {
        try {
            if (TextUtils.isEmpty((CharSequence)destUrl)) {
                return;
            }
            String biz_plugin = "";
            final JSONObject job = new JSONObject(destUrl);
            if (job.has("biz_plugin")) {
                biz_plugin = job.optString("biz_plugin").trim();
            }
            if (!TextUtils.isEmpty((CharSequence)biz_plugin) && biz_plugin.equals("com.iqiyi.paopao")) {
                final Map<String, String> ret = new HashMap<>(2);
                ret.put("tunnel", tunnelData);
                ret.put("type", String.valueOf(4096));
                final String tunnel = ret.get("tunnel");
                if (!TextUtils.isEmpty((CharSequence)tunnel)) {
                    destUrl = RegJsonHelper.append(destUrl, "BASELINE_MOBILE_CLIENT_ADVERTISE_EXTRA_INFO", tunnel);
                }
            }
            ActivityRouter.getInstance().start(context, destUrl);
        }
        catch (JSONException e) {
            if (CardContext.isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    private static void handleDefault(Context context, EventData data, String ad_url, Map<String, Object> additionalData) {
        if (!TextUtils.isEmpty((CharSequence)ad_url)) {
            if (ad_url.contains("iqiyi_video://")) {
                PlayerCardUtils.doPlayWithModule(context, CardDataUtils.getBlock(data));
            }
            else {
                handleWebView(context, ad_url, additionalData);
            }
        }
    }
    
    /**
     * Needs a non-null creative map and a non-empty URL. It builds a Game from the qipuid,
     * appName, apkName, version and appIcon entries and sends it to the plugin center with action
     * code 105 and plugin_id android.app.fw. The bundle carries serverid 4109, plugin type
     * typeIndex9 (9), pageId 5, and app_pt 1 for a PPS package or 2 otherwise.
     */
    private static void handleDownload(Context mContext, PriveMex ad, EventData data, String appDownloadUrl, Map<String, Object> creativeObject) {
        if (creativeObject != null && !TextUtils.isEmpty((CharSequence)appDownloadUrl)) {
            final Game game;
            Game itemGame = game = new Game();
            game.qipu_id = (String)creativeObject.get("qipuid");
            itemGame.appName = (String)creativeObject.get("appName");
            itemGame.appPackageName = (String)creativeObject.get("apkName");
            itemGame.appVersionName = (String)creativeObject.get("version");
            itemGame.appImgaeUrl = (String)creativeObject.get("appIcon");
            itemGame.appDownloadUrl = appDownloadUrl;
            itemGame.recomType = "4";
            final String qipuId = (String)creativeObject.get("qipuid");
            // The md5 covers the download URL with the qipu id appended. For example, URL "u" and
            // qipuid "7" hash "u7"; with no qipu id only "u" is hashed.
            if (!TextUtils.isEmpty((CharSequence)qipuId)) {
                appDownloadUrl += qipuId;
            }
            String md5 = "";
            // The URL was checked non-empty on entry, so md5 here always takes the URL.
            if (!TextUtils.isEmpty((CharSequence)appDownloadUrl)) {
                md5 = appDownloadUrl;
            }
            itemGame.md5 = MD5Algorithm.md5(md5);
            if (ad != null) {
                itemGame.tunnelData = ad.getTunnelData();
            }
            final Bundle startBundle = new Bundle();
            startBundle.putString(PortraitCardCupidConstants.PLUGIN_FRAMEWORK_SERVERID, String.valueOf(4109));
            startBundle.putParcelable(PortraitCardCupidConstants.PLUGIN_FRAMEWORK_GAME, itemGame);
            startBundle.putInt(PortraitCardCupidConstants.PLUGIN_TYPE, PortraitCardCupidConstants.typeIndex9);
            startBundle.putString("partner", AppConstants.param_mkey_phone);
            startBundle.putInt("pageId", 5);
            startBundle.putInt("app_pt", ApkInfoUtil.isPpsPackage(mContext) ? 1 : 2);
            // PLUGIN_FRAMEWORK_GAME is also "game", so this put writes the same key with the same
            // object.
            startBundle.putParcelable("game", itemGame);
            final Intent startIntent = new Intent();
            startIntent.putExtra("plugin_id", "android.app.fw");
            startIntent.putExtras(startBundle);
            final PluginCenterExBean bean = PluginCenterExBean.obtain(105);
            bean.startIntent = startIntent;
            bean.mContext = mContext;
            ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
        }
    }
    
    /**
     * Copies selected creative entries into a bundle and sends it to the player module with action
     * code 823. String.valueOf turns a missing entry into the text "null", and orderItemType
     * parses to 0 when absent. The map must be non-null, which both callers here ensure.
     */
    private static void handleWebView(Context context, String ad_url, Map<String, Object> creativeObject) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("show_share", true);
        bundle.putString("play_source", String.valueOf(creativeObject.get("playSource")));
        bundle.putString("ad_tunnel", String.valueOf(creativeObject.get("tunnelData")));
        bundle.putString("apk_download_url", String.valueOf(creativeObject.get("downloadUrl")));
        bundle.putString("app_name", String.valueOf(creativeObject.get("appName")));
        bundle.putString("url", ad_url);
        bundle.putBoolean("is_ad", true);
        bundle.putString("forbidScheme", String.valueOf(creativeObject.get("forbidScheme")));
        bundle.putInt("order_item_type", StringUtils.toInt(creativeObject.get("orderItemType"), 0));
        final ICommunication icommunication = ModuleManager.getInstance().getPlayerModule();
        final PlayerExBean playerExBean = PlayerExBean.obtain(823, context);
        playerExBean.bundle = bundle;
        icommunication.sendDataToModule(playerExBean);
    }
    
    /**
     * Maps the card click area to the ad SDK area, with blank counted as graphic. An area with no
     * mapping, or a null area, sends no click event. A null property map is replaced with an empty
     * one; the click handler always passes null.
     */
    private static void onAdElementClickTracking(AdsClient adClient, PriveMex priveMex, CupidClickArea clickArea, Map<String, Object> eventPropertyData) {
        if (adClient == null || priveMex == null) {
            return;
        }
        final int adId = priveMex.getAdId();
        if (eventPropertyData == null) {
            eventPropertyData = new HashMap<>();
        }
        ClickArea adEventArea = null;
        if (clickArea == CupidClickArea.AREA_BUTTON) {
            adEventArea = ClickArea.AD_CLICK_AREA_BUTTON;
        }
        else if (clickArea == CupidClickArea.AREA_ACCOUNT) {
            adEventArea = ClickArea.AD_CLICK_AREA_ACCOUNT;
        }
        else if (clickArea == CupidClickArea.AREA_PORTRAIT) {
            adEventArea = ClickArea.AD_CLICK_AREA_PORTRAIT;
        }
        else if (clickArea == CupidClickArea.AREA_COMMENT) {
            adEventArea = ClickArea.AD_CLICK_AREA_COMMENT;
        }
        else if (clickArea == CupidClickArea.AREA_GRAPHIC || clickArea == CupidClickArea.AREA_BLANK) {
            adEventArea = ClickArea.AD_CLICK_AREA_GRAPHIC;
        }
        else if (clickArea == CupidClickArea.AREA_EXTRA_BUTTON) {
            adEventArea = ClickArea.AD_CLICK_AREA_EXT_BUTTON;
        }
        else if (clickArea == CupidClickArea.AREA_EXTRA_GRAPHIC) {
            adEventArea = ClickArea.AD_CLICK_AREA_EXT_GRAPHIC;
        }
        else if (clickArea == CupidClickArea.AREA_NEGATIVE) {
            adEventArea = ClickArea.AD_CLICK_AREA_NEGATIVE;
        }
        else if (clickArea == CupidClickArea.AREA_PLAYER) {
            adEventArea = ClickArea.AD_CLICK_AREA_PLAYER;
        }
        else if (clickArea == CupidClickArea.AREA_BUTTON_OK) {
            adEventArea = ClickArea.AD_CLICK_AREA_BUTTON_OK;
        }
        else if (clickArea == CupidClickArea.AREA_BUTTON_CANCEL) {
            adEventArea = ClickArea.AD_CLICK_AREA_BUTTON_CANCEL;
        }
        if (adEventArea != null) {
            eventPropertyData.put(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(), adEventArea);
            CardLog.log("adPingback", "onInformationAdClick  adId =   ", adId, " area ", adEventArea);
            adClient.onAdEvent(adId, AdEvent2.AD_EVENT_CLICK, eventPropertyData);
        }
    }
    
    /**
     * Acts only for an Activity context; otherwise it only logs. app_type 1 sends an appstore
     * transfer with event 1, and any other value sends a game-center transfer with event 0, both
     * with no game.
     */
    private static void openGameCenter(final Context context, final int app_type, final String source) {
        CardLog.d("card_openGameCenter", "source:" + source + "  app_type:" + app_type);
        if (context instanceof Activity) {
            if (app_type == 1) {
                appstoreTransfer((Activity)context, source, (Game)null, 1, new Object[0]);
            }
            else {
                gameCenterTransfer((Activity)context, source, (Game)null, 0, new Object[0]);
            }
        }
    }
    
    /**
     * Tunnel data and recomType "4" are set only when an ad is given. app_type 1 gives an appstore
     * transfer with event 4, -100 a game-center transfer with event 1, and anything else an
     * appstore transfer with event 3. For example, the click handler's 2 gives event 3.
     */
    public static void openGameDetail(final Context context, final PriveMex priveMex, final String game_id, final int app_type, final String source) {
        CardLog.d("openGameDetail", "source:" + source + "  app_type:" + app_type);
        final Game game = new Game();
        game.qipu_id = game_id;
        if (priveMex != null) {
            game.tunnelData = priveMex.getTunnelData();
            game.recomType = "4";
        }
        int game_event;
        if (app_type == 1) {
            game_event = 4;
        }
        else {
            if (app_type == -100) {
                gameCenterTransfer(context, source, game, 1, new Object[0]);
                return;
            }
            game_event = 3;
        }
        appstoreTransfer(context, source, game, game_event, new Object[0]);
    }
}
