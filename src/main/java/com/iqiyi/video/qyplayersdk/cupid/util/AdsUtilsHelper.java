/*
 * Routes ad clicks and registration links from the player to pages, plugins, app stores, payment
 * screens and APK downloads. Many entry points take a PlayerPriveMexParams,
 * CupidRegistrationParams or CupidToAppStoreParams, copy or reshape its fields, and hand the
 * result to a bridge class such as RouterBridge, AppStoreHelper, PlayerPayHelper or
 * PlayerPluginCenterUtils, often with the shared PlayerGlobalStatus.playerGlobalContext.
 * Registration links are JSON text whose biz_plugin value picks the target and whose biz_params
 * value is rewrapped before being passed on. onJumpToPlugin and onJumpToReadCenter delegate to
 * HookStubs, which only log. Two public static flags hold process-wide state.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.UrlUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import resource.BuildUtils;

import app.player.bridge.AppStoreHelper;
import app.player.bridge.PlayerPayHelper;
import app.player.bridge.RouterBridge;
import app.lookup.PackageUtils;
import app.playerlog.PlayerLogger;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

/**
 * 到其他App的统一帮助类
 */
public class AdsUtilsHelper
{
    /**
     * Log tag shared by the trace calls here and by the HookStubs log lines.
     */
    private static final String TAG = "AdsUtilsHelper";

    // 跳转到钱包插件
    private static final String QIYI_WALLET_PLUGIN = "qiyiwallet";
    // Qiyi的基础插件包
    private static final String BASE_PLUGIN = "qiyibase";
    // Native插件包
    private static final String NATIVE_PLUGIN = "qiyinative";
    // FW center plugin
    private static final String FW_CENTER_PLUGIN = "android.app.fw";
    // Game center plugin
    private static final String GAME_CENTER_PLUGIN = "com.velreren.gamecenter";
    // PPQ plugin
    private static final String PAOPAO_PLUGIN = "com.iqiyi.paopao";
    // Qiyi pay plugin
    private static final String QIYI_PAY_PLUGIN = "qiyipay";
    /**
     * Public static mutable flags, so every caller in the process sees the same value until one
     * reassigns it.
     */
    public static boolean mIsBlockPip = false;
    public static boolean mIsBlockFromShowingAdn = false;
    /**
     * Matched against biz_plugin together with NATIVE_PLUGIN and BASE_PLUGIN, so all three open
     * the registration link through RouterBridge.
     */
    private static final String QIYI_LITE = "com.velreren.video.lite";

    /**
     * 通过卡片跳到指定的页面
     *
     * @param context
     * @param realUrl 页面实际的url
     * @param itemCid 作为album_id传递
     * @param itemId  作为tv_id传递
     */
    public static void cardTransferToPage(Context context, String realUrl,
                                          String itemCid, String itemId, Object... param)
    {
        String url;
        // album_id and tv_id are always added, even when null, and UrlUtils.appendParams receives
        // them as given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", itemCid);
        params.put("tv_id", itemId);
        // Only the first extra argument is looked at, and only when it is a String; any other type
        // or further arguments are ignored.
        if (!StringUtils2.isEmptyArray(param))
        {
            Object item = param[0];
            if (item instanceof String)
            {
                params.put("is_auto_play", (String) item);
            }
        }
        url = UrlUtils.appendParams(realUrl, params);
        RouterBridge.startRegistration(context, url);
    }

    /**
     *
     * @param ctx
     * @param type 广告点击类型
     * @param pkgName app包名
     * @param appTitle app名称
     * @param title 默认标题
     * @return 按钮标题
     */
    public static String getDeeplinkButtonTitle(Context ctx, int type, String pkgName, String appTitle,
                                                String title)
    {
        // Passing an empty downloadTitle means the deeplink case always falls back to the
        // formatted open-app title.
        return getDeeplinkButtonTitle(ctx, type, pkgName, appTitle, title, "");
    }

    /**
     *
     * @param ctx
     * @param type 广告点击类型
     * @param pkgName app包名
     * @param appTitle app名称
     * @param title 默认标题
     * @param downloadTitle 下载标题(非必传)
     * @return 按钮标题
     */
    public static String getDeeplinkButtonTitle(Context ctx, int type, String pkgName, String appTitle,
                                                String title, String downloadTitle)
    {
        String str = "";
        // An empty or null title falls back to the resource default, so the result is never null
        // as long as the resources return a string.
        if (StringUtils2.isEmpty(title))
        {
            str = ctx.getResources().getString(BuildUtils.defaultButtonTitle);
        }
        else
        {
            str = title;
        }

        // All four checks must pass: the click type must be deeplink, both package name and app
        // title must be non-empty, and the package must be installed; otherwise the default or
        // given title is returned unchanged.
        if (type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
            && !StringUtils2.isEmpty(pkgName)
            && !StringUtils2.isEmpty(appTitle) && PackageUtils.isPackageInstalled(ctx, pkgName))
        {
            // 下载标题为空时 显示带app名称的打开标题
            if (!TextUtils.isEmpty(downloadTitle))
            {
                str = downloadTitle;
            }
            else
            {
                // The app title fills the format argument of the open-app string resource, e.g.
                // appTitle "Foo" gives that template with "Foo" inserted.
                str = ctx.getResources().getString(BuildUtils.openAppButtonTitle,
                    appTitle);
            }
        }
        return str;
    }

    /**
     * open the url with an ACTION_VIEW intent
     *
     * @param ctx
     * @param url
     */
    public static void handleBrowser(Context ctx, String url)
    {
        try
        {
            // An empty or null URL does nothing and raises nothing.
            if (!TextUtils.isEmpty(url))
            {
                Uri uri = Uri.parse(url);
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
        catch (ActivityNotFoundException e)
        {
            // All three failures are swallowed; the stack trace is printed only in debug builds,
            // so callers get no signal that the browser did not open.
            if (PlayerLogger.isDebug())
            {
                e.printStackTrace();
            }
        }
        catch (IllegalArgumentException e)
        {
            if (PlayerLogger.isDebug())
            {
                e.printStackTrace();
            }
        }
        catch (NullPointerException e)
        {
            if (PlayerLogger.isDebug())
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shifts UTC millis by the default zone's offset at that instant, then integer-divides by
     * 86,400,000 to get a local day index; with a +8 h offset (28,800,000), millis 57,600,000
     * becomes 86,400,000 and gives day 1.
     */
    private static long toDay(long millis)
    {
        return (millis + TimeZone.getDefault().getOffset(millis)) / (1000 * 3600 * 24);
    }

    /**
     * True only when both instants fall on the same local calendar day by toDay.
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2)
    {
        long interval = ms1 - ms2;
        // The interval check first rejects anything at least a full day apart, so toDay only
        // decides between instants less than 86,400,000 ms apart, e.g. 23:00 and 01:00 the next
        // local day give different day indexes and return false.
        return interval < 86400000L && interval > -86400000L && toDay(ms1) == toDay(ms2);
    }

    public static void onDirectDownloadApp(PlayerPriveMexParams params)
    {
        // Passes no Activity and window style 0, leaving the app-store helper to decide how to
        // present the download without a host Activity.
        onDirectDownloadAppInternal(params, null, 0);
    }

    public static void onDirectDownloadApp(PlayerPriveMexParams params, Activity activity, int windowStyle)
    {
        onDirectDownloadAppInternal(params, activity, windowStyle);
    }

    private static void onDirectDownloadAppInternal(PlayerPriveMexParams params, Activity activity, int windowStyle)
    {
        // A null params is ignored silently.
        if (params == null)
        {
            return;
        }
        CupidToAppStoreParams pa = new CupidToAppStoreParams();
        pa.ad_link = params.mCupidClickThroughUrl;
        pa.type = params.mCupidType;
        pa.ad_name = params.mAppName;
        pa.list_logo = params.mAppIcon;
        pa.tunnel = params.mCupidTunnel;
        pa.deeplink = params.mDeeplink;
        // The package name is copied only when non-empty, so otherwise CupidToAppStoreParams keeps
        // its own default.
        if (!TextUtils.isEmpty(params.mPackageName))
        {
            pa.pack_name = params.mPackageName;
        }
        // The shared global context is passed, while the optional Activity and window style go
        // along as separate arguments.
        AppStoreHelper.downloadAppRecommentWithActivity(
            PlayerGlobalStatus.playerGlobalContext, pa, activity,
            windowStyle);
    }

    public static boolean onLaunchADActivity(Context context, PlayerPriveMexParams params)
    {
        // Dereferences params at once, so params must be non-null; an empty click-through URL
        // returns false so the caller knows no container was opened.
        if (TextUtils.isEmpty(params.mCupidClickThroughUrl))
        {
            return false;
        }
        String url = params.mCupidClickThroughUrl;

        CupidTransmitData data = new CupidTransmitData();
        data.setDeliverType(params.mDeliverType);
        data.setPlaySource(params.mPlaySource);
        data.setAdTunnel(params.mCupidTunnel);
        data.setApkDownloadUrl(params.mApkDownloadUrl);
        data.setAppName(params.mAppName);
        data.setAppIconUrl(params.mAppIcon);
        data.setOrderItemType(params.mOrderItemType);
        data.setAdExtrasInfo(params.mAdExtrasInfo);
        data.setNegativeFeedbackConfigs(params.negativeFeedbackConfigs);
        data.setPackageName(params.mPackageName);
        data.setForbidScheme(params.mForbidScheme);
        data.setShowDownloadButton(params.mShowDownloadButton);
        data.setOrderChargeType(params.mOrderChargeType);
        // After the direct field copies, PriveMexHelper.fillTransmitData receives both objects, so
        // it runs before the data reaches the webview container.
        PriveMexHelper.fillTransmitData(params, data);
        WebviewTool.openAdWebviewContainer(context, url, data);

        return true;
    }

    /**
     * Hooked: only logs, the registration url is not handled.
     *
     * @param params
     */
    public static void onJumpToPlugin(CupidRegistrationParams params)
    {
        // Delegates to HookStubs, which only logs, so onJumpToPluginImpl is not reached from here.
        HookStubs.stubJumpToPlugin(params);
    }

    /**
     * Treats the registration "url" as a JSON object and dispatches on its biz_plugin value; a
     * string that is not a JSON object raises JSONException, which is only logged.
     */
    private static void onJumpToPluginImpl(CupidRegistrationParams params)
    {
        if (params == null)
        {
            return;
        }
        String regUrl = params.getRegistrationUrl();
        if (!StringUtils2.isEmpty(regUrl))
        {
            PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, "; Registration url: " + regUrl);
            try
            {
                JSONObject json = new JSONObject(regUrl);

                String bizPlugin = null;
                // bizPlugin stays null when the key is absent, which sends control to the final
                // else branch below.
                if (json.has("biz_plugin"))
                {
                    bizPlugin = json.optString("biz_plugin", "");
                    PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, "; biz_plugin "
                        + bizPlugin);
                }

                String bizParams = null;
                if (json.has("biz_params"))
                {
                    String params_str = json.optString("biz_params", "");
                    if (!TextUtils.isEmpty(params_str))
                    {
                        // Wraps the raw biz_params text in an outer object: params_str {"a":1}
                        // becomes {"biz_params":{"a":1}}. An empty value leaves bizParams null.
                        bizParams = "{\"" + "biz_params" + "\":" + params_str
                            + "}";
                    }

                    PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, "; biz_params "
                        + bizParams);
                }

                if (PAOPAO_PLUGIN.equals(bizPlugin))
                {
                    // The whole JSON text is passed as realUrl, with album and tv ids appended as
                    // parameters.
                    cardTransferToPage(PlayerGlobalStatus.playerGlobalContext, regUrl,
                        params.getAlbumId(), params.getTvId());
                }
                else if (GAME_CENTER_PLUGIN.equals(bizPlugin)
                    || FW_CENTER_PLUGIN.equals(bizPlugin))
                {
                    // Plugin registration ad
                    HashMap<String, String> ext = new HashMap<String, String>();
                    // ext carries the click type, tunnel and a flag marking the launch as
                    // user-initiated for the plugin center.
                    ext.put("type", Integer.toString(params.getType()));
                    ext.put("tunnel", params.getTunnel());
                    ext.put("plugin_invoke_from_user", "1");

                    // The plugin is launched only when both the plugin name and wrapped params are
                    // non-empty; otherwise this branch does nothing.
                    if (!StringUtils2.isEmpty(bizPlugin) && !StringUtils2.isEmpty(bizParams))
                    {
                        PlayerPluginCenterUtils.jumpToPluginWithAdRegistration(
                            PlayerGlobalStatus.playerGlobalContext, bizPlugin, bizParams,
                            ext);
                    }
                }
                else if (NATIVE_PLUGIN.equals(bizPlugin)
                    || BASE_PLUGIN.equals(bizPlugin)
                    || QIYI_LITE.equals(bizPlugin))
                {
                    RouterBridge.startRegistration(PlayerGlobalStatus.playerGlobalContext, regUrl);
                }
                else if (QIYI_PAY_PLUGIN.equals(bizPlugin))
                {
                    PlayerPayHelper.openRegistered(PlayerGlobalStatus.playerGlobalContext,
                        regUrl);
                }
                else if (QIYI_WALLET_PLUGIN.equals(bizPlugin))
                {
                    PlayerPayHelper.openFinance(PlayerGlobalStatus.playerGlobalContext, regUrl);
                }
                else
                {
                    // Any other biz_plugin, including a missing one, is opened by URL through
                    // RouterBridge with a true plugin_invoke_from_user extra.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("plugin_invoke_from_user", true);
                    RouterBridge.startActivityWithExtras(PlayerGlobalStatus.playerGlobalContext, regUrl, bundle);
                }
            }
            catch (JSONException e)
            {
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, "; Parse click url for registration ad error");
            }
        }
    }

    /**
     * 跳转到插件，application store需要
     */
    public static void onJumpToPluginForAppStore(CupidToAppStoreParams params)
    {
        if (params == null)
        {
            return;
        }
        String regUrl = params.ad_link;
        if (!StringUtils2.isEmpty(regUrl))
        {
            PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, "; Registration url: " + regUrl);
            try
            {
                JSONObject json = new JSONObject(params.ad_link);

                String bizPlugin = null;
                if (json.has("biz_plugin"))
                {
                    bizPlugin = json.optString("biz_plugin", "");
                    PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, "; biz_plugin "
                        + bizPlugin);
                }

                String bizParams = null;
                if (json.has("biz_params"))
                {
                    String params_str = json.optString("biz_params", "");
                    if (!TextUtils.isEmpty(params_str))
                    {
                        // The tunnel value is appended as written after "tunnel":, e.g. params_str
                        // {"a":1} with tunnel 12 gives {"biz_params":{"a":1}, "tunnel":12}.
                        bizParams = "{\"" + "biz_params" + "\":" + params_str
                            + ", \"tunnel\":" + params.tunnel + "}";
                    }

                    PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, "; biz_params "
                        + bizParams);
                }

                // Only GAME_CENTER_PLUGIN gets an ext map with type and tunnel; FW_CENTER_PLUGIN
                // and every other plugin name go through the else branch with null ext.
                if (GAME_CENTER_PLUGIN.equals(bizPlugin))
                {
                    // Plugin registration ad
                    HashMap<String, String> ext = new HashMap<String, String>();
                    ext.put("type", Integer.toString(params.type));
                    ext.put("tunnel", params.tunnel);

                    if (!StringUtils2.isEmpty(bizPlugin) && !StringUtils2.isEmpty(bizParams))
                    {
                        PlayerPluginCenterUtils.jumpToPluginWithAdRegistration(
                            PlayerGlobalStatus.playerGlobalContext, bizPlugin, bizParams,
                            ext);
                    }
                }
                else
                {
                    if (!StringUtils2.isEmpty(bizPlugin) && !StringUtils2.isEmpty(bizParams))
                    {
                        PlayerPluginCenterUtils.jumpToPluginWithAdRegistration(
                            PlayerGlobalStatus.playerGlobalContext, bizPlugin, bizParams,
                            null);
                    }
                }
            }
            catch (JSONException e)
            {
                PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, "; Parse click url for registration ad error");
            }
        }
    }

    /**
     * Hooked: only logs, the url is not handled.
     */
    public static void onJumpToReadCenter(String deliverUrl)
    {
        // Delegates to HookStubs, which only logs, so onJumpToReadCenterImpl is not reached from
        // here.
        HookStubs.stubJumpToReadCenter(deliverUrl);
    }

    private static void onJumpToReadCenterImpl(String deliverUrl)
    {
        if (!TextUtils.isEmpty(deliverUrl))
        {
            Uri uri = Uri.parse(deliverUrl);
            // A URL without a query string does nothing; otherwise its whole query is forwarded.
            if (null != uri.getQuery())
            {
                String adClickThroughUrl = "qiyiplug://com.velreren.video/res.plugintransferpage?id=com.velreren.video.reader&"
                    + uri.getQuery();

                PlayerPluginCenterUtils.launchPluginWithScheme(
                    PlayerGlobalStatus.playerGlobalContext, adClickThroughUrl);
            }
        }
    }

    /**
     * 去QIYI购买会员
     */
    public static void onJumpToBuyVip(Context context, PlayerPriveMexParams params)
    {
        // The bundle uses fixed literal values for every key except albumId, which comes from
        // params, so params must be non-null.
        Bundle bd = new Bundle();
        bd.putString("pid", "a0226bd958843452");
        bd.putString("albumId", params.mVideoAlbumId);
        bd.putString("serviceCode", "lyksc7aq36aedndk");
        bd.putString("fr", "P-VIP-0003");
        bd.putString("fc", "ad9b8989d4a93d81");

        PlayerPayHelper.openGoldVip(context, bd);
    }

    /***
     * 统一下载qiyi APK
     */
    public static void onDownloadQiyiApk(PlayerPriveMexParams params)
    {
        // A null URL or one shorter than nine characters throws inside the try, and the catch
        // below only logs.
        String dlurl = params.mCupidClickThroughUrl;
        try
        {
            // indexOf returns -1 when there is no '?', so the whole URL is treated as the query
            // string.
            String query = dlurl.substring(dlurl.indexOf('?') + 1);//Get query
            String[] plist = query.split("&");
            String apkName = "";
            // take the apk name from the "name" query parameter
            for (String param : plist)
            {
                // If several name= parameters appear, the last one wins.
                if (!StringUtils2.isEmpty(param) && param.startsWith("name="))
                {
                    apkName = URLDecoder.decode(param.substring("name=".length()));
                }
            }
            if (StringUtils2.isEmpty(apkName))
            {
                // no name given: use the last path segment, or the current time
                if (dlurl.length() > dlurl.lastIndexOf('/') + 1)
                {
                    apkName = dlurl.substring(dlurl.lastIndexOf('/') + 1);
                }
                else
                {
                    apkName = new Date().getTime() + "";
                }
            }
            Random rand = new Random();
            String url = "http" + dlurl.substring(9);
            AppStoreHelper.doDownloadApp(
                apkName,
                url, (30000 + rand.nextInt(1000)));
        }
        catch (Exception e)
        {
            // Every failure above, including a malformed escape in the name, ends here with only a
            // log line and no download.
            PlayerLogger.info("PLAY_SDK_AD_MAIN", "AdsUtilsHelpererror");
        }
    }

    /**
     * Replacement targets for onJumpToPlugin and onJumpToReadCenter; each ignores its argument and
     * writes one info line under TAG.
     */
    public static class HookStubs
    {
        static void stubJumpToPlugin(CupidRegistrationParams params)
        {
            Log.i(TAG, "hook onJumpToPlugin and do nothing");
        }

        static void stubJumpToReadCenter(String deliverUrl)
        {
            Log.i(TAG, "hook onJumpToReadCenter and do nothing");
        }
    }
}
