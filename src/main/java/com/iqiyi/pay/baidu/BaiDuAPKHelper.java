/*
 * Launches a payment activity with order data and an account, then hands its results back to a
 * stored callback. doPayMethodAPK saves the caller's callback and starts an explicit intent from
 * the application context. Results arrive later through onResponse, which forwards them to that
 * saved callback. Login results arrive through lightAPPOnResponse and go on to BaiduUserInfoTools.
 * There is one shared instance, so the saved callback is state for the whole process.
 */
package com.iqiyi.pay.baidu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;

public class BaiDuAPKHelper {
    private static final String TAG = BaiDuAPKHelper.class.getSimpleName();

    /**
     * 包名
     */
    private static final String PLUGIN_PACKAGE_NAME = "com.velreren.plugin.wallet";
    /**
     * 目标activity
     */
    private static final String TARGET_ACTIVITY = "org.velreren.android.plugin.activity.PluginTransferActivityNew";
    /**
     * 一键支付
     */
    private static final String ACTION_BD_PAY = "pay";

    public interface ResponseDataInterface {
        void onResponse(String status, String data);
    }

    /**
     * Set only by doPayMethodAPK and read by onResponse. A later call with a non-null callback
     * replaces it, so results are sent to the most recent caller.
     */
    private ResponseDataInterface mResponseDataInterface;

    private BaiDuAPKHelper() {
    }

    private static class InstanceHolder {
        private static final BaiDuAPKHelper INSTANCE = new BaiDuAPKHelper();
    }

    /**
     * The holder class is initialized on the first call, which gives lazy creation that is
     * thread-safe under JVM class-init rules.
     */
    public static BaiDuAPKHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void doPayMethodAPK(String orderInfo, String uid, String bduss, final String isAutoPay, ResponseDataInterface responseDataInterface, Context context) {
        // The callback is stored before the argument check. A call that returns early on an empty
        // orderInfo or a null context still replaces the callback.
        if (null != responseDataInterface) {
            this.mResponseDataInterface = responseDataInterface;
        }
        if (BaseCoreUtil.isEmpty(orderInfo) || null == context) {
            return;
        }

        Parcelable account = BaiduUserInfoTools.getBdAccount();
        DbLog.i(TAG, "account=====" + account.toString());
        // The component pairs this app's own package with the target activity class, so that
        // activity must be declared in the host application. The plugin package name is passed
        // only as the "id" extra.
        ComponentName component = new ComponentName(context.getPackageName(), TARGET_ACTIVITY);
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("id", PLUGIN_PACKAGE_NAME);
        intent.putExtra("order_info", orderInfo);
        intent.putExtra("uid", uid);
        intent.putExtra("actionId", ACTION_BD_PAY);
        intent.putExtra("bduss", bduss);
        intent.putExtra("isAutoPay", isAutoPay);
        intent.putExtra("isDoPay", "isDoPay");
        intent.setComponent(component);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.getApplicationContext().startActivity(intent);
    }

    public void lightAPPOnResponse(String bduss,String uid,String display,String username, Context context) {
        DbLog.i(TAG, "lightAPPOnResponse::bduss: ", bduss, " uid: ", uid," displayName: ", display, "userName: ", username);
        BaiduUserInfoTools.loginBaidu(bduss, uid, display, username, context);
    }

    /**
     * If no callback has been stored, the result is logged and then dropped.
     */
    public void onResponse(String status ,String data) {
        DbLog.i(TAG, "data: ", data, " code: ", status);
        if (null != mResponseDataInterface) {
            mResponseDataInterface.onResponse(status,data);
        }
    }
}
