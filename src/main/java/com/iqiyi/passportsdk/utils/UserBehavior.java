/*
 * Stores and reads the user's last login choices as local key-value pairs in the
 * "default_sharePreference" store of PL.basecore(). These are the login way, the region code and
 * name, and whether the password is shown in plain text. The login way is saved as a string, and
 * the query methods parse it as an int and test it against fixed sets of codes. An empty or
 * non-numeric value makes every such test false.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.PL;

/**
 * 记录用户行为使用，与服务器数据无关
 */
public class UserBehavior {
    private final static String LAST_LOGIN_WAY = "LAST_LOGIN_WAY"; //最后一次登录方式
    private final static String LAST_REGION_CODE = "LAST_REGION_CODE"; //最后一次登录使用的地域码
    private final static String LAST_REGION_NAME = "LAST_REGION_NAME"; //最后一次登录使用的地域名字

    private final static String WORD_INPUT_SHOW = "WORD_INPUT_SHOW";  //手机登陆密码时是否显示明文

    /**
     * 设置密码是否显示
     *
     * @param isShow 是否显示
     */
    public static void setPasswordShow(boolean isShow) {
        PL.basecore().saveKeyValue(WORD_INPUT_SHOW, isShow, "default_sharePreference");
    }

    /**
     * 查询密码是否显示
     *
     * @return 显示与否的标记
     */
    public static boolean isPasswordShow() {
        // Defaults to true, so the password is shown until false is saved.
        return PL.basecore().getValue(WORD_INPUT_SHOW, true, "default_sharePreference");
    }

    /**
     * 设置上一次登录使用的方式
     *
     * @param type 登录方式
     */
    public static void setLastLoginWay(String type) {
        PL.basecore().saveKeyValue(LAST_LOGIN_WAY, type, "default_sharePreference");
    }

    /**
     * 获取上一次登录使用的方式
     *
     * @return 登录方式，未记录时为空串
     */
    public static String getLastLoginWay() {
        // Returns an empty string when nothing was saved, which the checks below treat as no known
        // login way.
        return PL.basecore().getValue(LAST_LOGIN_WAY, "", "default_sharePreference");
    }

    /**
     * 获取上一次使用的第三方登录方式
     *
     * @return 登录方式，非第三方登录或无法解析时为-1
     */
    public static int getLastThirdLogin() {
        // Stays -1 unless the last way is one of the third-party codes in isThirdLoginLast; for
        // example, stored "29" returns 29 while "7" or "abc" returns -1.
        int result = -1;
        if (UserBehavior.isThirdLoginLast()) {
            String login = UserBehavior.getLastLoginWay();
            if (PsdkUtils.isNotEmpty(login)) {
                try {
                    // isThirdLoginLast has already parsed this same value, so this parse normally
                    // succeeds; a failure keeps -1.
                    result = Integer.parseInt(login);
                } catch (Exception e) {
                }
            }
        }

        return result;
    }


    /**
     * 最后的登录方式是否是第三方登陆
     *
     * @return true为第三方登陆，false为非第三方登陆
     */
    public static boolean isThirdLoginLast() {
        String login = getLastLoginWay();
        if (PsdkUtils.isNotEmpty(login)) {
            try {
                int result = Integer.parseInt(login);
                // Ten codes count as third-party; isReThirdLoginLast and isLiteReThirdLoginLast
                // test smaller subsets of this set.
                return 1 == result
                        || 4 == result
                        || 2 == result
                        || 29 == result
                        || 30 == result
                        || 5 == result
                        || 22 == result
                        || 28 == result
                        || 32 == result
                        || 3 == result;
            } catch (Exception e) {
                // A non-numeric value such as "abc" counts as not third-party rather than
                // throwing.
                return false;
            }
        }
        return false;

    }

    /**
     * 最近使用的登录方式是否是支持重登录的第三方登录
     */
    public static boolean isReThirdLoginLast() {
        String login = getLastLoginWay();
        if (PsdkUtils.isNotEmpty(login)) {
            try {
                int result = Integer.parseInt(login);
                // Only 1, 2, 4 and 29 count; stored "30", for example, is third-party for
                // isThirdLoginLast but false here.
                return 1 == result
                        || 4 == result
                        || 2 == result
                        || 29 == result;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 最近使用的一次登录，是否为lite页支持重登录的第三方登录
     */
    public static boolean isLiteReThirdLoginLast() {
        String login = getLastLoginWay();
        if (PsdkUtils.isNotEmpty(login)) {
            try {
                int result = Integer.parseInt(login);
                // Only 4 and 29, a subset of the codes accepted by isReThirdLoginLast.
                return 4 == result
                        || 29 == result;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 最近使用的登录方式是不是不支持重登录的方式
     */
    public static boolean isNotReThirdLoginLast() {
        String login = getLastLoginWay();
        if (PsdkUtils.isNotEmpty(login)) {
            try {
                int result = Integer.parseInt(login);
                // Not the plain negation of isReThirdLoginLast: any parsed code outside 0, 1, 2, 4
                // and 29 gives true, such as "30" or "7", while 0, an empty value or a non-numeric
                // value gives false.
                return 0 != result &&
                        1 != result &&
                        4 != result &&
                        2 != result &&
                        29 != result;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * 设置上一次登录使用的地域码
     *
     * @param code 地域码
     */
    public static void setLastRegionCode(String code) {
        PL.basecore().saveKeyValue(LAST_REGION_CODE, code, "default_sharePreference");
    }

    /**
     * 获取上一次登录使用的地域码
     */
    public static String getLastRegionCode() {
        // Returns an empty string when no region code was saved.
        return PL.basecore().getValue(LAST_REGION_CODE, "", "default_sharePreference");
    }

    /**
     * 设置上一次登录使用的地域名字
     *
     * @param name 地域名字
     */
    public static void setLastRegionName(String name) {
        PL.basecore().saveKeyValue(LAST_REGION_NAME, name, "default_sharePreference");
    }

    /**
     * 获取上一次登录使用的地域名字
     */
    public static String getLastRegionName() {
        // Returns an empty string when no region name was saved.
        return PL.basecore().getValue(LAST_REGION_NAME, "", "default_sharePreference");
    }
}
