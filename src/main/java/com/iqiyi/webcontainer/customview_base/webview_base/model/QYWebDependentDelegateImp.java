/*
 * Supplies the web container's host-side decisions and services through one process-wide instance.
 * Most URL checks re-read their switch from the ConsistencyDataUtils store on every call, using
 * the keys QYWebRemoteDebug defines, so values written with setWebViewSwitchValue take effect
 * without a restart. Domain checks compare hosts; list checks compare whole entries exactly; the
 * black-list check compares the URL with its query string removed. Sharing, user agent text, tauth
 * cookie lookup and image saving are handed to the share, passport and image-loader modules, and
 * activity results and destroy go to the bridge callback singleton.
 */
package com.iqiyi.webcontainer.customview_base.webview_base.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewClientImp;
import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.conf.QYWebRemoteDebug;
import com.iqiyi.webcontainer.dependent.QYWebDependentDelegate;
import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.utils.CommonWebViewUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class QYWebDependentDelegateImp implements QYWebDependentDelegate {
    public static final String TAG = "QYWebDependentDelegateImp";
    private static final String PS_KEY_WEBVIEW_TAUTHCOOKIE = "webViewTauthCookie";
    private static final String PS_NAME = "apm_policy";


    /**
     * The holder class is initialised only when getInstance first reads INSTANCE, which gives lazy
     * creation without explicit locking.
     */
    public static class HolderClass {
        @SuppressLint("StaticFieldLeak")
        private final static QYWebDependentDelegateImp INSTANCE = new QYWebDependentDelegateImp();
    }

    private boolean UrlIsInAPIInvokeBlackList(String url,JSONArray blackList) {

        if (blackList == null || url == null) {
            return false;
        }

        boolean isBlackList = false;
        for (int index = 0; index < blackList.length(); index++) {

            // This does not depend on the loop index and gives the same target on every pass.
            int paramterIndex = url.contains("?") ? url.indexOf("?") : url.length();
            String target = url.substring(0, paramterIndex);

            if (TextUtils.equals(target, blackList.optString(index))) {
                isBlackList = true;
                break;
            }
        }
        return isBlackList;
    }

    private QYWebDependentDelegateImp() {
    }

    public static QYWebDependentDelegateImp getInstance() {
        return HolderClass.INSTANCE;
    }


    /**
     * Reads the same key that isInAPIInvokeWhiteList logs, and splits it on commas without
     * trimming; hostMatchesDomain trims each piece later. An empty or absent value gives null,
     * which callers treat as "no match".
     */
    private String[] getJsBridgeList() {
        String jsbridge_list = ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.NATIVEAPIWHITELIST, "");
        if(StringUtils.isEmpty(jsbridge_list)){
            return null;
        }
        try {
            return  jsbridge_list.split(",");
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Matches the host itself or any subdomain of it, ignoring case and a single leading dot. For
     * example the host "a.b.com" matches "b.com" and ".B.com" but not "xb.com", because the suffix
     * test needs the dot. Blank domains never match.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if (StringUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.trim().toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Entries may be separated by commas or semicolons and are trimmed, but the URL must equal an
     * entry exactly, so query strings and trailing slashes matter.
     */
    private static boolean listContainsEntry(String list, String url) {
        if (StringUtils.isEmpty(list) || StringUtils.isEmpty(url)) {
            return false;
        }
        for (String entry : list.split("[,;]")) {
            if (TextUtils.equals(entry.trim(), url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored value must be a JSON object with a "blacklist" array. If it does not parse, the
     * exception is printed and null is returned, and UrlIsInAPIInvokeBlackList then reports false.
     */
    private JSONArray getNativeApiBlackList() {
        String value = ConsistencyDataUtils.getValueSync(QyContext.sAppContext, "_NC_NATIVE_API_BLACK_LIST", "");

        JSONArray blackList = null;
        try {
            JSONObject jsonObject = new JSONObject(value);
            blackList = jsonObject.optJSONArray("blacklist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blackList;
    }

    @Override
    public String addParams(String url) {
        // URLs that contain the excluded host string are returned unchanged; all others get the
        // common parameters added by CommonWebViewUtils.
        return url.contains("www.pps.tv") ? url : CommonWebViewUtils.getUrlWithCommonParams(QyContext.sAppContext, url);
    }

    @Override
    public WebViewCallBack.ISharePopWindow createSharePopWindow(final QYWebviewCorePanel webviewCorePanel) {
        return new WebViewCallBack.ISharePopWindow() {
            @Override
            public void onShow(final WebViewShareItem shareItem, final String block) {
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(shareItem.getTitle());
                shareBean.setUrl(shareItem.getLink());
                shareBean.setDes(shareItem.getDesc());
                // When exactly one last-used platform is recorded, it takes priority over the
                // item's own platform; with none or several, the item's platform is used.
                shareBean.setPlatform(shareItem.getLastSharePlatforms() != null && shareItem.getLastSharePlatforms().length == 1
                        ? shareItem.getLastSharePlatforms()[0] : shareItem.getPlatform());
                shareBean.setShareType(shareItem.getShareType());
                shareBean.setShareResultListener(shareItem.getIonShareResultListener());
                shareBean.setMiniAppBundle(shareItem.getMPBundle());
                if (shareItem.getLastSharePlatforms() != null) {
                    shareBean.setCustomizedSharedItems(shareItem.getLastSharePlatforms());
                }
                if(!StringUtils.isEmpty(shareItem.getImgUrl())){
                    shareBean.setBitmapUrl(shareItem.getImgUrl());
                }
                // Shares started from the title bar are tagged with the "webview" page; every
                // other block uses the fallback page name. The click pingback that follows is
                // always tagged "webview".
                shareBean.setRpage("titlebar".equals(block) ? "webview" : "undefinition_page");
                shareBean.context = webviewCorePanel.mHostActivity;
                ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);

                ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
                clickPingbackStatistics.rpage = "webview";
                clickPingbackStatistics.rseat = "share_click";
                clickPingbackStatistics.block = block;
                PingbackTool.deliverClickPingback(webviewCorePanel.mHostActivity, clickPingbackStatistics);
            }
        };
    }

    @Override
    public void destroy() {
        QYWebViewCoreBridgerAgentCallbackImp.getInstance().destroy();
    }

    @Override
    public String getCloudControlLoadUrl() {
        return ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.NEWWEBLOADURLLIST, "");
    }

    @Override
    public String getDownloadRemindInterval(Context context) {
        return SharedPreferencesFactory.get(context, "DOWNLOAD_REMIND_INTERVAL", "");
    }

    @Override
    public INewBaseWebViewClient getIBaseWebViewClient() {
        return new CommonWebViewClientImp();
    }

    @Override
    public String getNetWorkApnType(Context context) {
        return NetWorkTypeUtils.getNetWorkApnType(context);
    }

    @Override
    public String getTauthCookie() {
        // The passport module returns an untyped value, so this cast assumes the host process
        // answers this request with a String.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(102));
    }

    @Override
    public String getTauthcookieSwitch(Context context) {
        // Reads from the separate "apm_policy" preferences file, not from the default file used by
        // getDownloadRemindInterval.
        return SharedPreferencesFactory.get(context, PS_KEY_WEBVIEW_TAUTHCOOKIE, "", PS_NAME);
    }

    @Override
    public String initUserAgent() {
        String app;
        String aPPName = "com_velreren_video";
        // Replacing the underscores gives a dotted package name. A matching package is labelled
        // "iqiyi" and any other package "pps".
        app = aPPName.replaceAll("_", ".");
        if (QyContext.sAppContext.getPackageName().equals(app)) {
            app = "iqiyi";
        } else {
            app = "pps";
        }
        StringBuffer userAgent = new StringBuffer();

        try {
            // If the package lookup throws, nothing is appended and an empty string is returned.
            // Otherwise the result starts with a space, as in " IqiyiApp/iqiyi
            // IqiyiVersion/<versionName>".
            String versionName = QyContext.sAppContext.getPackageManager().getPackageInfo(QyContext.sAppContext.getPackageName(), 0).versionName;
            userAgent.append(" ");
            userAgent.append("IqiyiApp/");
            userAgent.append(app);
            userAgent.append(" ");
            userAgent.append("IqiyiVersion/");
            userAgent.append(versionName);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return userAgent.toString();
    }

    @Override
    public boolean isConvertWebToNativeVedio() {
        DebugLog.v("QYWebDependentDelegateImp", "value" , "" + ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.CONVERTNATIVEVIDEO, ""));
        // Only the exact string "1" enables conversion; "true", " 1" or an empty value all return
        // false.
        return TextUtils.equals("1", ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.CONVERTNATIVEVIDEO, ""));
    }

    @Override
    public boolean isGlobalOfflineCache() {
        DebugLog.v("QYWebDependentDelegateImp", "value" , "" + ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBOFFLINE, ""));
        // Follows the same rule as isConvertWebToNativeVedio: only the stored value "1" turns on
        // the global offline cache.
        return TextUtils.equals("1", ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBOFFLINE, ""));
    }

    @Override
    public boolean isInAPIInvokeBlackList(String url) {
        return UrlIsInAPIInvokeBlackList(url,getNativeApiBlackList());
    }

    @Override
    public boolean isInAPIInvokeWhiteList(String url) {
        DebugLog.v("QYWebDependentDelegateImp", "value" , "" + ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.NATIVEAPIWHITELIST, ""));
        boolean b;
        // Uri.parse gives a null host for relative or scheme-only strings, and the isEmpty check
        // turns that into false before any domain comparison.
        String host = Uri.parse(url).getHost();
        if(StringUtils.isEmpty(host) || getJsBridgeList() == null){
            b = false;
        }else{
            b = false;
            // This calls getJsBridgeList again, which reads and splits the stored value a second
            // time instead of reusing the list checked above.
            for (String temp : getJsBridgeList()) {
                if(hostMatchesDomain(host, temp)){
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    @Override
    public boolean isInOfflineWhiteList(String url) {
        DebugLog.v("QYWebDependentDelegateImp", "value" , "" + ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBOFFLINEWHITELIST, ""));
        // The store is read twice: once for the null test and once for the lookup.
        // listContainsEntry needs an exact entry match, so a URL with added parameters is not on
        // the list.
        return  ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBOFFLINEWHITELIST, "") != null
                && listContainsEntry(ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBOFFLINEWHITELIST, ""), url);
    }

    @Override
    public boolean isInWhiteList(String url) {
        DebugLog.v("QYWebDependentDelegateImp", "value" , "" + ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBWHITELIST, ""));
        return  ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBWHITELIST, "") != null
                && listContainsEntry(ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBWHITELIST, ""), url);
    }

    @Override
    public boolean isURLCanStartThridAPP(String url) {
        DebugLog.v("QYWebDependentDelegateImp", "value" , "" + ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBWAKEWHITELIST, ""));
        // Uses the wake list: a URL may start a third-party app only when it exactly equals one
        // comma- or semicolon-separated entry.
        return  ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBWAKEWHITELIST, "") != null
        && listContainsEntry(ConsistencyDataUtils.getValueSync(QyContext.sAppContext, QYWebRemoteDebug.WEBWAKEWHITELIST, ""), url);
    }

    @Override
    public boolean isURLOfflineCache(String url) {
        return false;
    }

    @Override
    public boolean loadNativeVedio(Activity activity, String videoUrl) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QYWebViewCoreBridgerAgentCallbackImp.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public byte[] readOfflineCacheBuffer(String url) {
        return null;
    }

    @Override
    public void saveBitmap2Album(String imageUrl) {
        if (imageUrl == null) {
            return;
        }

        // The bitmap arrives asynchronously in the listener. Failures are only logged with their
        // HTTP code, and the caller gets no result either way.
        ImageLoader.getBitmapRawData(QyContext.sAppContext, imageUrl, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int httpCode) {
                DebugLog.e(TAG, "" + httpCode);
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                // The quoted WEBVIEW is a literal inside the SimpleDateFormat pattern, so the
                // title is WEBVIEW_ followed by the yyyyMMdd_HHmmss time of saving and ".jpg".
                MediaStore.Images.Media.insertImage(QyContext.sAppContext.getContentResolver(), bitmap,
                        new SimpleDateFormat("'" + "WEBVIEW" + "'" + "_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg", null);
            }
        });
    }

    @Override
    public void setIsImmersionTitleBar(QYWebContainer qywebContainer) {
        // Containers that are not CommonWebView are ignored, so the immersive title bar is applied
        // only to that type.
        if (qywebContainer instanceof CommonWebView)
            ((CommonWebView) qywebContainer).setIsImmersionTitleBar();
    }
}
