/*
 * Builds and sends analytics pingbacks for the auto-renew screens. The page name and VIP type sit
 * in two static fields shared by all callers; each send method reads them when called, so they
 * must be set before events go out, and the last value set applies across screens. Each method
 * starts a new pingback, adds an event type "t" plus a fixed or derived block or rseat value, and
 * sends it at once. Methods named click use "t" 20, and methods named show use 21 or 22.
 */
package com.iqiyi.pay.monthly.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class AutoRenewPingbackHelper {
    /**
     * Static fields, so one value serves every screen; both stay null until their setters run.
     */
    private static String viptype;
    private static String rpage;

    public static String getRpage() {
        return rpage;
    }

    public static void setRpage(String rpage) {
        AutoRenewPingbackHelper.rpage = rpage;
    }

    public static String getVipType() {
        return viptype;
    }

    public static void setViptype(String viptype) {
        AutoRenewPingbackHelper.viptype = viptype;
    }

    /**
     * Same event fields as showPage: page type 22 with no block or rseat.
     */
    public static void showDeductPage() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", getRpage())
                .add("vipType", getVipType());
        pingback.send();
    }

    public static void showDeductSupport() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("rpage", getRpage())
                .add("block", "addzffs")
                .add("vipType", getVipType());
        pingback.send();
    }

    /**
     * Only pay types 2 and 3 get an rseat; any other value still sends the event, with an empty
     * rseat.
     */
    public static void clickBindPayType(int paytype) {
        String rseat = "";

        if (paytype == 2) {
            rseat = "cqykt_clk_1";
        } else if (paytype == 3) {
            rseat = "cqykt_clk_2";
        }

        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", rseat)
                .add("vipType", getVipType());
        pingback.send();
    }

    /**
     * Same 2-and-3 mapping as clickBindPayType but with a different rseat family; the fragment
     * passes the addable entry's pay-type key.
     */
    public static void clickBindOnePayType(int paytype) {
        String rseat = "";
        if (paytype == 2) {
            rseat = "702203_add_1";
        } else if (paytype == 3) {
            rseat = "702203_add_2";
        }
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", rseat).add("vipType", getVipType());
        pingback.send();
    }

    /**
     * Ids 2, 3, 4, 1 and 6 map in that order to suffixes _1 through _5; for example id 4 yields
     * "702203_2_3". Ids 5, 7, 8 and any others send an empty rseat.
     */
    public static void clickDeleteOnePayType(int paytype) {
        String rseat = "";
        if (paytype == 2) {
            rseat = "702203_2_1";
        } else if (paytype == 3) {
            rseat = "702203_2_2";
        } else if (paytype == 4) {
            rseat = "702203_2_3";
        } else if (paytype == 1) {
            rseat = "702203_2_4";
        } else if (paytype == 6) {
            rseat = "702203_2_5";
        }
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", rseat).add("vipType", getVipType());
        pingback.send();
    }

    public static void clickDeleteGoOn() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "702203_3").add("vipType", getVipType());
        pingback.send();
    }

    public static void clickDeleteNone() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "702203_4").add("vipType", getVipType());
        pingback.send();
    }

    public static void clickPaytype() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "zfgl").add("vipType", getVipType());
        pingback.send();
    }

    public static void clickHelp() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "zdxfhelp").add("vipType", getVipType());
        pingback.send();
    }

    public static void showBindPayType() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("rpage", getRpage())
                .add("block", "cqykt").add("vipType", getVipType());
        pingback.send();
    }

    /**
     * autoRenew is appended as is, so a null argument becomes the text "null" through string
     * concatenation.
     */
    public static void showCancelSuc(String autoRenew) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("rpage", getRpage())
                .add("rseat", "Qxlxby_success_" + autoRenew)
                .add("vipType", getVipType());
        pingback.send();
    }

    public static void clickOpenButton() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "ktlxby")
                .add("vipType", getVipType());
        pingback.send();
    }

    public static void clickCancelButton() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "qxlxby")
                .add("vipType", getVipType());
        pingback.send();
    }

    /**
     * Sends its value as a block rather than an rseat, using the same prefix as the two click
     * events that follow.
     */
    public static void showStepOne(String autoRenew) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("rpage", getRpage())
                .add("block", "qxlxby_save_" + autoRenew)
                .add("vipType", getVipType());
        pingback.send();
    }

    /**
     * Overloaded by the no-argument clickCloseDialog below, which sends a different fixed rseat,
     * so the argument decides which event is logged.
     */
    public static void clickCloseDialog(String autoRenew) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "qxlxby_save_" + autoRenew + "_n")
                .add("vipType", getVipType());
        pingback.send();
    }

    public static void clickGoOnCancel(String autoRenew) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "qxlxby_save_" + autoRenew + "_y")
                .add("vipType", getVipType());
        pingback.send();
    }

    public static void clickCancelSuc(String autoRenew) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "Qxlxby_success_" + autoRenew + "_n")
                .add("vipType", getVipType());
        pingback.send();
    }

    public static void showPage() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", getRpage())
                .add("vipType", getVipType());
        pingback.send();
    }

    /**
     * The no-argument overloads send fixed rseats and are separate events from the autoRenew
     * versions above.
     */
    public static void clickCloseDialog() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "continue")
                .add("vipType", getVipType());

        pingback.send();
    }

    public static void clickGoOnCancel() {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", getRpage())
                .add("rseat", "cancel")
                .add("vipType", getVipType());
        pingback.send();
    }

}
