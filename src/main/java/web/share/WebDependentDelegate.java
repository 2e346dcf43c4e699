/*
 * Supplies the web container's host-side services: URL and host allow checks driven by two JSON
 * configs from WebConfig, plain config getters, a user-agent suffix, a button theme, a passport
 * token, image saving to the shared picture store, and a share listener. The allow checks reparse
 * their config string on every call and answer false when it is empty or unreadable. The share
 * listener converts ShareParams into a ShareBean and may first save a temporary GIF on a
 * background job. It then hands the bean to the share module through shareWithResult2, which also
 * sends a click pingback.
 */
package web.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringUtils2;

import share.ShareController;

import delegate.DependentDelegate;
import delegate.ShareMenuHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareAdapterUtil;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

import shareutils.ImageSaver;

import device.DeviceUtil2;

import org.velreren.android.video.PingbackTool;
import share.ShareListener;
import share.ShareParams;

import config.WebConfig;

import web.WebHookUtil;

import app.download6.ButtonStyle;

import logging.Logger2;

public class WebDependentDelegate implements DependentDelegate {
    /**
     * Null until initThemeConfig runs; getThemeConfig returns it as is.
     */
    public ButtonStyle themeConfig = null;

    private int mode;

    /**
     * The URL pattern config maps regular expressions to arrays of hosts. It is parsed anew on
     * each call, and null is returned for an empty or malformed string, which both callers treat
     * as not allowed.
     */
    private JSONObject getConfigJson() {
        String configInfo = WebConfig.getUrlPatternConfig();
        if (StringUtils2.isEmpty(configInfo)) {
            return null;
        } else {
            try {
                return new JSONObject(configInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * For example, pattern foo matches host foo.com but not a.foo.com, which has a second dot,
     * while pattern foo.com matches only foo.com exactly; host must not be null.
     */
    public boolean matchesDomain(String domainPattern, String host) {
        // a pattern without a dot is compared with the first label of a host whose only other label is its top-level one
        if (host.contains(".") && !domainPattern.contains(".")) {
            int dotIndex = host.indexOf(".");
            if (host.lastIndexOf(".") != dotIndex) {
                return false;
            }
            host = host.substring(0, dotIndex);
        }
        return domainPattern.equals(host);
    }

    /**
     * Returns true as soon as a key's regex is found in url and that key's array holds * or a host
     * that matchesDomain accepts against value; keys whose array is missing or empty are passed
     * over.
     */
    private boolean matchesPatternWithValue(String url, String value, JSONObject domains) {
        try {
            if (domains != null && StringUtils2.isNotEmpty(url) && StringUtils2.isNotEmpty(value)) {
                for (Iterator<String> it = domains.keys(); it.hasNext(); ) {
                    String pathPattern = it.next();
                    // find() accepts a match anywhere in url, so an unanchored key such as /share
                    // fits any URL containing it; a malformed key throws, and the catch below ends
                    // the whole check with false.
                    if (Pattern.compile(pathPattern).matcher(url).find()) {
                        JSONArray hosts = domains.optJSONArray(pathPattern);
                        if (hosts != null && hosts.length() > 0) {
                            for (int i = 0; i < hosts.length(); i++) {
                                String host = hosts.optString(i);
                                if (("*".equals(host) || matchesDomain(host, value))) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    @Override
    public boolean isAllowedDomain(String url, String host) {
        // A null config, an empty url or an empty host each give false.
        return matchesPatternWithValue(url, host, getConfigJson());
    }

    /**
     * Same walk as matchesPatternWithValue, but only a * entry counts, so no host is compared.
     */
    private boolean matchesWildcard(String text, JSONObject domains) {
        try {
            if (domains != null && StringUtils2.isNotEmpty(text)) {
                for (Iterator<String> it = domains.keys(); it.hasNext(); ) {
                    String pathPattern = it.next();
                    if (Pattern.compile(pathPattern).matcher(text).find()) {
                        JSONArray hosts = domains.optJSONArray(pathPattern);
                        if (hosts != null && hosts.length() > 0) {
                            for (int i = 0; i < hosts.length(); i++) {
                                String host = hosts.optString(i);
                                if ("*".equals(host)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    /**
     * Collects the allowed values for url's host from the host whitelist config. A key starting
     * with a dot matches as a suffix, so .foo.com matches a.foo.com but not foo.com, and any other
     * key must equal the host. Values of every matching key come first, then those under the *
     * key, with duplicates kept. Returns null for an empty or malformed config.
     */
    private List<String> getHostAllowedItems(String url) {
        String configStr = WebConfig.getHostWhitelistConfig();
        if (StringUtils2.isEmpty(configStr)) {
            return null;
        }
        try {
            List<String> items = new ArrayList<>();
            JSONObject configObj = new JSONObject(configStr);
            Iterator<String> iterators = configObj.keys();
            String host = Uri.parse(url).getHost();
            while (iterators.hasNext()) {
                String key = iterators.next();
                if (!StringUtils2.isEmpty(key)) {
                    boolean matches;
                    if (key.startsWith(".")) {
                        matches = host.endsWith(key);
                    } else {
                        matches = host.equals(key);
                    }
                    if (matches) {
                        JSONArray array = configObj.optJSONArray(key);
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                items.add(array.optString(i));
                            }
                        }
                    }
                }
            }
            JSONArray array = configObj.optJSONArray("*");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.optString(i));
                }
            }
            return items;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean isAllowedUrl(String url) {
        // True only when a pattern found in url lists *; a specific host listed there does not
        // count here.
        return matchesWildcard(url, getConfigJson());
    }

    @Override
    public boolean isUrlAllowed(String url, String host) {
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(host)) {
            return false;
        }
        List<String> array = getHostAllowedItems(url);
        if (array == null || array.size() <= 0)
            return false;
        for (String value : array) {
            if ("*".equals(value) || matchesDomain(value, host))
                return true;
        }
        return false;
    }



    @Override
    public String getPlatformName(Context context) {
        return WebConfig.getPlatformName();
    }

    @Override
    public boolean isEmptyString(String value) {
        return WebHookUtil.isHostAllowed(value);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getThemeColor(Context context) {
        return WebConfig.getThemeColor();
    }

    @Override
    public int getStatusBarMode(Context context) {
        return WebConfig.getStatusBarMode();
    }

    @Override
    public int getOrientationMode(Context context) {
        return WebConfig.getOrientationMode();
    }

    @Override
    public String getPassportToken() {
        // The object returned by the host-process call is cast to String; a null result passes
        // through the cast unchanged.
        PassportExBean passportBean = PassportExBean.obtain(102);
        Object passportToken = ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(passportBean);
        return (String) passportToken;
    }

    @Override
    public boolean isDebugEnabled() {
        // Logs the raw switch value on every call; only the exact string 1 enables debugging, and
        // null gives false.
        Logger2.log("QYWebDependentDelegateImp", "value", "" + WebConfig.getDebugSwitch());
        return TextUtils.equals("1", WebConfig.getDebugSwitch());
    }

    @Override
    public String getDeviceId(Context context) {
        return WebConfig.getDeviceId();
    }

    /**
     * Picks the app-type token by package name, with a third value for any other package. It then
     * appends three space-prefixed name/value tokens for that type, the package's version name and
     * the platform code. If the package lookup throws, nothing has been appended yet, so an empty
     * string is returned.
     */
    @Override
    public String getUserAgentSuffix() {
        String pname = QyContext.getAppContext().getPackageName();
        boolean ispadapp = "com.velreren.video.pad".equals(pname);
        boolean isapp = "com.velreren.video".equals(pname);
        String type;
        if (isapp) {
            type = "iqiyi";
        } else if (ispadapp) {
            type = "gpad";
        } else {
            type = "pps";
        }
        StringBuffer buffer = new StringBuffer();
        try {
            PackageInfo packageInfo = PackageInfoHelper.getPackageInfo(QyContext.getAppContext().getPackageManager(),
                    QyContext.getAppContext().getPackageName(),
                    0);
            String versionName = packageInfo.versionName;
            String iqiyiPlatform = QyContextUtils.getPlatformCode(QyContext.getAppContext());
            buffer.append(" ").append("IqiyiApp/").append(type);
            buffer.append(" ").append("IqiyiVersion/").append(versionName);
            buffer.append(" ").append("IqiyiPlatform/").append(iqiyiPlatform);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("QYWebDependentDelegateImp", e);
        }
        return buffer.toString();
    }

    @Override
    public int getLoginType(Context context) {
        return WebConfig.getLoginType();
    }


    /**
     * Each call replaces themeConfig with a fresh style holding fixed colours and a corner radius
     * of 8.
     */
    @Override
    public void initThemeConfig() {
        ButtonStyle style = new ButtonStyle();
        style.backgroundColor = "#f5f5f5";
        style.accentColor = "#23D41E";
        style.textColor = "#333333";
        style.subTextColor = "#FFFFFF";
        style.cornerRadius = 8;
        themeConfig = style;
    }

    @Override
    public ButtonStyle getThemeConfig() {
        return themeConfig;
    }


    /**
     * The share result reaches resultListener through the adapter callback; the click pingback is
     * sent right after dispatch, without waiting for that result.
     */
    private void shareWithResult2(ShareBean shareBean, ClickPingbackStatistics clickPingbackStatistics, ShareBean.IonShareResultListener resultListener) {
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean,
                ShareAdapterUtil.resultListenerToCallback(resultListener));
        PingbackTool.deliverClickPingback(shareBean.context, clickPingbackStatistics);
    }

    /**
     * Both release and onActivityResult forward to the ShareController singleton, so its state is
     * shared by every delegate instance.
     */
    @Override
    public void release() {
        ShareController.getInstance().release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleShare(Activity activity, String jsonData) {

        return false;
    }

    /**
     * A null url is ignored. A url ending in .gif, matched case-sensitively, is saved as-is by
     * ImageSaver on a background job; any other url is fetched as a bitmap and written to the
     * shared image collection.
     */
    @Override
    public void saveImage(String url) {
        if (url == null) {
            return;
        }
        if (url.endsWith(".gif")) {
            JobManagerUtils.postRunnable( new Runnable() {
                @Override
                public void run() {
                    ImageSaver.saveGif(QyContext.getAppContext(), url);
                }
            }, "saveGif");
            return;
        }
        ImageLoader.getBitmapRawData(QyContext.getAppContext(), url, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int statusCode) {
                Logger2.error("QYWebDependentDelegateImp", "" + statusCode);
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                // An image with an alpha channel is stored as PNG, others as JPEG; the same
                // hasAlpha test picks the compress format below, keeping the name, the MIME type
                // and the bytes consistent.
                String extension = "jpg";
                OutputStream fos = null;
                if (bitmap.hasAlpha()) {
                    extension = "png";
                }
                ContentValues values = new ContentValues();
                // The file name is WEBVIEW_ followed by the local date and time as
                // yyyyMMdd_HHmmss, so two saves within one second get the same display name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
                String imageFileName = dateFormat.format(new Date());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName + "." + extension);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + extension);
                final ContentResolver resolver = QyContext.getAppContext().getContentResolver();
                Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null insert result means no entry was created, and nothing is written.
                if (insertUri != null) {
                    try {
                        fos = resolver.openOutputStream(insertUri);
                        // Quality 100 is the highest setting; PNG is lossless and ignores it.
                        bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (FileNotFoundException e) {
                        Logger2.error( "QYWebDependentDelegateImp","fail to save image ", e);
                    } finally {
                        // Closed in finally so the stream is released whether or not compress
                        // completes.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                Logger2.error( "QYWebDependentDelegateImp","fail to close image stream ", e);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public ShareListener createShareListener(QYWebviewCorePanel qyWebviewCorePanel) {
        // Captured so the listener built below can read the panel's configuration and host
        // activity at share time.
        final QYWebviewCorePanel panel = qyWebviewCorePanel;
        return new ShareListener() {
            @Override
            public void onShare(ShareParams shareParams, String from) {
                ShareBean bean = new ShareBean();
                bean.setIgnoreMiniAppSwitch(true);
                bean.setTitle(shareParams.getTitle());
                bean.setUrl(shareParams.getUrl());
                // rpage starts as the share URL and is replaced by webview further down when the
                // share came from the title bar or the URL is empty.
                bean.setRpage(shareParams.getUrl());
                bean.setDes(shareParams.getDescription());
                if (shareParams.isWeiboTitleFromDescription()) {
                    bean.setWbTitle(shareParams.getDescription());
                }
                bean.setDialogTitle(shareParams.getDialogTitle());

                // Exactly one customised item becomes the target platform; with none or several,
                // the platform from the params is used.
                if (shareParams.getSharedItems() != null && shareParams.getSharedItems().length == 1) {
                    bean.setPlatform(shareParams.getSharedItems()[0]);
                } else {
                    bean.setPlatform(shareParams.getPlatform());
                }
                bean.setShareType(shareParams.getShareType());
                // The common Weibo title is turned off only when skipping is requested and the
                // Weibo title is not taken from the description.
                if (shareParams.shouldSkipWeiboCommonTitle()) {
                    if (!shareParams.isWeiboTitleFromDescription()) {
                        bean.setAddWeiboCommonTitle(false);
                    }
                }
                bean.setMiniAppBundle(shareParams.getMiniAppBundle());

                if (shareParams.getSharedItems() != null) {
                    bean.setCustomizedSharedItems(shareParams.getSharedItems());
                }
                if (!StringUtils2.isEmpty(shareParams.getBitmapUrl())) {
                    bean.setBitmapUrl(shareParams.getBitmapUrl());
                }
                if (shareParams.getImageDatas() != null) {
                    bean.setImageDatas(shareParams.getImageDatas());
                }
                if (shareParams.getShareBundle() != null) {
                    bean.setShareBundle(shareParams.getShareBundle());
                }

                if (StringUtils2.isNotEmpty(shareParams.getShortcutName())) {
                    Bundle shortcutBundle = new Bundle();
                    shortcutBundle.putString("shortcut_name", shareParams.getShortcutName());
                    shortcutBundle.putString("shortcut_img_url", shareParams.getShortcutImgUrl());
                    shortcutBundle.putString("shortcut_intent_data", shareParams.getShortcutIntentData());
                    bean.setShowShortcut(true);
                    bean.setShortcutBundle(shortcutBundle);
                }
                if ("titlebar".equals(from) || StringUtils2.isEmpty(bean.getRpage())) {
                    bean.setRpage("webview");
                }

                // Negative feedback needs switch value 1 and non-empty params. It sets mode 1,
                // which the second-row check below overrides with mode 2 when both apply.
                if (panel.getWebViewConfiguration().negativeFeedbackSwitch == 1 && !StringUtils2.isEmpty(panel.getWebViewConfiguration().negativeFeedbackParams)) {
                    bean.setMode(1);
                    bean.setNegativeFeedbackParams(panel.getWebViewConfiguration().negativeFeedbackParams, panel.getWebViewConfiguration().negativeFeedbackExtra, panel.getH5FeedbackInfo());
                }
                // The host activity is the context for the pingback and for the temporary GIF
                // save.
                bean.context = panel.mHostActivity;
                ClickPingbackStatistics statistics = new ClickPingbackStatistics();
                statistics.rpage = "webview";
                statistics.rseat = "share_click";
                // The block records where the share started, the same from value used for the
                // rpage choice.
                statistics.block = from;
                if (!StringUtils2.isEmpty(shareParams.getMcnt())) {
                    Bundle statisticsBundle = new Bundle();
                    statisticsBundle.putString("mcnt", shareParams.getMcnt());
                    bean.setStatisticsBundle(statisticsBundle);
                }

                if (shareParams.getSecondRowShareItems() != null && !shareParams.getSecondRowShareItems().isEmpty()) {
                    bean.setMode(2);
                    bean.setSecondRowCustomizedShareItems(shareParams.getSecondRowShareItems());
                    bean.setShareItemClickListener(shareParams.getShareItemClickListener());
                }
                // With a GIF URL, the GIF is first saved to a temporary file on a background job,
                // and the share is sent from that job once the path is set; otherwise it is sent
                // at once on the calling thread.
                if (StringUtils2.isNotEmpty(shareParams.getGifUrl())) {
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            String path = ImageSaver.saveTempGif(bean.context, shareParams.getGifUrl());
                            bean.setGifImgPath(path);
                            shareWithResult2(bean, statistics, shareParams.getShareResultListener());
                        }
                    }, "saveTempGif");
                } else {
                    shareWithResult2(bean, statistics, shareParams.getShareResultListener());
                }
            }
        };
    }

    @Override
    public ShareMenuHandler getShareHandler() {
        return null;
    }

    @Override
    public String getDeviceModel(Context context) {
        return DeviceUtil2.getModelName();
    }

    /**
     * Logs the package name, flags and current process name before each lookup;
     * NameNotFoundException propagates to the caller, and getUserAgentSuffix catches it.
     */
    public static class PackageInfoHelper {
        public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
            String processName = QyContext.getCurrentProcessName(QyContext.getAppContext());
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flags + " processName: " + processName);
            return packageManager.getPackageInfo(packageName, flags);
        }
    }
}
