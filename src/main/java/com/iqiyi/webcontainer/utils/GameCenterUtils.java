/*
 * Opens the game-center plugin. It packs the caller's server id, page type and Game with a
 * platform code, a partner key and a JSON snapshot of the passport user, then hands the intent to
 * the plugin-center module. getUserInfo and isVipValid read from the passport module, and
 * startGameCenter does the dispatch. Exceptions thrown while building or sending are caught and
 * printed, so the caller sees neither an exception nor a result.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

/**
 * Description:跳转游戏中心工具类
 */
public class GameCenterUtils {
    /**
     * Calling toString on a Class gives "class " plus the full name, so log lines carry that
     * prefix.
     */
    private final static String TAG = GameCenterUtils.class.toString();
    public final static String GAME_KEY = "game";
    private final static String APP_PT = "app_pt";//Application Platform
    private final static String PARTNER = "partner";//Customer Type
    private final static String SERVERID = "serverid";
    private final static String USER_INFO = "user_info";
    private final static String APPSTORE_PAGE_ID = "pageId";//页码
    public static final int GAME_CENTER_MAIN = 0;
    public static final int GAME_CENTER_DETAIL = 1;
    public static final int GAME_CENTER_DOWNLOAD = 2;
    public static final int GAME_CENTER_H5DETAIL = 3;
    public static final int GAME_CENTER_SUBSCRIBE = 4;
    /**
     * Gamecenter module对外接口
     *
     * @param context
     * @param briefDescription serverid
     * @param game
     * @param eventType        @see GAME_CENTER_MAIN GAME_CENTER_DETAIL....
     */
    public static void GameCenterTransfer(Context context, String briefDescription,
                                          Game game, int eventType, Object... obj) {
        long startTime = System.currentTimeMillis();
        DebugLog.log(TAG, "appstoreTransfer接口调用开始时间：" + startTime + " ,eventType:" + eventType);

        int appPt;
        // app_pt is 1 for the PPS package and 2 for any other package.
        if (ApkInfoUtil.isPpsPackage(context)) {
            appPt = 1;
        } else {
            appPt = 2;
        }

        String partner = AppConstants.param_mkey_phone;
        Bundle bundle = new Bundle();
        bundle.putString(SERVERID, briefDescription);
        bundle.putInt(APP_PT, appPt);
        bundle.putString(PARTNER, partner);
        // The page id is the eventType as given, meant to be one of the GAME_CENTER_* values; it
        // is not checked.
        bundle.putInt(APPSTORE_PAGE_ID, eventType);
        bundle.putString(USER_INFO, getUserInfo());
        bundle.putParcelable(GAME_KEY, game);
        try {
            Intent intent = new Intent();
            // This plugin id matches the package name that startGameCenter passes to the plugin
            // center.
            intent.putExtra("plugin_id", "com.velreren.gamecenter");
            intent.putExtra("plugin_dialog_hidden", false);
            intent.putExtras(bundle);
            // Logs every bundle entry before launch; String.valueOf turns null values into
            // printable text.
            for (Object key : bundle.keySet()) {
                String keyStr = String.valueOf(key);
                String valueStr = String.valueOf(bundle.get(keyStr));
                DebugLog.log(TAG, "GamecenterTranfer bundle key =" + keyStr + " ,value = " + valueStr);
            }
            startGameCenter(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        DebugLog.log(TAG, "GamecenterTranfer接口调用结束时间：" + endTime + ",耗时：" + (endTime - startTime));
    }


    /**
     * Returns JSON text. A user the passport module reports as logged in gets code "2" with uid,
     * auth cookie, name, icon, VIP flag and a phone-present boolean; anyone else gets code "1".
     * Any exception, such as a failed cast or a null login response, leaves the result as the
     * empty string, because toString runs only at the end.
     */
    public static String getUserInfo() {
        String value = "";
        try {
            JSONObject json = new JSONObject();
            ICommunication mPassportModule = ModuleManager.getInstance().getPassportModule();
            boolean isLogin = (Boolean) mPassportModule.getDataFromModule(PassportExBean.obtain(100));
            if (isLogin) {
                UserInfo userInfo = (UserInfo) mPassportModule.getDataFromModule(PassportExBean.obtain(101));
                String userId = userInfo.getLoginResponse().getUserId();
                String authcookie = userInfo.getLoginResponse().cookie_qencry;
                String phone = userInfo.getLoginResponse().phone;
                json.put("code", "2");
                json.put("uid", userId);
                json.put("authCookie", authcookie);
                json.put("name", userInfo.getLoginResponse().uname);
                json.put("icon", userInfo.getLoginResponse().icon);
                json.put("isVip", isVipValid());
                // Only whether a phone number exists is sent, as true or false, never the number
                // itself.
                if (TextUtils.isEmpty(phone))
                    json.put("phone", false);
                else
                    json.put("phone", true);
            } else {
                json.put("code", "1");
            }
            value = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static boolean isVipValid() {
        // The module result is unboxed from Boolean, so a null result throws NullPointerException,
        // which getUserInfo catches.
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
    }

    /**
     * Sends the intent to the plugin-center module as a request of type 105 aimed at the
     * game-center package, together with the caller's context.
     */
    private static void startGameCenter(Context mContext, Intent startIntent) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.mContext = mContext;
        bean.packageName = "com.velreren.gamecenter";
        bean.startIntent = startIntent;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
    }
}
