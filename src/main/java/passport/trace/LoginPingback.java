/*
 * Builds parameter maps for login, logout, SMS, verification and init events, and sends every one
 * through the private sendPingback. That method hands types "9" and "11" to QosPingbackFactory
 * when the stored switch is on, and otherwise uses PingbackBuilder. The login result methods read
 * the shared LoginTraceData, send a psdk_begin event and then the result event, pass the data to
 * LoginStatisticsManager, and reset it. startLogin must run first: without a stored bizType the
 * result methods return early, and sendLoginPingbackInternal drops any event whose bType is empty.
 */
package passport.trace;

import android.os.Build;
import android.os.Bundle;

import login.LoginSession;

import passport.api.PassportSdk;
import passport.api.UserInfoUtils;

import passport.settings.Logger2;
import passport.settings.PackageUtils;
import passport.settings.PassportUtils;

import com.iqiyi.passportsdk.utils.LoginErrorUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import pingback.PingbackBuilder;
import qos.QosPingbackFactory;

public class LoginPingback {

    /**
     * Holds the time of the last accepted sendFeedback call, so calls less than 1000 ms apart are
     * dropped. After a call at 5000 ms, a call at 5600 is dropped and one at 6000 goes through.
     */
    private static long lastFeedbackTime;

    // ----------------------------- If you want to send a pingback, please use this method ----------------------------- //

    private static void sendPingback(String t, String rpage, Map<String, String> params, long delay) {
        // Only types "9" and "11" can take the QoS path, and only while isNewQosEnabled is true;
        // there they are marked guaranteed and retried. Every other case goes to PingbackBuilder
        // with the same name, params and delay.
        if (isNewQosEnabled()) {
            if ("9".equals(t)) {
                QosPingbackFactory.createGuaranteedPingback(rpage, params, delay).setGuaranteed(true).enableRetry().send();
                return;
            }
            if ("11".equals(t)) {
                QosPingbackFactory.createPaspPingback(rpage, params, delay).setGuaranteed(true).enableRetry().send();
                return;
            }
        }
        // fall back to the old sender
        PingbackBuilder.create().setType(t).setName(rpage).addParams(params).setDelayTime(delay).send();
        DebugLog.log("deliveToQos", "pingback send");
    }


    /** An event of the passport's page rpage, sent as a show of its block. */
    public static void sendPingback(String rpage, String block) {
        Map<String, String> params = new HashMap<>();
        params.put("block", block);
        // Type "21" never matches the QoS branch, so block shows always go through PingbackBuilder
        // with no delay.
        sendPingback("21", rpage, params, 0);
    }

    // ----------------------------- biz pingback ----------------------------- //

    private static String getBrand() {
        // An empty brand becomes "". A brand longer than 30 characters is cut to its first 29, so
        // a 35-character brand sends 29 characters and a 30-character brand is kept whole.
        String brand = Build.BRAND;
        if (PassportUtils.isEmpty(brand)) return "";
        if (brand.length() > 30) return brand.substring(0,29);
        return brand;
    }

    public static void recordHotLogin(String errorCode,String errorMsg, String bizInfo) {
        // The result is recorded before any pingback, so the trails read by the success or fail
        // path already include this code. A00000 leads to the success path and failure codes lead
        // to the fail path; any other code is only recorded.
        LoginTraceData.getInstance().recordResult(errorCode,errorMsg,bizInfo);
        if ("A00000".equals(errorCode)) {
            sendHotLoginSuccess("HotLogin");
        } else if (LoginErrorUtils.isFailureCode(errorCode)) {
            sendHotLoginFail("HotLogin");
        }
    }

    public static void sendFeedback( Bundle extra) {
        // lastFeedbackTime is updated before anything else is checked, so even a call that ends up
        // sending nothing blocks calls for the next 1000 ms.
        if (System.currentTimeMillis() - lastFeedbackTime < 1000) {
            return;
        }

        lastFeedbackTime = System.currentTimeMillis();
        // These values come from LoginTraceData's Bundle, which reset does not clear. Feedback can
        // therefore still report the type, last error and start time of an attempt that has
        // already ended.
        String bizType = LoginTraceData.getInstance().getLoginType();
        String errorCode =  LoginTraceData.getInstance().getBundleErrorCode();
        String errorMsg = LoginTraceData.getInstance().getBundleErrorMsg();
        String feedType = "";
        if (extra != null) {
            feedType = extra.getString(("feed_type"), "");
        }
        String ts = LoginTraceData.getInstance().getLoginStartTime();
        // The feed_type from extra fills the btype slot and the login type fills the bresult slot.
        // With a null extra or no feed_type, btype is empty and nothing is sent. The start time
        // goes in purl, and the literal "feedback" is passed as the account.
        sendLoginPingback("feedback", "feedback", feedType + "", bizType, errorCode, errorMsg, ts, false, "feedback");
    }


    public static void sendFingerPingback(String k1, String p2) {
        Logger2.log("PBLoginStatistics--->", "sendFingerPingback");
        Map<String, String> map = new HashMap<>(8);
        map.put("flfr", k1);
        map.put("sc", p2);
        map.put("p1", "8_84_840");
        String huiduVersion = PassportUtils.getHuiduVersion();
        if (!StringUtils2.isEmpty(huiduVersion)) {
            map.put("v", huiduVersion);
        }
        sendPingback("11", "flfr", map, 2000);
    }

    public static void sendHotLoginFail(String loginType) {

        String bizType = LoginTraceData.getInstance().getBizType();
        // Hot-login results are sent only while the active bizType is photlogin. The "HotLogin"
        // rpage from recordHotLogin makes the seat "HotLogin" and the send delay 3000 ms.
        if (!"photlogin".equals(bizType)) return;

        sendLoginFail(loginType);
    }


    public static void sendHotLoginSuccess(String loginType) {

        String bizType = LoginTraceData.getInstance().getBizType();
        if (!"photlogin".equals(bizType)) return;
        sendLoginSuccess(loginType);
    }


    public static void sendLoginCancel( String rpage) {
        LoginTraceData data = LoginTraceData.getInstance();
        // The enter value is the userId field, which startLogin sets to "plogin". The cancel is
        // skipped when userId is "pverify" or when bizType is empty or photlogin.
        String enter = data.getUserId();
        if ("pverify".equals(enter)) {
            Logger2.log("PBLoginStatistics--->", "biz is not match");
        } else {
            String bizType = data.getBizType();
            if (PassportUtils.isEmpty(bizType) || "photlogin".equals(bizType)) {
                Logger2.log("PBLoginStatistics--->", "bType is + " + bizType);
            } else {
                // bizType is cleared before sending while the local copy keeps its value. Any
                // other result call made before reset then finds it empty and returns.
                data.setBizType("");
                String biz = data.getBizTrail();
                String errCode = data.getLastErrorCode();
                // The cancelling page is appended to the trail before the trail is read. A trail
                // of "A>B" with rpage "C" sends seat "A>B>C", unless C repeats the last page.
                data.setPageId(rpage);
                String seat = data.getPageTrail();
                String account = LoginSession.getInstance().getAuthKey();
                sendLoginPingback(seat, "plogin", bizType, "psdk_begin", "", "", "", true, account);
                sendLoginPingback(seat, enter, bizType, "psdk_cancel", errCode, data.getLastErrorMsg(), biz, true, account);
                // reset must stay last, because saveCancel and reportResult read the same data.
                LoginStatisticsManager.getInstance().saveCancel(data);
                LoginStatisticsManager.getInstance().reportResult("plogin", bizType, data, "cancel");
                data.reset();
            }
        }
    }


    public static void sendLoginFail( String rpage) {
        LoginTraceData data = LoginTraceData.getInstance();
        String bizType = data.getBizType();
        // Unlike success, a failure reports only the last error code and message, not the full
        // trails.
        if (PassportUtils.isEmpty(bizType)) return;

        data.setBizType("");
        String biz = data.getBizTrail();
        String errCode = data.getLastErrorCode();
        data.setPageId(rpage);
        String seat = data.getPageTrail();
        // HotLogin replaces the whole trail as the seat, which also selects the 3000 ms delay in
        // sendLoginPingbackInternal.
        if ("HotLogin".equals(rpage)) {
            seat = "HotLogin";
        }
        String account = LoginSession.getInstance().getAuthKey();

        sendLoginPingback(seat, "plogin", bizType, "psdk_begin", "", "", "", true, account);
        sendLoginPingback(seat, "plogin", bizType, "psdk_failed", errCode, data.getLastErrorMsg(), biz, true, account);
        LoginStatisticsManager.getInstance().saveFail(data);
        LoginStatisticsManager.getInstance().reportResult("plogin", bizType, data, "fail");
        data.reset();
    }

    public static void sendLoginPingback(String rseat, String enter, String bType, String bres, String errType, String errMsg, String biz, boolean includeReferal, String account) {
        sendLoginPingbackInternal( rseat, enter, bType, bres, errType, errMsg, biz, includeReferal, account, LoginSession.getInstance().getAuthToken());
    }


    public static void sendLoginSuccess( String rpage) {
        LoginTraceData data = LoginTraceData.getInstance();
        // The page is added to the trail before the bizType check, so it is recorded even when no
        // login is active and nothing is sent.
        data.setPageId(rpage);
        String bizType = data.getBizType();
        if (PassportUtils.isEmpty(bizType)) return;

        data.setBizType("");
        String biz = data.getBizTrail();
        // Success sends the whole error trails, such as "P00100>A00000", so earlier failures in
        // the attempt are reported with it.
        String errCode = data.getErrorCodeTrail();
        String errMsg = data.getErrorMsgTrail();
        String seat = data.getPageTrail();
        // A session with permission reports the seat "login_page", but the HotLogin check that
        // follows takes precedence.
        if (LoginSession.getInstance().hasPermission()) {
            seat = "login_page";
        }

        if ("HotLogin".equals(rpage)) {
            seat = "HotLogin";
        }
        String account = LoginSession.getInstance().getAuthKey();
        sendLoginPingback(seat, "plogin", bizType, "psdk_begin", "", "", "", true, account);
        sendLoginPingback(seat, "plogin", bizType, "psdk_success", errCode, errMsg, biz, true, account);
        LoginStatisticsManager.getInstance().saveSuccess(data);
        LoginStatisticsManager.getInstance().reportResult("plogin", bizType, data, "success");
        data.reset();
    }


    /**
     * @param diyreason logout reason
     * @param qcookiekey the cookie key
     * @param diyscene the scene code
     */
    public static void sendPassiveLogout(String diyreason, String qypid, String cosid, String qcookiekey, int diyscene) {
        Map<String, String> dataFlatMap = new HashMap<>(8);
        dataFlatMap.put("u", PassportUtils.getQiyiId());
        dataFlatMap.put("pu", qypid);
        dataFlatMap.put("agenttype", PassportSdk.getAuthApi().getAgentType());
        dataFlatMap.put("ptid", PassportSdk.getAuthApi().getPtid());
        dataFlatMap.put("p1", "8_84_840");
        dataFlatMap.put("hu", cosid);
        dataFlatMap.put("diy_reason", diyreason);
        // A cookie key unknown to CookieTimeCache gives "0".
        dataFlatMap.put("diy_ctime", CookieTimeCache.getInstance().getCookieTime(qcookiekey) + "");
        dataFlatMap.put("diy_scene", diyscene + "");
        dataFlatMap.put("v", PackageUtils.getVersionName(QyContext.getAppContext()));

        LoginPingback.sendPingback("9", "passive_logout", dataFlatMap, 0);
    }


    public static void sendActiveLogout(boolean logoutByButton, String result, String pu, String referal, long timeInterval, int scene) {
        Map<String, String> params = new HashMap<>(15);
        params.put("pu", pu);
        params.put("biz", "plogout");
        // errinfo is derived from result by Logger2, and the scene is sent as purl.
        params.put("btype", logoutByButton ? "active" : "unActive");
        params.put("bresult", result);
        params.put("errcode", "");
        params.put("errinfo", Logger2.getErrorInfo(result));
        params.put("purl", scene + "");
        params.put("p1", "2_22_222");
        params.put("app_pkg", PackageUtils.getCurrentPackageName());
        params.put("sdk_v", "16.8.5");
        if (PassportUtils.isEmpty(referal)) {
            params.put("referal", UserInfoUtils.getReferal());
        }else {
            params.put("referal", referal);
        }
        params.put("s2", LoginSession.getInstance().getAuthKey());
        params.put("s3", LoginSession.getInstance().getAuthSecret());
        params.put("s4", LoginSession.getInstance().getAuthToken());
        String huiduVersion = PassportUtils.getHuiduVersion();
        if (!StringUtils2.isEmpty(huiduVersion)) {
            params.put("v", huiduVersion);
        }
        // timeInterval becomes the send delay for this event.
        sendPingback("11", "paspserv", params, timeInterval);
    }


    public static void sendMessageQos(String msguuid, long stime, long rtime, int type, String code) {
        Logger2.log("PBLoginStatistics--->", "sendMessageQos");
        Map<String, String> dataFlatMap = new HashMap<>(8);
        dataFlatMap.put("stime", stime + "");
        dataFlatMap.put("rtime", rtime + "");
        dataFlatMap.put("p1", "8_84_840");
        dataFlatMap.put("diy_request_type", type + "");
        dataFlatMap.put("ec", code);
        dataFlatMap.put("u", PassportUtils.getQiyiId());
        dataFlatMap.put("agenttype", PassportSdk.getAuthApi().getAgentType());
        dataFlatMap.put("msg_id", msguuid);
        dataFlatMap.put("s2", LoginSession.getInstance().getAuthKey());

        String huiduVersion = PassportUtils.getHuiduVersion();
        if (!StringUtils2.isEmpty(huiduVersion)) {
            dataFlatMap.put("v", huiduVersion);
        }
        LoginPingback.sendPingback("9", "sms_latency", dataFlatMap, 0L);
    }

    /**
     * 短信质量上报
     */
    public static void sendSmsQuality(String bType,String bResult) {
        // Carries the session key, secret and token as s2 to s4, whereas sendInitPingback sends no
        // account data.
        Map<String, String> params = new HashMap<>(12);
        params.put("biz", "smsquality");
        params.put("btype", bType);
        params.put("app_pkg", PackageUtils.getCurrentPackageName());
        params.put("sdk_v", "16.8.5");
        params.put("p1", "2_22_222");
        params.put("bresult", bResult);
        params.put("s2",LoginSession.getInstance().getAuthKey());
        params.put("s3",LoginSession.getInstance().getAuthSecret());
        params.put("s4",LoginSession.getInstance().getAuthToken());
        String huiduVersion = PassportUtils.getHuiduVersion();
        if (!StringUtils2.isEmpty(huiduVersion)) {
            params.put("v", huiduVersion);
        }
        sendPingback("11", "paspserv", params, 0);
    }
    /**
     * 初始化上报
     */
    public static void sendInitPingback() {
        Map<String, String> params = new HashMap<>(8);
        params.put("biz", "appfactory");
        params.put("btype", "pinit");
        params.put("app_pkg", PackageUtils.getCurrentPackageName());
        params.put("sdk_v", "16.8.5");
        params.put("p1", "2_22_222");
        String huiduVersion = PassportUtils.getHuiduVersion();
        if (!StringUtils2.isEmpty(huiduVersion)) {
            params.put("v", huiduVersion);
        }
        sendPingback("11", "paspserv", params, 0);
    }

    public static void sendVerifyFailed(String rseat, String errCode, String errMsg) {
        VerifyStatistics data = VerifyStatistics.getInstance();
        // An empty code or message is filled from the VerifyStatistics defaults. An empty
        // VerifyStatistics bizType drops the event, and the data is reset either way.
        if (PassportUtils.isEmpty(errCode)) {
            errCode = data.getDefaultErrCode();
        }
        if (PassportUtils.isEmpty(errMsg)) {
            errMsg = data.getDefaultErrInfo();
        }
        sendLoginPingback(rseat, "pverify", data.getBizType(), "psdk_verify_failed", errCode, errMsg, data.getPurl(),false, LoginSession.getInstance().getAuthKey());
        data.reset();
    }

    public static void sendVerifyProviderFailed( String errCode, String errMsg) {
        VerifyStatistics data = VerifyStatistics.getInstance();
        // The fixed bType means this event is never dropped for emptiness. VerifyStatistics is
        // fetched here only so it can be reset.
        sendLoginPingback("", "pverify", "psdk_provider", "psdk_verify_failed", errCode, errMsg, "", false, LoginSession.getInstance().getAuthKey());
        data.reset();
    }

    /**
     * 短信校验开始，biz=pverify
     */
    public static void sendVerifyBegin( String rpage) {
        VerifyStatistics data = VerifyStatistics.getInstance();
        // This does not reset VerifyStatistics, so the later success or failure event reuses the
        // same bizType and purl.
        sendLoginPingback(rpage, "pverify", data.getBizType(), "psdk_verify_begin", "", "", data.getPurl(),false, LoginSession.getInstance().getAuthKey());
    }

    /**
     * 短信校验成功
     */
    public static void sendVerifySuccess(String rseat) {
        VerifyStatistics data = VerifyStatistics.getInstance();
        sendLoginPingback(rseat, "pverify", data.getBizType(), "psdk_verify_success", data.getDefaultErrCode(), data.getDefaultErrInfo(), data.getPurl(),false, LoginSession.getInstance().getAuthKey());
        data.reset();
    }

    private static void sendLoginPingbackInternal(String rseat, String enter, String bType, String bres, String errType, String errMsg, String biz, boolean includeReferal, String account, String token) {
        // Every login, verify and feedback event passes through this check, and an empty bType
        // drops the event before any map is built.
        if (PassportUtils.isEmpty(bType)) {
            return;
        }

        Logger2.log("PBLoginStatistics--->", "sendLoginPingbackNew rpage is " + rseat + " , btype is " + bType + " , bresult is " + bres);
        Map<String, String> params = new HashMap<>(15);
        params.put("rpage", rseat);
        params.put("biz", enter);
        params.put("btype", bType);
        params.put("bresult", bres);
        params.put("errcode", errType);
        params.put("errinfo", errMsg);
        params.put("purl", biz);
        params.put("p1", "2_22_222");
        params.put("app_pkg", PackageUtils.getCurrentPackageName());
        params.put("sdk_v", "16.8.5");
        if (includeReferal) {
            params.put("referal", UserInfoUtils.getReferal());
        }

        String s2 = account;
        // An account longer than 42 characters is cut to 40. A 50-character account sends 40
        // characters, and a 42-character account is sent whole.
        if (!PassportUtils.isEmpty(account) && account.length() > 42)
            s2 = account.substring(0, 40);
        params.put("s2", s2);

        // For psms, s3 is "0" and s4 is the current time minus LoginTraceData.getTotalTime(), in
        // place of the session secret and the passed token.
        if ("psms".equals(bType)) {
            params.put("s3", "0");
            params.put("s4", (System.currentTimeMillis() - LoginTraceData.getInstance().getTotalTime()) + "");
        } else {
            params.put("s3", LoginSession.getInstance().getAuthSecret());
            params.put("s4", token);
        }

        String huiduVersion = PassportUtils.getHuiduVersion();
        if (!StringUtils2.isEmpty(huiduVersion)) {
            params.put("v", huiduVersion);
        }
        long delay = 0;
        // HotLogin events are delayed 3000 ms. PMobilePrefetch events are delayed 2000 ms and have
        // s3 overwritten with the URL-encoded brand when it is non-empty, which is why this runs
        // after s3 is set above. Every other seat sends at once.
        if ("HotLogin".equals(rseat)) {
            delay = 3000L;
        } else if ("PMobilePrefetch".equals(rseat)) {
            String brand = PassportUtils.urlEncode(getBrand());
            if (!PassportUtils.isEmpty(brand)) {
                params.put("s3", brand);
            }
            delay = 2000L;
        }

        sendPingback("11", "paspserv", params, delay);
    }

    // ----------------------------- biz pingback end ----------------------------- //

    public static void startLogin(String rseat, String bType) {
        // Resets the trace and starts a new attempt, records rseat as the first page, and tells
        // LoginStatisticsManager. The result methods depend on the bizType set here.
        LoginTraceData data = LoginTraceData.getInstance();
        data.startLogin(bType);
        data.setPageId(rseat);
        LoginStatisticsManager.getInstance().startLogin(bType);
    }

    /**
     * {@link #sendPingback} uses the new QoS sender for types "9" and "11" if this returns true.
     *
     * @return true if use the new send pingback method
     */
    public static boolean isNewQosEnabled() {
        try {
            // Only a stored value of exactly "1" turns the QoS path on. A missing value or any
            // exception while reading keeps the old sender.
            String isNewQosEnabled = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "psdk_use_new_qos_pingback_sdk", "",
                    "com.iqiyi.passportsdk.SharedPreferences");
            return "1".equals(isNewQosEnabled);
        } catch (Exception e) {
            return false;
        }
    }
}
