package com.iqiyi.passportsdk.login;

import android.text.TextUtils;

import app.passport.model.CheckEnvResult;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.IMultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountParser;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.psdk.base.login.PBLoginMgr;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import passport.verify.VerifyInfo;
import passport3.AccountInfo;
import passport3.LoginPresenter;

/**
 * The login in progress and its steps: where it was started (page, rpage, source), what the
 * server asked for (environment check, new device, second verification, several accounts of
 * one phone) and who waits for its end. The user's login itself is PBLoginMgr's. "ol" steps are
 * those of a logged-in user, "al" steps those of a login.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final String MULTI_ACCOUNT_TIP_DISABLED = "MULTI_ACCOUNT_TIP_DISABLED";

    /** Hears of the end of the login. */
    public interface LoginResultListener {
        void onSuccess();

        void onFailed(String code, String msg);
    }

    private LoginResultListener listener;
    private LoginCallback loginCallback;
    private Callback<String> callback;
    private CheckEnvResult checkEnvResult;
    private VerifyInfo verifyInfo;
    private AccountInfo.Account selectedAccount;
    private UserInfo.LoginResponse loginResponse;
    private String authToken;
    private String loginToken;
    private String newDeviceToken;
    private String registerToken;
    private String secondVerifyToken;
    private String thirdLoginType;
    private String pendingToken;
    private String phoneNumber;
    private String areaCode;
    private String securePhone;
    private String verifyPhone;
    private String pendingAccount;
    private String accountName;
    private String currentPage;
    private String currentRpage;
    private String rseat;
    private String block;
    private String plug;
    private String pageTag;
    private String loginSource;
    private String loginTag;
    private String loginTypeName;
    private String loginUrl;
    private String loginAction;
    private String fromWhere;
    private String pingbackBlock;
    private int loginState;
    private int accountState;
    private int accountType;
    private int pageAction;
    private int pageSource;
    private int mobileOperator;
    private boolean verifyFlag;
    private boolean logoutInProgress;
    private boolean qrScanned;
    private boolean smsOverLimit;
    private boolean weakPassword;
    private boolean cancellationMode;
    private boolean changePhone;
    private boolean fromVerifyPhoneEntrance;
    private boolean modifyPwdInspect;
    private boolean needRefresh;
    private boolean pendingLogin;
    private boolean phoneInspectFlag;
    private boolean primaryFlag;
    private boolean registerMode;
    private boolean skipVerify;
    private boolean smsLoginFlag;
    private boolean thirdPartyLogin;
    private boolean thirdpartyVerify;
    private boolean verifyPhoneDone;
    private Object inspectInfo;
    private Object pendingCallback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // the user's login, PBLoginMgr's

    public void onGetUserInfo(UserInfo.LoginResponse response, boolean isActivePhone) {
        PBLoginMgr.getInstance().onGetUserInfo(response, isActivePhone);
    }

    public void getVipInfoFromBoss(UserInfo.LoginResponse response, boolean isActivePhone, PwdLoginCallback pwdLoginCallback,
                                   RequestCallback requestCallback) {
        PBLoginMgr.getInstance().getVipInfoFromBoss(response, isActivePhone, pwdLoginCallback, requestCallback);
    }

    public void handleLogoutInfo() {
        PBLoginMgr.getInstance().handleLogoutInfo();
    }

    public String getQC005() {
        return PBLoginMgr.getInstance().getQC005();
    }

    public void setVerificationState(int state) {
        PBLoginMgr.getInstance().setVerificationState(state);
    }

    /** Asks the server whether the user's phone was verified, and keeps the answer. */
    public void queryVerificationState(final RequestCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("user/verify_status.action", "authcookie", PassportUtil.getAuthcookie());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if ("A00000".equals(code)) {
                    JSONObject data = JsonUtils.getJSONObject(json, "data");
                    setVerificationState(JsonUtils.getInt(data, "verify_status", PBLoginMgr.VERIFICATION_UNKNOW));
                    callback.onSuccess();
                } else {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    /** Keeps the answer of a third-party login until it is logged in with. */
    public void setLoginResponse(UserInfo.LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    /** The user of the login: the one of the third-party answer, else the current one. */
    public UserInfo.LoginResponse getLoginResponse() {
        return loginResponse != null ? loginResponse : PL.user().getLoginResponse();
    }

    public String getAuthCookie() {
        UserInfo.LoginResponse response = getLoginResponse();
        return response != null ? response.cookie_qencry : null;
    }

    public String getUserId() {
        return PassportUtil.getUserId();
    }

    public String getUserName() {
        return PassportUtil.getUserName();
    }

    // several accounts of one phone

    /** Asks whether the phone of the login has several accounts; callback gets them. */
    public void isSatisfyMultiAccount(final IMultiAccountContract.MultiAccountCallback callback) {
        if (PL.basecore().getValue(MULTI_ACCOUNT_TIP_DISABLED, false, "com.iqiyi.passportsdk.SharedPreferences")) {
            return;
        }
        PassportApi.send(PassportApi.post("user/multi_account.action", "authcookie", PassportUtil.getAuthcookie()),
                new MultiAccountParser(), new ICallback<MultiAccountResult>() {
                    @Override
                    public void onSuccess(MultiAccountResult result) {
                        if (callback != null && result != null && result.multiAccounts != null && !result.multiAccounts.isEmpty()) {
                            callback.onSatisfyMultiAccount(result);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        PassportLog.d("LoginManager", "multi account failed: %s", error);
                    }
                });
    }

    /** Switches to the account of token; callback gets its authcookie. */
    public void switchAccount(String token, final IMultiAccountContract.MultiAccountCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("user/switch_account.action", "token", token,
                "authcookie", PassportUtil.getAuthcookie());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                if (callback != null) {
                    callback.onSwitchLogin(JsonUtils.getString(data, "authcookie"), JsonUtils.getString(data, "area_code"),
                            JsonUtils.getString(data, "phone"));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onSwitchLogin(null, null, null);
                }
            }
        });
        PassportApi.send(request);
    }

    /** Logs in with the sms code of the phone of a multi-account choice; callback gets the answer. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void verifyLogin(String areaCode, String phone, String smsCode, String token, ICallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("user/multi_account_login.action", "area_code", areaCode,
                "cellphoneNumber", phone, "authCode", smsCode, "token", token);
        request.callback(callback);
        PassportApi.send(request);
    }

    /** The user does not want the multi-account tip again. */
    public void disableTip() {
        PL.basecore().saveKeyValue(MULTI_ACCOUNT_TIP_DISABLED, true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /** Logs in with the sms code (and a register token); the callback gets the answer. */
    public void loginWithCredentials(String phone, String areaCode, String smsCode, String regCodeToken,
                                     final net.rentarex.RequestCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("reglogin/cellphone_authcode_login.action", "area_code", areaCode,
                "cellphoneNumber", phone, "authCode", smsCode, "token", regCodeToken);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(json);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        });
        PassportApi.send(request);
    }

    /** A login of the multi-account page starts. */
    public void startLogin() {
        pendingLogin = true;
        loginState = 1;
    }

    /** The login of the multi-account page was left. */
    public void cancelLogin(LoginPresenter.MultiAccountListener listener) {
        pendingLogin = false;
        loginState = 0;
        PassportLog.d("LoginManager", "login cancelled");
    }

    /** The login of the multi-account page failed with error. */
    public void notifyLoginError(String error, LoginPresenter.MultiAccountListener listener) {
        pendingLogin = false;
        loginState = -2;
        PassportLog.d("LoginManager", "login failed: %s", error);
    }

    /** Forgets the login in progress. */
    public void reset() {
        checkEnvResult = null;
        verifyInfo = null;
        selectedAccount = null;
        loginResponse = null;
        authToken = null;
        loginToken = null;
        newDeviceToken = null;
        secondVerifyToken = null;
        pendingToken = null;
        pendingLogin = false;
        loginState = 0;
        verifyFlag = false;
        qrScanned = false;
        thirdPartyLogin = false;
    }

    // scenes

    public boolean isOnlineLogin() {
        return PL.isLogin();
    }

    public boolean isOlScene() {
        return PL.isLogin();
    }

    public boolean isOlLogin() {
        return PL.isLogin();
    }

    public boolean isOlVerification() {
        return verifyFlag && PL.isLogin();
    }

    public boolean isAccountLogin() {
        return !PL.isLogin();
    }

    public boolean isAlScene() {
        return !PL.isLogin();
    }

    public boolean isAlLogin() {
        return !PL.isLogin();
    }

    public boolean isAlVerification() {
        return verifyFlag && !PL.isLogin();
    }

    /** The page is left once the login is done, unless it was started for a verification. */
    public boolean shouldFinishOnClose() {
        return !verifyFlag;
    }

    public boolean isQrLoginOk() {
        return qrScanned;
    }

    // the state the pages keep

    public LoginResultListener getListener() {
        return listener;
    }

    public void setListener(LoginResultListener listener) {
        this.listener = listener;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setCallback(Callback<String> callback) {
        this.callback = callback;
    }

    public Callback<String> getCallback() {
        return callback;
    }

    public CheckEnvResult getCheckEnvResult() {
        return checkEnvResult;
    }

    public void setCheckEnvResult(CheckEnvResult checkEnvResult) {
        this.checkEnvResult = checkEnvResult;
    }

    public VerifyInfo getVerifyInfo() {
        if (verifyInfo == null) {
            verifyInfo = new VerifyInfo();
        }
        return verifyInfo;
    }

    /** The account chosen among the accounts of the phone. */
    public void setSelectedAccount(AccountInfo.Account account) {
        this.selectedAccount = account;
    }

    public AccountInfo.Account getLoginAccount() {
        return selectedAccount;
    }

    /** The chosen account the login goes on with. */
    public AccountInfo.Detail getAccountDetail() {
        if (selectedAccount == null) {
            return null;
        }
        AccountInfo.Detail detail = new AccountInfo.Detail();
        detail.uid = selectedAccount.uid;
        detail.name = selectedAccount.name;
        return detail;
    }

    /** The current user's account. */
    public AccountInfo.Current getCurrentAccount() {
        if (!PL.isLogin()) {
            return null;
        }
        AccountInfo.Current current = new AccountInfo.Current();
        current.name = PassportUtil.getUserName();
        current.phoneNumber = PassportUtil.getUserPhone();
        return current;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setRegisterToken(String registerToken) {
        this.registerToken = registerToken;
    }

    public void setNewDeviceToken(String newDeviceToken) {
        this.newDeviceToken = newDeviceToken;
        LoginFlow.get().setNewdevice_token(newDeviceToken, false);
    }

    /** The third-party platform of the login under way, e.g. "pwechat". */
    public void setThirdLoginType(String thirdLoginType) {
        this.thirdLoginType = thirdLoginType;
    }

    public void setSecondVerifyToken(String secondVerifyToken) {
        this.secondVerifyToken = secondVerifyToken;
    }

    public void setPendingToken(String pendingToken) {
        this.pendingToken = pendingToken;
    }

    public String getPhoneNumber() {
        return !TextUtils.isEmpty(phoneNumber) ? phoneNumber : PassportUtil.getUserPhone();
    }

    public String getAreaCode() {
        return !TextUtils.isEmpty(areaCode) ? areaCode : PassportUtil.getUserPhoneAreaCode();
    }

    public String getSecurePhone() {
        return securePhone;
    }

    public String getVerifyPhone() {
        return verifyPhone;
    }

    public String getPendingAccount() {
        return pendingAccount;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getAccountState() {
        return accountState;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getLoginState() {
        return loginState;
    }

    public int getPageAction() {
        return pageAction;
    }

    public int getPageSource() {
        return pageSource;
    }

    /** The mobile operator of the SIM: 1, 2 or 3; 0 when unknown. */
    public int getMobileOperator() {
        return mobileOperator;
    }

    public int getOperatorType() {
        return mobileOperator;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setCurrentLoginPage(String page) {
        this.currentPage = page;
    }

    public String getCurrentRpage() {
        return currentRpage;
    }

    public void setRpage(String rpage) {
        this.currentRpage = rpage;
    }

    public void setRPage(String rpage) {
        this.currentRpage = rpage;
    }

    public void setRSeat(String rseat) {
        this.rseat = rseat;
    }

    /** The key of the logged-out user's reason, the id of the user. */
    public String getCurrentKey() {
        String uid = PassportUtil.getUserId();
        return uid != null ? uid : PassportUtil.getLastUserIdWhenLogout();
    }

    public int getLoginAction() {
        return LoginFlow.get().getLoginAction();
    }

    public void setLoginAction(String loginAction) {
        this.loginAction = loginAction;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setPlug(String plug) {
        this.plug = plug;
        LoginFlow.get().setPlug(plug);
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public void setLoginTag(String loginTag) {
        this.loginTag = loginTag;
    }

    public void setLoginTypeName(String loginTypeName) {
        this.loginTypeName = loginTypeName;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setPingbackBlock(String pingbackBlock) {
        this.pingbackBlock = pingbackBlock;
    }

    public boolean isLogoutInProgress() {
        return logoutInProgress;
    }

    public void setLogoutInProgress(boolean logoutInProgress) {
        this.logoutInProgress = logoutInProgress;
    }

    public void setQrScanned(boolean qrScanned) {
        this.qrScanned = qrScanned;
    }

    public boolean isSmsOverLimit() {
        return smsOverLimit;
    }

    public boolean isWeakPassword() {
        return weakPassword;
    }

    /** A login that ends a cancelled account deletion. */
    public void setCancellationMode(boolean cancellationMode) {
        this.cancellationMode = cancellationMode;
    }

    public void setChangePhone(boolean changePhone) {
        this.changePhone = changePhone;
    }

    public void setFromVerifyPhoneEntrance(boolean fromVerifyPhoneEntrance) {
        this.fromVerifyPhoneEntrance = fromVerifyPhoneEntrance;
        LoginFlow.get().setFromVerifyPhoneEntrance(fromVerifyPhoneEntrance);
    }

    public void setModifyPwdInspect(boolean modifyPwdInspect) {
        this.modifyPwdInspect = modifyPwdInspect;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setPendingLogin(boolean pendingLogin) {
        this.pendingLogin = pendingLogin;
    }

    public void setPhoneInspectFlag(boolean phoneInspectFlag) {
        this.phoneInspectFlag = phoneInspectFlag;
    }

    public void setPrimaryFlag(boolean primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    public void setRegisterMode(boolean registerMode) {
        this.registerMode = registerMode;
    }

    public void setSkipVerify(boolean skipVerify) {
        this.skipVerify = skipVerify;
    }

    public void setSmsLoginFlag(boolean smsLoginFlag) {
        this.smsLoginFlag = smsLoginFlag;
    }

    public void setThirdPartyLogin(boolean thirdPartyLogin) {
        this.thirdPartyLogin = thirdPartyLogin;
        LoginFlow.get().setThirdpartyLogin(thirdPartyLogin);
    }

    public void setThirdpartyVerify(boolean thirdpartyVerify) {
        this.thirdpartyVerify = thirdpartyVerify;
    }

    public void setVerifyFlag(boolean verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    public void setVerifyPhoneDone(boolean verifyPhoneDone) {
        this.verifyPhoneDone = verifyPhoneDone;
    }

    /** Which login the flags belong to: fromPassport and its page. */
    public void setLoginFlags(boolean fromPassport, int page) {
        LoginFlow.get().setFromPassport(fromPassport, page);
    }

    public void setInspectInfo(Object inspectInfo) {
        this.inspectInfo = inspectInfo;
    }

    public void setPendingCallback(Object pendingCallback) {
        this.pendingCallback = pendingCallback;
    }
}
