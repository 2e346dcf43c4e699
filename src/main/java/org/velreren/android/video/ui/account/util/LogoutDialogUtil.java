package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.EmotionalLogoutDialog;
import org.velreren.android.video.ui.account.dialog.GuideReLoginDialog;
import org.velreren.android.video.ui.account.dialog.IncentiveLogoutDialog;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * The dialogs and requests after the user was logged out: which dialog tells it, the login page
 * it leads to, the logout details of the server and the one-day VIP offer.
 */
public class LogoutDialogUtil {
    private static final String OK = "A00000";
    private static final String SCENE_TYPE = "type_";
    /** The logout details of the last query, kept until the next logout prompt. */
    private static JSONObject delayInfo;

    /** Forgets the logout details of an earlier query. */
    public static void clearDelayInfo() {
        delayInfo = null;
    }

    /**
     * Asks the server how to tell the logout of reason; the callback gets the data (LOGOUT_REASON,
     * LOGOUT_SCENE, LOGOUT_DIALOG_AB). With useCache, details of an earlier query are reused.
     */
    public static void queryLogoutInfo(String reason, final Callback<JSONObject> callback, boolean useCache) {
        if (useCache && delayInfo != null) {
            callback.onSuccess(delayInfo);
            return;
        }
        HttpRequest<JSONObject> request = PassportApi.post("user/logout_info.action", "reason", reason,
                "uid", PassportUtil.getLastUserIdWhenLogout());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (OK.equals(JsonUtils.getString(json, "code"))) {
                    delayInfo = JsonUtils.getJSONObject(json, "data");
                    callback.onSuccess(delayInfo);
                } else {
                    callback.onFail(JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
            }
        });
        PassportApi.send(request);
    }

    /**
     * Opens the dialog that tells the logout: the incentive dialog when asked for, the scene
     * dialog of an AB "type_N", otherwise the re-login dialog.
     */
    public static Dialog openLogoutDialog(Activity activity, boolean incentive, String message, String reason, int scene,
                                          String code, String abInfo) {
        Dialog dialog;
        int sceneType = sceneType(abInfo);
        if (incentive) {
            dialog = new IncentiveLogoutDialog(activity, R.style.psdk_Theme_dialog, reason, scene);
        } else if (sceneType > 0) {
            dialog = new EmotionalLogoutDialog(activity, R.style.psdk_Theme_dialog, reason, scene, sceneType);
        } else {
            dialog = new GuideReLoginDialog(activity, R.style.psdk_Theme_dialog, code, reason, scene, abInfo);
        }
        dialog.show();
        return dialog;
    }

    private static int sceneType(String abInfo) {
        if (abInfo == null || !abInfo.startsWith(SCENE_TYPE)) {
            return 0;
        }
        try {
            return Integer.parseInt(abInfo.substring(SCENE_TYPE.length()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Opens the login page with actionId. */
    public static void jumpReLogin(Context context, int actionId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LiteAccountActivity.class);
        intent.putExtra("actionid", actionId);
        intent.putExtra("rpage", "GuideReLoginDialog");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpReLogin(Activity activity, int actionId) {
        jumpReLogin((Context) activity, actionId);
    }

    /** Claims the one-day VIP of the offer; the callback gets the server's text. */
    public static void requestOneDayVip(int uiMode, final Callback<String> callback) {
        HttpRequest<JSONObject> request = PassportApi.post("vip/get_one_day_vip.action",
                "authcookie", PassportUtil.getAuthcookie(), "ui_mode", String.valueOf(uiMode));
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (OK.equals(JsonUtils.getString(json, "code"))) {
                    callback.onSuccess(JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "desc"));
                } else {
                    callback.onFail(JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
            }
        });
        PassportApi.send(request);
    }
}
