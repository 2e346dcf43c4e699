/*
 * Drives phone-number verification for the account screens through the passport SDK's
 * RegisterManager, LoginFlow and PL entry points. The public request methods (checkMobileEnv,
 * onMobileNumVerify, onNormalVerify, obtainAccessTokenAndRefreshToken, tryToObtainPhoneNum) report
 * through an IVerifyCallback, with failures and network errors folded into onFailed. The
 * handle…VerifyResult methods then read the VerifyPhoneResult held by LoginFlow and branch on its
 * newUser and toBind flags. Depending on those flags, they bind the number, verify the account,
 * offer a three-way choice dialog, or bind and log in. Every screen-side request shows the
 * activity's loading bar first and dismisses it in each callback branch, then toasts, shows a
 * dialog, finishes the activity or jumps to another page. Shared state lives in the
 * RegisterManager and LoginFlow singletons, such as inspect token 1 and the third-party-login
 * flag, not in this class.
 */
package org.velreren.android.video.ui.account.verification;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.ModuleFetcher;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.video.module.icommunication.Callback;

/**
 * Holds no fields, so one instance or many behave the same; everything it reads or writes goes
 * through the RegisterManager and LoginFlow singletons.
 */
public class PhoneVerifyHandler {

    /**
     * Sends one verification request in one of two forms: a carrier token with an empty number and
     * area code, or a number and area code with an empty token. The three RequestCallback outcomes
     * are mapped onto IVerifyCallback. Server failures pass their code and message on, network
     * errors become onFailed with empty strings, and success becomes onSuccess with an empty
     * string.
     */
    private void verifyPhone(String token, String phoneNumber, String areaCode, final IVerifyCallback callback) {
        String inspectToken1 = RegisterManager.getInstance().getInspectToken1();
        // When isEmpty reports inspect token 1 as empty, the request gets the empty string rather
        // than the stored value.
        if (PsdkUtils.isEmpty(inspectToken1)) {
            inspectToken1 = "";
        }

        RegisterManager.getInstance().verifyUserPhoneNew(inspectToken1, token, areaCode, phoneNumber, new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                callbackForError(code, msg, callback);
            }

            @Override
            public void onNetworkError() {
                // The empty code and message are the only way a caller can tell a network error
                // from a server rejection.
                callbackForError("", "", callback);
            }

            @Override
            public void onSuccess() {
                callbackForSuccess("", callback);
            }
        });

    }


    /**
     * Shows the loading bar but never dismisses it, so the supplied callback is responsible for
     * hiding it. The int method is translated by RequestTypeMapper before it reaches
     * checkSecurityPhoneEnvironment.
     */
    public void checkMobileEnv(final AccountBaseActivity activity, String context, int method, ICallback<CheckEnvResult> callback) {
        activity.showLoginLoadingBar(null);
        PassportApi.checkSecurityPhoneEnvironment(context, RequestTypeMapper.getRequestType(method), callback);
    }


    /**
     * @param token  运营商验证得到的手机号
     * @param callback
     */
    public void onMobileNumVerify(final String token, final IVerifyCallback callback) {
        // The request is started from a Runnable handed to asyncPost rather than inline; only the
        // token slot is filled.
        PL.basecore().asyncPost(new Runnable() {
            @Override
            public void run() {
                verifyPhone(token, "", "", callback);
            }
        });

    }

    /**
     * 验证手机号
     *
     * @param areaCode
     * @param phoneNum
     * @param callback
     */
    public void onNormalVerify(final String areaCode, final String phoneNum, final IVerifyCallback callback) {
        // Same asyncPost path as the carrier case, but with the token left empty and the area code
        // and number filled.
        PL.basecore().asyncPost(new Runnable() {
            @Override
            public void run() {
                verifyPhone("", phoneNum, areaCode, callback);
            }
        });
    }

    //验证手机号处理方法，判断是否需要跳绑定或直接跳转
    private void handleVerifyResult(final AccountBaseActivity activity, final String areaCode, final String phoneNumber, final String hidenPhoneNum) {
        VerifyPhoneResult result = LoginFlow.get().getVerifyPhoneResult();
        //token_inspect_1
        String token = RegisterManager.getInstance().getInspectToken1();
        if (result.newUser == 0 && result.toBind == 1) {//历史用户未实名
            requestBindPhoneTask(activity, true, areaCode, phoneNumber, hidenPhoneNum, token);
        } else if (result.newUser == 0 && result.toBind == 0) {//历史用户已实名
            verifyPhoneOnResult(activity, areaCode, phoneNumber, hidenPhoneNum, token);
        } else if (result.newUser == 1 && result.toBind == 0) {//有同手机号未实名
            showVerifyPhoneChoice(activity, areaCode, phoneNumber, hidenPhoneNum, token);
        } else if (result.newUser == 1 && result.toBind == 1) {//新用户未实名
            bindPhoneNumForLogin(activity, areaCode, phoneNumber, hidenPhoneNum, token);
        }
    }


    //发送实名绑定请求
    private void requestBindPhoneTask(final AccountBaseActivity activity, boolean enable, String areaCode, final String phoneNumber, final String phoneToken, String token) {
        activity.showLoginLoadingBar(null);
        RegisterManager.getInstance().bindPhoneNew(enable, areaCode, phoneNumber, phoneToken, token, "", new RequestCallback() {
            @Override
            public void onFailed(String code, final String msg) {
                activity.dismissLoadingBar();
                PassportPingback.append(getRpage(), code);
                PassportHelper.hideSoftkeyboard(activity);
                activity.finishShowingDialog();
                // Only this one code closes the activity when its dialog is dismissed; every other
                // failure code shows a plain dialog and keeps the screen open.
                if ("P00183".equals(code)) {
                    ConfirmDialog.showWhenRemoteSwiterOff(activity, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.finish();
                        }
                    });
                } else {
                    ConfirmDialog.show(activity, msg, null);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(activity);
                // Timeouts are logged as a click pingback, while server failures use append with
                // their code.
                PassportPingback.click("psprt_timeout", getRpage());
                PToast.toast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                activity.finishShowingDialog();
                PassportHelper.hideSoftkeyboard(activity);
                PToast.toast(activity, R.string.psdk_phone_my_account_bind_success);
                jumpUnderLoginOrFinish(activity);
            }
        });
    }

    /**
     * 实名  有同手机号未实名
     */
    private void showVerifyPhoneChoice(final AccountBaseActivity activity, final String areaCode, final String phoneNumber, final String hidenPhoneNum, final String token) {

        activity.dismissLoadingBar();
        activity.finishShowingDialog();
        String serviceName = LoginFlow.get().getVerifyPhoneResult().accountType;
        String userName = LoginFlow.get().getVerifyPhoneResult().name;
        ConfirmDialog.showVerificationChoice(activity,
                String.format(activity.getString(R.string.psdk_verification_phone_choice_text), userName),
                String.format(activity.getString(R.string.psdk_verification_phone_choice_btn1), serviceName, userName),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bar is shown with a wait message before bindPhoneNumForLogin, which
                        // shows it again with no text.
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        bindPhoneNumForLogin(activity, areaCode, phoneNumber, hidenPhoneNum, token);
                    }
                }, String.format(activity.getString(R.string.psdk_verification_phone_choice_btn2), userName), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchLogin(activity, areaCode, phoneNumber, hidenPhoneNum, token);
                    }
                }, activity.getString(R.string.psdk_verification_phone_choice_btn3), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        thridPartyRegister(activity, areaCode, phoneNumber, hidenPhoneNum, token);
                    }
                },
                this.isIshowOrGame(),
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });

    }

    /**
     * Compares against the literals, so a null getFromPlug value simply gives false rather than
     * throwing.
     */
    private boolean isIshowOrGame() {
        String fromPlug = LoginFlow.get().getFromPlug();
        return "208".equals(fromPlug) || "218".equals(fromPlug);
    }

    /**
     * 实名步骤一：切换登录
     *
     * @param activity
     * @param newPhone
     * @param areaCode
     */
    private void switchLogin(final AccountBaseActivity activity, final String newPhone, String areaCode, String inspectToken2, String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        RegisterManager.getInstance().switchLoginNew(newPhone, areaCode, inspectToken2, token, new RequestCallback() {
            @Override
            public void onFailed(String code, final String msg) {
                activity.dismissLoadingBar();
                ConfirmDialog.show(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PToast.toast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                PToast.toast(activity, R.string.psdk_login_success);
                activity.finish();

            }
        });
    }

    /**
     * 第三方注册
     *
     * @param activity
     * @param newPhone
     * @param areaCode
     * @param inspectToken2
     * @param token
     */
    private void thridPartyRegister(final AccountBaseActivity activity, final String newPhone, String areaCode, String inspectToken2, String token) {
        activity.showLoginLoadingBar(null);
        final String serviceName = LoginFlow.get().getVerifyPhoneResult().accountType;
        RegisterManager.getInstance().thirdpartyRegNew(newPhone, areaCode, inspectToken2, token, new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                LoginFlow.get().setThirdpartyLogin(false);
                activity.dismissLoadingBar();
                ConfirmDialog.show(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                LoginFlow.get().setThirdpartyLogin(false);
                activity.dismissLoadingBar();
                PToast.toast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess() {
                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                ConfirmDialog.show(activity,
                        String.format(activity.getString(R.string.psdk_verification_phone_choice_confirm), serviceName),
                        activity.getString(R.string.psdk_btn_cancel), null,
                        activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginFlow.get().setThirdpartyLogin(false);
                                ConfirmDialog.showKnow(activity, activity.getString(R.string.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        jumpUnderLoginOrFinish(activity);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 跳转到下一级页面或关闭当前页
     *
     * @param activity
     */
    private void jumpUnderLoginOrFinish(AccountBaseActivity activity) {

        PassportHelper.hideSoftkeyboard(activity);
        int id = 0;
        boolean saveS1 = false;
        boolean saveS2 = false;

        if (LoginFlow.get().isFromPassport() == 2) {
            id = 6006;
        } else {
            if (LoginFlow.get().getLoginAction() == 0) {
                id = 6007;
                saveS1 = true;
                saveS2 = true;
            } else {
                activity.finish();
                return;
            }
        }
        activity.jumpToPageId(id, saveS1, saveS2, null);
    }

    /**
     * 绑定手机号，直接登录
     *
     * @param activity
     * @param areaCode
     * @param phoneNumber
     * @param secureNum
     * @param authCode
     */
    private void bindPhoneNumForLogin(final AccountBaseActivity activity, final String areaCode, final String phoneNumber, String secureNum, String authCode) {
        activity.showLoginLoadingBar(null);
        RegisterManager.getInstance().bindLoginNew(areaCode, phoneNumber, secureNum, authCode, new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                activity.finishShowingDialog();
                ConfirmDialog.show(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                PToast.toast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess() {
                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                activity.finishShowingDialog();
                PToast.toast(activity, R.string.psdk_phone_my_account_bind_success);
                activity.finish();
            }
        });
    }


    /**
     * Used for an existing user whose real-name check is already done. Success resets the
     * third-party-login flag, closes any showing dialog and shows the completion notice;
     * dismissing that notice runs jumpUnderLoginOrFinish.
     */
    private void verifyPhoneOnResult(final AccountBaseActivity activity, final String areaCode, String phoneNumber, String tvPhoneNum, String token) {
        activity.showLoginLoadingBar(null);
        RegisterManager.getInstance().verifyAccountNew(areaCode, phoneNumber, tvPhoneNum, token, new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(activity);
                activity.finishShowingDialog();
                ConfirmDialog.show(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(activity);
                PToast.toast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onSuccess() {
                PassportHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                LoginFlow.get().setThirdpartyLogin(false);
                activity.finishShowingDialog();
                ConfirmDialog.showKnow(activity, activity.getString(R.string.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        jumpUnderLoginOrFinish(activity);
                    }
                });

            }
        });
    }


    /**
     * A null callback is allowed; the outcome is then dropped silently. The same holds for
     * callbackForSuccess.
     */
    private void callbackForError(String errorCode, String msg, IVerifyCallback callback) {
        if (null != callback) {
            callback.onFailed(errorCode, msg);
        }
    }

    private void callbackForSuccess(String s, IVerifyCallback callback) {
        if (null != callback) {
            callback.onSuccess(s);
        }
    }

    /**
     * @param activity
     * @param textView
     */
    public void showProtocol(final AccountBaseActivity activity, TextView textView) {
        int cu = LoginFlow.get().getSimOperator();
        int pr = R.string.psdk_protocol_witi_cmcc;
        String protocolTxt = null;
        switch (cu) {
            case 1:
                pr = R.string.psdk_protocol_witi_cmcc;
                protocolTxt = activity.getString(pr);
                break;
            case 2:
                pr = R.string.psdk_protocol_witi_cucc;
                protocolTxt = activity.getString(pr);
                break;
            case 3:
                pr = R.string.psdk_protocol_witi_ctcc;
                protocolTxt = activity.getString(pr);
                break;
        }
        // Link text is built only when a protocol string was chosen.
        if (!TextUtils.isEmpty(protocolTxt)) {
            PsdkUtils.buildLinkText(textView, protocolTxt);
        }
    }

    /**
     * Supplies the page argument for both pingback calls in requestBindPhoneTask and always
     * returns the same constant.
     */
    private String getRpage() {
        return "";
    }

    /**
     * Asks the SDK login module to authorize with the sim operator type and the stored access
     * code. Only a non-empty String result counts as a token; it is then sent to refreshToken
     * through asyncPost. A null result, a non-String result or an empty string all end in onFailed
     * with empty code and message.
     */
    public void obtainAccessTokenAndRefreshToken(final AccountBaseActivity activity, final int method, final IVerifyCallback callback) {
        int type = LoginFlow.get().getSimOperator(); //运营商类型
        String mAppId = LoginFlow.get().getAccessCode();

        PL.client().sdkLogin().mobileAuthorize(activity, type, mAppId, 1, null, new Callback() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof String) {
                    final String token = (String) result;
                    if (!TextUtils.isEmpty(token)) {
                        PL.basecore().asyncPost(new Runnable() {
                            @Override
                            public void run() {
                                refreshToken(token, method, callback);
                            }
                        });
                        // Returning here keeps the failure callback below from also firing after a
                        // token was accepted.
                        return;
                    }
                }
                callbackForError("", "", callback);
            }
        });
    }

    /**
     * Maps the RequestCallback outcomes onto IVerifyCallback the same way verifyPhone does.
     */
    private void refreshToken(final String accessToken, final int method, final IVerifyCallback callback) {
        RegisterManager.getInstance().envCheckRefreshToken(accessToken, method, new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                callbackForError(code, msg, callback);
            }

            @Override
            public void onNetworkError() {
                callbackForError("", "", callback);
            }

            @Override
            public void onSuccess() {
                callbackForSuccess("", callback);
            }
        });
    }

    /**
     * 尝试获取本机手机号
     */
    public void tryToObtainPhoneNum(AccountBaseActivity activity, final IVerifyCallback callback) {
        if (!PassportHelper.isMobileSdkEnable(activity)) {
            callbackForError("", "", callback);
            return;
        }
        int cu = LoginFlow.get().getSimOperator();
        if (cu == 1 && !PassportSpUtils.isOpenCmccMobileVerify()) {
            callbackForError("", "", callback);
            return;
        }
        if (cu == 2 && !PassportSpUtils.isOpenCuccMobileVerify()) {
            callbackForError("", "", callback);
            return;
        }
        if (cu == 3 && !PassportSpUtils.isOpenCtccMobileVerify()) {
            callbackForError("", "", callback);
            return;
        }

        ModuleFetcher.getPassportModule().prefetchMobilePhone(activity, new org.velreren.video.module.icommunication.Callback<String>() {
            @Override
            public void onFail(Object errorMsg) {
                callbackForError("", "", callback);
            }

            @Override
            public void onSuccess(String phoneNum) {
                // An empty prefetched number is treated as a failure, so onSuccess only ever
                // carries a non-empty number.
                if (!TextUtils.isEmpty(phoneNum)) {
                    callbackForSuccess(phoneNum, callback);
                } else {
                    callbackForError("", "", callback);
                }
            }
        });
    }

    /**
     * 清除tk1/tk2/helpToken/sessionId及二次校验环境结果
     */
    public void clearAllTokens() {
        RegisterManager.getInstance().setInspectToken1(null);
        RegisterManager.getInstance().setInspectToken2(null);
        RegisterManager.getInstance().setInspectHelpToken(null);
        RegisterManager.getInstance().setSessionId(null);
        LoginFlow.get().setSecondaryCheckEnvResult(null);
    }

    /**
     * 移动运营商验证手机时的处理逻辑
     */
    public void handleMobileVerifyResult(AccountBaseActivity activity, String token) {
        handleVerifyResult(activity, "", "", token);
    }

    /**
     * Number-based counterpart of handleMobileVerifyResult: the hidden-number slot is empty, and
     * the area code and number are passed through.
     */
    public void handleNormalVerifyResult(AccountBaseActivity activity, String areaCode, String phoneNumber) {
        handleVerifyResult(activity, areaCode, phoneNumber, "");
    }
}
