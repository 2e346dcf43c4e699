/*
 * Static helpers that compute pingback request parameters from app state: device identifiers,
 * location, language, mode, a device-dependent p1 code and the URL-encoded device model. User and
 * fingerprint values are queried from the passport and fingerprint modules through ModuleManager.
 * When a module or value is missing, several helpers return "" or, for getHu, "-1" instead of
 * null.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.gps.SystemLocationManager;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.property.QYProperties;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * pingback相关的请求参数
 */
public class PingbackParameters {

    /**
     * Preferences key read by getLang.
     */
    public static final String SP_LOCAL_STRING = "SP_AREA_LOCAL_STRING";

    private PingbackParameters() {
    }

    private static boolean checkVipTypeByAction(@NonNull ICommunication<PassportExBean> passportModule, int action) {
        // The module answers each action code with a Boolean, and a null reply counts as false.
        Boolean ret = (Boolean) passportModule.getDataFromModule(PassportExBean.obtain(action));
        return ret != null && ret;
    }

    public static String getAndroidId(Context context) {
        return QyContext.getAndroidId(context);
    }

    public static String getGpsString(Context context) {
        if (context == null) {
            return "";
        }
        // The output puts the second element first: for ["a","b"] the result is "b,a". If either
        // element is empty, the whole value is "".
        String[] locationString = SystemLocationManager.getInstance().getLocation(context);
        if (TextUtils.isEmpty(locationString[0]) || TextUtils.isEmpty(locationString[1])) {
            return "";
        }
        return locationString[1] + ',' + locationString[0];
    }

    @NonNull
    public static String getHu() {
        ICommunication<PassportExBean> passportModule = ModuleManager.getInstance().getPassportModule();
        if (passportModule == null) {
            return "-1";
        }

        // Both flags are queried up front, and the carrier flag takes priority over the vip flag.
        // Within the carrier branch, the first true result among actions 108, 112 and 111 picks
        // "3", "4" or "2", otherwise "1". For example, carrier false and vip true gives "0", and
        // both false gives "-1".
        boolean carrierUserFlag = checkVipTypeByAction(passportModule, 107);
        boolean vipTypeFlag = checkVipTypeByAction(passportModule, 113);

        String str = "-1";
        if (carrierUserFlag) {
            boolean phoneBait = checkVipTypeByAction(passportModule, 108);
            boolean webBait = checkVipTypeByAction(passportModule, 112);
            boolean iQiLUPBait = checkVipTypeByAction(passportModule, 111);

            if (phoneBait) {
                str = "3";
            } else if (webBait) {
                str = "4";
            } else if (iQiLUPBait) {
                str = "2";
            } else {
                str = "1";
            }
        } else if (vipTypeFlag) {
            str = "0";
        }
        return str;
    }

    public static String getImei(Context context) {
        return QyContext.getIMEI(context);
    }

    public static String getLang(Context context) {
        String lang = SharedPreferencesFactory.get(context, SP_LOCAL_STRING, "");
        // A missing key yields the "" default, and only a non-null stored value is passed through
        // encodingUTF8.
        return lang == null ? "" : StringUtils.encodingUTF8(lang);
    }

    @NonNull
    public static String getMod() {
        String mod = ModeContext.getPingbackMode();
        return mod == null ? "" : mod;
    }


    @NonNull
    public static String getP1(@Nullable Context context) {
        // Pad clients get the first code whatever the package. A null context falls back to
        // QyContext.sAppContext for the package check.
        if (QYProperties.isClientPad()) {
            return "2_21_212";
        } else if (ApkInfoUtil.isQiyiPackage(context == null ? QyContext.sAppContext : context)) {
            return "2_22_222";
        } else {
            return "202_22_222";
        }
    }

    @NonNull
    public static String getUaModel() {
        String model;
        try {
            // Java guarantees UTF-8 support, so the catch branch, which would leave the model
            // empty, does not run on a standard runtime.
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            model = "";
            PingbackLog.e("PingbackParameters", e);
        }

        return model;
    }

    @NonNull
    public static String getUid() {
        ICommunication<PassportExBean> passportModule = ModuleManager.getInstance().getPassportModule();

        if (passportModule == null) {
            return "";
        }

        // Action 103 is read as a String, and a null reply becomes "".
        String uid = (String) passportModule.getDataFromModule(PassportExBean.obtain(103));

        return uid == null ? "" : uid;
    }

    @NonNull
    public static String getDfp(@Nullable Context context) {
        ICommunication<FingerPrintExBean> fpIfc = ModuleManager.getInstance().getFingerPrintModule();
        if (fpIfc == null) {
            return "";
        }
        Context appContext = context == null ? QyContext.sAppContext : context;
        // A new request bean with code 101 is built on each call and given the resolved context
        // before the module is queried; a null result becomes "".
        FingerPrintExBean fpExBean = new FingerPrintExBean(101);
        fpExBean.context = appContext;
        String fp = (String) fpIfc.getDataFromModule(fpExBean);
        return fp == null ? "" : fp;
    }

}
