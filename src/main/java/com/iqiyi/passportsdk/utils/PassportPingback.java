/*
 * Sends event reports through the inherited pingback method. Helpers cover page shows, clicks and
 * block shows, build composite block names for clicks, and report one-key mobile login actions.
 * Most helpers post to URL; show4Paopao uses its own endpoint. The L variants pass true as the
 * last flag and the others pass false, and each helper places its page, block and position strings
 * in fixed argument slots.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.psdk.base.utils.PBPingback;

public class PassportPingback extends PBPingback {

    /**
     * Endpoint shared by every helper except show4Paopao.
     */
    private static final String URL = "http://msg.example/v5/alt/act?";

    public static void show4Paopao(String pagename) {
        pingback("http://msg.example/pop?", pagename, null, null, false);
    }

    public static void showL(String pagename) {
        pingback(URL, pagename, null, null, true);
    }

    /**
     * The position goes in the second slot and the blocker in the third.
     */
    public static void click(String blocker, String position) {
        pingback(URL, position, blocker, null, false);
    }

    public static void clickL(String blocker, String position) {
        pingback(URL, position, blocker, null, true);
    }

    /**
     * The blocker goes in the second slot and the page name in the fourth.
     */
    public static void block(String pagename, String blocker) {
        pingback(URL, blocker, null, pagename, false);
    }

    /**
     * 上报异常数据
     */
    public static void sendMobileLoginPingback(String code, String msg) {

        // Reports an abnormal event with only the code, the msg and a fixed "9". All other fields
        // are empty.
        PayUserHelper.abnormalPingback("", "", "", "", "", code, msg, "9");
    }


    /**
     * 处理组装blokctype
     *
     * @param block
     */
    public static void append(String pagename, String... block) {
        // Joins the non-null parts after "psprt" with "_" and drops the trailing underscore. For
        // example, ("a", null, "b") gives "psprt_a_b", and all-null parts give "psprt".
        StringBuilder stringBuilder = new StringBuilder(100);
        stringBuilder.append("psprt");
        stringBuilder.append("_");
        for (String str : block) {
            if (str != null) {
                stringBuilder.append(str);
                stringBuilder.append("_");
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        click(stringBuilder.toString(), pagename);
    }

    /**
     * 处理组装blokctype
     *
     * @param block
     */
    public static void appendL(String pagename, String... block) {
        // Builds the same name as append but sends it through clickL.
        StringBuilder stringBuilder = new StringBuilder(100);
        stringBuilder.append("psprt");
        stringBuilder.append("_");
        for (String str : block) {
            if (str != null) {
                stringBuilder.append(str);
                stringBuilder.append("_");
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        clickL(stringBuilder.toString(), pagename);
    }

    /*-----------------一键登录pingback------------------*/

    public static final byte MPTYPE_AGREE = 0;
    public static final byte MPTYPE_CANCEL = 1;
    public static final byte MPTYPE_SMS = 2;
    public static final byte MPTYPE_WX = 3;
    public static final byte MPTYPE_QQ = 4;
    public static final byte MPTYPE_PWD = 5;

    /**
     * MPTYPE picks the block suffix. The login origin picks the index appended to both the block
     * and the page.
     */
    public static void mobileSdkPingback(int MPTYPE) {
        String blockString = "qkln_", rtString = "quick_login";
        // suffix shared by rpage and block, derived from the login origin
        int index;
        // Origins 1, 2 and 3 map to indexes 2, 3 and 4. Any other origin maps to 1.
        if (LoginFlow.get().getMobileLoginOrigin() == 1) {
            index = 2;
        }
        else if (LoginFlow.get().getMobileLoginOrigin() == 2) {
            index = 3;
        }
        else if (LoginFlow.get().getMobileLoginOrigin() == 3) {
            index = 4;
        }
        else {
            index = 1;
        }
        // For example, origin 2 gives the page "quick_login3".
        rtString += index;
        switch (MPTYPE) {
            case MPTYPE_CANCEL:
                blockString += "back";
                break;
            case MPTYPE_AGREE:
                blockString += "btn";
                break;
            case MPTYPE_PWD:
                blockString += "psw";
                break;
            case MPTYPE_QQ:
                blockString += "qq";
                break;
            case MPTYPE_SMS:
                blockString += "sms";
                break;
            case MPTYPE_WX:
                blockString += "wecht";
                break;
            // An unknown MPTYPE sends nothing.
            default:
                return;
        }
        // MPTYPE_SMS with origin 2 sends the block "qkln_sms3" on the page "quick_login3".
        blockString += index;

       click(blockString, rtString);
    }
}
