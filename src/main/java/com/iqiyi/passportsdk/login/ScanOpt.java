package com.iqiyi.passportsdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.register.RequestCallback;

import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * Logins by a scanned code or a one-time key: the key logins, the authorization page that
 * confirms a login elsewhere, and the binding of a TV's token to this account.
 */
public class ScanOpt {
    /** The token the last authorization page handed back, until it is read. */
    private static String sAuthorizationToken;

    /** Logs in with the one-time key. */
    public static void doOptLogin(String token, Callback<Void> callback) {
        InterflowApi.opt_login(token, voidCallback(callback));
    }

    /** Logs in with the one-time key, without any page of the passport. */
    public static void doOPTLoginDirect(String token, Callback<Void> callback) {
        InterflowApi.opt_login(token, voidCallback(callback));
    }

    /** Binds the TV's login token to the account of this phone. */
    public static void ott_token_bind(String token, Callback<Void> callback) {
        PassportApi.send(PassportApi.post("qrcode/ott_token_bind.action", "token", token,
                "authcookie", PassportUtil.getAuthcookie()), voidCallback(callback));
    }

    /** Whether url is a login code of the passport, which the authorization page confirms. */
    public static boolean ifgoAuthrization(String url) {
        return !TextUtils.isEmpty(url) && url.contains("/apis/qrcode/") && url.contains("token=");
    }

    /** Opens the authorization page of the login (from is its action; token or url its data). */
    public static void gotoAuthorization(Context context, String authcode, String url, int from, String token) {
        AuthorizationCall call = new AuthorizationCall();
        call.action = from;
        call.data = !TextUtils.isEmpty(token) ? token : !TextUtils.isEmpty(authcode) ? authcode : url;
        Intent intent = new Intent(context, AuthorizationActivity.class);
        intent.putExtra("INTENT_LOGINCALL", call);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the authorization page for another app (its app id), for a result. */
    public static void startAuthorizaActivityForResult(Context context, int from, String isRegist, String privateAppId) {
        AuthorizationCall call = new AuthorizationCall();
        call.action = from;
        call.data = privateAppId;
        call.msg = isRegist;
        Intent intent = new Intent(context, AuthorizationActivity.class);
        intent.putExtra("INTENT_LOGINCALL", call);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, from);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Keeps the token an authorization page handed back. */
    public static void setAuthorizationToken(String token) {
        sAuthorizationToken = token;
    }

    /** The token of the authorization page of requestCode, or a failure when there is none. */
    public static void onAuthorizationResult(int requestCode, Callback<String> callback) {
        String token = sAuthorizationToken;
        sAuthorizationToken = null;
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.onFail(requestCode);
        } else {
            callback.onSuccess(token);
        }
    }

    private static RequestCallback voidCallback(final Callback<Void> callback) {
        return new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        };
    }
}
