/*
 * Runs a throttled refresh each time the app comes back from the background. registerToApp hooks a
 * foreground/background listener. On return, if more than the configured interval has passed since
 * the last recorded check, it saves the current time and posts a background task. That task first
 * revalidates the stored auth cookie, which can log the user out, and then downloads a switch
 * config file when that feature is enabled.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Application;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportFontBackHelper;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.PBLog;
import com.iqiyi.psdk.base.utils.PBSpUtil;
import com.iqiyi.psdk.base.utils.PBSwitchUtil;

/**
 *  Description 前后台切换检测
 */
public class AuthChecker {

    private static final String TAG = "AuthChecker";
    /**
     * The name joins a fixed prefix, the agent type and a fixed suffix. For example, agent type
     * "35" gives "android_QYLogin_35_10.3.5".
     */
    public static String buildSwitchFileName() {
        String aa = PB.getter().getAgentType();
        String cc = aa+"_10.3.5";
        return "android_QYLogin_"+cc;
    }

    private static String buildSwitchUrl() {
        String bb = buildSwitchFileName();
        // The download URL is the fixed host path, then the file name from buildSwitchFileName,
        // then ".json".
        String cc = "http://static-s.example/sdks/"+bb+".json";
        return cc;
    }

    private static void checkAuthCookieAndUpdateUserInfo() {
        String authCookie = PBUtil.getAuthcookie();
        // With no stored auth cookie there is nothing to validate, so no login request is sent.
        if (TextUtils.isEmpty(authCookie)) {
                PBLog.d(TAG,"authcookie is null , so return");
                return;
        }

        PB.loginByAuth(authCookie,new RequestCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String msg) {
                // Only A00001 with a non-empty msg logs the user out and shows the relogin guide
                // with the server message. All other failure codes are only logged.
                if("A00001".equals(code)){
                    if(TextUtils.isEmpty(code)||TextUtils.isEmpty(msg)){
                        PBLog.d(TAG,"code or msg is null\uff0c so return");
                        return;
                    }
                    PB.logout(true);
                    PB.UI.guideRelogin(msg,code);
                }else{
                    PBLog.d(TAG, "refresh selfInfo error, code :" + code + "msg: " + msg);
                }
            }

            @Override
            public void onNetworkError() {
                PBLog.d(TAG, "refresh selfInfo error, onNetworkError");
            }
        });
    }

    /**
     * 从后台切换到前台后，下载切换信息
     */
    private static void downloadSwitchInfo() {

        boolean isOpen = PBSpUtil.isOpenSwitchFromIos(PB.app());
        // The switch file is fetched only while the stored switch flag is on.
        if (!isOpen) {
            PBLog.d(TAG, "switch from ios is off");
            return;// 开关未打开
        }

        String switchName = PBSwitchUtil.getPassportSwitchName();
        String downloadFilePath = PBSwitchUtil.getDownloadFilePath(PB.app());
        final String url = buildSwitchUrl();

        // The file at url is saved under the switch name in the download directory.
        PB.basecore().downloadFile(downloadFilePath,switchName,url);
    }


    public static void registerToApp(Application app) {
        PassportFontBackHelper.getInstance().register(app, new PassportFontBackHelper.OnAppStatusChangeListener() {
            @Override
            public void onBackToFont() {
                PBLog.d(TAG, "onBackToFont");
                long lastCheckTime = PBSpUtil.getLastCheckAuthcookieTime();
                long currentTime = System.currentTimeMillis();

                // The interval is stored in minutes and converted to milliseconds: a duration of 5
                // gives 300000 ms. The time is saved before the task is posted, so returns within
                // the interval skip the check even if that task fails.
                if (currentTime - lastCheckTime > PBSpUtil.getIosSwitchDuration() * 60 * 1000L) {
                    PBSpUtil.setLastCheckAuthcookieTime(currentTime);
                    PB.basecore().asyncPost(new Runnable() {
                        @Override
                        public void run() {
                            // Both steps run in order on the async task, never on the listener
                            // callback itself.
                            checkAuthCookieAndUpdateUserInfo();
                            downloadSwitchInfo();
                        }
                    });

                } else {
                    PBLog.d(TAG, "onBackToFont within 5 minute");
                }
            }

            @Override
            public void onFontToBack() {
                PBLog.d(TAG, "onFontToBack");
            }
        });
    }
}
