/*
 * Singleton that answers the web container's dependency hooks. It supplies a user-agent suffix,
 * the cloud-controlled load-URL list from cross-process storage, the network APN type, the tauth
 * cookie and its switch. It also builds a share popup that hands a ShareBean to the share module
 * and then sends a click pingback. The remaining hooks return false or null, or do nothing. As a
 * result offline cache, the white and black lists, third-party app starts and native video
 * conversion are all off from this side.
 */
package org.velreren.android.video.customview.webview.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.dependent.QYWebDependentDelegate;
import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class QYWebDependentDelegateImp implements QYWebDependentDelegate {
    public static final String TAG = "QYWebDependentDelegateImp";
    public static final String NATIVEAPIWHITELIST = "_NC_NATIVE_API_WHITE_LIST";
    public static final String NEWWEBLOADURLLIST = "_NC_WEB_LOAD_URL_LIST";
    private static final String PS_NAME = "apm_policy";
    private static final String PS_KEY_WEBVIEW_TAUTHCOOKIE = "webViewTauthCookie";

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches HolderClass, and the JVM's
     * class-initialization rules make that creation thread-safe.
     */
    public static class HolderClass {
        @SuppressLint("StaticFieldLeak")
        private static final QYWebDependentDelegateImp INSTANCE = new QYWebDependentDelegateImp();
    }

    /**
     * Private, so the holder is the only place an instance is made.
     */
    private QYWebDependentDelegateImp() {
    }

    public static QYWebDependentDelegateImp getInstance() {
        return HolderClass.INSTANCE;
    }

    @Override
    public String initUserAgent() {
        // The app's own package is compared against a fixed name to pick the app name.
        String pkg = QyContext.sAppContext.getPackageName();
        String pkgStr = "com_velreren_video";
        // replaceAll takes a regex, but "_" has no special meaning there, so this yields
        // "com.velreren.video". That package reports appName "iqiyi". Any other package reports "pps".
        pkgStr = pkgStr.replaceAll("_", ".");
        String appName = "pps";
        if (pkg.equals(pkgStr)) {
            appName = "iqiyi";
        }
        // The result is two tokens, the app name and then the version name, each with a leading
        // space.
        StringBuffer userAgent = new StringBuffer();
        // If the package lookup throws, the stack trace is printed and an empty string is
        // returned, because nothing has been appended before that call.
        try {
            PackageInfo packageInfo = QyContext.sAppContext.getPackageManager().getPackageInfo(QyContext.sAppContext.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            userAgent.append(" ");
            userAgent.append("IqiyiApp/").append(appName);
            userAgent.append(" ");
            userAgent.append("IqiyiVersion/").append(versionName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return userAgent.toString();
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getCloudControlLoadUrl() {
        // Returns "" when nothing is stored under the key.
        return ConsistencyDataUtils.getValueSync(QyContext.sAppContext, NEWWEBLOADURLLIST, "");
    }

    @Override
    public String addParams(String buildUrl) {
        // Returns null instead of a modified URL.
        return null;
    }

    @Override
    public String getNetWorkApnType(Context context) {
        return NetWorkTypeUtils.getNetWorkApnType(context);
    }


    @Override
    public boolean isGlobalOfflineCache() {
        return false;
    }

    @Override
    public boolean isURLCanStartThridAPP(String url) {
        return false;
    }

    @Override
    public boolean isInWhiteList(String url) {
        return false;
    }

    @Override
    public boolean isURLOfflineCache(String url) {
        return false;
    }

    @Override
    public byte[] readOfflineCacheBuffer(String url) {
        return null;
    }

    @Override
    public boolean isInOfflineWhiteList(String url) {
        return false;
    }

    @Override
    public String getDownloadRemindInterval(Context context) {
        return null;
    }

    @Override
    public void setIsImmersionTitleBar(QYWebContainer qywebContainer) {
    }

    @Override
    public WebViewCallBack.ISharePopWindow createSharePopWindow(final QYWebviewCorePanel panel) {
        return new WebViewCallBack.ISharePopWindow() {
            @Override
            public void onShow(final WebViewShareItem shareItem, final String block) {
                final ShareBean shareBean = new ShareBean();
                shareBean.setTitle(shareItem.getTitle());
                shareBean.setUrl(shareItem.getLink());
                shareBean.setDes(shareItem.getDesc());
                shareBean.setPlatform(shareItem.getPlatform());
                shareBean.setShareType(shareItem.getShareType());
                shareBean.setShareResultListener(shareItem.getIonShareResultListener());
                // When there are no last-share platforms, the bean keeps its default item list.
                if (shareItem.getLastSharePlatforms() != null) {
                    shareBean.setCustomizedSharedItems(shareItem.getLastSharePlatforms());
                }
                // A bitmap URL is set only when the image URL is non-empty.
                if (!StringUtils.isEmpty(shareItem.getImgUrl())) {
                    shareBean.setBitmapUrl(shareItem.getImgUrl());
                }

                // rpage is "webview" for the titlebar block and "undefinition_page" for any other
                // block, including null. The click pingback below always uses "webview".
                String rpage = "titlebar".equals(block) ? "webview" : "undefinition_page";
                shareBean.setRpage(rpage);
                // The panel's host activity serves as the share context and as the pingback
                // context.
                shareBean.context = panel.mHostActivity;
                ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
                ClickPingbackStatistics pbd = new ClickPingbackStatistics();
                pbd.rpage = "webview";
                pbd.rseat = "share_click";
                pbd.block = block;
                PingbackTool.deliverClickPingback(panel.mHostActivity, pbd);
            }
        };
    }

    @Override
    public boolean isConvertWebToNativeVedio() {
        return false;
    }

    @Override
    public boolean loadNativeVedio(Activity activity, String tvID) {
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /*api相关*/
    @Override
    public boolean isInAPIInvokeBlackList(String apiName) {
        return false;
    }

    @Override
    public boolean isInAPIInvokeWhiteList(String apiName) {
        return false;
    }


    @Override
    public INewBaseWebViewClient getIBaseWebViewClient() {
        // Overrides nothing and creates a new object on every call.
        return new INewBaseWebViewClient() {
        };
    }

    @Override
    public void saveBitmap2Album(String imgFullPath) {

    }

    /**
     * 获取JSBridge 方法的白名单
     * 里面存入允许H5 调用的原生方法（方法名）,如A,B,或者 A
     */
    private String[] getJsBridgeList() {
        // Reads a comma list from cross-process storage. A missing or empty value gives null, and
        // "A,B" gives ["A", "B"].
        String jsBridgeList = ConsistencyDataUtils.getValueSync(QyContext.sAppContext, NATIVEAPIWHITELIST, "");
        String[] strings = null;
        if (StringUtils.isEmpty(jsBridgeList)) {
            return null;
        }
        try {
            strings = jsBridgeList.split(",");
            return strings;
        } catch (Exception e) {
        }
        return strings;
    }

    @Override
    public String getTauthCookie() {
        // Builds the passport request with code 102. The host-process module's answer is cast to
        // String.
        PassportExBean passportExBean = PassportExBean.obtain(102);
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(passportExBean);
    }

    @Override
    public String getTauthcookieSwitch(Context context) {
        // Reads the key from the PS_NAME preference file and falls back to "".
        return SharedPreferencesFactory.get(context, PS_KEY_WEBVIEW_TAUTHCOOKIE, "", PS_NAME);
    }

}
