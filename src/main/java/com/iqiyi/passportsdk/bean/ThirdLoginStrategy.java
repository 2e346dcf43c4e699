/*
 * Holds per-channel login policies delivered as JSON and applies them before a third-party login
 * is offered or started. parse fills the Strategy fields of the instance held by LoginFlow, and
 * the other static methods read that same instance. A check method returns false to block the
 * login after showing a message when a channel's action is dialog or toast. A show method decides
 * whether a channel's entry is offered. A channel whose Strategy is null is always allowed and
 * shown.
 */
package com.iqiyi.passportsdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.psdk.base.PB;

import org.json.JSONObject;

public class ThirdLoginStrategy {

    public static final String SHOW = "show";
    public static final String ACTION = "action";
    public static final String MSG = "msg";
    public static final String MSG1 = "msg1";
    public static final String MSG2 = "msg2";
    /**
     * Values of Strategy.action: 2 shows a dialog and 1 a toast, and both block. 0 and any other
     * value let the login proceed.
     */
    private static final int TOAST = 1;
    private static final int DIALOG = 2;
    private static final int NONE = 0;

    public static class Strategy {

        /**
         * Only 1 means shown. A missing key gives 0 through optInt, which hides the channel.
         */
        public int show;

        //0:nothing, 1:toast, 2:dialog;
        public int action;
        public String msg;
        /**
         * msg1 and msg2 are parsed and read only for qqWeb and wbWeb, which pick a message by what
         * is installed.
         */
        public String msg1;
        public String msg2;
    }

    /**
     * parse assigns wxSdk, qqSdk, wbSdk, wbWeb and qqWeb, each only when its JSON key is present.
     */
    public Strategy wxSdk;
    public Strategy qqSdk;
    public Strategy wbSdk;
    public Strategy wbWeb;
    public Strategy qqWeb;
    public Strategy fbWeb;
    public Strategy fbSdk;
    public Strategy baiduSdk;
    public Strategy xiaomiSdk;
    /**
     * true lets the login go ahead; false means the policy message was already shown. Example:
     * action 1 with msg "" toasts defaultMsg and returns false, while action 0 returns true and
     * shows nothing.
     */
    public static boolean checkWxSdkLogin(Activity activity, String defaultMsg) {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        if (strategie.wxSdk != null) {
            Strategy s = strategie.wxSdk;
            String msg = s.msg;
            // optString yields "" for a missing msg, so defaultMsg covers both missing and empty
            // text.
            if (TextUtils.isEmpty(msg)) msg = defaultMsg;
            if (s.action == DIALOG) {
                PB.UI.showDialog(activity, msg, null);
                return false;
            } else if (s.action == TOAST) {
                PToast.toast(activity, msg);
                return false;
            }
        }
        return true;
    }

    /**
     * Same flow as checkWxSdkLogin, reading qqSdk.
     */
    public static boolean checkQQSdkLogin(Activity activity, String defaultMsg) {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        if (strategie.qqSdk != null) {
            Strategy s = strategie.qqSdk;
            String msg = s.msg;
            if (TextUtils.isEmpty(msg)) msg = defaultMsg;
            if (s.action == DIALOG) {
                PB.UI.showDialog(activity, msg, null);
                return false;
            } else if (s.action == TOAST) {
                PToast.toast(activity, msg);
                return false;
            }
        }
        return true;
    }

    public static boolean checkQQWebLogin(Activity activity, String defaultMsg, String defaultMsg1, String defaultMsg2) {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        boolean pluginIn = isShareLoginPluginInstalled(activity);
        boolean appIn = isQQAppInstalled(activity);
        if (strategie.qqWeb != null) {
            Strategy s = strategie.qqWeb;
            String msg = s.msg;
            // With both the plugin and the app installed, msg is defaultMsg and s.msg is ignored.
            // Plugin only gives msg1, app only gives msg2, and neither keeps s.msg. Example:
            // plugin installed, app missing, msg1 empty, so msg is "" and the next line falls back
            // to defaultMsg.
            if (pluginIn && appIn) {
                msg = defaultMsg;
            } else if (pluginIn) {
                msg = s.msg1;
            } else if (appIn) {
                msg = s.msg2;
            }
            if (TextUtils.isEmpty(msg)) msg = defaultMsg;
            if (s.action == DIALOG) {
                PB.UI.showDialog(activity, msg, null);
                return false;
            } else if (s.action == TOAST) {
                PToast.toast(activity, msg);
                return false;
            }
        }
        return true;
    }

    public static boolean checkWbSdkLogin(Activity activity, String defaultMsg) {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        if (strategie.wbSdk != null) {
            Strategy s = strategie.wbSdk;
            String msg = s.msg;
            if (TextUtils.isEmpty(msg)) msg = defaultMsg;
            if (s.action == DIALOG) {
                PB.UI.showDialog(activity, msg, null);
                return false;
            } else if (s.action == TOAST) {
                PToast.toast(activity, msg);
                return false;
            }
        }
        return true;
    }

    /**
     * Same message choice as checkQQWebLogin, with isSinaAppInstalled deciding appIn and wbWeb as
     * the policy.
     */
    public static boolean checkWbWebLogin(Activity activity, String defaultMsg, String defaultMsg1, String defaultMsg2) {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        boolean pluginIn = isShareLoginPluginInstalled(activity);
        boolean appIn = isSinaAppInstalled(activity);
        if (strategie.wbWeb != null) {
            Strategy s = strategie.wbWeb;
            String msg = s.msg;
            if (pluginIn && appIn) {
                msg = defaultMsg;
            } else if (pluginIn) {
                msg = s.msg1;
            } else if (appIn) {
                msg = s.msg2;
            }
            if (TextUtils.isEmpty(msg)) msg = defaultMsg;
            if (s.action == DIALOG) {
                PB.UI.showDialog(activity, msg, null);
                return false;
            } else if (s.action == TOAST) {
                PToast.toast(activity, msg);
                return false;
            }
        }
        return true;
    }

    public static boolean showWxSdkLogin() {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        if (strategie.wxSdk != null) {
            // Once a strategy exists, any value other than exactly 1 hides the entry, including
            // the 0 from a missing show key.
            return strategie.wxSdk.show == 1;
        }
        return true;
    }

    public static boolean showQQSdkLogin() {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        if (strategie.qqSdk != null) {
            return strategie.qqSdk.show == 1;
        }
        return true;
    }

    public static boolean showWbSdkSdkLogin() {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        if (strategie.wbSdk != null) {
            return strategie.wbSdk.show == 1;
        }
        return true;
    }

    public static boolean showWbWebLogin() {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        if (strategie.wbWeb != null) {
            return strategie.wbWeb.show == 1;
        }
        return true;
    }
    public static boolean showQQWebLogin() {
        ThirdLoginStrategy strategie = LoginFlow.get().getThirdLoginStrategy();
        if (strategie.qqWeb != null) {
            return strategie.qqWeb.show == 1;
        }
        return true;
    }


    private static boolean isShareLoginPluginInstalled(Context context) {
        return PL.client().sdkLogin().isShareLoginPluginInstalled(context);
    }
    public static boolean isQQAppInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is
            // caught and turns into false. GET_SIGNATURES only changes what the returned info
            // holds, not the result.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
    public static boolean isSinaAppInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Each recognised key builds a fresh Strategy and replaces that field on LoginFlow's instance,
     * so a key absent from data leaves the earlier policy in place. Missing values default to 0
     * and "": the channel is hidden, nothing blocks, and the empty message gives way to the
     * caller's default.
     */
    public static void parse(JSONObject data) {
        JSONObject json = data.optJSONObject("qqweb");
        if (json != null) {
            Strategy s = new Strategy();
            s.show = json.optInt(SHOW);
            s.action = json.optInt(ACTION);
            s.msg = json.optString(MSG);
            s.msg1 = json.optString(MSG1);
            s.msg2 = json.optString(MSG2);
            LoginFlow.get().getThirdLoginStrategy().qqWeb = s;
        }

        // The qqsdk, wx and wbsdk entries read only show, action and msg, so msg1 and msg2 stay
        // null for them.
        json = data.optJSONObject("qqsdk");
        if (json != null) {
            Strategy s = new Strategy();
            s.show = json.optInt(SHOW);
            s.action = json.optInt(ACTION);
            s.msg = json.optString(MSG);
            LoginFlow.get().getThirdLoginStrategy().qqSdk = s;
        }

        json = data.optJSONObject("wx");
        if (json != null) {
            Strategy s = new Strategy();
            s.show = json.optInt(SHOW);
            s.action = json.optInt(ACTION);
            s.msg = json.optString(MSG);
            LoginFlow.get().getThirdLoginStrategy().wxSdk = s;
        }

        json = data.optJSONObject("wbweb");
        if (json != null) {
            Strategy s = new Strategy();
            s.show = json.optInt(SHOW);
            s.action = json.optInt(ACTION);
            s.msg = json.optString(MSG);
            s.msg1 = json.optString(MSG1);
            s.msg2 = json.optString(MSG2);
            LoginFlow.get().getThirdLoginStrategy().wbWeb = s;
        }

        json = data.optJSONObject("wbsdk");
        if (json != null) {
            Strategy s = new Strategy();
            s.show = json.optInt(SHOW);
            s.action = json.optInt(ACTION);
            s.msg = json.optString(MSG);
            LoginFlow.get().getThirdLoginStrategy().wbSdk = s;
        }
    }
}
