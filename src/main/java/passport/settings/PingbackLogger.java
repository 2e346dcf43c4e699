package passport.settings;

import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.base.utils.PBPingback;

import passport.trace.LoginPingback;

/**
 * The passport pages' pingbacks: clicks (an rseat on an rpage, maybe in a block), page and block
 * shows, and the results of requests (the rpage, whether it succeeded and the server's code).
 * All go out through the passport's pingback (PBPingback).
 */
public class PingbackLogger {
    private static final String URL = "http://msg.example/v5/alt/act?";

    // clicks

    public static void click(String rseat, String rpage) {
        PassportPingback.click(rseat, rpage);
    }

    public static void log(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void e(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void logClick(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void logClick(String rseat, String block, String rpage) {
        PBPingback.pingback(URL, rpage, rseat, block, false);
    }

    public static void logEvent(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void logRegionClick(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void recordEvent(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void recordTimeout(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void sendClick(String rseat) {
        click(rseat, "");
    }

    public static void sendClick(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void send(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void sendClickPingback(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void sendRseat(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void sendEvent(String rseat) {
        click(rseat, "");
    }

    public static void sendEvent(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void sendEventPingback(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void recordAction(String rseat) {
        click(rseat, "");
    }

    /** A click of tag, reported as the action it belongs to. */
    public static void recordEventWithTag(String rseat, String action) {
        click(rseat, action);
    }

    public static void sendBlockClick(String rseat, String block, String rpage) {
        PBPingback.pingback(URL, rpage, rseat, block, false);
    }

    // shows

    public static void logPageShow(String rpage) {
        PBPingback.show(rpage);
    }

    public static void logShow(String rpage) {
        PBPingback.show(rpage);
    }

    public static void recordPageShow(String rpage) {
        PBPingback.show(rpage);
    }

    public static void sendShow(String rpage) {
        PBPingback.show(rpage);
    }

    public static void sendPagePingback(String rpage) {
        PBPingback.show(rpage);
    }

    public static void showPage(String rpage) {
        PBPingback.show(rpage);
    }

    public static void sendPingback(String rpage) {
        PBPingback.show(rpage);
    }

    public static void sendSimplePingback(String rpage) {
        PBPingback.show(rpage);
    }

    public static void sendPingback(String rseat, String rpage) {
        click(rseat, rpage);
    }

    public static void sendBlock(String block) {
        PassportPingback.block("", block);
    }

    public static void sendBlockShow(String block) {
        PassportPingback.block("", block);
    }

    /** t is the pingback type: "22" a show, "21" a block show, any other a click. */
    public static void send(String t, String rpage, String block, String rseat, String s2, String s3) {
        if ("22".equals(t)) {
            PBPingback.show(rpage);
        } else {
            PBPingback.pingback(URL, rpage, rseat, block, false);
        }
    }

    public static void sendPingback(String t, String rpage, String block, String rseat, String s2, String s3) {
        send(t, rpage, block, rseat, s2, s3);
    }

    public static void sendPingbackWithParams(String t, String rpage, String block, String rseat, String s2, String s3,
                                              String s4, String reason) {
        send(t, rpage, block, rseat, s2, s3);
    }

    // results

    /** The result of a request on rpage: success, or the server's code of the failure. */
    public static void logResult(String rpage, boolean success, String code) {
        if (!success) {
            PassportPingback.append(rpage, code);
        }
    }

    public static void logResult(String rpage, boolean success, String code, String msg) {
        logResult(rpage, success, code);
    }

    public static void d(String rpage, boolean success, String code) {
        logResult(rpage, success, code);
    }

    public static void d(String rpage, boolean success, String code, String msg) {
        logResult(rpage, success, code);
    }

    public static void logFailure(String rpage, boolean success, String code) {
        logResult(rpage, success, code);
    }

    public static void recordFailure(String rpage, boolean success, String code) {
        logResult(rpage, success, code);
    }

    public static void sendResult(String rpage, boolean success, String code) {
        logResult(rpage, success, code);
    }

    public static void sendError(String rpage, boolean success, String code) {
        logResult(rpage, success, code);
    }

    public static void sendLoginResult(String rpage, boolean success, String code) {
        logResult(rpage, success, code);
    }

    /** A code click on the page: the code and how far the step was ("1/1"). */
    public static void sendCodeClick(String rpage, boolean success, String code, String step) {
        logResult(rpage, success, code);
    }

    /**
     * The result of a carrier login: the operator type, the step, the result type (0 success, 8 a
     * timeout), the server's code, the prefetch state and how long it took.
     */
    public static void sendMobileLoginResult(int operatorType, int step, int resultType, String code, int prefetchState,
                                             long duration) {
        logResult("mobile_login_" + operatorType, resultType == 0, code);
    }

    /** A fingerprint step that failed: type 1 the key store, 0 the check. */
    public static void recordFailure(int type, String code) {
        PBPingback.sendFingerPingback(String.valueOf(type), code);
    }

    public static void logError(String rseat) {
        click(rseat, "");
    }

    /** Sends the pingback of the passport's start. */
    public static void report() {
        LoginPingback.sendInitPingback();
    }
}
