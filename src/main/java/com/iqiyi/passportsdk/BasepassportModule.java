package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import app.passport.LoginListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

import com.iqiyi.passportsdk.login.LoginFlow;

import passport.api.PassportSdk;

/**
 * The passport module as bean callers reach it: each action code of a PassportExBean goes to its
 * IPassportApiV2 method. getDataFromModule answers the query actions, sendDataToModule runs the
 * others and answers through the callback. Unknown actions answer null and do nothing.
 */
public abstract class BasepassportModule extends BaseCommunication<PassportExBean> implements IPassportApiV2 {
    protected static final String TAG = "passportModule";

    /** The listeners registered with action 10009, and the host's listener given at init. */
    private final List<LoginListener> mLoginListeners = new CopyOnWriteArrayList<>();
    private LoginListener mHostListener;

    /** Tells the host's listener and every registered listener of a login event. */
    private final PassportCallback mDispatcher = new PassportCallback() {
        @Override
        public void onLogin() {
            if (mHostListener != null) {
                mHostListener.onLogin();
            }
            for (LoginListener listener : mLoginListeners) {
                listener.onLogin();
            }
        }

        @Override
        public void onLogout() {
            if (mHostListener != null) {
                mHostListener.onLogout();
            }
            for (LoginListener listener : mLoginListeners) {
                listener.onLogout();
            }
        }

        @Override
        public void onLoginUserInfoChanged() {
            if (mHostListener != null) {
                mHostListener.onLoginUserInfoChanged();
            }
            for (LoginListener listener : mLoginListeners) {
                listener.onLoginUserInfoChanged();
            }
        }

        @Override
        public void onSwitchAccount() {
            if (mHostListener != null) {
                mHostListener.onSwitchAccount();
            }
            for (LoginListener listener : mLoginListeners) {
                listener.onSwitchAccount();
            }
        }
    };

    @Override
    public String getModuleName() {
        return "passport";
    }

    protected boolean checkActionModule(ModuleBean bean) {
        return bean != null && bean.getModule() == PassportExBean.MODULE_PASSPORT;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromModule(PassportExBean bean) {
        if (!checkActionModule(bean)) {
            return null;
        }
        try {
            return (V) getData(bean);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
            return null;
        }
    }

    @Override
    public <V> void sendDataToModule(PassportExBean bean, Callback<V> callback) {
        if (!checkActionModule(bean)) {
            return;
        }
        try {
            doAction(bean, callback);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        }
    }

    private Object getData(PassportExBean bean) {
        switch (bean.getAction()) {
            case 100:
                return isLogin();
            case 101:
                return getCurrentUser();
            case 102:
                return getAuthcookie();
            case 103:
                return getUserId();
            case 104:
                return getUserName();
            case 105:
                return getUserIcon();
            case 106:
                return getUserPhone();
            case 107:
                return isVipValid();
            case 108:
                return isHuangjinVip();
            case 109:
                return isTaiwanVip();
            case 110:
                return isMainlandVip();
            case 111:
                return isBaiyinVip();
            case 112:
                return isBaijinVip();
            case 113:
                return isVipSuspended();
            case 114:
                return isVipSuspendedNow();
            case 115:
                return isVipSuspendedForever();
            case 116:
                return isVipExpired();
            case 118:
                return isEmailActivite();
            case 119:
                return getVipDeadline();
            case 122:
                return getLoginType();
            case 124:
                return getVerificationState();
            case 128:
                return appendForH5(bean.bundle != null ? bean.bundle.getString("url") : null);
            case 130:
                return getLogQueue();
            case 131:
                return getPtid();
            case 133:
                return isStudentVip();
            case 227:
                return isTennisVip();
            case 241:
                return isFunVip();
            case 250:
                return isSportVip();
            case 258:
                return getAllVipTypes();
            case 302:
                return cloneUserInfo();
            case 473:
                return isDiamondVip();
            case 474:
                return isPlatinumVip();
            case 10003:
                return vipLevelNumber();
            case 10007:
                return Boolean.TRUE.equals(loginPop("isPopShowing", new Class<?>[0]));
            default:
                return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void doAction(PassportExBean bean, Callback callback) {
        Bundle bundle = bean.bundle;
        switch (bean.getAction()) {
            case 200:
                if (callback == null) {
                    loginByAuth(bean.authcookie, (Callback<UserInfo.LoginResponse>) null);
                } else {
                    loginByAuth(bean.authcookie, (Callback<UserInfo.LoginResponse>) callback);
                }
                break;
            case 201:
                logout(true);
                break;
            case 204:
                authAndUpdateUserInfo(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        if (callback != null) {
                            callback.onSuccess(PL.user().getLoginResponse());
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        if (callback != null) {
                            callback.onFail(error);
                        }
                    }
                });
                break;
            case 207:
                updateUserInfoAfterPay();
                break;
            case 209:
                renewAuthcookie(bean.authcookie, callback);
                break;
            case 214:
                showLogoutDialog(bean.context, callback);
                break;
            case 216:
                doOPTLoginDirect(bundle != null ? bundle.getString("token") : null, callback);
                break;
            case 219:
                onAuthorizationResult(bundle != null ? bundle.getInt("resultCode") : 0, callback);
                break;
            case 220:
                loginAndSuccessCallback(bean.context != null ? bean.context : PL.app(), callback);
                break;
            case 222:
                queryVerificationStateLogic(bean.isStatic, callback);
                break;
            case 226:
                if (bundle != null) {
                    LoginFlow.get().setLogoutCode(bundle.getString("code"));
                    addLog("renew authcookie failed: " + bundle.getString("code"));
                }
                break;
            case 270:
                sendBaiduAtoken();
                break;
            case 271:
                if (callback != null) {
                    callback.onSuccess(isBaiduSdkLogin());
                }
                break;
            case 300:
                setCurrentUser(bean.userInfo);
                break;
            case 303:
                PL.onLoginUserInfoChanged();
                break;
            case 304:
                upgradeAuthcookie(bean.authcookie);
                break;
            case 305:
                if (bundle != null) {
                    setVerificationState(bundle.getInt("verify_status", -1));
                }
                break;
            case 312:
                if (bean.httpRequest != null && PassportSdk.getCommonApi() != null) {
                    PassportSdk.getCommonApi().request(bean.httpRequest);
                }
                break;
            case 313:
                initModule(bean);
                break;
            case 315:
                if (bundle != null) {
                    addLog(bundle.getString("log"));
                }
                break;
            case 316:
                if (bundle != null) {
                    abnormalPingback(bundle.getString("uri"), bundle.getString("fc"), bundle.getString("sc"),
                            bundle.getString("ec"), bundle.getString("emsg"));
                }
                break;
            case 317:
                cancelAuthFromScan(bean.authcookie);
                break;
            case 2180:
                if (bean.context != null && bundle != null) {
                    gotoAuthorization(bean.context, null, null, bundle.getInt("action"), null);
                }
                break;
            case 10002:
                logout(true);
                break;
            case 10004:
                if (bean.context instanceof Activity && bean.obj instanceof ViewGroup) {
                    boolean firstInstall = bundle != null && bundle.getBoolean("isFirstInstall");
                    int panelType = bundle != null ? bundle.getInt("playerPanelType") : 0;
                    loginPop("show", new Class<?>[]{Activity.class, WeakReference.class, loginFromType()},
                            bean.context, new WeakReference<>((ViewGroup) bean.obj),
                            Enum.valueOf(loginFromType(), panelType == 32 ? "RATE_CHANGE" : panelType == 29 ? "DANMAKU_CLICK"
                                    : firstInstall ? "FIRST_INSTALL" : "PLAYER_PANEL"));
                }
                break;
            case 10005:
                loginPop("display", new Class<?>[0]);
                break;
            case 10006:
                loginPop("destroy", new Class<?>[0]);
                break;
            case 10008:
                if (bundle != null) {
                    Intent data = new Intent();
                    if (bundle.getString("token") != null) {
                        data.putExtra("token", bundle.getString("token"));
                    }
                    loginPop("onActivityResult", new Class<?>[]{int.class, int.class, Intent.class},
                            bundle.getInt("requestCode"), bundle.getInt("resultCode"), data);
                }
                break;
            case 10009:
                if (bean.passportCallback != null && !mLoginListeners.contains(bean.passportCallback)) {
                    mLoginListeners.add(bean.passportCallback);
                }
                break;
            case 10010:
                mLoginListeners.remove(bean.passportCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Action 313: starts the passport SDK with the configuration the app's initializer sent, and
     * makes the host's listener hear of login events.
     */
    private void initModule(PassportExBean bean) {
        mHostListener = bean.passportCallback;
        // the account UI that PassportUIExtra forwards to
        if (org.velreren.android.video.ui.account.PassportUIExtra.sImpl == null) {
            org.velreren.android.video.ui.account.PassportUIExtra.sImpl = new org.velreren.android.video.ui.account.PassportUIExtraImpl();
        }
        Context context = bean.context != null ? bean.context : PL.app();
        if (bean.passportConfig instanceof com.iqiyi.passportsdk.external.PassportConfig) {
            init(context, (com.iqiyi.passportsdk.external.PassportConfig) bean.passportConfig, mDispatcher);
        } else if (bean.passportConfig instanceof app.passport.PassportConfig) {
            PassportSdk.init(context, (app.passport.PassportConfig) bean.passportConfig, mDispatcher, bean.plug == null);
            PL.setCallback(mDispatcher);
        }
    }

    private static final String LOGIN_POP = "app.selrivio.LoginPopManager";

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Class loginFromType() {
        try {
            return Class.forName("app.selrivio.LoginFromType");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Calls the login pop of the app's UI (the object LoginPopManager). It is reached by name, so
     * that this module does not depend on the UI; without it the call does nothing.
     */
    private static Object loginPop(String method, Class<?>[] types, Object... args) {
        try {
            Class<?> popClass = Class.forName(LOGIN_POP);
            Object pop = popClass.getField("INSTANCE").get(null);
            Method popMethod = popClass.getMethod(method, types);
            return popMethod.invoke(pop, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtils.e(TAG, "login pop# ", method, e);
            return null;
        }
    }

    /** The agent type the user registered with. */
    @Override
    public String getAgentType() {
        UserInfo.LoginResponse response = PL.user().getLoginResponse();
        return response != null && response.agenttype != null ? response.agenttype : "";
    }

    /** The agent type this app reports. */
    @Override
    public String getBaseLineAgentType() {
        return QyContextUtils.getAgentType(PL.app());
    }

    @Override
    public String getVipLevel() {
        return PassportUtil.getVipLevel();
    }

    @Override
    public boolean isBasicVip() {
        return PassportUtil.isVipValidByType("56");
    }

    @Override
    public boolean isDiamondVip() {
        return PassportUtil.isVipValidByType("58");
    }

    @Override
    public boolean isPlatinumVip() {
        return PassportUtil.isBaijinVip();
    }

    @Override
    public boolean isVipVaildByType(String vipType) {
        return PassportUtil.isVipValidByType(vipType);
    }

    /** The level of the main membership as a number, 0 when there is none. */
    private Integer vipLevelNumber() {
        try {
            return Integer.parseInt(getVipLevel());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
