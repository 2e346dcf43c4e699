package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import passport.module.PassportModuleHelper;

/**
 * The native side of a page's JavaScript bridge: it knows the page's CommonWebViewNew and its
 * context, answers the page's calls through callJsMethod and gets the host's lifecycle calls.
 */
public abstract class AbsCommonJsBridge {
    protected Context mActivity;
    /** The web view whose page this bridge serves. */
    protected CommonWebViewNew aOt;

    public void setContext(Context context) {
        mActivity = context;
    }

    public void setCommonWebViewNew(CommonWebViewNew webView) {
        aOt = webView;
    }

    /**
     * Answers the page: calls window[method] with {"result", "msg", "data"} when the page
     * defined such a function.
     */
    public void callJsMethod(String method, int result, String msg, JSONObject data) {
        if (aOt == null || method == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("result", result);
            message.put("msg", msg != null ? msg : "");
            message.put("data", data != null ? data : new JSONObject());
        } catch (JSONException e) {
            return;
        }
        aOt.loadUrl("javascript:if(window." + method + "){window." + method + "(" + message + ");}");
    }

    public void shareResult(int resultCode, String resultMsg, String shareInfo) {
        JSONObject data = new JSONObject();
        try {
            data.put("shareInfo", shareInfo != null ? shareInfo : "");
        } catch (JSONException e) {
            return;
        }
        callJsMethod("JSBRIDGE_SHARE", resultCode, resultMsg, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
    }

    /** The signed-in user's auth cookie, "" when nobody is signed in. */
    public String getTauthCookie() {
        String cookie = PassportModuleHelper.getAuthCookie();
        return cookie != null ? cookie : "";
    }

    /** The switch for handing the auth cookie to pages, as the APM policy stored it. */
    public String getTauthcookieSwitch(Context context) {
        return SharedPreferencesFactory.get(context, "webViewTauthCookie", "", "apm_policy");
    }

    /** The picture as JPEG in Base64, "" without one. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
