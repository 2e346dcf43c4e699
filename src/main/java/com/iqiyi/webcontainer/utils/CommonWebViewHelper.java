/*
 * Keeps one process-wide helper that reads a cloud-control JSON string once, when the instance is
 * first requested, and uses it to pick routes and a sampling flag. The constructor fills the
 * switch fields through getCloudControlLoadUrl before it draws a random number, so the sampling
 * value reflects the stored config. The launch methods turn an old-style WebViewConfiguration into
 * the new configuration and send a QYIntent through ActivityRouter. The online-service methods
 * choose between two router addresses using a switch read at the same time.
 */
package com.iqiyi.webcontainer.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.QyContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class CommonWebViewHelper {
    public static final String TAG = "CommonWebViewHelper";
    private boolean mIsUseCommonWebView = true;
    private boolean mIsUseCommonOnLineServiceActivity = true;
    private boolean mIsUseQYIndependentWebContainer = true;//是否启用独立的QYContainer作为webview容器
    /**
     * Random value in [0, 1) scaled by mSwitchIntValue; isUploadMessageForOV compares it against
     * 1.0.
     */
    private Double mRandomNumber = 0.0;
    /**
     * First element of the "v960" array. It stays 0 when the stored string is empty, and becomes
     * -1 when the array is absent or its first element cannot be read as a number.
     */
    private int mSwitchIntValue = 0;
    private JSONArray jsonArray;

    /**
     * Key under which the cloud-control JSON string is stored in ConsistencyDataUtils.
     */
    @SuppressLint("StaticFieldLeak")
    public static final String NEWWEBLOADURLLIST = "_NC_WEB_LOAD_URL_LIST";

    /**
     * The holder class is loaded on the first getInstance call, so the instance and its config
     * read are created lazily and only once per class loader.
     */
    public static class SingleHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CommonWebViewHelper INSTANCE = new CommonWebViewHelper();
    }

    private CommonWebViewHelper() {
        // Must run before the multiplication below, which uses the switch value this call sets.
        getCloudControlLoadUrl();
        Double mFirstRandomNumber = new Random().nextDouble();
        mRandomNumber = mFirstRandomNumber * mSwitchIntValue;
    }

    public static CommonWebViewHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 读取云控配置，更新各开关
     */
    private void getCloudControlLoadUrl() {
        // Read before the JSON, so this switch is set even when the stored string is empty or
        // fails to parse.
        mIsUseCommonOnLineServiceActivity = CommonUtils.isUseCommonOnLineServiceActivity(QyContext.sAppContext);
        String value = ConsistencyDataUtils.getValueSync(QyContext.sAppContext, NEWWEBLOADURLLIST, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject mJSONObject = new JSONObject(ConsistencyDataUtils.getValueSync(QyContext.sAppContext, NEWWEBLOADURLLIST, ""));
                jsonArray = mJSONObject.optJSONArray("v940");
                // get(0) throws JSONException on an empty "v940" array, and the catch below then
                // skips the v960 and v970 reads, leaving their fields at their initial values.
                // Only the exact string "false" turns the common web view off.
                if (jsonArray != null && ("false").equals(jsonArray.get(0))) {
                    mIsUseCommonWebView = false;
                }
                JSONArray jsonArray960 = mJSONObject.optJSONArray("v960");
                JSONArray jsonArray970 = mJSONObject.optJSONArray("v970");
                mSwitchIntValue = getSwitchIntValue(jsonArray960);
                mIsUseQYIndependentWebContainer = isUseQYIndependentWebContainer(jsonArray970);
                DebugLog.v(TAG, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.v(TAG, "CloudControl value is null");
        }
    }

    /**
     * Returns the first element as an int, or -1 when the array is null or empty or its first
     * element is not numeric. For example, [3] or ["3"] give 3 and ["x"] gives -1.
     */
    private int getSwitchIntValue(JSONArray jsonArray) {
        int value = -1;
        if (jsonArray != null) {
            String key = jsonArray.optInt(0, -1) + "";
            DebugLog.v(TAG, "i=" + key);
            value = jsonArray.optInt(0, -1);
        }
        return value;
    }

    /**
     * Stays true unless the first element is exactly the string "false". A JSON boolean false, an
     * empty array or a missing array all leave the container enabled.
     */
    private boolean isUseQYIndependentWebContainer(JSONArray jsonArray) {
        /**
         * 默认当android 参数判断为false，才关闭独立QYContainer开关，其他情况默认为开启状态
         */
        return !(null != jsonArray && "false".equals(jsonArray.opt(0)));
    }

    /**
     * With a switch value N of 1 or more, this is true with probability about 1/N: for N = 4, a
     * draw of 0.2 gives 0.8 (true) and a draw of 0.3 gives 1.2 (false). A switch of 0 or -1 makes
     * the product zero or negative, so the result is then always true.
     */
    public boolean isUploadMessageForOV() {
        return mRandomNumber < 1.0;
    }

    public void explicitInvokeCommonWebViewNewActivity(Context mContext, WebViewConfiguration mWebViewConfiguration) {
        explicitInvokeCommonWebViewNewActivityWithFlags(mContext, mWebViewConfiguration, -1);
    }

    public void explicitInvokeCommonWebViewNewActivityWithFlags(Context mContext, WebViewConfiguration
            mWebViewConfiguration, int mFlags) {
        // The request code -16 has no effect here, because mNeedResult is false and setRequestCode
        // is skipped.
        InvokeCommonWebViewNewActivity(mContext, mWebViewConfiguration, mFlags, false, -16, null, null);
    }

    public void explicitInvokeCommonWebViewNewActivityWithFlagsAndParams(Context mContext, WebViewConfiguration
            mWebViewConfiguration, int mFlags, String key, String value) {
        InvokeCommonWebViewNewActivity(mContext, mWebViewConfiguration, mFlags, false, -16, key, value);
    }

    public void explicitInvokeCommonWebViewNewActivityForResult(Context mContext, WebViewConfiguration mWebViewConfiguration, int mFlags) {
        // The third argument becomes the request code, not intent flags; flags are passed as -1,
        // so none are added.
        InvokeCommonWebViewNewActivity(mContext, mWebViewConfiguration, -1, true, mFlags, null, null);
    }

    /**
     * A flag value of -1 adds no flags, and the extra key/value pair is added only when key is
     * non-empty. The intent is started for a result only when a result is requested and the
     * context is an Activity; from any other context it is started normally.
     */
    public void InvokeCommonWebViewNewActivity(Context mContext, WebViewConfiguration mWebViewConfiguration, int mFlags, boolean mNeedResult, int mRequestCode, String key, String value) {
        DebugLog.v(TAG, mWebViewConfiguration);
        CommonWebViewConfiguration commonWebViewConfiguration = ConvertOldWebViewConf2NewConf.OldWebViewConf2NewConf(mWebViewConfiguration);
        DebugLog.v(TAG, commonWebViewConfiguration);
        QYIntent qyIntent = new QYIntent("iqiyi://router/common_webview");
        qyIntent.withParams("_$$_navigation", commonWebViewConfiguration);
        if (!TextUtils.isEmpty(key)) {
            qyIntent.withParams(key, value);
        }
        if (mFlags != -1) {
            qyIntent.withFlags(mFlags);
        }
        if (mNeedResult) {
            qyIntent.setRequestCode(mRequestCode);
        }
        if (mContext instanceof Activity && mNeedResult) {
            ActivityRouter.getInstance().startForResult((Activity) mContext, qyIntent, null);
        } else {
            ActivityRouter.getInstance().start(mContext, qyIntent);
        }
    }

    /**
     * Opens the independent container route. From an Activity it always goes through
     * startForResult, even though no request code is set on the intent.
     */
    public void InvokeCommonWebViewNewActivityWithIndependent(Context mContext, WebViewConfiguration mWebViewConfiguration) {
        DebugLog.v(TAG, mWebViewConfiguration);
        CommonWebViewConfiguration commonWebViewConfiguration = ConvertOldWebViewConf2NewConf.OldWebViewConf2NewConf(mWebViewConfiguration);
        DebugLog.v(TAG, commonWebViewConfiguration);
        QYIntent qyIntent = new QYIntent("iqiyi://router/qy_independent_web_container");
        qyIntent.withParams("_$$_navigation", commonWebViewConfiguration);
        if (mContext instanceof Activity) {
            ActivityRouter.getInstance().startForResult((Activity) mContext, qyIntent, null);
        } else {
            ActivityRouter.getInstance().start(mContext, qyIntent);
        }
    }

    public void explicitInvokeCommonOnLineServiceActivity(Context mContext) {
        explicitInvokeCommonOnLineServiceActivityWithParams(mContext, null, null);
    }

    public void explicitInvokeCommonOnLineServiceActivityWithParams(Context mContext, String key, String value) {
        explicitInvokeCommonOnLineServiceActivityWithFlagsAndParams(mContext, -1, key, value);
    }

    /**
     * The stored switch selects the route: true opens the newer online-service page, false the
     * older one. Flags of -1 and an empty key add nothing to the intent.
     */
    public void explicitInvokeCommonOnLineServiceActivityWithFlagsAndParams(Context mContext, int mFlags, String key, String value) {
        QYIntent qyIntent = null;
        if (!mIsUseCommonOnLineServiceActivity) {
            qyIntent = new QYIntent("iqiyi://router/online_service");
        } else {
            qyIntent = new QYIntent("iqiyi://router/online_service_new");
        }
        if (!TextUtils.isEmpty(key)) {
            qyIntent.withParams(key, value);
        }
        if (mFlags != -1) {
            qyIntent.withFlags(mFlags);
        }
        ActivityRouter.getInstance().start(mContext, qyIntent);
    }
}
