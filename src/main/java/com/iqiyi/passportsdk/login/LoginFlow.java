package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.login.PBLoginFlow;

/**
 * The state of the login flow in progress: where it came from, what the server asked for on the
 * way (new device, secure phone, multiple accounts) and who is waiting for its end. The login
 * success listener and the pingback tags are those of the base flow, PBLoginFlow.
 */
public class LoginFlow {
    private static final LoginFlow INSTANCE = new LoginFlow();

    /** The WeChat login in progress: from 1 is the login page, 2 the user info page. */
    public static class WXLoginCall {
        public int from;

        public static WXLoginCall create(int from) {
            WXLoginCall call = new WXLoginCall();
            call.from = from;
            return call;
        }
    }

    /** Hears of the result of a fingerprint check for a payment. */
    public interface IFingerForPayListener {
        void onSuccess(String token);

        void onFailed(String code, String msg);
    }

    private String accessCode;
    private String api;
    private AuthorizationCall authorizationCall;
    private String currentEnterNickName;
    private IFingerForPayListener fingerForPayListener;
    private String fromPlug;
    private int actionId = -1;
    private LoginCallback loginCallback;
    private String logoutCode;
    private String masterDevice;
    private int mobileLoginOrigin;
    private MultiAccountResult.MultiAccount multiAccount;
    private String newdevicePhone;
    private String newdeviceAreaCode;
    private String newdeviceAreaName;
    private String newdeviceEmail;
    private String newdeviceToken;
    private boolean newdeviceTokenFromSms;
    private IOnSelfInfoGuideListener onSelfInfoGuideListener;
    private String pageTag;
    private String qrloginRpage;
    private String qrLoginSource;
    private String registerAuthcookie;
    private String registerConfirmToken;
    private int requestCode;
    private String securityphone;
    private int simOperator;
    private ThirdLoginStrategy thirdLoginStrategy;
    private boolean toPwdApply;
    private VerifyPhoneResult verifyPhoneResult;
    private WXLoginCall wxLoginCall;
    private boolean fromPassport;
    private int fromPassportPage;
    private boolean insecureAccount;
    private boolean pwdLogin;
    private boolean qqFromMobilePage;
    private boolean qrCodeSuccess;
    private boolean selfInfoGuideFromPaopao;
    private boolean thirdpartyLogin;
    private boolean applyModifyPwd;
    private boolean fromLoginVerify;
    private boolean fromVerifyPhoneEntrance;
    private boolean loginFinished;
    private boolean needShowToastAfterGuide = true;
    private String mustverifyToken;
    private String rpage;
    private String rseat;
    private String block;
    private UserInfo.LoginResponse thirdLoginResponse;

    public static LoginFlow get() {
        return INSTANCE;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public AuthorizationCall getAuthorizationCall() {
        return authorizationCall;
    }

    public void setAuthorizationCall(AuthorizationCall authorizationCall) {
        this.authorizationCall = authorizationCall;
    }

    public String getCurrentEnterNickName() {
        return currentEnterNickName;
    }

    public void setCurrentEnterNickName(String currentEnterNickName) {
        this.currentEnterNickName = currentEnterNickName;
    }

    public IFingerForPayListener getFingerForPayListener() {
        return fingerForPayListener;
    }

    public void setFingerForPayListener(IFingerForPayListener fingerForPayListener) {
        this.fingerForPayListener = fingerForPayListener;
    }

    public String getFromPlug() {
        return fromPlug;
    }

    public void setPlug(String plug) {
        this.fromPlug = plug;
    }

    /** The page action the login was started with; 0 when none was given. */
    public int getLoginAction() {
        return actionId < 0 ? 0 : actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public String getLogoutCode() {
        return logoutCode;
    }

    public void setLogoutCode(String logoutCode) {
        this.logoutCode = logoutCode;
    }

    public String getMaster_device() {
        return masterDevice;
    }

    public void setMaster_device(String masterDevice) {
        this.masterDevice = masterDevice;
    }

    public int getMobileLoginOrigin() {
        return mobileLoginOrigin;
    }

    public void setMobileLoginOrigin(int mobileLoginOrigin) {
        this.mobileLoginOrigin = mobileLoginOrigin;
    }

    public MultiAccountResult.MultiAccount getMultiAccount() {
        return multiAccount;
    }

    public void setMultiAccount(MultiAccountResult.MultiAccount multiAccount) {
        this.multiAccount = multiAccount;
    }

    public String getNewdevice_phone() {
        return newdevicePhone;
    }

    public void setNewdevice_phone(String newdevicePhone) {
        this.newdevicePhone = newdevicePhone;
    }

    public String getNewdevice_areaCode() {
        return newdeviceAreaCode;
    }

    public void setNewdevice_areaCode(String newdeviceAreaCode) {
        this.newdeviceAreaCode = newdeviceAreaCode;
    }

    public String getNewdevice_areaName() {
        return newdeviceAreaName;
    }

    public void setNewdevice_areaName(String newdeviceAreaName) {
        this.newdeviceAreaName = newdeviceAreaName;
    }

    public String getNewdevice_email() {
        return newdeviceEmail;
    }

    public void setNewdevice_email(String newdeviceEmail) {
        this.newdeviceEmail = newdeviceEmail;
    }

    public String getNewdevice_token() {
        return newdeviceToken;
    }

    /** fromSms tells that the token came with an sms verification. */
    public void setNewdevice_token(String newdeviceToken, boolean fromSms) {
        this.newdeviceToken = newdeviceToken;
        this.newdeviceTokenFromSms = fromSms;
    }

    public boolean isNewdeviceTokenFromSms() {
        return newdeviceTokenFromSms;
    }

    public OnLoginSuccessListener getOnLoginSuccessListener() {
        return PBLoginFlow.get().getOnLoginSuccessListener();
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        PBLoginFlow.get().setOnLoginSuccessListener(listener);
    }

    public IOnSelfInfoGuideListener getOnSelfInfoGuideListener() {
        return onSelfInfoGuideListener;
    }

    public void setOnSelfInfoGuideListener(IOnSelfInfoGuideListener onSelfInfoGuideListener) {
        this.onSelfInfoGuideListener = onSelfInfoGuideListener;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getQrloginRpage() {
        return qrloginRpage;
    }

    public void setQrloginRpage(String qrloginRpage) {
        this.qrloginRpage = qrloginRpage;
    }

    public String getQrLoginSource() {
        return qrLoginSource;
    }

    public void setQrLoginSource(String qrLoginSource) {
        this.qrLoginSource = qrLoginSource;
    }

    /** The authcookie of a register that is still to be confirmed. */
    public String getRegisterAuthcookie() {
        return registerAuthcookie;
    }

    public void setRegisterAuthcookie(String registerAuthcookie) {
        this.registerAuthcookie = registerAuthcookie;
    }

    public String getRegisterConfirmToken() {
        return registerConfirmToken;
    }

    public void setRegisterConfirmToken(String registerConfirmToken) {
        this.registerConfirmToken = registerConfirmToken;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public CheckEnvResult getSecondaryCheckEnvResult() {
        return PBLoginFlow.get().getSecondaryCheckEnvResult();
    }

    public void setSecondaryCheckEnvResult(CheckEnvResult result) {
        PBLoginFlow.get().setSecondaryCheckEnvResult(result);
    }

    public String getSecurityphone() {
        return securityphone;
    }

    public void setSecurityphone(String securityphone) {
        this.securityphone = securityphone;
    }

    /** The mobile operator of the SIM: the carrier code of the one-tap login. */
    public int getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(int simOperator) {
        this.simOperator = simOperator;
    }

    public ThirdLoginStrategy getThirdLoginStrategy() {
        if (thirdLoginStrategy == null) {
            thirdLoginStrategy = new ThirdLoginStrategy();
        }
        return thirdLoginStrategy;
    }

    public void setThirdLoginStrategy(ThirdLoginStrategy thirdLoginStrategy) {
        this.thirdLoginStrategy = thirdLoginStrategy;
    }

    public boolean getToPwdApply() {
        return toPwdApply;
    }

    public void setToPwdApply(boolean toPwdApply) {
        this.toPwdApply = toPwdApply;
    }

    public VerifyPhoneResult getVerifyPhoneResult() {
        return verifyPhoneResult;
    }

    public void setVerifyPhoneResult(VerifyPhoneResult verifyPhoneResult) {
        this.verifyPhoneResult = verifyPhoneResult;
    }

    public WXLoginCall getWxLoginCall() {
        return wxLoginCall;
    }

    public void setWxLoginCall(WXLoginCall wxLoginCall) {
        this.wxLoginCall = wxLoginCall;
    }

    /** The login was started by another page of the app, not by the passport's own pages. */
    public boolean isFromOuterLogin() {
        return fromPlug != null;
    }

    /** The passport page that started the flow, 0 when it was not started from the passport. */
    public int isFromPassport() {
        return fromPassport ? fromPassportPage : 0;
    }

    public void setFromPassport(boolean fromPassport, int page) {
        this.fromPassport = fromPassport;
        this.fromPassportPage = page;
    }

    public boolean isInsecure_account() {
        return insecureAccount;
    }

    public void setInsecure_account(boolean insecureAccount) {
        this.insecureAccount = insecureAccount;
    }

    public boolean isPwdLogin() {
        return pwdLogin;
    }

    public void setPwdLogin(boolean pwdLogin) {
        this.pwdLogin = pwdLogin;
    }

    public boolean isQQFromMobilePage() {
        return qqFromMobilePage;
    }

    public void setQQFromMobilePage(boolean qqFromMobilePage) {
        this.qqFromMobilePage = qqFromMobilePage;
    }

    public boolean isQrCodeSuccess() {
        return qrCodeSuccess;
    }

    public void setQrCodeSuccess(boolean qrCodeSuccess) {
        this.qrCodeSuccess = qrCodeSuccess;
    }

    /** The server recommended the QR code login for this device. */
    public boolean isRecommend_qrcode() {
        return thirdLoginResponse != null && thirdLoginResponse.recommend_qrcode;
    }

    public boolean isSelfInfoGuideFromPaopao() {
        return selfInfoGuideFromPaopao;
    }

    public void setSelfInfoGuideFromPaopao(boolean selfInfoGuideFromPaopao) {
        this.selfInfoGuideFromPaopao = selfInfoGuideFromPaopao;
    }

    public boolean isThirdpartyLogin() {
        return thirdpartyLogin;
    }

    public void setThirdpartyLogin(boolean thirdpartyLogin) {
        this.thirdpartyLogin = thirdpartyLogin;
    }

    public boolean isApplyModifyPwd() {
        return applyModifyPwd;
    }

    public void setApplyModifyPwd(boolean applyModifyPwd) {
        this.applyModifyPwd = applyModifyPwd;
    }

    public boolean isFromLoginVerify() {
        return fromLoginVerify;
    }

    public void setFromLoginVerify(boolean fromLoginVerify) {
        this.fromLoginVerify = fromLoginVerify;
    }

    public boolean isFromVerifyPhoneEntrance() {
        return fromVerifyPhoneEntrance;
    }

    public void setFromVerifyPhoneEntrance(boolean fromVerifyPhoneEntrance) {
        this.fromVerifyPhoneEntrance = fromVerifyPhoneEntrance;
    }

    public boolean isLoginFinished() {
        return loginFinished;
    }

    public void setLoginFinished(boolean loginFinished) {
        this.loginFinished = loginFinished;
    }

    public boolean isNeedShowToastAfterGuide() {
        return needShowToastAfterGuide;
    }

    public void setNeedShowToastAfterGuide(boolean needShowToastAfterGuide) {
        this.needShowToastAfterGuide = needShowToastAfterGuide;
    }

    public String getMustverify_token() {
        return mustverifyToken;
    }

    public void setMustverify_token(String mustverifyToken) {
        this.mustverifyToken = mustverifyToken;
    }

    /** A register was started: the flow is no longer a plain login. */
    public void onRegisterClicked() {
        pwdLogin = false;
        thirdpartyLogin = false;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setS2(String s2) {
        PBLoginFlow.get().setS2(s2);
    }

    public void setS3(String s3) {
        PBLoginFlow.get().setS3(s3);
    }

    public void setS4(String s4) {
        PBLoginFlow.get().setS4(s4);
    }

    /**
     * The answer of a third-party login; the new-device phone and master device it names are kept
     * for the verification pages.
     */
    public void setThirdLoginResponse(UserInfo.LoginResponse response) {
        this.thirdLoginResponse = response;
        if (response != null) {
            newdevicePhone = response.newdevice_phone;
            newdeviceAreaCode = response.newdevice_area_code;
            masterDevice = response.master_device;
        }
    }
}
