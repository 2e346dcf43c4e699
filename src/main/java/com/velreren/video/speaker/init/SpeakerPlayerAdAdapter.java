/*
 * Bridges ad actions from the player's ad layer to the app's download, web-container and
 * client-module services. App downloads enter through downloadAppRecomment, which chooses between
 * the generic download platform (a client-module message) and the download-center module based on
 * plugin presence, network state and ad type, then reports the ad in a separate message. Web
 * requests turn CupidTransmitData into a WebViewConfiguration, start either the common web view or
 * an independent container, and then register click and feedback listeners on singleton managers.
 * Plain file downloads go to FileDownloadAgent and relay its events to an EventListener2. The only
 * state the class holds is the static page-type map.
 */
package com.velreren.video.speaker.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.StringUtils2;

import network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import playerres.BuildUtils;

import app.player.bridge.CupidAppStoreCallback;
import app.player.bridge.WidgetBridge;
import app.player.bridge.WebviewContainerListener;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.utils.RouterIntentUtils;

import app.taldenex.TaldeNexLayerManager;
import download.listener.DownloadStateListener;
import filedownload.FileDownloadAgent;
import adconfig.AdConstants;
import player.listener.EventListener2;
import org.teldetix.video.utils.ModuleFetcher;
import landview.LandWebview;
import landweb.PlayerLandWebview;
import org.velreren.speaker.util.NewDeviceChecker;

import com.iqiyi.webcontainer.utils.ConvertOldWebViewConf2NewConf;
import webevent.CastController;
import webevent.DlanCallback;
import clicktag.ClickTagListener;
import clicktag.ClickTagManager;

public class SpeakerPlayerAdAdapter implements CupidAppStoreCallback {

    private static final String TAG = "PlayerAdAdapter";

    /**
     * Maps the page-type code that comes with a download to the rpage string handed to the
     * download module; code 0 maps to "", which is also what getDownloadRpage returns for any
     * unknown code.
     */
    private static Map<Integer, String> fwDownloadRpageMap = new HashMap<Integer, String>();
    static {
        fwDownloadRpageMap.put(100, "full_ply");
        fwDownloadRpageMap.put(101, "half_ply");
        fwDownloadRpageMap.put(102, "hot_full_ply");
        fwDownloadRpageMap.put(103, "hot_half_ply");
        fwDownloadRpageMap.put(104, "tp_player_tabs");
        fwDownloadRpageMap.put(0, "");
    }

    /**
     * 调用下载平台下载
     */
    private static void doDownloadAppWithCommonPlat(Context mContext,
            CupidToAppStoreParams ad) {
        // Sends action 156 to the client module with the link, id and name in a bundle; the
        // numeric ad_id is turned into text, so 42 arrives as "42".
        ClientExBean startBean = new ClientExBean(156);
        startBean.mContext = mContext;
        Bundle bundle = new Bundle();
        bundle.putString("ad_link", ad.ad_link);
        bundle.putString("ad_id", String.valueOf(ad.ad_id));
        bundle.putString("ad_name", ad.ad_name);
        startBean.mBundle = bundle;
        ModuleManager.getInstance().getClientModule()
                .sendDataToModule(startBean);
    }

    /**
     * 下载app推荐
     */
    private static void downloadAppRecommentInternal(Context context,
            CupidToAppStoreParams app, Activity priveMexAttachedAvtivity, int priveMexFromPageType) {
        String id;
        // A null app does nothing at all, not even the report message at the end.
        if (app != null) {
            // Without the android.app.fw plugin, every ad of any type goes to the generic download
            // platform and the network check below is skipped.
            if (!PlayerPluginCenterUtils
                    .pluginIsInstalled(context,
                            "android.app.fw")) {
                // 下载平台下载
                doDownloadAppWithCommonPlat(context, app);
            } else {
                // The network check guards only the plugin path; with no network info a toast is
                // shown and nothing is downloaded, though the report at the end still runs.
                if (NetworkUtils.getNetworkInfo(context) != null) {

                    // 给下载平台下载
                    int gameType = app.type;
                    // Each known type picks the sid passed to the download center: 4102 gives
                    // "ad_player_tab", 4103 "ad_before_video", 4104 "ad_pasue", and 4101 and 4105
                    // to 4107 all give "ad_subscript".
                    if (4102 == gameType) {
                        gotoDwonloadCenter(context, app, "ad_player_tab",
                                priveMexAttachedAvtivity, priveMexFromPageType);
                    } else if (4103 == gameType) {
                        gotoDwonloadCenter(context, app, "ad_before_video",
                                priveMexAttachedAvtivity, priveMexFromPageType);
                    } else if (4101 == gameType) {
                        gotoDwonloadCenter(context, app, "ad_subscript",
                                priveMexAttachedAvtivity, priveMexFromPageType);
                    } else if (4104 == gameType) {

                        gotoDwonloadCenter(context, app, "ad_pasue",
                                priveMexAttachedAvtivity, priveMexFromPageType);
                    } else if (4105 == gameType) {
                        gotoDwonloadCenter(context, app, "ad_subscript",
                                       priveMexAttachedAvtivity, priveMexFromPageType);
                    } else if (4106 == gameType) {
                        gotoDwonloadCenter(context, app, "ad_subscript",
                                   priveMexAttachedAvtivity, priveMexFromPageType);
                    } else if (4107 == gameType) {
                        gotoDwonloadCenter(context, app, "ad_subscript",
                                  priveMexAttachedAvtivity, priveMexFromPageType);
                    } else {
                        // Unknown types fall back here: open_type 0 with type 0 uses the generic
                        // platform, anything else goes to the download center with sid
                        // "noserverid"; for example, type 0 with open_type 1 takes the download
                        // center.
                        if (app.open_type == 0 && gameType == 0) {
                            doDownloadAppWithCommonPlat(context, app);
                        } else {
                            gotoDwonloadCenter(context, app, "noserverid",
                                    priveMexAttachedAvtivity, priveMexFromPageType);
                        }
                    }
                } else {
                    // 没网络给与提示
                    WidgetBridge
                            .showShortToast(
                                    context,
                                    PlayerGlobalStatus.playerGlobalContext
                                            .getString(BuildUtils.noNetworkTip));
                }
            }
            // Every non-null app except type 4096 is then reported through action 1008 with id
            // "partner_id:ad_id" and its slot id, so partner 7 and ad 42 give "7:42"; this runs
            // whichever download path was taken, including the no-network toast.
            if (4096 != app.type) {
                    id = app.partner_id + ":" + app.ad_id;
                    ClientExBean bean = new ClientExBean(1008);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putInt("slotid", app.slotid);
                    bean.mBundle = bundle;
                    ModuleManager.getInstance().getClientModule()
                            .sendDataToModule(bean);
            }
        }
    }

    private static String getDownloadRpage(int fromPageType) {
        if (fwDownloadRpageMap.containsKey(fromPageType)) {
            // Values in the map are never null, so callers always get a string; for example, 105
            // is absent and yields "".
            return fwDownloadRpageMap.get(fromPageType);
        }

        return "";
    }

    /**
     * 进入下载中心
     */
    private static void gotoDwonloadCenter(Context mContext,
            CupidToAppStoreParams ad, String sid, Activity priveMexAttachedActivity, int priveMexFromPageType) {
        // An ad with no link only opens the download center through action 1006; no task is
        // created and the other ad fields are unused.
        if (TextUtils.isEmpty(ad.ad_link)) {
            ClientExBean startBean = new ClientExBean(1006);
            startBean.mContext = mContext;
            ModuleManager.getInstance().getClientModule()
                    .sendDataToModule(startBean);
        } else {
            // Copies the ad's app details into a Game record for the download module; app_type is
            // passed as text.
            Game g = new Game();
            g.qipu_id = ad._id;
            g.appName = ad.ad_name;
            g.appVersionName = ad.pack_version;
            g.appImgaeUrl = ad.list_logo;
            g.appDownloadUrl = ad.ad_link;
            g.appPackageName = ad.pack_name;
            g.appType = String.valueOf(ad.app_type);
            g.md5 = ad.md5;
            g.recomType = ad.recomType;
            g.tunnelData = ad.tunnel;
            DebugLog.i(TAG, "Call FW Download: [appName]: ",
                    g.appName,
                    " , [appImgaeUrl]: ", g.appImgaeUrl,
                    " , [appDownloadUrl]: ", g.appDownloadUrl,
                    " , [appPackageName]: ", g.appPackageName, " , [With Activity?]: ",
                    (priveMexAttachedActivity != null), " , [priveMexFromPageType]: ", priveMexFromPageType);
            DebugLog.i(TAG, "Call FW Download: [tunnelData]: ", g.tunnelData);
            // Only the overload that takes an activity also receives the rpage, so the page type
            // has no effect when no activity is attached.
            if(priveMexAttachedActivity != null) {
                ModuleFetcher.getAdAppDownloadModule().startDownloadTask(sid, g, getDownloadRpage(priveMexFromPageType), priveMexAttachedActivity);
            } else {
                ModuleFetcher.getAdAppDownloadModule().startDownloadTask(sid, g);
            }
        }
    }

    // Marks the sdk status for speaker new users before handing it to Cupid
    private static void setCupidSdkStatus(String status) {
        // Only the exact text "new_user_type":"0" becomes "new_user_type":"6", and only on a new
        // device; a status without that key, or any status on an old device, passes through
        // unchanged.
        Cupid.setSdkStatus(status.contains("new_user_type") && NewDeviceChecker.isNewDeviceState()
                ? status.replace("\"new_user_type\":\"0\"", "\"new_user_type\":\"6\"") : status);
    }

    /**
     * Runs after each web view launch: it always registers the award click listener, but registers
     * the feedback listener only for the feedback page URL with a non-null listener.
     */
    private void registerWebviewCallback(String url, final WebviewContainerListener webviewCallback) {
        {
            // Each award-button click sends {"has_award_task":true} as the SDK status; that JSON
            // lacks new_user_type, so setCupidSdkStatus forwards it unchanged.
            ClickTagManager.getInstance().register(new ClickTagListener("PlayerAwardAdClickTag") {
                @Override
                public void hasclick() {
                    DebugLog.i(TAG, ", click button on award webview");
                    JSONObject eventInfo = new JSONObject();
                    try {
                        eventInfo.put("has_award_task", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setCupidSdkStatus(eventInfo.toString());
                }
            });
        }

        // The feedback page is matched by exact string equality, so any change in its query leaves
        // no listener registered.
        if (StringUtils2.isEqual(url, "https://www.video-service.example/h5act/adFeedBack.html?ad=1") && webviewCallback != null) {
            DebugLog.i(TAG, ", register FeedBackWebClickBtnCallback");
            DlanCallback.getInstance().register(new CastController("PlayerFeedbackWebviewCallbackTag") {
                @Override
                public void eventCallback(int type) {
                    DebugLog.i(TAG, ",  eventCallback FeedBackWebClickBtnCallback. type = ", type, "");
                    // Back events are dropped; every other event type reports a result, which is
                    // true only for SUBMMIT_EVENT.
                    if (type == BACK_EVENT) {
                        return;
                    }
                    if (webviewCallback != null) {
                        webviewCallback.onFeedbackResult(type == SUBMMIT_EVENT);
                    }
                }
            });
        }
    }

    @Override
    public void downloadAppRecomment(Context context, CupidToAppStoreParams app, Activity priveMexAttachedAvtivity, int sourceType) {

        downloadAppRecommentInternal(context, app, priveMexAttachedAvtivity, sourceType);
    }

    @Override
    public void downloadAppRecomment(Context context, CupidToAppStoreParams app) {
        // Without an activity the page type is 0, which maps to an empty rpage, and the download
        // center uses its overload that takes no activity.
        downloadAppRecommentInternal(context, app, null, 0);
    }

    @Override
    public void doDownloadApp(Object... params) {
        // params[0] and params[1] are cast to String, params[2] is read as text and the optional
        // params[3] is read as a flag; work happens only when isEmptyArray(params, 3) is false.
        if (!StringUtils2.isEmptyArray(params, 3)) {
            Context mContext = PlayerGlobalStatus.playerGlobalContext;
            if (NetworkUtils.getNetworkInfo(mContext) != null) {
                if (mContext != null) {
                    final String downloadTips = "已添加下载任务，你可以到下拉通知栏查看并安装";

                    // The toast is shown before the task is dispatched, with duration 0.
                    WidgetBridge.showToastWithDuration(mContext,
                            downloadTips, 0);
                    // The fourth element is read through its string form, so Boolean true and the
                    // string "true" in any case force the download off Wi-Fi; a missing element or
                    // any other value sends false.
                    if (params.length > 3
                            && Boolean.valueOf(String.valueOf(params[3]))) {
                        ClientExBean bean = new ClientExBean(154);
                        Bundle bundle = new Bundle();
                        bundle.putString("appName", (String) params[0]);
                        bundle.putString("url", (String) params[1]);
                        bundle.putString("notifyId", String.valueOf(params[2]));
                        bundle.putBoolean("isForceNoWifi", true);
                        bean.mContext = mContext;
                        bean.mBundle = bundle;
                        ModuleManager.getInstance().getClientModule()
                                .sendDataToModule(bean);
                    } else {
                        ClientExBean bean = new ClientExBean(154);
                        Bundle bundle = new Bundle();
                        bundle.putString("appName", (String) params[0]);
                        bundle.putString("url", (String) params[1]);
                        bundle.putString("notifyId", String.valueOf(params[2]));
                        bundle.putBoolean("isForceNoWifi", false);
                        bean.mContext = mContext;
                        bean.mBundle = bundle;
                        ModuleManager.getInstance().getClientModule()
                                .sendDataToModule(bean);
                    }
                }
            } else {
                 // 没网络给与提示
                WidgetBridge.showShortToast(mContext,
                        mContext.getString(BuildUtils.noNetworkTip));
            }
        }

    }

    @Override
    public void downloadFile(Context context, final String downloadUrl, String saveFilePath,
            int downloadBizType, final EventListener2 downloadCallback) {
        // An empty URL or save path returns at once, creating no task and calling no callback.
        if(StringUtils2.isEmpty(downloadUrl) || StringUtils2.isEmpty(saveFilePath)) {
            return;
        }
        // Each task retries up to 10 times and may resume a partly downloaded file.
        FileDownloadObject downloadObject = new FileDownloadObject.Builder()
            .url(downloadUrl)
            .filePath(saveFilePath)
            .bizType(downloadBizType)
            .maxRetryTimes(10)
            .supportResume(true)
            .build();
        DebugLog.i("PLAY_SDK_AD_MAIN", TAG, "downloadFile. downloadUrl: ", downloadUrl,
                ", saveFilePath: ", saveFilePath,
                ", downloadBizType: ", downloadBizType);
        // Start maps to onMessage, complete to onReport, and error to onError with its code and
        // info, each given the original URL; progress and abort are not forwarded.
        FileDownloadAgent.addFileDownloadTask(context, downloadObject, new DownloadStateListener() {
            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                if(downloadCallback != null) {
                    downloadCallback.onReport(downloadUrl);
                }
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                if(downloadCallback != null) {
                    downloadCallback.onError(downloadUrl, fileDownloadObject.getErrorCode(),
                        fileDownloadObject.getErrorInfo());
                }
            }

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                if(downloadCallback != null) {
                    downloadCallback.onMessage(downloadUrl);
                }
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {

            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {

            }
        });
    }

    /**
     * {@link #InvokeCommonWebViewNewActivity }
     */
    public void explicitInvokeCommonWebViewNewActivity(Context context, WebViewConfiguration configuration) {
        // -1 means no flags here, matching the flags check in InvokeCommonWebViewNewActivity.
        explicitInvokeCommonWebViewNewActivityWithFlags(context, configuration, -1);
    }

    public void explicitInvokeCommonWebViewNewActivityWithFlags(Context context, WebViewConfiguration configuration, int flags) {
        // Not started for a result, so request code -16 is never set on the intent and no extra
        // parameter is added.
        InvokeCommonWebViewNewActivity(context, configuration, flags, false, -16, null, null);
    }

    //跳转common_webview 到一个新的activity
    public void InvokeCommonWebViewNewActivity(Context context, WebViewConfiguration configuration, int flags, boolean forStartActivityResult, int requestCode, String extraKey, String extraValue) {
        DebugLog.v("PlayerAdAdapter", configuration);
        CommonWebViewConfiguration conf = ConvertOldWebViewConf2NewConf.OldWebViewConf2NewConf(configuration);
        DebugLog.v("PlayerAdAdapter", conf);
        String url = "iqiyi://router/common_webview";
        QYIntent intent = new QYIntent(url);
        // The converted configuration travels under the "_$$_navigation" key.
        intent.withParams("_$$_navigation", conf);
        if(!TextUtils.isEmpty(extraKey)) {
            intent.withParams(extraKey, extraValue);
        }
        if(flags != -1) {
            intent.withFlags(flags);
        }
        if(forStartActivityResult) {
            intent.setRequestCode(requestCode);
        }
        // The intent is built first, but an empty mLoadUrl returns before any activity is started.
        if(StringUtils2.isEmpty(configuration.mLoadUrl)) {
            return;
        }
        // Only an Activity context combined with forStartActivityResult goes through the router
        // for a result; otherwise an explicit Intent targets the CommonWebView class and copies
        // the router intent's url, extras and data.
        if ((context instanceof Activity) && forStartActivityResult) {
            ActivityRouter.getInstance().startForResult((Activity) context, intent, null);
        } else {
            Intent in = new Intent();
            String cls = "com.iqiyi.webcontainer.commonwebview.CommonWebView";
            in.setClassName(context, cls);
            in = RouterIntentUtils.withUrl(intent.getUrl(), in);
            in = RouterIntentUtils.withExtras(intent.getExtras(), in);
            in = RouterIntentUtils.withData(intent.getData(), in);
            context.startActivity(in);
        }
    }

    //跳转到独立的web容器activity
    public void InvokeCommonWebViewNewActivityWithIndependent(Context context, WebViewConfiguration configuration) {
        DebugLog.v("PlayerAdAdapter", configuration);
        CommonWebViewConfiguration conf = ConvertOldWebViewConf2NewConf.OldWebViewConf2NewConf(configuration);
        DebugLog.v("PlayerAdAdapter", conf);
        String url = "iqiyi://router/qy_independent_web_container";
        QYIntent intent = new QYIntent(url);
        intent.withParams("_$$_navigation", conf);
        // Any Activity context starts for a result, though no request code is set on the intent.
        if (context instanceof Activity) {
            ActivityRouter.getInstance().startForResult((Activity) context, intent, null);
        } else {
            ActivityRouter.getInstance().start(context, intent);
        }
    }

    public LandWebview newPlayerLandWebview(Activity context, ViewGroup rootLayout) {
        // Builds a new landscape web view for each call, bound to the given activity and root
        // layout.
        return new PlayerLandWebview(context, rootLayout);
    }

    /**
     * interactID is stored under "qipuId" and adID under "recomType" in the action 113 bundle.
     */
    public void doWithAppstore(int event, Context mContext, String interactID, String adID, String extrasInfo, String event_type) {
        ClientExBean bean = new ClientExBean(113);
        bean.mContext = mContext;
        Bundle bd = new Bundle();
        bd.putInt("type", event);
        bd.putString("qipuId", interactID);
        bd.putString("recomType", adID);
        bd.putString("tunnel", extrasInfo);
        bd.putString("fromType", event_type);
        bean.mBundle = bd;
        // In the host process the bean goes straight to the client module; in any other process it
        // goes through the host-process channel.
        if (ModuleManager.getInstance().isHostProcess()) {
            ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
        } else {
            ModuleManager.getInstance().getClientModule().sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void openWebViewContainerInternal(Context context, String url, CupidTransmitData paramsParcelable, boolean isFullScreenViewport) {
        // An empty URL returns at once and nothing reaches the player module.
        if (TextUtils.isEmpty(url)){
            return;
        }

        String filterUrl = url;
        // Each [CUPID_CLTIME] macro is replaced with the current time in milliseconds, written as
        // text.
        if (filterUrl.contains("[CUPID_CLTIME]")) {
            filterUrl = filterUrl.replace("[CUPID_CLTIME]",
                    StringUtils2.toStr(Long.valueOf(System.currentTimeMillis()), ""));
        }
        Bundle data = new Bundle();
        data.putString("url", filterUrl);

        // Without params only the URL, plus is_ad when set, goes into the bundle.
        if (paramsParcelable != null){
            data.putString("title", paramsParcelable.getTitle());
            data.putString("app_name", paramsParcelable.getAppName());
            data.putBoolean("show_share", paramsParcelable.isShowShare());
            data.putString("play_source", paramsParcelable.getPlaySource());
            data.putString("ad_tunnel", paramsParcelable.getAdTunnel());
            data.putString("apk_download_url", paramsParcelable.getApkDownloadUrl());
            data.putString("app_icon_url", paramsParcelable.getAppIconUrl());
            data.putInt("order_item_type", paramsParcelable.getOrderItemType());
            data.putString("ad_extras_info", paramsParcelable.getAdExtrasInfo());
            data.putString("package_name", paramsParcelable.getPackageName());
            data.putBoolean("forbidScheme", paramsParcelable.isForbidScheme());
            data.putBoolean("show_download_button", paramsParcelable.isShowDownloadButton());
            data.putInt("order_charge_type", paramsParcelable.getOrderChargeType());
            data.putInt("cloud_gaming", paramsParcelable.getCloudGaming());
            data.putBoolean("show_cloud_game_btn", paramsParcelable.isShowCloudGameBtn());
            data.putString("cloud_game_regis", paramsParcelable.getCloudGameRegis());
            data.putString("cloud_game_btn_title", paramsParcelable.getCloudGameBtnTitle());
            data.putString("negtive_feedback_configs", paramsParcelable.getNegativeFeedbackConfigs());
        }

        // is_ad is added only for full-screen viewport requests.
        if (isFullScreenViewport) {
            data.putBoolean("is_ad", true);
        }

        ICommunication plyCom = ModuleManager.getInstance().getPlayerModule();
        // The bundle goes to the player module as action 823.
        PlayerExBean playerExBean = PlayerExBean.obtain(823, context);
        playerExBean.bundle = data;
        plyCom.sendDataToModule(playerExBean);
    }

    @Override
    public void openWebviewContainer(Context mContext, CupidTransmitData paramsParcelable, WebviewContainerListener webviewCb) {
        // Null params or an empty URL does nothing, not even listener registration.
        if (paramsParcelable == null) return;
        if (!StringUtils2.isEmpty(paramsParcelable.getUrl())) {
            boolean isAd = false;
            BackPopupInfo data = TaldeNexLayerManager.getInstance().getPopupInfo();
            String title = paramsParcelable.getTitle();
            String appName = paramsParcelable.getAppName();
            String packageName = paramsParcelable.getPackageName();
            boolean isShowShare = paramsParcelable.isShowShare();
            String playSource = paramsParcelable.getPlaySource();
            String adTunnel = paramsParcelable.getAdTunnel();
            String apkDownloadUrl = paramsParcelable.getApkDownloadUrl();
            String appIconUrl = paramsParcelable.getAppIconUrl();
            // The web view counts as an ad when the flag is set or the ad id is positive.
            if (paramsParcelable.isAd || paramsParcelable.getAdId() > 0) {
                isAd = true;
            }
            String adExtrasInfo = paramsParcelable.getAdExtrasInfo();
            boolean isForbidScheme = paramsParcelable.isForbidScheme();
            int orderChargeType = paramsParcelable.getOrderChargeType();
            boolean isShowDownloadButton = paramsParcelable.isShowDownloadButton();
            int cloudGaming = paramsParcelable.getCloudGaming();
            boolean isShowCloudGameBtn = paramsParcelable.isShowCloudGameBtn();
            String cloudGameRegis = paramsParcelable.getCloudGameRegis();
            String cloudGameBtnTitle = paramsParcelable.getCloudGameBtnTitle();

            // Charge type 2 always hides the download button, whatever the params asked for.
            if (orderChargeType == 2) {
                isShowDownloadButton = false;
            }

            // The independent container is used only when the URL contains neither service host
            // and the back popup is absent or cannot show; a URL on either host always opens the
            // common web view.
            final boolean isStartIndependentActivity = !paramsParcelable.getUrl().contains("video-service.example")
                    && !paramsParcelable.getUrl().contains("video-partner.example") && (data == null || !data.canShow());

            final int cupidOrderItemType = paramsParcelable.orderItemType;

            String finalTitle = title;
            if (StringUtils2.isEmpty(finalTitle)) {
                finalTitle = "";
            }

            // For order items (type 2) the title becomes a single space unless the charge type is
            // 1 or 2, so charge type 0 shows " "; other item types keep the title, with null or
            // empty turned into "".
            if (cupidOrderItemType == 2) {
                boolean isTitleVisible = orderChargeType == 1 || orderChargeType == 2;
                if (!isTitleVisible) {
                    finalTitle = " ";
                }
            }

            DebugLog.i("PLAY_SDK_AD_H5", TAG, "openWebview: [url]:",
                    paramsParcelable.getUrl(), ", [appName]: ", appName,
                    ", packageName: ", packageName,
                    " , [apkDownloadUrl]: ", apkDownloadUrl,
                    " , [isAd]: ", isAd,
                    " , [appIconUrl]: ", appIconUrl,
                    " , [isShowShare]: ", isShowShare,
                    " , [isStartIndependentActivity]: ", isStartIndependentActivity,
                    ", [finalTitle]: ", finalTitle,
                    " , [cupidOrderItemType]: ", cupidOrderItemType,
                    " , [forceOrientation]: ", isAd,
                    ", [showDownloadButton]: ", isShowDownloadButton,
                    " , [orderChargeType]: " + orderChargeType);

            DebugLog.i("PLAY_SDK_AD_H5", TAG, "openWebview adExtrasInfo:",
                    StringUtils2.isEmpty(adExtrasInfo) ? "" : adExtrasInfo);
            DebugLog.i("PLAY_SDK_AD_H5", TAG, "openWebview adTunnel:",
                    StringUtils2.isEmpty(adTunnel) ? "" : adTunnel);
            WebViewConfiguration.Builder confBuilder = new WebViewConfiguration.Builder();
            // Both the commercial flag and the forced orientation follow isAd, and automatic URL
            // parameters are disabled.
            confBuilder.setTitle(finalTitle).setTitleBarStyle(0)
                    .setShowShare(isShowShare).setDisableAutoAddParams(true)
                    .setADAppName(appName).setPackageName(packageName)
                    .setADAppIconUrl(appIconUrl).setLoadUrl(paramsParcelable.getUrl())
                    .setPlaySource(playSource).setADMonitorExtra(!StringUtils2.isEmpty(adTunnel) ? adTunnel : "")
                    .setServerId("webivew").setShowOrigin(false)
                    .setDownloadUrl(apkDownloadUrl).setShowDownloadButton(isShowDownloadButton)
                    .setIsCommercial(isAd ? 1 : 0).setOrientation(isAd)
                    .setForbidScheme(isForbidScheme ? 1 : 0);
            if (cupidOrderItemType == 2) {
                confBuilder.setIsOrderItem(true);
            }
            if (!StringUtils2.isEmpty(adExtrasInfo)) {
                confBuilder.setAdExtrasInfo(adExtrasInfo);
            }

            // The cloud-game registration and button title are set only when cloud gaming is 1,
            // the button is wanted and the registration text is not empty.
            if (cloudGaming == 1 && isShowCloudGameBtn && !StringUtils2.isEmpty(cloudGameRegis)) {
                confBuilder.setCloudGameRegis(cloudGameRegis);
                confBuilder.setCloudGameBtnTitle(cloudGameBtnTitle);
            }

            WebViewConfiguration conf = confBuilder.setBusinessModule("PlayerModule").setTitleBarColor(AdConstants.TITLE_BAR_COLOR).setTitleTextColor(AdConstants.TITLE_TEXT_COLOR).build();
            //是否跳转到一个新的activity
            if (isStartIndependentActivity) {
                    InvokeCommonWebViewNewActivityWithIndependent(mContext, conf);
            } else {
                explicitInvokeCommonWebViewNewActivity(mContext, conf);
            }
            // Listeners are registered after the launch, for either container.
            registerWebviewCallback(paramsParcelable.getUrl(), webviewCb);
        }
    }
}
