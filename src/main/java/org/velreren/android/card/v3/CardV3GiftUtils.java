/*
 * Requests a gift for the logged-in user from a remote endpoint and signs that request. getFunGift
 * reads the login cookie and user id from the passport module and builds a GET request with fixed
 * and per-user parameters. It then hands the built request to encryptRequest, which joins the
 * servlet path, the encoded query string and the cookie, and adds the cookie and a digest of that
 * string as headers. GiftParser turns the reply body into a String, which goes to the caller's
 * IHttpCallback.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.qybasepage.R;

import java.net.URLEncoder;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public final class CardV3GiftUtils {

    private static final String TAG = "CardV3GiftUtils";
    private static final String CUR_HOST = "https://comic.example";
    private static final String SERVLET_PATH = "/order/1.0/monthly/gift_send";

    private CardV3GiftUtils() {

    }

    /**
     * Must run after the request is built, because it reads the final parameters back from
     * request.getParams(); for example path "/p" with query "a=1" and cookie "c" yields the signed
     * string "/pa=1c".
     */
    private static void encryptRequest(String url, String authCookie, Request request) {
        String queryStr = url + getQueryStr(request.getParams());

        if (!queryStr.startsWith("/")) {
            queryStr = "/" + queryStr;
        }

        queryStr += authCookie;
        request.addHeader("authCookie", authCookie);
        request.addHeader("md5", getMD5Key(queryStr));
    }

    /**
     * Delegates to ProtectWrapper.getQdsc with the app context; with empty input or no context,
     * the input is returned unchanged.
     */
    private static String getMD5Key(String args) {
        Context context = QyContext.sAppContext;
        if (!TextUtils.isEmpty(args) && context != null) {
            return ProtectWrapper.getQdsc(context, args);
        }
        return args;
    }

    /**
     * Builds key=value pairs in the map's key iteration order, URL-encoding both sides as UTF-8
     * and skipping empty values; {giftId=1, userId=u 1} gives "giftId=1&userId=u+1". Any exception
     * is logged and yields null.
     */
    private static String getQueryStr(Map<String, String> params) {
        if (params == null) {
            return null;
        }

        try {
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (TextUtils.isEmpty(params.get(key))) {
                    continue;
                }
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(value, "UTF-8"));
                sb.append("&");
            }
            // Drops the trailing "&" left by the last appended pair.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
        return null;
    }

    public static void getFunGift(Context context, final IHttpCallback<String> callback) {
        try {
            String authcookie = "";
            ICommunication<PassportExBean> passportComm = ModuleManager.getInstance().getPassportModule();
            UserInfo userInfo = (UserInfo) passportComm.getDataFromModule(PassportExBean.obtain(101));
            if (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().cookie_qencry != null)
                authcookie = userInfo.getLoginResponse().cookie_qencry;

            String uid = "";
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                uid = userInfo.getLoginResponse().getUserId();
            }
            // Without both a cookie and a user id, no request is sent and the user only sees the
            // error toast.
            if (TextUtils.isEmpty(authcookie) || TextUtils.isEmpty(uid))
            {
                ToastUtils.defaultToast(context, R.string.fun_vip_get_gift_error);
                return;
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.addParam("giftId", "1");
            requestBuilder.addParam("agentVersion", ApkUtil.getVersionName(context));
            requestBuilder.addParam("srcPlatform", "23");
            requestBuilder.addParam("appVer", "1.0.0");
            requestBuilder.addParam("qiyiId", QyContext.getQiyiId());
            // The timestamp is in milliseconds.
            requestBuilder.addParam("timeStamp", System.currentTimeMillis() + "");
            requestBuilder.addParam("userId", uid);
            requestBuilder.method(Request.Method.GET).disableAutoAddParams();
            requestBuilder.parser(new GiftParser());
            // The url carries the host, but only SERVLET_PATH enters the signature.
            requestBuilder.url(CUR_HOST + SERVLET_PATH);
            final Request request = requestBuilder.build(String.class);
            encryptRequest(SERVLET_PATH, authcookie, request);
            request.sendRequest(callback);
        } catch (Exception e) {
            DebugLog.e(TAG, e);
            ToastUtils.defaultToast(context, R.string.fun_vip_get_gift_error);
        }
    }

    /**
     * Converts the raw response bytes to a String using the encoding that the network layer passes
     * in.
     */
    static class GiftParser extends BaseResponseConvert<String> {
        @Override
        public String convert(byte[] data, String targetEncoding) {
            return ConvertTool.convertToString(data, targetEncoding);
        }
    }
}
