/*
 * Static accessors for values that go into statistic reports. They draw on the app context, the
 * device delivery helper, the passport module, the user manager, and network and screen utilities.
 * Most just delegate. getVipTypes and getUuidOrZero add fallbacks of "-1" and "0", and
 * getDarkModeParam caches its result in a static field. The playSource strings are the codes that
 * PlayerPingbackController puts into play statistics.
 */
package app.pingback2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

import app.crypto.Md5Util;
import app.download.cube.BundleUtils;
import io.ScreenUtils2;
import network.NetworkUtils;
import user.UserManager;

/**
 * @Desc: pingback相关字段的值
 */
public class PingbackParamProvider {
    /**
     * These are public and non-final, so any code can change these shared values.
     */
    public static String playSourceClick = "0";
    public static String playSourceDefault = "1";
    public static String playSourceVoice = "2";
    public static String playSourceOther = "3";
    /**
     * Cache for getDarkModeParam; it stays null until the first call.
     */
    private static String darkModeParams;

    public PingbackParamProvider() {
    }

    /**
     * Hashes the qiyi id, the current millis and a random int joined as text. For example, id
     * "abc", time 1000 and random -5 give the input "abc1000-5", so two calls in the same
     * millisecond still usually differ.
     */
    public static String generateRequestId() {
        int randomValue = new Random().nextInt();
        String randomKey = QyContext.getQiyiId() + System.currentTimeMillis() + randomValue;
        return Md5Util.md5(randomKey);
    }

    public static String getBaseIqid(Context context) {
        return QyContext.getBaseIQID(context);
    }

    public static String getSidString(Context context) {
        return String.valueOf(QyContext.getSid(context));
    }


    public static String getDfp(Context context) {
        return DeliverHelper.getDfp(context);
    }

    /**
     * Gives "-1" when the passport module is missing or reports an empty string.
     */
    public static String getVipTypes() {
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (passportApi == null) {
            return "-1";
        }
        String result = passportApi.getAllVipTypes();
        if (TextUtils.isEmpty(result)) {
            return "-1";
        }
        return result;
    }

    public static String getBaseIqidValue(Context context) {
        return QyContext.getBaseIQID(context);
    }

    public static String getMkeyPhone() {
        return AppConstants.param_mkey_phone;
    }

    public static String getAreaMode() {
        return DeliverHelper.getAreaMode(QyContext.getAppContext());
    }

    public static String getClientInfo(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * Builds a new map on each call. Every wsc key is empty except wsc_osl, which holds the
     * URI-encoded language of the default locale, such as "en".
     */
    public static HashMap<String, String> buildWscParams(Context context) {
        HashMap<String, String> wscMap = new HashMap<>();
        wscMap.put("wsc_cc", "");
        wscMap.put("wsc_iip", "");
        wscMap.put("wsc_isc", "");
        wscMap.put("wsc_lgt", "");
        wscMap.put("wsc_ltt", "");
        wscMap.put("wsc_osl", Uri.encode(Locale.getDefault().getLanguage()));
        wscMap.put("wsc_sid", "");
        wscMap.put("wsc_sm", "");
        wscMap.put("wsc_sp", "");
        return wscMap;
    }

    /**
     * A null or empty user id becomes "0".
     */
    public static String getUuidOrZero() {
        String uuid = UserManager.getUserId();
        if (StringUtils2.isEmptyString(uuid)) {
            return "0";
        } else {
            return uuid;
        }
    }

    public static String getQiyiIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    /**
     * No encryption happens here. The value is ScreenUtils2's resolution string for the context,
     * with "x" passed as its second argument.
     */
    public static String getEncryptedParam(Context context) {
        return ScreenUtils2.getResolution(context, "x");
    }

    public static String getCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Built once from a Bundle where sys_dark and app_dark_setting are both "0", then reused. It
     * is rebuilt only while the cached string is empty.
     */
    public static String getDarkModeParam() {
        if (StringUtils2.isEmptyString(darkModeParams)) {
            Bundle bundle = new Bundle();
            bundle.putString("sys_dark", "0");
            bundle.putString("app_dark_setting", "0");
            darkModeParams = BundleUtils.toParamString(bundle);
        }
        return darkModeParams;
    }

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    /**
     * Returns the same kind of id as getQiyiId but needs no caller context.
     */
    public static String getQiyiIdDefault() {
        return QyContext.getQiyiId();
    }


    public static String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }
}
