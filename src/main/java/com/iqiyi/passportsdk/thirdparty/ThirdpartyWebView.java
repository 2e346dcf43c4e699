/*
 * A WebView that drives third-party login and account-binding pages. startLogin builds the login
 * URL and loads it. Every later navigation passes through shouldOverrideUrlLoading, which sends
 * the URL to handleQrScanUrl or handleNormalUrl depending on qrScanMode. When the URL matches a
 * known login or bind callback address, the page is not loaded; the same URL is fetched through
 * the passport HTTP client with the page's cookies, and the result goes to the login or bind
 * callback. Both callbacks must be set before such a URL arrives, or the getters throw.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.PassportApp;
import com.iqiyi.passportsdk.http.request.RequestBuilder;
import com.iqiyi.passportsdk.http.request.ResponseCallback;
import com.iqiyi.passportsdk.http.request.ResponseParser;
import com.iqiyi.passportsdk.url.UrlProcessor;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.parser.BindResponseParser;
import com.iqiyi.passportsdk.thirdparty.parser.LoginResponseParser;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportUtils;
import com.iqiyi.psdk.base.utils.ErrorLogger;
import com.iqiyi.psdk.base.utils.PsdkEnvironment;
import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.psdk.base.utils.PsdkTextUtils;
import com.iqiyi.psdk.base.utils.StatisticsLogger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ThirdpartyWebView extends EzWebView {
    /**
     * Must be set before a bind callback URL is intercepted; see getThirdpartyBindCallback.
     */
    private ThirdpartyBindCallback bindCallback;
    private ThirdpartyLoginCallback loginCallback;

    /**
     * Kept so that a "P01119" login response can restart the same flow through
     * startLogin(loginType).
     */
    private int loginType;
    private int bindType;
    /**
     * Resolved from loginType in startLogin and pushed to LoginManager on every intercepted URL.
     */
    private String loginTypeName;

    /**
     * Starts true, so URLs go through handleQrScanUrl until setQrScanMode(false) is called.
     */
    private boolean qrScanMode = true;

    public ThirdpartyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebViewClient();
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebViewClient();
    }

    /** keyword 出现在 url 开头附近（前10个字符内） */
    private boolean containsNear(String url, String keyword) {
        int pos = url.indexOf(keyword);
        if (pos < 0 || pos >= 10) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Splits the keyword at its first '/': "account.video.example/oauth/callback.php" gives
        // host "account.video.example" and path "/oauth/callback.php". The parsed host must match
        // case-insensitively and the URL path must start with that path. A keyword without '/'
        // gets path "", so it matches on host alone.
        int slash = keyword.indexOf('/');
        String host = slash >= 0 ? keyword.substring(0, slash) : keyword;
        String path = slash >= 0 ? keyword.substring(slash) : "";
        String uriPath = uri.getPath();
        return host.equalsIgnoreCase(uri.getHost()) && uriPath != null && uriPath.startsWith(path);
    }

    private void setupWebViewClient() {
        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL
        // itself; handleNormalUrl loads non-callback URLs explicitly.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isQrScanMode()) {
                    return handleQrScanUrl(view, url);
                } else {
                    return handleNormalUrl(view, url);
                }
            }
        });
    }

    private void loadUrlWithSign(String url) {
        Uri uri = Uri.parse(url);
        // When a qd_sf query value is present, it is sent as the pass-sign header and the URL is
        // cut at the last "&qd_sf=", dropping everything after it. Without it, the URL loads
        // unchanged with an empty header map.
        String signStr = uri.getQueryParameter("qd_sf");
        Map<String, String> headers = new HashMap<>(1);
        if (!PsdkTextUtils.isEmpty(signStr)) {
            headers.put("pass-sign", signStr);
            int index = url.lastIndexOf("&qd_sf=");
            url = url.substring(0, index);
        }
        loadUrl(url, headers);
    }

    public void startLogin(int loginType) {
        this.loginType = loginType;
        loginTypeName = PassportUtils.getLoginTypeName(loginType);
        String url;
        String reqParams;
        // Clears LoginManager state left by an earlier attempt before the new flow records its
        // type name and URLs.
        LoginManager.getInstance().reset();
        // Login type 28 uses its own endpoint and sends no isapp or type parameter; every other
        // type goes to the shared mobile_login endpoint with type set to the login type.
        if (loginType == 28) {
            url = "https://account.video.example/apis/thirdparty/facebook_login.action";
            reqParams = ThirdpartyUrlParams.build(
                "app_version=" + PassportUtils.getVersionName(PassportApp.getApp()) +
                "&envinfo=" + PassportUtils.getEnvInfo(PsdkEnvironment.getApp())  + "&verifyPhone=1&is_reg_confirm=1");
        } else {
            url = "https://account.video.example/apis/thirdparty/mobile_login.action";
            reqParams = ThirdpartyUrlParams.build(
                "isapp=1&" +
                "type=" + loginType +
                "&app_version=" + PassportUtils.getVersionName(PassportApp.getApp()) +
                "&envinfo=" + PassportUtils.getEnvInfo(PsdkEnvironment.getApp())  + "&verifyPhone=1&is_reg_confirm=1");
        }

        // The assembled URL goes through loadUrlWithSign, which moves any qd_sf value into a
        // header before loading.
        loadUrlWithSign(PassportUtils.appendParams(url, reqParams));
    }

    /************************************************************************************************************************************  钩子函数  ***********************************************************************************************************************************/

    public boolean isQrScanMode() {
        return qrScanMode;
    }

    public void setQrScanMode(boolean qrScanMode) {
        this.qrScanMode = qrScanMode;
    }

    /**
     * Hook for QR scan mode; as shown, it only logs and then follows the same path as normal mode.
     */
    public boolean handleQrScanUrl(WebView view, String url) {
        PassportLog.d("ThirdpartyWebView--->", "h5QrScanTypeLogin url is : " + url);
        return handleNormalUrl(view, url);
    }

    public boolean handleNormalUrl(WebView view, String url) {
        // Recorded for every intercepted URL, including ones that are simply loaded, so
        // LoginManager holds the most recent navigation.
        LoginManager.getInstance().setLoginTypeName(loginTypeName);
        LoginManager.getInstance().setLoginUrl(url);

        PassportLog.d("ThirdpartyWebView--->", "h5NormalLogin url is : " + url);
        RequestBuilder request;
        // Any of these seven addresses means a third-party login result, oauthcallback.php means a
        // bind result, and any other URL is simply loaded in the view.
        if (containsNear(url,"account.video.example/apis/thirdparty/callback.action") ||
                containsNear(url,"account.video.example/apis/thirdparty/wxcallback.action") ||
                containsNear(url,"account.stream.example/apis/thirdparty/pps_oauth_callback.action") ||
                containsNear(url,"account.video.example/apis/thirdparty/facebook_callback.action") ||
                containsNear(url,"account.video.example/oauth/callback.php") ||
                containsNear(url,"www.stream.example/oauth/partner_oauth_callback.php") ||
                containsNear(url,"account.video.example/oauth/closepage.php")) {
            // 第三方登录
            getThirdpartyLoginCallback().beforeLogin();

            // The callback URL is replayed outside the WebView, so the cookies for that URL are
            // copied into a Cookie header; a URL with no cookies sends an empty value.
            HashMap<String, String> headerParams = new HashMap<>();
            headerParams.put("Cookie", PassportUtils.valueOrDefault(CookieManager.getInstance().getCookie(url), ""));

            // Only the login branch passes the URL through UrlProcessor.process; the bind branch
            // requests the raw URL.
            request = RequestBuilder.create(String.class).url(UrlProcessor.process(url)).headers(headerParams).parser(new StringResponseParser()).method(1).build();
            request = request.callback(new ResponseCallback<String>() {
                @Override
                public void onFailed(Object o) {
                    getThirdpartyLoginCallback().onFailed("", "");

                    ErrorLogger.log("ThirdpartyWebView", o, url);
                }

                @Override
                public void onSuccess(String content) {
                    LoginResponseParser loginResponseParser = new LoginResponseParser();
                    final UserInfo.LoginResponse loginResponse = loginResponseParser.parseResponse(content);
                    StatisticsLogger.getInstance().record(loginResponse.code, loginResponse.msg, url);

                    // Any code other than P01119 is handed to ThirdpartyLogin.handleResponse
                    // together with the login callback; P01119 reuses the stored loginType.
                    if ("P01119".equals(loginResponse.code)) {
                        // 重新走H5登录
                        startLogin(loginType);
                    } else {
                        ThirdpartyLogin.handleResponse(loginResponse.code, loginResponse.msg,
                                getThirdpartyLoginCallback());
                    }
                }
            });
        } else if (containsNear(url,"account.video.example/sns/oauthcallback.php")) {
            // 第三方绑定
            getThirdpartyBindCallback().beforeBind();

            Hashtable<String, String> headerParams = new Hashtable<>();
            headerParams.put("Cookie", PassportUtils.valueOrDefault(CookieManager.getInstance().getCookie(url), ""));

            request = RequestBuilder.create(String.class).url(url).headers(headerParams).parser(new StringResponseParser()).method(1).build();
            request = request.callback(new ResponseCallback<String>() {
                @Override
                public void onFailed(Object o) {
                    getThirdpartyBindCallback().onFailed();

                    ErrorLogger.log("ThirdpartyWebView", o, url);
                }

                @Override
                public void onSuccess(String content) {
                    BindResponseParser endorseResponseParser = new BindResponseParser();
                    // The result code is parsed from the raw response text using bindType; only
                    // "A00000" counts as success, and every other code, including a parse result
                    // that is not "A00000", reports failure.
                    String code = endorseResponseParser.parseBindResult(bindType, content);
                    StatisticsLogger.getInstance().record(code, "", url);

                    if ("A00000".equals(code)) {
                        PsdkLog.logSuccess("");
                        getThirdpartyBindCallback().onSuccess();
                    } else {
                        getThirdpartyBindCallback().onFailed();
                        PsdkLog.logFailure("ThirdpartyWebView");
                    }
                }
            });
        } else {
            // With a null view nothing is loaded, yet true is still returned, so the WebView does
            // not load the URL either.
            if (view != null) {
                view.loadUrl(url);
            }
            return true;
        }

        // Reached only by the two callback branches, each of which has built and wired up request;
        // the method returns true on every path.
        PassportApp.getHttpClient().request(request);
        return true;
    }

    /************************************************************************************************************************************  钩子函数  ***********************************************************************************************************************************/

    public ThirdpartyBindCallback getThirdpartyBindCallback() {
        // Throws NullPointerException instead of returning null, so a missing
        // setThirdpartyBindCallback shows up as soon as a bind callback URL is handled.
        if (bindCallback == null) {
            throw new NullPointerException("must call thirdpartyWebView.setThirdpartyBindCallback");
        }

        return bindCallback;
    }

    public void setThirdpartyBindCallback(ThirdpartyBindCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    public ThirdpartyLoginCallback getThirdpartyLoginCallback() {
        // Same rule as the bind getter: the login branch calls this before sending its request, so
        // an unset callback throws before any network call.
        if (loginCallback == null) {
            throw new NullPointerException("must call thirdpartyWebView.setThirdpartyLoginCallback");
        }

        return loginCallback;
    }

    public void setThirdpartyLoginCallback(ThirdpartyLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /************************************************************************************************************************************  回调解析  ***********************************************************************************************************************************/
    private class StringResponseParser implements ResponseParser {
        @Override
        public Object parse(JSONObject jsonObject) {
            return toStringResult(jsonObject);
        }

        /**
         * Returns the whole JSON object as text, so onSuccess receives the raw string that
         * LoginResponseParser or BindResponseParser then reads.
         */
        public String toStringResult(JSONObject response) {
            return response.toString();
        }
    }
}
