package com.velreren.plugin.qimo.pingback;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

/**
 * The common values of the cast pingbacks: user, device ids and the playing video's type.
 */
public class QimoPingbackUtils {

    private QimoPingbackUtils() {
    }

    /** The user's VIP kind, as the app's pingbacks send it. */
    public static String getHu() {
        return PingbackParameters.getHu();
    }

    public static String getMod(Context context) {
        return PingbackParameters.getMod();
    }

    /** The signed-in user's id, "" when nobody is signed in or there is no passport module. */
    public static String getUserId() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        if (passportModule == null) {
            return "";
        }
        Object userId = passportModule.getDataFromModule(PassportExBean.obtain(103));
        return userId instanceof String ? (String) userId : "";
    }

    public static String getQyId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public static String getQyIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    public static String getaQyId(Context context) {
        return QyContext.getAQyId(context);
    }

    public static String getSid(Context context) {
        return QyContext.getSid(context);
    }

    /** The playing video's type from the player module (data 509), "" when it has none. */
    public static String getType() {
        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
        if (playerModule == null) {
            return "";
        }
        Object type = playerModule.getDataFromHostProcessModule(PlayerExBean.obtain(509));
        return type instanceof String ? (String) type : "";
    }
}
