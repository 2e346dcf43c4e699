/*
 * Drives a phone verification screen with three layouts, a typed-number form, a panel that
 * confirms a prefetched number, and a blocked panel; the show methods make one of them visible at
 * a time. On creation it clears stored verify tokens, then either shows the form or prefetches the
 * device number and sends it through verifyTokenThenSend. A failure with code "G00000" goes to
 * dispatchVerifyStatus, which reads LoginManager's shared check-environment result. By its level,
 * it sends a code again, hands off to VerifyFlow, or blocks. The callbacks this fragment gives
 * VerifyFlow, directly and through onActivityResult, both end on the blocked panel.
 */
package passport.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.phone.ui.BasePhoneFragment;

import app.dialog2.ToastHelper;
import app.passport.model.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginManager;
import passport4.AccountApi;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.R;

/**
 * Implements OnClickListener itself, so one onClick serves the submit, forbid, one-key and
 * change-account views registered in initViews.
 */
public class VerificationPhoneFragment extends BasePhoneFragment implements View.OnClickListener {

    // 之前存的手机号
    private String phoneNumber4;
    // 默认非二次阻拦
    private boolean fromSecondInspect = false;


    // 正常验证页面layout
    private LinearLayout normalVerifyLayout;
    // 安全验证页面layout
    private RelativeLayout inspectVerifyLayout;
    /**
     * Filled by showSecurePhone with the number the confirm panel asks about.
     */
    private TextView securePhoneText;

    // 禁止验证页面layout
    private RelativeLayout forbidLayout;
    /**
     * Handed to the login flow's showCarrierProtocol when the confirm panel opens.
     */
    private TextView protocolText;
    /**
     * Owns the risk-check steps and is created with this fragment, which it passes to
     * toSlideInspectionEx. Slide-check results reach it only through onActivityResult below.
     */
    private VerifyFlow verifyFlow;
    /**
     * Issues the login and SMS requests; one instance serves every request this fragment makes.
     */
    private LoginFlow verifyPresenter;


    /**
     * Branches on the shared check-environment level. Level 1 sends a code again, with needPhone
     * choosing the prefetched number (true) or the typed one (false). Level 2 picks a path by auth
     * type, and level 3 blocks. Any other level does nothing, leaving the loading bar as it is.
     */
    private void dispatchVerifyStatus(boolean needPhone) {
        CheckEnvResult result = LoginManager.getInstance().getCheckEnvResult();
        switch (result.getLevel()) {
            case 1:
                sendVerifyCode(needPhone);
                break;
            case 2:
                handleSmsStatus(result.getAuthType());
                break;
            case 3:
                activity.dismissLoadingBar();
                showForbidView();
                break;
        }
    }

    /**
     * Sends a code to the typed number. When no verify step is needed, it only logs and calls the
     * inherited resendVerifyCode. Otherwise it sends a login request first and moves on to account
     * login on success.
     */
    private void sendSmsCode() {
        if (!isNeedVerify()) {
            PingbackLogger.logEvent("get_sms", getRpage());
            resendVerifyCode();
            return;
        }
        activity.showLoginLoadingBar(null);
        verifyPresenter.requestLoginAsyncWithArgs(areaCode, getInputPhoneNumber(), new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                // Code "G00000" is not shown as an error: it goes to dispatchVerifyStatus with
                // needPhone false, so a level-1 result re-enters this method.
                if ("G00000".equals(code)) {
                    dispatchVerifyStatus(false);
                } else if (!TextUtils.isEmpty(code)) {
                    activity.dismissLoadingBar();
                    DialogHelper.showInfoDialog(activity, msg, null);
                } else {
                    activity.dismissLoadingBar();
                    PhoneToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String data) {
                verifyPresenter.startAccountLogin(activity, areaCode, getInputPhoneNumber());
            }
        });
    }

    /**
     * Thin static wrapper that forwards to ToastHelper.showResToast.
     */
    public static class PhoneToastHelper {
        public static void showResToast(Context context, int resId) {
            ToastHelper.showResToast(context, resId);
        }
    }

    /**
     * Requests login for the number held in phoneNumber4; it is used by the one-key button and by
     * level-1 dispatch with needPhone true. The loading bar must already be up. On failure it is
     * dismissed and an error dialog leads back to the form.
     */
    private void sendSmsToPhone() {
        verifyPresenter.requestLoginAsync(phoneNumber4, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showVerifyError(msg);
            }

            @Override
            public void onSuccess(String data) {
                verifyPresenter.startSmsLogin(activity, phoneNumber4);
            }
        });

    }

    /**
     * Second step of the prefetch path, where the value passed as token is the prefetched number.
     * Success replaces phoneNumber4 with the returned data before starting SMS login. "G00000"
     * dispatches with needPhone true, so level 1 reuses that number. Any other failure falls back
     * to the typed-number form.
     */
    private void verifyTokenThenSend(String token) {
        verifyPresenter.requestLoginAsync(token, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if ("G00000".equals(code)) {
                    dispatchVerifyStatus(true);
                } else {
                    activity.dismissLoadingBar();
                    showNormalVerify();
                }
            }

            @Override
            public void onSuccess(String data) {
                phoneNumber4 = data;
                verifyPresenter.startSmsLogin(activity, phoneNumber4);
            }
        });
    }


    /**
     * Blocked panel: both verify layouts are hidden, and its button finishes the activity.
     */
    private void showForbidView() {
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Typed-number form: the region is set up and the keyboard raised before it becomes visible.
     */
    private void showNormalVerify() {
        initRegion();
        PBUIHelper.showSoftKeyboard(phoneInput, activity);
        normalVerifyLayout.setVisibility(View.VISIBLE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.GONE);
    }

    /**
     * 显示安全验证页面
     *
     * @param phoneNumber4 手机号
     */
    private void showSecurePhone(String phoneNumber4) {
        PBUIHelper.hideSoftkeyboard(activity);
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.VISIBLE);
        forbidLayout.setVisibility(View.GONE);
        // The "+86 " prefix is a fixed literal, independent of areaCode.
        securePhoneText.setText("+86 " + phoneNumber4);
        verifyPresenter.showCarrierProtocol(activity, protocolText);
    }

    /**
     * A null or empty message falls back to a stock string. Dismissing the dialog in any way
     * brings back the typed-number form.
     */
    private void showVerifyError(String msg) {
        String dialogMsg = msg;
        if (PassportUtils.isEmpty(msg)) {
            dialogMsg = activity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        DialogHelper.showInfoDialog(activity, dialogMsg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 显示正常验证页面
                showNormalVerify();
            }
        });
    }

    /**
     * Entry path when verification is needed: shows the loading bar, prefetches the device number
     * and hands it to verifyTokenThenSend. If the prefetch fails, the bar is dismissed and the
     * form shown.
     */
    private void requestPhoneVerify() {
        activity.showLoginLoadingBar(null);
        verifyPresenter.prefetchPhone(activity, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showNormalVerify();
            }

            @Override
            public void onSuccess(String data) {
                phoneNumber4 = data;
                verifyTokenThenSend(phoneNumber4);
            }
        });
    }

    /**
     * Verification counts as needed only when AccountApi reports state 0; every other value skips
     * it.
     */
    private boolean isNeedVerify() {
        return AccountApi.getInstance().getVerifyState() == 0;
    }

    @Override
    protected String getPageTag() {
        return "VerificationPhoneEntranceUI";
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        super.initView();
        // ----------------------------- 普通验证页面 ------------------------
        normalVerifyLayout = rootView.findViewById(R.id.psdk_normal_verify_layout);
        // submitButton is an inherited field dereferenced here, so it has to be assigned by this
        // point.
        submitButton.setOnClickListener(this);
        // ----------------------------- 安全验证页面 ------------------------
        inspectVerifyLayout = rootView.findViewById(R.id.psdk_inspect_verify_layout);
        securePhoneText = rootView.findViewById(R.id.psdk_tv_secure_phonenum);
        // -------------------------------禁止验证页面-------------------------
        forbidLayout = rootView.findViewById(R.id.psdk_rv_forbid);
        View forbidBtn = rootView.findViewById(R.id.psdk_forbid_btn);
        forbidBtn.setOnClickListener(this);

        TextView onKeyVerify = rootView.findViewById(R.id.psdk_on_key_verify);
        onKeyVerify.setOnClickListener(this);

        TextView changeAccout = rootView.findViewById(R.id.psdk_tv_change_accout);
        changeAccout.setOnClickListener(this);

        protocolText = rootView.findViewById(R.id.psdk_tv_protocol);
        // All three layouts start hidden. onViewCreated then shows the form, or leaves them hidden
        // while the prefetch request runs.
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.GONE);
    }

    /**
     * 读取二次阻拦信息
     */
    private void readFromSecondInspect() {
        // Only a Bundle updates the flag; any other transform data leaves the last value,
        // initially false.
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    /**
     * 获取手机号
     */
    private void fillPhoneNumber() {
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // A missing key yields "", so nothing is filled. A present number is set with the
            // cursor placed after its last digit.
            String phoneNum = bundle.getString("phoneNumber", "");
            if (!TextUtils.isEmpty(phoneNum)) {
                phoneInput.setText(phoneNum);
                phoneInput.setSelection(phoneNum.length());
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verification_phone_entrance;
    }

    @Override
    protected int getPageType() {
        // Also passed to VerifyFlow.startVerify as its page action code. VerifyFlow resends the
        // phone request after slide request 100 only when that code is 9.
        return 9;
    }

    @Override
    protected String getRpage() {
        // The OL scene is checked first, so when both flags hold the result is
        // "ol_verification_phone"; with neither it stays "verification_phone".
        String rpage = "verification_phone";
        if (LoginManager.getInstance().isOlScene()) {
            rpage = "ol_" + rpage;
        } else if (LoginManager.getInstance().isAlScene()) {
            rpage = "al_" + rpage;
        }
        return rpage;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set before initViews, which looks up every view through it.
        this.rootView = view;
        verifyFlow = new VerifyFlow(activity, this);
        // The auth, verify, slide and extra tokens and the inspect info are cleared before any
        // request starts, so none left from an earlier page is reused.
        verifyFlow.clearTokens();
        verifyPresenter = new LoginFlow();
        initViews();
        fillPhoneNumber();
        onPageLoaded();
        if (isNeedVerify()) {
            requestPhoneVerify();
        } else {
            showNormalVerify();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Only RESULT_OK reaches VerifyFlow, which stores the
        // returned slide token and resumes by request code.
        if (resultCode == Activity.RESULT_OK) {
            verifyFlow.handleActivityResult(data, requestCode, new VerifyCallback() {
                @Override
                public void onVerified() {
                    showForbidView();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The second-inspect flag is re-read each time the fragment is shown again. When set, the
        // shared check result is dispatched with the typed number without waiting for input.
        if (!hidden) {
            readFromSecondInspect();
            if (fromSecondInspect) {
                // 返回到二次阻拦页面直接跳转
                dispatchVerifyStatus(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submit logs a "get_sms" event, then sends a code to the typed number.
        if (id == R.id.tv_submit) {
            PingbackLogger.logEvent("get_sms", getRpage());
            sendSmsCode();
        } else if (id == R.id.psdk_tv_change_accout) {
            // 切换账号
            inspectVerifyLayout.setVisibility(View.GONE);
            // Change account only swaps the confirm panel for the form; unlike showNormalVerify,
            // it leaves the keyboard, region and blocked panel untouched.
            normalVerifyLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.psdk_forbid_btn) {
            activity.finish();
        } else if (id == R.id.psdk_on_key_verify) {
            // One-key verify raises the loading bar itself because sendSmsToPhone expects it to be
            // up.
            activity.showLoginLoadingBar(null);
            sendSmsToPhone();
        }
    }

    /**
     * @param needPhone true 时用预取的手机号，false 时用输入的手机号
     */
    private void sendVerifyCode(boolean needPhone) {
        if (needPhone) {
            sendSmsToPhone();
        } else {
            sendSmsCode();
        }
    }

    /**
     * 根据不同风控状态处理验证码种类
     *
     * @param authType 风控状态
     */
    private void handleSmsStatus(int authType) {
        // Auth type 10 shows the confirm panel with the stored phoneNumber4, and 8 blocks at once.
        // Any other type starts VerifyFlow with the typed number, an empty email and page type 9.
        // When that flow reports done, the bar is dismissed and the blocked panel shown.
        if (authType == 10) {
            // 直接显示安全验证
            activity.dismissLoadingBar();
            showSecurePhone(phoneNumber4);
        } else if (authType == 8) {
            activity.dismissLoadingBar();
            showForbidView();
        } else {
            verifyFlow.startVerify(this.areaCode, getInputPhoneNumber(), "", getPageType(), new VerifyCallback() {
                @Override
                public void onVerified() {
                    activity.dismissLoadingBar();
                    showForbidView();
                }
            });
        }
    }
}
