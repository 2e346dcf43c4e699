/*
 * Integer codes for the trial-watching tip variants, plus typeString to turn a code into its
 * constant name for logging. The code -1 means no valid variant. The presenter's mapping returns
 * only -1, 1 to 6, 15 and 16. The view builds a message for each of those except -1, and it shows
 * the tip only when the code is not -1.
 */
package com.iqiyi.videoview.bottomtip.tryseetip;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipContentType {

    /**
     * A source-only marker placed on int parameters that hold these codes; it lists no allowed
     * values itself, so nothing limits what can be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowSolveViaTipType {
    }

    /**
     * Returned when the trial data is missing or when no variant fits the login, VIP and tip-type
     * combination; the presenter shows no tip for it.
     */
    public static final int TYPE_ERROE = -1;

    /**
     * Codes 1 to 6 cover buying VIP or buying the video for logged-out users, logged-in non-VIP
     * users and VIP users; there is no buy-VIP code for a VIP.
     */
    public static final int TYPE_SHOW_UNLOGIN_AND_BUY_VIP = 1;
    public static final int TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO = 2;
    public static final int TYPE_SHOW_LOGINED_AND_BUY_VIP = 3;
    public static final int TYPE_SHOW_LOGINED_AND_BUY_VIDEO = 4;
    public static final int TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO = 5;
    public static final int TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON = 6;

    /**
     * Codes 7 to 14 have names in typeString, but the presenter's mapping never returns them and
     * the view has no message for them.
     */
    public static final int TYPE_SHOW_UNLOGIN_TIPS_TYPE_3 = 7;
    public static final int TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3 = 8;
    public static final int TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3 = 9;

    public static final int TYPE_SHOW_UNLOGIN_TIPS_TYPE_2 = 10;
    public static final int TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2 = 11;
    public static final int TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2 = 12;

    public static final int TYP_SHOW_UNLOGIN_TIPS_TYPE_1 = 13;
    public static final int TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1 = 14;

    /**
     * Coupon variants for logged-out users and logged-in non-VIP users; the VIP coupon variant is
     * 6.
     */
    public static final int TYPE_SHOW_UNLOGIN_AND_USE_COUPON = 15;
    public static final int TYPE_SHOW_LOGIN_AND_USE_COUPON = 16;

    /**
     * Returns the constant's own name for every defined code; any other value, -1 included, falls
     * to TYPE_ERROE. Example: 16 gives TYPE_SHOW_LOGIN_AND_USE_COUPON, and 42 gives TYPE_ERROE.
     */
    public static String typeString(@ShowSolveViaTipType int type) {
        switch (type) {
            case TYPE_SHOW_UNLOGIN_AND_BUY_VIP:
                return "TYPE_SHOW_UNLOGIN_AND_BUY_VIP";
            case TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO:
                return "TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO";
            case TYPE_SHOW_LOGINED_AND_BUY_VIP:
                return "TYPE_SHOW_LOGINED_AND_BUY_VIP";
            case TYPE_SHOW_LOGINED_AND_BUY_VIDEO:
                return "TYPE_SHOW_LOGINED_AND_BUY_VIDEO";
            case TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO:
                return "TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO";
            case TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON:
                return "TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON";
            case TYPE_SHOW_UNLOGIN_TIPS_TYPE_3:
                return "TYPE_SHOW_UNLOGIN_TIPS_TYPE_3";
            case TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3:
                return "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3";
            case TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3:
                return "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3";
            case TYPE_SHOW_UNLOGIN_TIPS_TYPE_2:
                return "TYPE_SHOW_UNLOGIN_TIPS_TYPE_2";
            case TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2:
                return "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2";
            case TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2:
                return "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2";
            case TYP_SHOW_UNLOGIN_TIPS_TYPE_1:
                return "TYP_SHOW_UNLOGIN_TIPS_TYPE_1";
            case TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1:
                return "TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1";
            case TYPE_SHOW_UNLOGIN_AND_USE_COUPON:
                return "TYPE_SHOW_UNLOGIN_AND_USE_COUPON";
            case TYPE_SHOW_LOGIN_AND_USE_COUPON:
                return "TYPE_SHOW_LOGIN_AND_USE_COUPON";
            default:
                return "TYPE_ERROE";
        }
    }
}
