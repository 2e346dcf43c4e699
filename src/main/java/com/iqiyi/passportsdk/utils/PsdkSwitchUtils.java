/*
 * Reads a downloaded switch file as JSON and copies its values into stored passport settings.
 * readFileInfoAndRefreshSwitch is the only public entry point. It loads the file from the download
 * path and parses the root object. It then hands the data to three private parsers in turn: the
 * root itself for general flags, the auth_white_list array for authorized callers, and the
 * third_login_entry object for the third-party login strategy. Most flags are strings where "1"
 * means on, or ints, so a missing key reads as empty or 0 and turns its flag off.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.psdk.base.utils.PBSwitchUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *passport开关相关数据分类
 */
public class PsdkSwitchUtils extends PBSwitchUtil {

    private static final String TAG = "PsdkSwitchUtils-->";

    /**
     * Private so the class is used only through its static methods.
     */
    private PsdkSwitchUtils() {
        super();
    }

    /**
     * 解析数据到passport通用开关
     */
    private static void parseGeneralSwitchInfo(Context context, JSONObject generalSwitchJson) {
        // Missing keys do not throw: optInt gives 0 and optString gives an empty string, so an
        // absent switch is stored as 0 or off rather than left at its old value.
        if (context != null && generalSwitchJson != null) {
            int apiLevel = generalSwitchJson.optInt("mobile_version");
            int carrier = generalSwitchJson.optInt("mobile_carrier");
            String loginRequest = generalSwitchJson.optString("mobile_login");
            int oppo = generalSwitchJson.optInt("mobile_oppo");
            int data = generalSwitchJson.optInt("mobile_data");
            String verifyCarrier = generalSwitchJson.optString("moible_verify_carrrier");

            // Runs before the stored mobile login flags are written, and resets all three one-key
            // verify flags itself before setting the listed ones.
            parseOneKeyVerifySwitch(verifyCarrier);

            PassportSpUtils.setMobileLoginAPILEVEL(context, apiLevel);
            PassportSpUtils.setOpenMobileLogin(context, "1".equals(loginRequest));
            // carrier is a combined code: 1, 2 and 3 each enable a single flag, 4 to 6 enable
            // pairs and 7 enables all three. For example, 4 sets CMCC and CTCC true, 5 sets CMCC
            // and CUCC true and 6 sets CUCC and CTCC true; 0 or any other value sets all three
            // false.
            PassportSpUtils.setOpenMobileLoginCMCC(context, carrier == 1 || carrier == 4 || carrier == 5 || carrier == 7);
            PassportSpUtils.setOpenMobileLoginCUCC(context, carrier == 2 || carrier == 5 || carrier == 6 || carrier == 7);
            PassportSpUtils.setOpenMobileLoginCTCC(context, carrier == 3 || carrier == 4 || carrier == 6 || carrier == 7);
            PassportSpUtils.setMobileLoginOPPO(context, oppo == 1);
            PassportSpUtils.setMobileLoginDATA(context, data == 1);

            String retrySwitch = generalSwitchJson.optString("retry_switch");
            String masterSwitch = generalSwitchJson.optString("master_dev");
            String appeal = generalSwitchJson.optString("appeal_sys");
            String fingerPrint = generalSwitchJson.optString("finger_print");
            String tennisFloat = generalSwitchJson.optString("tennis_buy_float");
            String modPwd = generalSwitchJson.optString("mod_pwd");
            String modPhone = generalSwitchJson.optString("mod_phone_num");
            String loginProtectSwitch = generalSwitchJson.optString("dev_prot");
            String loginEmergencyLockSwitch = generalSwitchJson.optString("dev_admin");
            // Each of these string switches is on only for the exact text "1", so "true" or " 1"
            // is stored as off.
            PassportSpUtils.setOpenMasterDevice(context, "1".equals(masterSwitch));
            PassportSpUtils.setOpenAccountProtect(context, "1".equals(loginEmergencyLockSwitch));
            PassportSpUtils.setOpenEditPhone(context, "1".equals(modPhone));
            PassportSpUtils.setOpenAppealSys(context, "1".equals(appeal));
            PassportSpUtils.setModPwdSwitch(context, "1".equals(modPwd));
            PassportSpUtils.setPassportRetry(context, "1".equals(retrySwitch));
            PassportSpUtils.setLoginProtectSwitch(context, "1".equals(loginProtectSwitch));

            String userInfoGuide = generalSwitchJson.optString("passport_info_guide");
            String loginSysGuideExit = generalSwitchJson.optString("guide_login_exit");
            String loginSysGuide = generalSwitchJson.optString("guide_login");
            String editUserInfoSwitch = generalSwitchJson.optString("guide_edit_userInfo");
            int defaultLoginSwitch = generalSwitchJson.optInt("default_login");

            String fingerLogin = generalSwitchJson.optString("finger_login_enable");
            String fingerPay = generalSwitchJson.optString("finger_pay_enable");
            String qdec = generalSwitchJson.optString("mobile_login_qdec");
            String cancelAccount = generalSwitchJson.optString("h5_delete_account_enable");
            PassportSpUtils.setPassportUserInfoGuide(context, "1".equals(userInfoGuide));
            PassportSpUtils.setGuideMobileLogin(context, "1".equals(loginSysGuide));
            PassportSpUtils.setGuideMobileLoginExit(context, "1".equals(loginSysGuideExit));
            // default_login is stored as the raw int, 0 when absent, unlike the boolean switches
            // around it.
            PassportSpUtils.setDefaultLoginSwitch(context, defaultLoginSwitch);
            PassportSpUtils.setFingerLoginEnable(context, "1".equals(fingerLogin));
            PassportSpUtils.setOpenFingerPay("1".equals(fingerPay));
            PassportSpUtils.setPassportMobileLoginObtainQdec(context, "1".equals(qdec));
            PassportSpUtils.setEditUserInfoAfterRegister(context, "1".equals(editUserInfoSwitch));
            PassportSpUtils.setOpenLogoutH5Page("1".equals(cancelAccount));
        }
    }

    /**
     * 解析mobile verify switch开关
     * @param verifyCarriers
     */
    private static void parseOneKeyVerifySwitch(String verifyCarriers) {
        // 当相关开关为空，默认未开启
        if (PsdkUtils.isEmpty(verifyCarriers)) {
            resetMobileVerifySwitch();
            return;
        }

        // Resetting first means any carrier left out of the list is turned off, so the stored
        // flags match only the latest list.
        resetMobileVerifySwitch();

        // Tokens are matched exactly with no trimming, so "1,3" enables CMCC and CTCC while "1, 3"
        // enables only CMCC; unknown tokens are ignored.
        String[] verifyCarrierSplit = verifyCarriers.split(",");
        // 1=移动 2=联通 3=电信
        for (String carrier : verifyCarrierSplit) {
            switch (carrier) {
                case "1":
                    PassportSpUtils.setOpenCmccMobileVerify(true);
                    break;
                case "2":
                    PassportSpUtils.setOpenCuccMobileVerify(true);
                    break;
                case "3":
                    PassportSpUtils.setOpenCtccMobileVerify(true);
                    break;
            }
        }
    }

    /**
     * Sets all three one-key verify flags to false; it is called on both paths of
     * parseOneKeyVerifySwitch.
     */
    private static void resetMobileVerifySwitch() {
        PassportSpUtils.setOpenCmccMobileVerify(false);
        PassportSpUtils.setOpenCuccMobileVerify(false);
        PassportSpUtils.setOpenCtccMobileVerify(false);
    }

    /**
     * 解析数据到第三方数据对象
     */
    private static void parseThridSwitchInfo(Context context, JSONObject thirdSwitchJson) {
        // A missing thirdlogin object is still passed on, as null, to ThirdLoginStrategy.parse.
        if (context != null && thirdSwitchJson != null) {
            JSONObject thirdLogin = thirdSwitchJson.optJSONObject("thirdlogin");
            ThirdLoginStrategy.parse(thirdLogin);
        }
    }

    /**
     * 解析数据到授权白名单数据对象
     */
    private static void parseWhiteList(Context context, JSONArray whiteListJSONArray) {
        // A missing or empty array leaves the previously set authorized callers untouched instead
        // of clearing them.
        if (context != null && whiteListJSONArray != null && whiteListJSONArray.length()!=0) {
            SignChecker.setAuthorizedCallers(whiteListJSONArray);
        }
    }

    /**
     * 读文件信息,然后根据文件数据刷新开关
     */
    public static void readFileInfoAndRefreshSwitch(Context context) {
        // Path and file name come from helpers inherited from PBSwitchUtil.
        String downloadFilePath = getDownloadFilePath(context);
        String name = getPassportSwitchName();
        String result = PsdkUtils.file2String(new File(downloadFilePath, name));
        // An empty result returns early, so every stored switch keeps its previous value.
        if (TextUtils.isEmpty(result)) {
            PassportLog.d(TAG, "The switch file info is null, so return");
            return;
        }
        try {
            // Only this constructor can throw here, since the opt getters return defaults; a
            // malformed file therefore applies none of the three groups.
            JSONObject resultJson = new JSONObject(result);
            //通用开关
            parseGeneralSwitchInfo(context, resultJson);
            //授权白名单
            JSONArray whiteList = resultJson.optJSONArray("auth_white_list");
            parseWhiteList(context, whiteList);
            //第三方登录
            JSONObject thirdLoginEntryJsonObj = resultJson.optJSONObject("third_login_entry");
            parseThridSwitchInfo(context, thirdLoginEntryJsonObj);
        } catch (JSONException e) {
            // The exception is logged and swallowed, so callers never see a parse failure.
            PassportLog.d(TAG, "parse json exception");
            e.printStackTrace();
        }
    }
}
