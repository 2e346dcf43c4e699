/*
 * Static helpers for the passport login code. They cover ROM and device detection through
 * reflected system properties, SIM and carrier checks, and Intent and Bundle readers that turn
 * runtime errors into defaults. They also handle URL and phone-number checks and masking,
 * theme-dependent view setup, and posting to the main thread through one shared Handler. Several
 * checks read switches from the passport SharedPreferences store, so their results follow whatever
 * values are stored there. isEmpty underlies most checks and treats the literal text "null" as
 * empty.
 */
package passport.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.velreren.baselib.utils.NumberUtils;

import app.theme.DarkTheme;
import app.theme.SdkConfig;
import app.theme.ThemeManager;
import app.theme3.ThemeUtils;
import authapp.CallerInfoRegistry;
import crypto.CryptoUtils;
import device.DeviceUtil2;
import io.ThemeCallbacks;
import login.LoginSession;
import network2.NetworkTypeUtils;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PassportUtils {

    /**
     * Bound to the main looper, so runnables posted through postToMainThread and
     * postDelayedOnMainThread run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * True only when all of these hold: the host is the main app, the device is not low-memory,
     * the session auth key is "kaiping_new", and the device id ends in one of 5-9 or lowercase
     * d-f.
     */
    public static boolean isKaipingEligible() {
        if (!PackageUtils.isMainApp(QyContext.getAppContext())) {
            return false;
        }
        if (isLowMemoryDevice()) {
            return false;
        }
        boolean qiyi = "kaiping_new".equals(LoginSession.getInstance().getAuthKey());
        if (qiyi) {
            String deviceId = getQiyiId();
            if (isEmpty(deviceId)) {
                return  false;
            }
            // Only the final character decides: an id ending in "e" passes, while "E" or "a" falls
            // through to false.
            char realValue = deviceId.charAt(deviceId.length() - 1);
            if (realValue == '5' || realValue == '6' || realValue == '7'
                    || realValue == '8' || realValue == '9'
                    || realValue == 'd' || realValue == 'e' || realValue == 'f') {
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null: a null object, or any Throwable from getClass, yields "".
     */
    public static String getClassName(Object object) {

        if (object == null) {
            return "";
        } else {
            try {
                return object.getClass().getName();
            } catch (Throwable throwable) {
                return "";
            }
        }

    }

    /**
     * Retry is on only when the stored value is exactly "1"; a missing key reads as "" and keeps
     * it off.
     */
    public static boolean isRetryHostEnabled() {
        return "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(),
                "enable_retry_host", "", "com.iqiyi.passportsdk.SharedPreferences"));
    }

    /**
     * A stored switch of "1" makes every URL count as non-passport. Otherwise empty URLs also
     * count, and so does any URL that does not start with one of the three fixed https prefixes.
     */
    public static boolean isNonPassportUrl(String url) {

        String deprecateQdscInterface = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "close_remove_qdsc_switch_passport_interface", "", "com.iqiyi.passportsdk.SharedPreferences");

        if ("1".equals(deprecateQdscInterface)) {
            return true;
        }

        if (isEmpty(url)) {
            return true;
        }

        return !url.startsWith("https://passport.videoapp.example/")
                && !url.startsWith("https://cmonitor.videoapp.example/")
                && !url.startsWith("https://verify.videoapp.example/");

    }

    /**
     * Maps the host app to a code: "10" for the main package, "11" for the pad package, and "" for
     * any other package or when no context is registered.
     */
    public static String getAppTypeCode() {
        Context context = PassportSdk.getAppContext();
        if (context == null) {
            return "";
        }
        String result = "";
        if (PackageUtils.isMainApp(context)) {
            result = "10";
        } else if (PackageUtils.isPadApp(context)) {
            result = "11";
        }
        return result;
    }

    /**
     * Returns 0 when there is no usable SIM or no stored SIM number, 1 when the stored SIM number
     * equals the hidden login phone, and 2 when they differ.
     */
    public static int getSimCardPhoneStatus() {
        boolean hasSim = hasSimCard(QyContext.getAppContext());
        if (!hasSim) {
            return 0;
        }
        String simCardPhone = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "sim_card_phone_without_area_key", "", "com.iqiyi.passportsdk.SharedPreferences");

        if (isEmpty(simCardPhone)) {
            return 0;
        }

        String loginHiddenPhone = PassportPrefs.getLoginHiddenPhone();
        Logger2.log("PBUtils", "hiddenPhone is " + loginHiddenPhone + " , simCardPhone is " + simCardPhone);
        if (simCardPhone.equals(loginHiddenPhone)) {
            return 1;
        }
        return 2;
    }

    /**
     * 获取设备ID
     *
     * @return String device id
     */
    public static String getQiyiId() {
        return QyContext.getQiyiId(PassportSdk.getAppContext());
    }

    /**
     * 获取设备ID
     *
     * @return String device id
     */
    public static String getQiyiIdV2() {
        return QyContext.getQiyiIdV2(PassportSdk.getAppContext());
    }


    /**
     * Checks ROM families in the fixed order MIUI, EMUI, Flyme, then falls back to the Android
     * release string; a device matching several families reports the first match.
     */
    public static String getRomVersion() {
        if (isMiui()) {
            return getMiuiVersion();
        }
        if (isEmui()) {
            return getEmuiVersion();
        }
        if (isFlyme()) {
            return getFlymeVersion();
        }
        return getOsVersion();
    }

    /**
     * 获取运营商类型 , 1 : 移动 , 2: 联通 , 3 :电信
     */
    public static int getCarrierType(Context context) {
        // Returns 1, 2 or 3 per the classes in the doc comment. It returns -1 when the operator
        // code is empty, when neither the code nor the name is recognised, or when the telephony
        // lookup throws.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the SIM's MCC+MNC code; for example "46001" falls into the case
            // returning 2 below.
            String simOperator = telephonyManager != null ? telephonyManager.getSimOperator() : "";
            Logger2.log("PBUtils", "getSimOperator is : " + simOperator);
            if (!isEmpty(simOperator)) {

                switch (simOperator) {
                    case "46001":
                    case "46006":
                    case "46009":
                    case "46020":
                        //联通
                        return 2;

                    case "46003":
                    case "46005":
                    case "46011":
                        //电信
                        return 3;

                    case "46000":
                    case "46002":
                    case "46004":
                    case "46007":
                    case "46008":
                        //移动
                        return 1;
                    //未知
                    default:
                        // An unlisted code falls back to matching the operator display name, which
                        // getCarrierTypeByName also maps to 1-3 or -1.
                        String simOperatorName = telephonyManager != null ? telephonyManager.getSimOperatorName() : "";
                        return getCarrierTypeByName(simOperatorName);
                }
            }
        } catch (Exception e) {
            Logger2.log("PBUtils", e.getMessage());
        }

        return -1;
    }

    /**
     * Compares the name with three fixed carrier names, ignoring case; any other name, including
     * "", gives -1.
     */
    private static int getCarrierTypeByName(String carrierName) {
        //移动
        if ("中国移动".equalsIgnoreCase(carrierName)) {
            return 1;
            //联通
        } else if ("中国联通".equalsIgnoreCase(carrierName)) {
            return 2;
            //电信
        } else if ("中国电信".equalsIgnoreCase(carrierName)) {
            return 3;
        }
        return -1;
    }


    /**
     * A null intent gives null, and any RuntimeException from reading the extra is logged and also
     * gives null; the other Intent readers below follow the same pattern with their defaults.
     */
    public static String getStringExtra(Intent intent, String key) {
        String result = null;
        if (intent != null) {
            try {
                result = intent.getStringExtra(key);
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
        return result;
    }

    /**
     * Unlike the Intent readers, a RuntimeException here is swallowed without logging and yields
     * null.
     */
    public static String getBundleString(Bundle bundle, String key) {
        String result = null;
        if (bundle != null) {
            try {
                result = bundle.getString(key);
            } catch (RuntimeException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, "") by reflection; passing the Class
     * as receiver is harmless because reflection ignores it for static methods. Any failure is
     * logged and returns "", so callers cannot tell an absent property from a failed lookup.
     */
    private static String getSystemProperty(String property) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            return (String) getMethod.invoke(clazz, new Object[]{property, ""});
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return "";
        }
    }

    /**
     * Returns device RAM in bytes from MemoryInfo.totalMem, or 0 if the lookup throws; a 0 result
     * makes isLowMemoryDevice report low memory.
     */
    public static long getTotalMemory() {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) QyContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoryInfo);
            Logger2.log("PBUtils", "getTotalMemorySize: " + memoryInfo.totalMem);
            return memoryInfo.totalMem;
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * Returns "0" for an absent or invalid user; otherwise it dereferences getLoginResponse().vip
     * directly once isUserInfoValid passes.
     */
    public static String getVipType() {
        UserInfo userInfo = PassportSdk.getCurrentUserInfo();
        if (!UserInfoUtils.isUserInfoValid(userInfo)) {
            return "0";
        }
        return userInfo.getLoginResponse().vip.getVipType();
    }

    /**
     * Only the ABSENT and UNKNOWN states count as no SIM, and every other state counts as present.
     * A null context, a missing service or an exception gives false.
     */
    public static boolean hasSimCard(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                int simState = telephonyManager.getSimState();
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        result = false;
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        result = false;
                        break;
                    default:
                        result = true;
                }
            }
        } catch (Exception e) {
            Logger2.log("PBUtils", e.getMessage());
        }
        return result;
    }

    /**
     * An activity is alive only when it is non-null, not finishing and not destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {

        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (activity.isDestroyed()) {
            return false;
        }

        return true;
    }

    /**
     * Splits on commas and compares each entry exactly, without trimming, so "a, b" does not
     * contain "b". An empty list or key gives false.
     */
    public static boolean isInCommaList(String totalList, String key) {
        if (isEmpty(totalList) || isEmpty(key)) {
            return false;
        }
        String[] packages = totalList.split(",");
        for (String s : packages) {
            if (key.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null context falls back to the SDK app context. The main app asks ThemeUtils for its own
     * night setting, while other hosts read the night bit from the current configuration's uiMode.
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            context = PassportSdk.getAppContext();
        }
        if (PackageUtils.isMainApp(context)) {
            return ThemeUtils.isAppNightMode(context);
        } else {
            int currentMode = context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            return currentMode == Configuration.UI_MODE_NIGHT_YES;
        }
    }


    /**
     * EMUI is detected by a non-empty ro.build.version.emui property.
     */
    public static boolean isEmui() {
        return !isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /** Whether the auth app may log in without its UI: a login through it succeeded before. */
    public static boolean isSilentAuthAllowed() {
        // The caller info is keyed by the session's auth app package, and only a stored auth state
        // of exactly 2 allows silent auth.
        CallerInfo info = CallerInfoRegistry.getCallerInfoMap().get(LoginSession.getInstance().getAuthAppPackage());
        return info != null && PassportPrefs.getCallerAuthState(info.key) == 2;
    }

    /** The Unicom token that the one-tap login prefetched; null when there is none. */
    public static String getUnicomToken(operator.OperatorConfig config) {
        return config == null ? null : config.unicomToken;
    }

    /**
     * Treats null, "" and "null" in any case as empty, so "NULL" is empty but a string of spaces
     * is not.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty() || "null".equalsIgnoreCase(text);
    }


    public static boolean isListEmpty(List<?> list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Matches "flyme" anywhere in the display id, ignoring case; a failed property read gives ""
     * and therefore false.
     */
    public static boolean isFlyme() {
        String displayId = getSystemProperty("ro.build.display.id");
        return displayId.toLowerCase().contains("flyme");
    }

    /**
     * Devices at API 28 (P) or below always count as low-memory. Newer ones do when total RAM is
     * at most 4 GiB, which is 4294967296 bytes; the long literal 4L keeps that product from
     * overflowing int. The 0 returned on a failed lookup also counts as low.
     */
    public static boolean isLowMemoryDevice() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return true;
        }
        return getTotalMemory() <= 4L * 1024 * 1024 * 1024;
    }

    /**
     * MIUI is detected by a non-empty ro.miui.ui.version.name property.
     */
    public static boolean isMiui() {
        return !isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Calls the hidden ConnectivityManager.getMobileDataEnabled through reflection; if the call
     * fails, the error is logged and false is returned.
     */
    public static boolean isMobileDataEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean isEnabled = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            isEnabled = (boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return isEnabled;
    }

    /**
     * True only when the SIM's carrier code from getCarrierType equals carrier and mobile data is
     * reported on.
     */
    public static boolean isMobileDataEnabledForCarrier(int carrier) {
        Context context = PassportSdk.getAppContext();
        if (context == null) {
            return false;
        }

        int simCarrier = getCarrierType(context);
        if (carrier != simCarrier) {
            return false;
        }
        return isMobileDataEnabled(context);
    }

    /**
     * Below API 28 nothing is done, since WebView.setDataDirectorySuffix exists only from P.
     * Otherwise the name from PackageUtils.getChannelName becomes the suffix only when it differs
     * from the package name, so a name equal to the package keeps the default WebView directory.
     */
    public static void setWebViewDataSuffix(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Logger2.log("PBUtils", "Build.VERSION.SDK_INT is lower than android P, so return");
            return;
        }
        String processName = PackageUtils.getChannelName(context);
        if (isEmpty(processName)) {
            Logger2.log("PBUtils", "processName is empty, so return");
            return;
        }
        if (!processName.equals(context.getPackageName())) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    public static boolean isServiceAvailable(Context context) {
        return NetworkTypeUtils.isConnected(context);
    }

    /**
     * Joins suffix as a query part: "a" becomes "a?x=1", "a?b=2" becomes "a?b=2&x=1", and a URL
     * ending in "?" or "&" gets suffix appended directly. A null baseUrl throws
     * NullPointerException.
     */
    public static String appendQueryParam(String baseUrl, String suffix) {
        if (baseUrl.contains("?")) {
            if (baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
                baseUrl = baseUrl + suffix;
            } else {
                baseUrl = baseUrl + "&" + suffix;
            }
        } else {
            baseUrl = baseUrl + "?" + suffix;
        }
        return baseUrl;
    }

    /**
     * The session's app package selects a registered CallerInfo. The caller is allowed only when
     * that entry has a non-empty caller package that appears in the comma list stored as package
     * list 2.
     */
    public static boolean isCallerAllowed() {
        Map<?, ?> registeredCallers = CallerInfoRegistry.getCallerInfoMap();
        CallerInfo callerInfo = (CallerInfo) registeredCallers.get(LoginSession.getInstance().getAppPackage());
        String whitePackageList = PassportPrefs.getPackageList(2);

        return null != callerInfo && !isEmpty(callerInfo.callerPackageName)
                && isInCommaList(whitePackageList, callerInfo.callerPackageName);
    }

    /**
     * Decodes as UTF-8, so "+" becomes a space; empty or "null" input, and an encoding failure,
     * give "".
     */
    public static String urlDecode(String s) {

        if (isEmpty(s)) {
            return "";
        }

        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    /**
     * Also true for empty or "null" input, since isDigitsOnly rejects those.
     */
    public static boolean isNotNumeric(String str) {
        return !isDigitsOnly(str);
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 10dp at density 2.75 gives (int)(27.5 +
     * 0.5) = 28. Without a registered app context the system resources' density is used.
     */
    public static int dpToPx(float dp) {
        float density;
        if (PassportSdk.getAppContext() != null) {
            density = PassportSdk.getAppContext().getResources().getDisplayMetrics().density;
        } else {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return (int) (dp * density + 0.5f);
    }

    /***
     * Returns whether the given string is not empty and contains only digits.
     */
    public static boolean isDigitsOnly(String str) {
        // The pattern would accept zero digits, but empty input is rejected above, so a match
        // means one or more ASCII digits.
        if (isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static int dpToPxWithContext(Context context, float dp) {
        // A null context defers to dpToPx and its app-context density.
        if (context == null) {
            return dpToPx(dp);
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static boolean isValidPhoneNumber(String areaCode, String phoneNumber) {
        //校验区号
        if (isEmpty(areaCode) || isEmpty(phoneNumber) || !isDigitsOnly(phoneNumber))
            return false;

        // After the digits check, area code 886 needs exactly 10 digits and 86 exactly 11, while
        // any other code accepts any digit string. For example, ("86", "1380000000") has 10 digits
        // and fails.
        if ("886".equals(areaCode)) {
            if (phoneNumber.length() != 10)
                return false;
        } else if ("86".equalsIgnoreCase(areaCode)) {
            if (phoneNumber.length() != 11)
                return false;
        } else {
            if (phoneNumber.isEmpty())
                return false;
        }
        return true;
    }

    /**
     * Uses UTF-8 form encoding, so a space becomes "+"; empty or "null" input gives "".
     */
    public static String urlEncode(String s) {
        if (isEmpty(s)) {
            return "";
        }

        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    /**
     * Non-86 or empty area codes only need digits. For 86 the number must have 11 characters. It
     * then passes on digits alone when debug logging is on, when strict checking is off, or when
     * it starts with "111". Otherwise it must match the stored expression, or the built-in prefix
     * pattern when none is stored.
     */
    public static boolean isValidPhoneForCarrier(String areaCode, String phoneNumber) {
        if (isEmpty(areaCode) || !"86".equals(areaCode)) {
            return isDigitsOnly(phoneNumber);
        }
        if (isEmpty(phoneNumber)) {
            return false;
        }

        if (phoneNumber.length() != 11) {
            return false;
        }

        if (Logger2.isDebugEnabled()) {
            return isDigitsOnly(phoneNumber);
        }

        if (!PassportPrefs.isStrictPhoneCheckOpen()) {
            return isDigitsOnly(phoneNumber);
        } else {

            if (phoneNumber.startsWith("111")) {
                return isDigitsOnly(phoneNumber);
            }
            String phoneExpression = PassportPrefs.getPhoneRegularExpression();
            phoneExpression = isEmpty(phoneExpression) ?
                    "^(13[0-9]|14[5-9]|15[0-3,5-9]|16[2,5,6,7]|17[0-8]|18[0-9]|19[1,3,5,8,9])\\d{8}$" :
                    phoneExpression;
            // The expression is compiled on every call; a stored expression that is not valid
            // regex syntax throws PatternSyntaxException to the caller.
            return Pattern.compile(phoneExpression).matcher(phoneNumber).matches();
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getBooleanExtra(key, defaultValue);
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
        return result;
    }

    /**
     * Same calendar day in the default time zone. Times 24 hours or more apart fail at once;
     * otherwise their local day indexes must match. For example, 23:00 and 01:00 the next day are
     * 2 hours apart but get different indexes.
     */
    public static boolean isSameDay(long time1, long time2) {
        if (Math.abs(time1 - time2) < 1000 * 60 * 60 * 24) {
            return getDayIndex(time1) == getDayIndex(time2);
        }
        return false;
    }

    public static boolean getBooleanFromBundle(Bundle bundle, String key) {
        // A missing key, a null bundle or a read exception all give false.
        boolean result = false;
        if (bundle != null) {
            try {
                result = bundle.getBoolean(key);
            } catch (RuntimeException e) {
                result = false;
            }
        }
        return result;
    }

    public static boolean isPlayerMode() {
        // Player mode means the active theme is a DarkTheme instance; setImageByTheme and
        // setCheckBoxBackgroundByTheme use it to pick resources.
        return ThemeManager.getInstance().getTheme() instanceof DarkTheme;
    }

    public static boolean getBooleanFromBundleWithDefault(Bundle bundle, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (bundle != null) {
            try {
                result = bundle.getBoolean(key, defaultValue);
            } catch (RuntimeException e) {
                result = defaultValue;
            }
        }
        return result;
    }

    /**
     * Requires the retry switch. Data whose text is "{}" or empty is retryable at once. Otherwise
     * the "code" field is read from a JSON string or JSONObject and looked up in the stored JSON
     * array of retry codes. Other data types, a missing code, malformed JSON or an absent list
     * (new JSONArray("") throws) give false.
     */
    public static <T> boolean isRetryErrorCode(T data) {
        if (data == null) {
            return false;
        }
        if (!isRetryHostEnabled()) {
            return false;
        }
        try {
            if ("{}".equals(data.toString()) || isEmpty(data.toString())) {
                return true;
            }
            String code = "";
            if (data instanceof String) {
                JSONObject jsonObject = new JSONObject((String) data);
                code = JsonUtils.getStringValue(jsonObject, "code");
            } else if (data instanceof JSONObject) {
                code = JsonUtils.getStringValue((JSONObject) data, "code");
            }
            if (isEmpty(code)) {
                return false;
            }
            String retryCodesJson = SharedPreferencesFactory.get(QyContext.getAppContext(), "retry_biz_code", "",
                    "com.iqiyi.passportsdk.SharedPreferences");
            JSONArray jsonArray = new JSONArray(retryCodesJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                final String retryCode = jsonArray.getString(i);
                if (code.equals(retryCode)) {
                    return true;
                }
            }

        } catch (Exception e) {

        }
        return false;
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        Bundle result = null;
        if (intent != null) {
            try {
                result = intent.getBundleExtra(key);
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
        return result;
    }

    public static String getValueForDisplayMode(SdkConfig config) {
        // Provider data 1 selects firstModeValue and 2 selects secondModeValue; any other value
        // selects defaultValue.
        if (LoginSession.getInstance().getProviderData() == 1) {
            return config.firstModeValue;
        }
        if (LoginSession.getInstance().getProviderData() == 2) {
            return config.secondModeValue;
        }
        return config.defaultValue;
    }

    public static boolean isClientEnabled() {
        return PassportSdk.getServiceApi().isEnabled();
    }

    /**
     * 仅含数字时返回原字符串，否则返回空串
     */
    public static String getDigitsOnlyOrEmpty(String str) {
        if (isEmpty(str)) {
            return "";
        }
        if (isDigitsOnly(str)) {
            return str;
        }
        return "";
    }

    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    /** The colour of color, or 0 when it is empty or no colour. */
    public static int getColorOrZero(String color) {
        return parseColor(color);
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and some colour names; anything else throws
     * IllegalArgumentException, which is logged and yields defaultColor. Empty or "null" text
     * returns defaultColor without parsing.
     */
    public static int parseColor(String color, int defaultColor) {
        try {
            if (!isEmpty(color)) {
                return Color.parseColor(color);
            }
            return defaultColor;
        } catch (IllegalArgumentException e) {
            ErrorLogger.log(e);
            return defaultColor;
        }
    }

    public static String getDeviceModel() {
        return DeviceUtil2.getModelName();
    }

    public static String getDeviceName() {
        // Normalises an empty or "null" market name to "".
        String deviceName = DeviceUtil2.getMarketName();
        return isEmpty(deviceName) ? "" : deviceName;
    }

    public static String getEncodedDeviceName() {
        // Unlike getDeviceName, the raw market name is passed straight on, and urlEncode maps
        // empty or "null" to "".
        return urlEncode(DeviceUtil2.getMarketName());
    }

    public static String getEmuiVersion() {
        // The property is read twice, once inside isEmui and again for the value; getFlymeVersion
        // and getMiuiVersion do the same.
        if (isEmui()) {
            return getSystemProperty("ro.build.version.emui");
        }
        return "";
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static String getFlymeVersion() {
        if (isFlyme()) {
            return getSystemProperty("ro.build.display.id");
        }
        return "";
    }

    /**
     * Passes the device id, the current time and a number from Random to CryptoUtils.generateId
     * and stores the result as the session page tag. Because the Random is seeded with 1000, that
     * number is identical on every call, so variation comes from the timestamp. Any exception is
     * ignored and leaves the previous tag in place.
     */
    public static void saveGeneratedId() {
        try {
            Random random = new Random(1000);
            int randomInt = random.nextInt();
            String qiyiId = CryptoUtils.generateId(getQiyiId() + System.currentTimeMillis() + randomInt);
            LoginSession.getInstance().setPageTag(qiyiId);
        } catch (Exception e) {

        }
    }

    /**
     * Accepts the passport, verify and qcaptcha prefixes but excludes the PassSDK toggle-list
     * endpoint; this prefix set differs from the one in isNonPassportUrl, so the two are not exact
     * opposites.
     */
    public static boolean isPassportUrl(String url) {
        if (PassportUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("https://passport.videoapp.example/apis/toggle/list/PassSDK")) {
            return false;
        }

        return url.startsWith("https://passport.videoapp.example/")
                || url.startsWith("https://verify.videoapp.example/")
                || url.startsWith("https://qcaptcha.videoapp.example");
    }

    /**
     * Keeps the first three and last two characters and stars the rest: "13812345678" (11 chars)
     * becomes "138******78" with 11 - 5 = 6 stars. Input shorter than 6 is returned unchanged.
     */
    public static String maskMiddleDigits(String maskedString) {
        if (isEmpty(maskedString)) {
            return "";
        }

        StringBuilder finalString = new StringBuilder();

        int length = maskedString.length();
        if (length < 6) {
            return finalString.append(maskedString).toString();
        }
        String prev = maskedString.substring(0, 3);
        String next = maskedString.substring(length - 2, length);
        finalString.append(prev);
        for (int i = 0; i < length - 5; i++) {
            finalString.append("*");
        }
        finalString.append(next);
        return finalString.toString();
    }


    /**
     * A null view is ignored; the player resource is used in player mode and the light one
     * otherwise, and the checkbox setter below works the same way.
     */
    public static void setImageByTheme(ImageView imageView, int playerImageId, int lightImageId) {
        if (null == imageView) {
            return;
        }
        if (isPlayerMode()) {
            imageView.setImageResource(playerImageId);
        } else {
            imageView.setImageResource(lightImageId);
        }
    }

    public static void setCheckBoxBackgroundByTheme(CheckBox checkBox, int playBackgroundId, int backgroundId) {
        if (null == checkBox) {
            return;
        }
        if (isPlayerMode()) {
            checkBox.setBackgroundResource(playBackgroundId);
        } else {
            checkBox.setBackgroundResource(backgroundId);
        }
    }


    /**
     * Null-safe equality: two nulls are equal, and exactly one null is not.
     */
    public static boolean isStringEqual(String first, String second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        Parcelable parcelable = null;
        if (intent != null) {
            try {
                parcelable = intent.getParcelableExtra(key);
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
        return parcelable;
    }

    public static void openPrimaryPage(Activity activity) {
        // Delegates to ThemeCallbacks.applyTheme with code 1; openSecondaryPage uses code 6.
        ThemeCallbacks.applyTheme(activity, 1);
    }

    public static String getPlatformCode() {
        return "21";
    }

    /**
     * Counts whole days since the epoch in local time by adding the zone offset in effect at that
     * instant. For example, with a +8h offset, 57600000 ms (16:00 UTC) becomes 86400000 and falls
     * in day 1.
     */
    private static long getDayIndex(long timeMillis) {
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / (1000 * 60 * 60 * 24);
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int result = defaultValue;
        if (intent != null) {
            try {
                result = intent.getIntExtra(key, defaultValue);
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
        return result;
    }

    public static String getMiuiVersion() {
        if (isMiui()) {
            return getSystemProperty("ro.miui.ui.version.name");
        }
        return "";
    }

    public static void openSecondaryPage(Activity activity) {
        ThemeCallbacks.applyTheme(activity, 6);
    }

    public static String getHuiduVersion() {
        return QyContext.getHuiduVersion();
    }

    public static int getIntFromBundle(Bundle bundle, String key, int defaultValue) {
        // Like getIntExtra, but a read exception is swallowed without logging and yields
        // defaultValue.
        int result = defaultValue;
        if (bundle != null) {
            try {
                result = bundle.getInt(key, defaultValue);
            } catch (RuntimeException e) {
                result = defaultValue;
            }
        }
        return result;
    }


    public static int toIntSafe(Object data, int defaultValue) {
        return NumberUtils.toInt(data, defaultValue);
    }

    /**
     * Parses data.toString() as a long. Null gives defaultValue, and text such as "12.5" or "abc"
     * is logged and also gives defaultValue.
     */
    public static long toLongSafe(Object data, long defaultValue) {
        long result = defaultValue;
        if (data == null) {
            return defaultValue;
        }
        try {
            result = Long.parseLong(data.toString());
        } catch (NumberFormatException e) {
            ErrorLogger.log(e);
        }
        return result;
    }


    public static int parseIntSafe(String str) {
        return NumberUtils.parseInt(str);
    }

    public static long parseLongSafe(String str) {
        return NumberUtils.parseLong(str, 0L);
    }

    public static String getEncryptedPhone() {

        // Strips the "+86 " prefix from the session's security phone before passing it to
        // CryptoUtils.encryptPhone.
        return CryptoUtils.encryptPhone(LoginSession.getInstance().getSecurityPhone().replace("+86 ", ""));

    }

    /**
     * Description：对手机号脱敏
     * 如："+86 123****5567"
     *
     * @param areaCode 区号
     * @param phone    手机号
     * @rule 手机号中间4位 *
     */
    public static String maskPhoneNumber(String areaCode, String phone) {
        // Uses four stars as the mask; formatMaskedPhone decides where they go.
        return formatMaskedPhone(areaCode, phone, "****");
    }

    public static void postDelayedOnMainThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Description：对手机号脱敏，长度不足6位时不脱敏
     *
     * @param areaCode 区号
     * @param phone    手机号
     * @param s        替换中间4位的掩码
     */
    public static String formatMaskedPhone(String areaCode, String phone, String s) {
        // Prefixes "+area " when an area code is given. For six or more characters the mask
        // replaces the middle four, starting at (length - 4) / 2; for example "13812345678" starts
        // at 3 and gives "138****5678". Shorter numbers are shown unmasked. A mask s of any length
        // always stands in for exactly four characters.
        if (isEmpty(phone)) {
            return "";
        }

        StringBuilder phoneInfo = new StringBuilder();

        if (!isEmpty(areaCode)) {
            phoneInfo.append("+").append(areaCode).append(" ");
        }

        int length = phone.length();
        if (length < 6) {
            return phoneInfo.append(phone).toString();
        }
        int startIndex = (length - 4) / 2;
        String prev = phone.substring(0, startIndex);
        String next = phone.substring(startIndex + 4, length);
        phoneInfo.append(prev).append(s).append(next);

        return phoneInfo.toString();
    }

}
