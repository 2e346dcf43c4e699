/*
 * Holds the trace of one login attempt in a process-wide singleton. It keeps page, biz, error-code
 * and error-message trails joined by ">", the last error code and message, and a Bundle holding
 * the login type, start time and last error. startLogin resets it and marks the attempt active by
 * setting userId and bizType; recordResult and setPageId then append as the flow runs. reset
 * clears the fields and trails but not the Bundle, so Bundle values outlive the attempt.
 */
package passport.trace;

import android.os.Bundle;

import crypto.Digest;

import passport.settings.PassportUtils;

/**
 * Description:登录数据链埋点数据封装
 */
public class LoginTraceData {
    private String userId;
    private String bizType;
    // ---- page trail
    private final StringBuilder pageTrail = new StringBuilder();
    // ---- biz trail
    private final StringBuilder bizTrail = new StringBuilder();
    // ---- error code trail
    private final StringBuilder errorCodeTrail = new StringBuilder();
    private String lastErrorCode = "";
    // ---- error msg trail
    private final StringBuilder errorMsgTrail = new StringBuilder();
    private String lastErrorMsg = "";
    // ---- digest of the phone number
    private String encryptedPhone = "";

    private String lastPageId = "";
    private long startTime = 0L;
    private int stepCount = 0;
    private long totalTime = 0;

    private final Bundle traceBundle = new Bundle();

    private static final LoginTraceData INSTANCE = new LoginTraceData();

    private LoginTraceData() {
    }

    public static LoginTraceData getInstance() {
        return INSTANCE;
    }

    private void putBundleString(String key, String value) {
        // Empty keys or values are never stored, so an empty value leaves any earlier Bundle entry
        // in place.
        if (PassportUtils.isEmpty(key) || PassportUtils.isEmpty(value)) return;
        traceBundle.putString(key, value);
    }

    /**
     * A success code does not replace an earlier error code;
     * every code is still added to the trail.
     *
     * @param errorCode error code
     */
    private void appendErrorCode(String errorCode) {
        if (!PassportUtils.isEmpty(errorCode)){
            // A00000 replaces lastErrorCode only when no earlier code exists. After P00100,
            // recording A00000 keeps P00100 as the last code while the trail becomes
            // "P00100>A00000".
            if (PassportUtils.isEmpty(lastErrorCode) || !"A00000".equals(errorCode)) {
                lastErrorCode = errorCode;
                putBundleString("login_error_code",lastErrorCode);
            }
            if (errorCodeTrail.length() > 0) errorCodeTrail.append(">");
            // Items are appended only while the trail is under 200 characters, so a single long
            // item can still push it past 200.
            if (errorCodeTrail.length() < 200) {
                errorCodeTrail.append(errorCode);
            }
        }
    }

    private void appendErrorMsg(String errorMsg) {
        // A message equal to "success" in any case is kept out of both the last message and the
        // trail.
        if (!PassportUtils.isEmpty(errorMsg) && !errorMsg.equalsIgnoreCase("success")) {
            lastErrorMsg = errorMsg;
            putBundleString("login_error_msg",lastErrorMsg);
            if (errorMsgTrail.length() > 0) errorMsgTrail.append(">");
            if (errorMsgTrail.length() < 200) {
                errorMsgTrail.append(errorMsg);
            }
        }
    }

    private void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private void appendBizTrail(String biz) {
        if (PassportUtils.isEmpty(biz)) return;
        if (bizTrail.length() > 0) bizTrail.append(">");
        if (bizTrail.length() < 200) {
            bizTrail.append(biz);
        }
    }

    public void recordResult(String errorCode, String errorMsg, String biz) {
        // Nothing is recorded unless startLogin has set userId and bizType and no result method
        // has cleared bizType since.
        if (PassportUtils.isEmpty(userId) || PassportUtils.isEmpty(bizType)) return;
        // A code equal to the last error code is skipped so that a repeated failure is traced
        // once, while A00000 and empty codes always pass. A00000 from gen_login_token.action is
        // then skipped too. An empty code adds nothing to the code trail but still adds its
        // message and biz.
        if ("A00000".equals(errorCode) || PassportUtils.isEmpty(errorCode) || !errorCode.equals(lastErrorCode)) {
            if (!"A00000".equals(errorCode) || !"gen_login_token.action".equals(biz)) {
                appendErrorCode(errorCode);
                appendErrorMsg(errorMsg);
                appendBizTrail(biz);
            }
        }
    }

    public void setPageId(String pageId) {
        // Consecutive repeats are dropped, so pages A, A, B give "A>B". lastPageId survives reset,
        // so a new attempt that starts on the last recorded page does not record that page.
        if (PassportUtils.isEmpty(pageId) || pageId.equals(lastPageId)) return;
        lastPageId = pageId;
        if (pageTrail.length() > 0) pageTrail.append(">");
        if (pageTrail.length() < 200)
            pageTrail.append(pageId);
    }

    public void setEncryptedPhone(String phone) {
        if (PassportUtils.isEmpty(phone)) return;
        // Only the Digest.hash of the number is kept, and empty input is ignored.
        this.encryptedPhone = Digest.hash(phone);
    }

    public void increaseStep() {
        stepCount++;
    }

    public void reset() {
        setUserId("");
        setBizType("");
        setEncryptedPhone("");
        setStartTime(0L);
        lastErrorCode = "";
        lastErrorMsg = "";
        pageTrail.setLength(0);
        bizTrail.setLength(0);
        errorCodeTrail.setLength(0);
        errorMsgTrail.setLength(0);
    }

    // ****************************************** get/set methods ****************************************** //

    public String getUserId() {
        return userId;
    }

    public String getBizType() {
        return bizType;
    }

    public String getErrorCodeTrail() {
        return String.valueOf(errorCodeTrail);
    }

    public String getErrorMsgTrail() {
        return String.valueOf(errorMsgTrail);
    }

    public String getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorMsg() {
        return lastErrorMsg;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getBundleErrorCode() {
        return getBundleString("login_error_code");
    }

    public String getBundleErrorMsg() {
        return getBundleString("login_error_msg");
    }

    public String getLoginStartTime(){
        return getBundleString("login_start_time");
    }

    public String getLoginType(){
        return getBundleString("login_type");
    }

    private String getBundleString(String key){
        if(PassportUtils.isEmpty(key)) return "";
        return traceBundle.getString(key);
    }

    public String getBizTrail() {
        return String.valueOf(bizTrail);
    }

    public String getPageTrail() {
        return String.valueOf(pageTrail);
    }

    public String getEncryptedPhone() {
        return encryptedPhone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void startLogin(String bType) {
        // stepCount restarts at 1. The login type and start time also go into the Bundle, where
        // they stay after reset.
        reset();
        setUserId("plogin");
        setBizType(bType);
        setStartTime(System.currentTimeMillis());
        stepCount = 0;
        increaseStep();
        putBundleString("login_type",bType);
        putBundleString("login_start_time",System.currentTimeMillis() + "");
    }
}
