/*
 * Checks the Intent that launched an Activity and records two flags from its data URI: whether to
 * quit the current screen and whether to exit the app. Call check first, then read isQuit and
 * isExitApp. A null intent, a null URI or an exception leaves both flags as they were, true and
 * false by default.
 */
package org.velreren.video.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.velreren.android.corejar.debug.DebugLog;

public class ThirdPartnerLaunchHelper {
    private static final String TAG = "ThirdPartnerLaunchHelper";
    private Activity mActivity;
    //是否退出App，默认退出。使用时，请做判断
    private boolean isExitApp = true;
    //（是否退出当前界面，如果identifier != qymobile，退出当前界面，另作处理)
    private boolean isQuit = false;

    public ThirdPartnerLaunchHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 调用此接口，进行验证，确定是否从第三方App正常调起，是否正常退出App
     */
    public void check(Intent intent) {

        if (intent == null) {
            DebugLog.d(TAG, "error:dispatch intent is null");
            return;
        }
        try {
            // 取uri
            Uri data = intent.getData();
            if (data == null) {
                DebugLog.d(TAG, "error:dispatch data uri is null");
                return;
            }
            DebugLog.d(TAG, "intent.getData()=", data.toString());
            // 取外部身份
            String identifier = data.getQueryParameter("identifier");//判断是不是其他第三方
            String to = data.getQueryParameter("to");//是否退出App

            // A missing identifier also fails this test. Any URI without identifier=qymobile
            // finishes the Activity and returns with isExitApp unchanged.
            if (!"qymobile".equals(identifier)) {
                mActivity.finish();
                isQuit = true;
                return;
            }
            // If to is absent or "1", the app exits. to=0 or any other value sets isExitApp to
            // false.
            if (to == null || "1".equals(to)) {
                isExitApp = true;
            } else {
                isExitApp = false;
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "ThirdPartnerLaunchHelper.check: exception = ", e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isExitApp() {
        return isExitApp;
    }

    public boolean isQuit() {
        return isQuit;
    }
}
