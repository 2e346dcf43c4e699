/*
 * Works out platform identifiers and request-signing headers from static process-wide state and
 * client properties. getPlatFormType is the root: it returns a partner type set through
 * setThirdPartnerPlatformInfo, else "GPad" or "GPhone" from QYProperties.isClientPad.
 * getPlatFormId and getPlatformCode branch on that type and on ApkInfoUtil.isQiyiPackage, and
 * getPlatformCode also branches on the area mode. getSecurityHeaderInfo turns a ProtectWrapper
 * string into a map of t and sign, and uses the partner security codes when a partner type is set.
 * The setters affect only calls made after them.
 */
package org.velreren.context.utils;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.property.QYProperties;

public class PlatformUtil {
    private static final String PLATFORM_ID_PAD_PPS = "202_21_212";
    private static final String PLATFORM_ID_PHONE_PPS = "202_22_222";
    private static final String PLATFORM_ID_PAD_QIYI = "2_21_212";
    private static final String PLATFORM_ID_PHONE_QIYI = "2_22_222";

    public static final String ZH_PHONE_QIYI_MODE = "02022001010000000000";
    public static final String QIYI_CARTOON_MODE = "02023031010000000000";
    public static final String ZH_PHONE_PPS_MODE = "02022001020000000000";
    public static final String ZH_PAD_QIYI_MODE = "03022001010000000000";
    public static final String ZH_PAD_PPS_MODE = "03022001020000000000";

    public static final String TW_PHONE_QIYI_MODE = "02022001010010000000";
    public static final String TW_PHONE_PPS_MODE = "02022001020010000000";
    public static final String TW_PAD_QIYI_MODE = "03022001010010000000";
    public static final String TW_PAD_PPS_MODE = "03022001020010000000";

    /**
     * Code set through setPlatformCode; when non-empty it is returned by getPlatformCode ahead of
     * any area or type lookup.
     */
    private static String sPlatformCode;

    // 第三方合作伙伴的平台类型
    private static String sThirdPartnerPlatformType;

    // 第三方合作伙伴的安全码
    private static String sThirdPartnerSecurityCodeOne;

    // 第三方合作伙伴的安全码
    private static String sThirdPartnerSecurityCodeTwo;

    /**
     * 获取PlatformId
     *
     * @return PlatformId字符串
     */
    public static String getPlatFormId(@NonNull Context context) {
        // A partner type is returned here unchanged, so a partner type of "GPad" or "GPhone" takes
        // the same branches as a real client.
        String platFormType = getPlatFormType(context);
        if (platFormType.equals("GPad")) {
            if (ApkInfoUtil.isQiyiPackage(context)) {
                return PLATFORM_ID_PAD_QIYI;
            } else {
                return PLATFORM_ID_PAD_PPS;
            }
        } else if (platFormType.equals("GPhone")) {
            if (ApkInfoUtil.isQiyiPackage(context)) {
                return PLATFORM_ID_PHONE_QIYI;
            } else {
                return PLATFORM_ID_PHONE_PPS;
            }
        }

        // Reached for any partner type other than "GPad" or "GPhone", PARTNER_COMIC included.
        return "";
    }

    /**
     * 获取平台类型
     *
     * @return GPhone或者GPad, 注意不是传给接口的platform type
     */
    public static String getPlatFormType(@NonNull Context context) {
        // 第三方合作伙伴平台直接返回设置的平台类型
        if (isThirdPartnerPlatform()) {
            // Non-empty by the check above, so callers can call equals on the result without a
            // null check.
            return sThirdPartnerPlatformType;
        }

        if (QYProperties.isClientPad()) {
            return "GPad";
        } else {
            return "GPhone";
        }
    }

    public static final String PARTNER_COMIC = "GPhone_comic";

    /**
     * Resolution order: the stored code from setPlatformCode, then area mode and platform type.
     * The computed value is not stored, so it is worked out again on each call. Example: area TW,
     * type "GPad" and isQiyiPackage false give TW_PAD_PPS_MODE.
     */
    public static String getPlatformCode(Context context) {
        if (!TextUtils.isEmpty(sPlatformCode)) {
            return sPlatformCode;
        }

        AreaMode.Mode areaMode = ModeContext.getAreaMode();
        // Kept for area modes other than ZH and TW, and for partner types other than "GPhone",
        // "GPad" and PARTNER_COMIC.
        String platformCode = ZH_PHONE_QIYI_MODE;
        if (areaMode == AreaMode.Mode.ZH) {
            String platFormType = getPlatFormType(context);
            if (TextUtils.equals(platFormType, "GPhone")) {
                if (ApkInfoUtil.isQiyiPackage(context)) {
                    platformCode = ZH_PHONE_QIYI_MODE;
                } else {
                    platformCode = ZH_PHONE_PPS_MODE;
                }
            } else if (TextUtils.equals(platFormType, "GPad")) {
                if (ApkInfoUtil.isQiyiPackage(context)) {
                    platformCode = ZH_PAD_QIYI_MODE;
                } else {
                    platformCode = ZH_PAD_PPS_MODE;
                }
            } else if (TextUtils.equals(platFormType, PARTNER_COMIC)) {
                // PARTNER_COMIC maps to the same code in both areas and skips the package check.
                platformCode = QIYI_CARTOON_MODE;
            }
        } else if (areaMode == AreaMode.Mode.TW) {
            String platFormType = getPlatFormType(context);
            if (TextUtils.equals(platFormType, "GPhone")) {
                if (ApkInfoUtil.isQiyiPackage(context)) {
                    platformCode = TW_PHONE_QIYI_MODE;
                } else {
                    platformCode = TW_PHONE_PPS_MODE;
                }
            } else if (TextUtils.equals(platFormType, "GPad")) {
                if (ApkInfoUtil.isQiyiPackage(context)) {
                    platformCode = TW_PAD_QIYI_MODE;
                } else {
                    platformCode = TW_PAD_PPS_MODE;
                }
            } else if (TextUtils.equals(platFormType, PARTNER_COMIC)) {
                platformCode = QIYI_CARTOON_MODE;
            }
        }

        return platformCode;
    }

    /**
     * 获取安全校验信息的结果，只给固定格式的header使用
     *
     * @param context
     * @return key为t(时间戳), "sign"(签名信息). context为空时返回null
     */
    public static Map<String, String> getSecurityHeaderInfo(Context context) {
        // A null context gives null, while a signing failure below gives an empty map, so callers
        // must handle both.
        if (context == null) {
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "context == null");
            }
            return null;
        }

        Map<String, String> signInfoMap = new HashMap<>(4);
        String result = null;
        try {
            // Partner clients sign with the two codes from setThirdPartnerPlatformInfo; other
            // clients pass 2 for pad and 0 otherwise.
            if (isThirdPartnerPlatform()) {
                result = ProtectWrapper.getContent2(context, sThirdPartnerSecurityCodeOne, sThirdPartnerSecurityCodeTwo,
                        AppConstants.param_mkey_phone, QyContext.getClientVersion(context));
            } else {
                int type = QYProperties.isClientPad() ? 2 : 0;
                result = ProtectWrapper.getContent(context, type, AppConstants.param_mkey_phone, QyContext.getClientVersion(context));
            }
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError and any other Error or Exception are only printed, which leaves
            // result null and the returned map empty.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        // 结果格式为 t=xxx&sign=xxx
        if (!StringUtils.isEmpty(result)) {
            String[] rets = result.split("&");
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "rets:", Arrays.toString(rets));
            }

            int retLen = rets.length;
            // Only a result that splits into exactly two parts fills t and sign; the prefixes are
            // stripped and the values lowercased. Example: "t=42&sign=AB12" gives t "42" and sign
            // "ab12", while a result with a third part adds neither key.
            if (retLen == 2) {
                signInfoMap.put("t", rets[0] != null ? rets[0].replace("t=", "").toLowerCase() : "");
                signInfoMap.put("sign", rets[1] != null ? rets[1].replace("sign=", "").toLowerCase() : "");
            }

            if (DebugLog.isDebug()) {
                // In debug builds this entry is added whenever result is non-empty, even when t
                // and sign were not set.
                signInfoMap.put("gubed", "gubed");
            }
        }

        return signInfoMap;
    }

    /**
     * DO NOT USE this api any longer! please use getSecurityHeaderInfo(Context context) instead.
     *
     * @deprecated
     */
    @Deprecated
    public static Map<String, String> getSecurityHeaderInfor(Context context) {
        return getSecurityHeaderInfo(context);
    }

    public static boolean isThirdPartnerPlatform() {
        // Any non-empty partner type switches getPlatFormType and getSecurityHeaderInfo to the
        // partner path; passing null or "" as the type switches them back.
        return !TextUtils.isEmpty(sThirdPartnerPlatformType);
    }

    /**
     * 设置旧的平台码
     *
     * @param platformCode
     */
    public static void setPlatformCode(String platformCode) {
        // Null or empty removes the override, since getPlatformCode tests it with
        // TextUtils.isEmpty.
        sPlatformCode = platformCode;
    }

    /**
     * 为第三方合作伙伴设置平台和安全码
     *
     * @param platformType 平台类型
     * @param secureStr1 安全码
     * @param secureStr2 另一个安全码
     */
    public static void setThirdPartnerPlatformInfo(String platformType, String secureStr1, String secureStr2) {
        // The type alone decides partner mode; the two codes are read only by
        // getSecurityHeaderInfo.
        sThirdPartnerPlatformType = platformType;
        sThirdPartnerSecurityCodeOne = secureStr1;
        sThirdPartnerSecurityCodeTwo = secureStr2;
    }

}
