/*
 * Converts cast error strings to integer codes and turns codes into user-facing text. A string
 * with prefix A, ST_ or Q becomes its number plus an offset, landing in the 99xxxxx, 88xxxxx or
 * 77xxxxx band. isDlnaCode recognizes those bands and toDlnaCode renders them back to prefixed
 * strings. getErrorMessage and showErrorToast pick a string resource per code.
 */
package org.teldetix.video.player;

import android.content.Context;
import android.text.TextUtils;

import app.lookup.ResLookup;
import app.player2.DlanPlayDataCenter;

import org.velreren.speaker.event.PlayerCallbackEvent;

public class PlayErrorUtils {

    /**
     * Empty input gives -1, and an unknown prefix or a non-numeric suffix gives 106. Example:
     * "A301" gives 301 + 9900000 = 9900301, "ST_701" gives 8800701, and "Q5" gives 7700005.
     */
    public static int parseErrorCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return -1;
        }
        try {
            return errorCode.startsWith("A") ?
                Integer.valueOf(errorCode.substring(1)) + 9900000 :
                errorCode.startsWith("ST_") ?
                    Integer.valueOf(errorCode.substring(3)) + 8800000 :
                    errorCode.startsWith("Q") ?
                        Integer.valueOf(errorCode.substring(1)) + 7700000 :
                        106;
        } catch (NumberFormatException e) {
            return 106;
        }
    }

    /**
     * Three cast codes get fixed results (103, 104, 105) before the general prefix parsing.
     * "K0003" yields 105, which showErrorToast handles separately.
     */
    public static int parseCastCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return -1;
        }
        if ("300001".equals(errorCode)) {
            return 103;
        }
        if (errorCode.startsWith("VFN_")) {
            return 104;
        }
        if ("K0003".equals(errorCode)) {
            return 105;
        }
        return parseErrorCode(errorCode);
    }

    public static String toDlnaCode(int errorCode) {
        if (!isDlnaCode(errorCode)) {
            return "";
        }
        // Works on the decimal digits, dropping two leading digits for A and Q and four for ST_.
        // For example, 9900301 gives "A00301", 8800701 gives "ST_701" and 7700005 gives "Q00005".
        String code = String.valueOf(errorCode);
        if (code.startsWith(String.valueOf(99))) {
            return "A" + code.substring(2);
        }
        if (code.startsWith(String.valueOf(88))) {
            return "ST_" + code.substring(4);
        }
        if (code.startsWith(String.valueOf(77))) {
            return "Q" + code.substring(2);
        }
        return "";
    }

    /**
     * These equal parseErrorCode of "ST_701" through "ST_703".
     */
    public static boolean isDrmError(int code) {
        return code == 8800701 ||
            code == 8800702 ||
            code == 8800703;
    }

    public static boolean isDlnaCode(int errorCode) {
        // Integer division keeps the top two digits of a seven-digit code, so 8800701 / 100000 =
        // 88, and anything from 9900000 to 9999999 counts as an A code.
        int i = errorCode / 100000;
        return i == 99 ||
            i == 88 ||
            i == 77;
    }

    public static String getErrorMessage(Context context, int errorCode) {
        if (context == null) {
            return null;
        }
        // Band codes select a specific resource formatted with the prefixed form, and the DRM
        // group also posts a PlayerCallbackEvent. Every other code uses the generic message with
        // the plain number.
        if (isDlnaCode(errorCode)) {
            String code = PlayErrorUtils.toDlnaCode(errorCode);
            switch (errorCode) {
                case 9900301:
                case 9900302:
                    return context.getString(ResLookup.getStringId("dlan_failed_other"), code);
                case 7700501:
                    return context.getString(ResLookup.getStringId("dlan_play_state_has_login_too_much")) + "(" + code + ")";
                case 7700503:
                case 7700504:
                case 7700505:
                case 7700506:
                    return context.getString(ResLookup.getStringId("dlan_vip_failed"), code);
                case 8800501:
                case 8800502:
                case 8800701:
                case 8800702:
                case 8800703:
                    String errorMsg = context.getString(ResLookup.getStringId("dlan_push_drm_failed"), code);
                    PlayerCallbackEvent.postIfEnabled(3, 16);
                    return errorMsg;
                default:
                    return context.getString(ResLookup.getStringId("dlan_failed"), code);
            }
        }
        return context.getString(ResLookup.getStringId("dlan_failed"), "" + errorCode);
    }

    public static void showErrorToast(Context context, int errorCode) {
        DlanPlayDataCenter centerInstance = DlanPlayDataCenter.getInstance();
        if (centerInstance != null) {
            String text;
            // 10010 is tested first because it also lies in the range below. The bounds are
            // exclusive, so the ranges are 10001 to 10012 and 10017 to 10025.
            if (errorCode == 10010) {
                text = context.getString(ResLookup.getStringId("dlan_play_state_need_restart"));
            } else if (errorCode > 10000 && errorCode < 10013) {
                text = context.getString(ResLookup.getStringId("dlan_play_state_not_support"));
            } else if (errorCode > 10016 && errorCode < 10026) {
                text = context.getString(ResLookup.getStringId("dlan_play_state_need_check_network"));
            } else if (errorCode == 105) {
                text = context.getString(ResLookup.getStringId("dlan_video_live_huikan"));
            } else if (PlayErrorUtils.isDlnaCode(errorCode)) {
                text = PlayErrorUtils.getErrorMessage(context, errorCode);
            } else {
                text = context.getString(ResLookup.getStringId("dlan_failed"), "" + errorCode);
            }
            // The text is not displayed here but stored through setSessionId. Nothing happens if
            // getInstance returns null.
            centerInstance.setSessionId(text);
        }
    }
}
