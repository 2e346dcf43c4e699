/*
 * Controls a web view's navigation and resource loading for a container panel, adding scheme
 * rules, delegate hooks and offline resources on top of the core client. Navigation requests pass
 * through redirect checks, ad-page rules and a scheme allow list in shouldOverrideUrlLoading, then
 * reach filterUrl. filterUrl hands non-browser schemes to other apps and rewrites plain http hosts
 * to cached IP addresses. Resource requests are served first from injected scripts, then by the
 * optional INewBaseWebViewClient, then from a local file map filled once in initData. Page
 * lifecycle and error callbacks update the panel's UI and forward to the optional client before
 * the superclass runs.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.QYWebRemoteDebug;
import com.iqiyi.webcontainer.dependent.QYWebDependent;
import com.iqiyi.webcontainer.webview.QYWebviewCoreClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.InteractTool;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.QYApmAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.commonwebview.dns.DnsHelper;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.context.QyContext;
import org.velreren.webview.R;

public class CommonWebViewClient extends QYWebviewCoreClient
{

    private static String TAG = "CustomWebViewClient";

    public static final String ENABLEHTMLREPLACE = "ENABLE_HTML_REPLACE";

    public static final String ENABLEH5OFFLINE = "ENABLE_H5_OFFLINE";

    /**
     * Prefix of main-frame URLs that onReceivedError may replace with a locally stored page when
     * the mapped file exists.
     */
    private static final String TOUTIAO_URL = "http://m.toutiao.example/top_";

    private static final String YOUKUVIDEONEW = "scheme=youku";

    /**
     * Optional listener supplied through setCustomWebViewClientInterface; each use checks it for
     * null, since it may never be set.
     */
    private INewBaseWebViewClient iBaseWebViewClient;
    public static final String APP_WHITE_LIST = " APP_WHITE_LIST";
    /**
     * Label passed to the APM trace calls at page start and finish; nothing in this class assigns
     * it, so it stays empty.
     */
    private String className = "";

    /**
     * Global switch: when false, every SSL error is cancelled at once; when true, a dialog asks
     * the user whether to proceed.
     */
    public static boolean NEED_SHOW_SSL = false;

    /**
     * Schemes that shouldOverrideUrlLoading lets through outside ad pages; any other scheme is
     * consumed with no navigation.
     */
    private Set<String> allowList = new HashSet<String>();
    /**
     * Schemes the web view loads itself; filterUrl treats any scheme outside this list as an app
     * link and launches an intent for it.
     */
    private List<String> browserList = new ArrayList<String>();

    private QYWebviewCorePanel webviewCorePanel;

    /**
     * Maps encoded resource URLs, plus a key for a fallback page, to local file paths; initData
     * replaces it with the shared ResMap for the web cache directory.
     */
    private HashMap<String, String> resMap = new HashMap<String, String>();

    /**
     * initData runs after the panel is stored because getAppWhiteList reads the host activity
     * through it.
     */
    public CommonWebViewClient(QYWebviewCorePanel qyWebviewCorePanel)
    {
        super(qyWebviewCorePanel.getWebview());

        this.webviewCorePanel = qyWebviewCorePanel;
        initData();
    }

    /**
     * Last navigation stage; returns true when it consumed the URL. The dependent's filter, the
     * native video hook and the optional client run first. Non-browser schemes then become an
     * external ACTION_VIEW intent, and plain http URLs are reloaded with the host swapped for a
     * cached IP. Returning false lets the web view load the URL normally.
     */
    private boolean filterUrl(String url, WebView view, Uri url2) {

        /**
         * 交由业务方回调处理
         * */
        QYWebDependent.shareIntance().urlFilter(webviewCorePanel, url);

        if (QYWebDependent.shareIntance().loadNativeVedio(webviewCorePanel, url))
            return true;

        if (iBaseWebViewClient != null) {
            if (iBaseWebViewClient.urlLoading(webviewCorePanel, view, url)) {
                return true;
            }
            DebugLog.log(TAG, "shouldOverrideUrlLoading execute the default method: ", url);
        }
        boolean isRegisterScheme = !browserList.contains(url2.getScheme());



        if (isRegisterScheme) {
            QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("registereScheme", url2.toString());

            Intent intent = new Intent(Intent.ACTION_VIEW, url2);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            // Standard Android browser extra that identifies the calling app by the host package
            // name.
            intent.putExtra("com.android.browser.application_id", webviewCorePanel.mHostActivity.getPackageName());
            // Links containing this literal are restricted to the host package; all other links
            // may open another app and get FLAG_ACTIVITY_NEW_TASK.
            if (url2.toString().contains("iqiyi://mobile"))
                intent.setPackage(webviewCorePanel.mHostActivity.getPackageName());
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The activity starts only when something can handle the intent, but true is returned
            // either way, so an unhandled scheme is dropped instead of loading in the page.
            if (intent.resolveActivity(webviewCorePanel.mHostActivity.getPackageManager()) != null)
                try {
                    webviewCorePanel.mHostActivity.startActivity(intent);
                    QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("valid registereScheme", url2.toString());
                } catch (SecurityException e) {
                    QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("invalid registereScheme", url2.toString());
                    e.printStackTrace();
                }
            return true;
        }

        // Any exception from the lookup or the rewrite is ignored, and the URL falls through to
        // normal loading.
        try {
            // replace domain with last resolved ip for http requests
            String domain = url2.getHost();
            String ip = DnsHelper.getInstance().getIp(domain);
            if (!TextUtils.isEmpty(ip) ) {
                if(TextUtils.equals(url2.getScheme() ,"http")){
                    DebugLog.log(TAG, "replace domain [", domain, "]", " with ip: ", ip);
                    view.loadUrl(url.replaceFirst(domain, ip));
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Reads a comma-separated scheme list from cross-process config. An empty value gives an empty
     * array; otherwise "a,b" gives {"a","b"} as they are, with no trimming.
     */
    private String[] getAppWhiteList() {
        String appWhiteList = ConsistencyDataUtils.getValueSync(webviewCorePanel.mHostActivity.getApplicationContext(), "_NC_WEB_WAKE_WHILE_LIST", "");
        String[] whiteList = null;
        if (StringUtils.isEmpty(appWhiteList)) {
            whiteList = new String[0];
        } else {
            whiteList = appWhiteList.split(",");
        }

        return whiteList;
    }

    /**
     * 检测白名单初始化数据
     */
    private void initData() {
        allowList.add("http");
        allowList.add("https");
        allowList.add("about");
        allowList.add("javascript");
        allowList.add("iqiyi");
        allowList.add("wtai");
        allowList.add("tel");
        allowList.add("iqiyi-phone");
        allowList.add("video");
        allowList.add("qiyimobile");
        allowList.add("qiyinb");

        allowList.add("pps_upload");
        allowList.add("pps_scanfile_pad");// 扫码
        allowList.add("ppsplay");
        allowList.add("qiyiplug");
        allowList.add("rtsp");

        allowList.add("mms");
        allowList.add("content");
        allowList.add("file");

        allowList.add("ftp");
        allowList.add("tencent206978");
        allowList.add("intent");
        allowList.add("ctrip");
        allowList.add("weixin");

        String[] appWhiteList = getAppWhiteList();

        if (appWhiteList.length > 0) {
            allowList.addAll(Arrays.asList(appWhiteList));
        }

        browserList.add("http");
        browserList.add("https");
        browserList.add("about");
        browserList.add("javascript");

        // The resource map is tied to the internal web cache directory and replaces the empty map
        // created when the field was declared.
        File fileCacheDir = StorageCheckor.getInternalDataCacheDir(QyContext.sAppContext, "web");
        resMap = ResMap.getInstance(fileCacheDir.getAbsolutePath()).getResMap();
    }

    private boolean isScheme(String str) {
        if (StringUtils.isEmpty(str))
            return false;

        return !str.startsWith("http") && !str.startsWith("https");
    }

    /**
     * Looks up a local copy of a resource by using the reduced, encoded URI as the resMap key. An
     * existing non-empty file whose URI ends in js, css, jpg or jpeg is returned with a matching
     * MIME type; anything else gives null.
     */
    private WebResourceResponse replaceResourceWithLocal(Uri uri) {

        uri = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getHost()).path(uri.getPath()).build();
        String localPath = resMap.get(Uri.encode(uri.toString()));
        QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("resMap", resMap.toString());
        if (!TextUtils.isEmpty(localPath)) {
            File f = new File(localPath);
            if (f.exists() && f.length() > 0) {
                if (uri.toString().endsWith("js")) {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(localPath);
                        QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("offline" + uri.toString(), uri.toString());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the file cannot be opened, the response still comes back with a null
                    // stream; callers check getData() and fall back to the network.
                    return new WebResourceResponse("application/x-javascript", "UTF-8", is);
                }
                if (uri.toString().endsWith("css")) {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(localPath);
                        QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("offline" + uri.toString(), uri.toString());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse("text/css", "UTF-8", is);
                }
                if (uri.toString().endsWith("jpg") || uri.toString().endsWith("jpeg")) {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(localPath);
                        QYWebRemoteDebug.sendWebPageSomeInfo2DebugTool("offline" + uri.toString(), uri.toString());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse("image/jpeg", "UTF-8", is);
                }
                if (uri.toString().endsWith("html")) {

                }
            }
        }
        return null;
    }

    /**
     * Lets callers add a scheme after construction; it affects later shouldOverrideUrlLoading
     * checks.
     */
    public void addAllowList(String scheme) {
        if (allowList == null) {
            allowList = new HashSet<String>();
        }
        allowList.add(scheme);
    }

    public void destroy() {
        INewBaseWebViewClient qyWebViewClient = this.iBaseWebViewClient;
        if (qyWebViewClient != null) {

        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        if (iBaseWebViewClient != null)
            iBaseWebViewClient.loadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // The APM trace ends before the null check, so the trace started in onPageStarted is
        // always closed.
        QYApmAdapter.traceLeave(view, className);

        if (view == null) {
            return;
        }

        DebugLog.v(TAG, "onFinish, url=", url);


        if (this.webviewCorePanel != null && this.webviewCorePanel.isCatchJSError()) {
            // 抓取js错误
            try {
                // Both calls inside the script sit in try blocks, so a page without the collector
                // object or without performance.timing fails silently.
                view.loadUrl("javascript:"
                        + ("window.onerror = function(msg,script,line,col,error){"
                        + "try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}"
                        + "catch(e){}};try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}"));
            } catch (Throwable e) {
                DebugLog.e(TAG, "fail to add js collector. Ignore it.");
            }
        } else {
            DebugLog.d(TAG, "ad activity, don't add js exception collector");
        }
        if (iBaseWebViewClient != null)
        {
            iBaseWebViewClient.pageFinished(webviewCorePanel, view, url);
        }
        super.onPageFinished(view, url);
    }

    /**
     * Resets per-page panel state by hiding the empty layout and clearing share items, then calls
     * the client hook and starts the APM trace that onPageFinished closes.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        DebugLog.v(TAG, "OnPageStart ", url);
        InteractTool.setWebViewURL(url);
        if(webviewCorePanel!=null){
            webviewCorePanel.setEmptyLayout(false);
            webviewCorePanel.clearWebViewShareItem();
        }
        if (iBaseWebViewClient != null)
            iBaseWebViewClient.pageStarted(webviewCorePanel, webView, url, favicon);

        QYApmAdapter.traceEnter(webView, className);// apm
        super.onPageStarted(webView, url, favicon);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.e(TAG, "onReceivedError : error code", " = ", errorCode);
        if (webviewCorePanel != null) {
            webviewCorePanel.getProgressBar().setProgress(100);
            if (failingUrl.startsWith(TOUTIAO_URL) && resMap.get("h5toutiao") != null
                    && new File(resMap.get("h5toutiao")).exists()) {
                view.stopLoading();
                view.getSettings().setAllowFileAccess(true);
                webviewCorePanel.setCatchJSError(false);
                webviewCorePanel.setCanGoBack(false);
                view.loadUrl("file://" + resMap.get("h5toutiao"));
                return;
            } else {
                webviewCorePanel.setEmptyLayout(true);
            }
        }

        if (iBaseWebViewClient != null)
            iBaseWebViewClient.receivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        DebugLog.d(TAG, "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode());
        // Subresource errors are ignored, so a failed image or script does not replace the page
        // with the error layout.
        if (request.isForMainFrame()) {
            this.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        DebugLog.e(TAG, "onReceivedSslError : error code = ", error);
        // The user decides here: confirm proceeds, while cancel or releasing the back key cancels,
        // and each of these paths dismisses the dialog.
        if (NEED_SHOW_SSL) {
            final Dialog dialog = new Dialog(webviewCorePanel.mHostActivity, R.style.customdialog);
            final View v = LayoutInflater.from(webviewCorePanel.mHostActivity).inflate(R.layout.webview_dialog, null);
            dialog.setContentView(v);
            dialog.show();
            v.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            v.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Reacting only to ACTION_UP keeps the back key from being handled twice, once
                    // on press and once on release.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

        } else {
            handler.cancel();
        }
    }

    /**
     * Setting null turns off every callback and interception that goes through the client.
     */
    public void setCustomWebViewClientInterface(INewBaseWebViewClient qyWebViewClient) {
        this.iBaseWebViewClient = qyWebViewClient;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        response = QYWebDependent.shareIntance().replaceJS(webviewCorePanel, request.getUrl().toString());
        if (response != null) {
            return response;
        }
        if (iBaseWebViewClient != null) {
            response = iBaseWebViewClient.interceptRequest(view, request);
        }

        if (response == null && QYWebDependent.shareIntance().isGlobalOfflineCache()) {
            response = replaceResourceWithLocal(request.getUrl());
        }

        if (response != null && response.getData() != null) {
            DebugLog.v(TAG, "replaceResourceWithLocal" + response.getData());
            return response;
        } else {
            return super.shouldInterceptRequest(view, request);
        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        // 注入JS支持
        response = QYWebDependent.shareIntance().replaceJS(webviewCorePanel, url);
        if (response != null) {
            return response;
        }

        if (QYWebDependent.shareIntance().isGlobalOfflineCache()) {
        } else {
            return super.shouldInterceptRequest(view, url);
        }

        response = replaceResourceWithLocal(Uri.parse(url));
        if (response != null && response.getData() != null) {
            DebugLog.v(TAG, "replaceResourceWithLocal" + response.getData());
            return response;
        } else {
            return super.shouldInterceptRequest(view, url);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        DebugLog.log(TAG, "shouldOverrideUrlLoading: ", url);

        QYWebRemoteDebug.sendURL2DebugTool(url);

        if (QYWebDependent.shareIntance().checkRedirect(webviewCorePanel, url)) {
            QYWebDependent.shareIntance().handleRedirect(webviewCorePanel);
            return true;
        }

        final Uri url2 = Uri.parse(url);


        // On ad pages, for non-http URLs on devices whose manufacturer matches this check, the
        // jump waits for a confirmation dialog. filterUrl runs only on confirm, and true is
        // returned at once either way.
        if (webviewCorePanel .getIsCommercial() == 1
                && android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")
                && isScheme(url))
        {
            try {
                new CustomDialog.Builder(webviewCorePanel.mHostActivity)
                        .setTitle("爱奇艺将要打开第三方应用")
                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                filterUrl(url, webView, url2);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .showDialog();
            } catch (Exception e) {
                DebugLog.v(TAG, "dialog show failed");
            }
            return true;
        }


        // Ad page with schemes forbidden and no valid click: non-http URLs are blocked silently.
        if (webviewCorePanel.getIsCommercial() == 1
                && webviewCorePanel.getWebViewConfiguration().mForbidScheme == 1
                && (!webviewCorePanel.getIsValidClick())
                && isScheme(url))
        // 广告页，用户主动点击了取消，拦截非主动点击
        {
            DebugLog.log(TAG, "广告页，用户主动点击了取消，拦截非主动点击", url);
            return true;
        } else if (webviewCorePanel.getIsCommercial() == 1
                && webviewCorePanel.getIsValidClick()
                && isScheme(url)) {
            // A valid click on an ad page skips the allow list, but the user is still asked to
            // confirm before filterUrl runs.
            DebugLog.log(TAG, "广告页，用户主动点击了跳转，不做名单拦截", url);

            try {
                new CustomDialog.Builder(webviewCorePanel.mHostActivity)
                        .setTitle("爱奇艺将要打开第三方应用")
                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                filterUrl(url, webView, url2);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .showDialog();
            } catch (Exception e) {
                DebugLog.v(TAG, "dialog show failed");
            }
            return true;

        } else if (!allowList.contains(url2.getScheme())) {
            // Outside ad pages, any scheme not in allowList, including a null one, is consumed
            // with no navigation.
            DebugLog.log(TAG, "not allowed scheme: ", url);
            return true;
        }


        if (filterUrl(url, webView, url2))
            return true;

        return super.shouldOverrideUrlLoading(webView, url);
    }


}
