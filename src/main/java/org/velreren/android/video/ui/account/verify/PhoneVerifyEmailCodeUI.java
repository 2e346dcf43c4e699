/*
 * Shows which email address a verification code was sent to, collects the code typed into the
 * SmsCodeViewHolder boxes, and submits it with PassportApi.verifyCenterVerify. On success it uses
 * mPageAction, isInspectFlow and isFromSecondInspect to pick the next step. That step is a
 * password, bind-phone or change-phone page, an InspectBizUtils call, or a phone verification. The
 * page state is read in onViewCreated, from the activity's transform bundle on first open or from
 * the saved state later, and this happens before the views are built because the email text
 * depends on it. Resending goes through needVcodeCallback, and each network callback returns early
 * once the fragment is no longer added.
 */
package org.velreren.android.video.ui.account.verify;

import org.velreren.android.video.ui.account.UiId;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.lite.ISmsCodeUI;
import org.velreren.android.video.ui.account.lite.SmsCodeViewHolder;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;

public class PhoneVerifyEmailCodeUI extends AccountBaseUIPage implements ISmsCodeUI, ReceiveSmsHandler.IUI {

    public static final String PAGE_TAG = "PhoneVerifyEmailCodeUI";
    private SmsCodeViewHolder smsView;
    private boolean isFromSecondInspect;
    private boolean isInspectFlow;
    private String mEmail;
    private int mPageAction;
    private String mPhoneArea;
    private String mPhoneNum;
    private String mScurePhoneNum;
    private String authCode;
    /**
     * Created with this page as its IUI. Message 1 is posted when a code request starts, and
     * message 2 after each send or verify outcome except a successful send.
     */
    private ReceiveSmsHandler handler = new ReceiveSmsHandler(this);

    /**
     * Shared callback for resending the email code. Each outcome dismisses the loading bar, and
     * failures also record a pingback for the current rpage.
     */
    private RequestCallback needVcodeCallback = new RequestCallback() {
        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.append(getRpage(), code);
            handler.sendEmptyMessage(2);
            ConfirmDialog.show(mActivity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PassportPingback.click("psprt_timeout", getRpage());
            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PToast.toast(mActivity, R.string.psdk_phone_email_code_send_success);
            // Resets the input index and clears every box so the new code is entered from the
            // first box.
            smsView.currentInput = 0;
            for (TextView tv : smsView.editTexts) {
                tv.setText(null);
            }
            PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
        }
    };

    private void findViews() {
        smsView = new SmsCodeViewHolder(includeView, this);
    }

    /**
     * Formats mEmail with FormatStringUtils and inserts it into a string resource. initViews then
     * renders the result as HTML.
     */
    private String getFormatEmail() {
        String email = FormatStringUtils.getFormatEmail(mEmail);
        return String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), email);
    }

    private int getRequestType() {
        return RequestTypeMapper.getRequestType(mPageAction);
    }

    /**
     * Fields are set only when the transform data is a Bundle. Otherwise they keep their defaults:
     * mPageAction 0, flags false, strings null.
     */
    private void getTransformData() {
        Object data = mActivity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            mPageAction = bundle.getInt("page_action_vcode");
            mEmail = bundle.getString("email");
            mPhoneNum = bundle.getString("phoneNumber");
            mPhoneArea = bundle.getString("areaCode");
            isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG");
            isFromSecondInspect = bundle.getBoolean("from_second_inspect");
            mScurePhoneNum = bundle.getString("psdk_hidden_phoneNum");
        }
    }

    /**
     * The resend request carries both inspect tokens held by the RegisterManager singleton, and
     * message 1 is posted before the request goes out.
     */
    private void getVerifyEmailCodeRetry() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        handler.sendEmptyMessage(1);
        PassportApi.verifyCenterSendEmailCode(RegisterManager.getInstance().getInspectToken1(), RegisterManager.getInstance().getInspectHelpToken(), needVcodeCallback);
    }

    /**
     * Reached only for page action 9, after the email code has passed. A failure with a non-empty
     * code shows a dialog, while an empty code is treated as a network failure. On success the
     * result goes to handleNormalVerifyResult and the loading bar is not dismissed here.
     */
    private void handleVerifyPhone(final String areaCode, final String phoneNum) {
        final PhoneVerifyHandler hanlder = new PhoneVerifyHandler();
        hanlder.onNormalVerify(areaCode, phoneNum, new IVerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                if (!TextUtils.isEmpty(code)) {
                    ConfirmDialog.show(mActivity, msg, null);
                } else {
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String token) {
                hanlder.handleNormalVerifyResult(mActivity, areaCode, phoneNum);
            }
        });
    }

    private void initViews(Bundle bundle) {
        smsView.tv_sms_phone.setText(Html.fromHtml(getFormatEmail()));
        // Message 1 is posted as soon as the page opens, with no request from this page.
        handler.sendEmptyMessage(1);
        smsView.mPasteCode = null;
    }

    /**
     * Opens the bind page on top with a fixed action 2. The change-phone jump below replaces this
     * page instead.
     */
    private void jumpToBindPhoneNumPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    private void jumpToChangePhoneNumPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Carries the current action (8 or 11) and the phone fields forward to the password page.
     */
    private void jumpToModifyPwdPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", mPageAction);
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneArea);
        mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
    }

    private void setSoftInputMode() {
        // Shows the keyboard 100 ms later on the focused box's thread rather than at once.
        smsView.getFocus().postDelayed(new Runnable() {
            @Override
            public void run() {
                PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
            }
        }, 100);
    }

    /**
     * 验证验证码
     */
    private void verifySmsCode() {
        // Success routing: 8 or 11 go to the password page. 6 in the inspect flow sets or changes
        // the main device. 2 or 7 in the inspect flow open the bind or change page, unless this is
        // a second inspect, in which case they call tryToBindOrChangePhoneNum. 9 runs phone
        // verification. Any other action stops after the toast. The loading bar is dismissed here
        // only before the page jumps.
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }

                PassportHelper.hideSoftkeyboard(mActivity);
                handler.sendEmptyMessage(2);
                PToast.toast(mActivity, R.string.psdk_phone_my_account_vcode_success);
                if (mPageAction == 8 || mPageAction == 11) {
                    mActivity.dismissLoadingBar();
                    jumpToModifyPwdPage();
                } else if (mPageAction == 6 && isInspectFlow) {
                    InspectBizUtils.setOrChangeMainDevice(mActivity, mScurePhoneNum, mPageAction, mPhoneNum, mPhoneArea, mEmail, false, getRpage());
                } else if (mPageAction == 2 && isInspectFlow) {
                    if (!isFromSecondInspect) {
                        mActivity.dismissLoadingBar();
                        jumpToBindPhoneNumPage();
                    } else {
                        InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, mScurePhoneNum, mPhoneNum, mPhoneArea, mPageAction, false, getRpage());
                    }
                } else if (mPageAction == 7 && isInspectFlow) {
                    if (!isFromSecondInspect) {
                        mActivity.dismissLoadingBar();
                        jumpToChangePhoneNumPage();
                    } else {
                        InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, mScurePhoneNum, mPhoneNum, mPhoneArea, mPageAction, false, getRpage());
                    }
                } else if (mPageAction == 9) {
                    handleVerifyPhone(mPhoneArea, mPhoneNum);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                PassportPingback.append(getRpage(), code);
                handler.sendEmptyMessage(2);
                // The server message is shown in a dialog, and the boxes are reset only when the
                // user confirms it.
                onVcodeError(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_timeout", getRpage());
                handler.sendEmptyMessage(2);
                // Network failures use the toast variant, which resets the boxes at once and
                // passes a null code so no extra pingback is recorded.
                onVcodeErrorToast(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };

        // authCode holds the digits joined in onSmsCodeFill just before this call.
        PassportApi.verifyCenterVerify(authCode, callback);
    }

    @Override
    public void countDown(int second) {
        // Shows the remaining seconds in the resend label and disables it until reCount enables it
        // again.
        smsView.tv_verify_code.setText(mActivity.getString(R.string.psdk_modify_pwd_emailsent_retip, second));
        smsView.tv_verify_code.setEnabled(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_email_code;
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    /**
     * Maps the page action to a pingback page name. For example, action 9 with a third-party login
     * gives "ol_verification_sms", with a password login "al_verification_sms", and otherwise
     * "input_verification_phone". Actions not listed, such as 2, 6 or 7, fall through to
     * "bn_input_verification".
     */
    @Override
    protected String getRpage() {
        if (mPageAction == 5) {
            return "resl_input_verification";
        }
        if (mPageAction == 4) {
            return "sl_input_verification";
        }
        if (mPageAction == 1) {
            return "input_verification";
        }
        if (mPageAction == 3) {
            return "xsb_sryzm";
        }
        if (mPageAction == 9) {
        	if (LoginFlow.get().isThirdpartyLogin()) {
        		return "ol_verification_sms";
        	} else if (LoginFlow.get().isPwdLogin()) {
        		return "al_verification_sms";
        	}
            return "input_verification_phone";
        }
        if (mPageAction == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClickRetry() {
        PassportPingback.click("iv_resent", getRpage());
        getVerifyEmailCodeRetry();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued message 1 once the view is gone. Message 2 is not removed here.
        handler.removeMessages(1);
    }

    @Override
    public void onPasteSms(String code) {
        smsView.onPasteSms(code);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same seven keys that getTransformData reads, so onViewCreated can restore them
        // under the same names.
        outState.putString("phoneNumber", mPhoneNum);
        outState.putString("areaCode", mPhoneArea);
        outState.putString("email", mEmail);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
        outState.putInt("page_action_vcode", mPageAction);
        outState.putBoolean("from_second_inspect", isFromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", mScurePhoneNum);
    }

    @Override
    public void onSmsCodeFill() {
        // Clears any pasted code so it is not reused for the next attempt.
        smsView.mPasteCode = null;
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // Starts from an empty string so digits from an earlier attempt do not accumulate. Boxes
        // holding "4", "8", "1" and "5" give "4815".
        authCode = "";
        for (EditText et : smsView.editTexts) {
            authCode = authCode + et.getText().toString();
        }
        verifySmsCode();
    }

    /**
     * Marks every underline enabled and selected to show the error, then waits for the dialog's OK
     * before resetting the input.
     */
    public void onVcodeError(String message, final String code) {
        smsView.mPasteCode = null;
        for (View view : smsView.vcode_lines) {
            view.setEnabled(true);
            view.setSelected(true);
        }
        ConfirmDialog.show(mActivity, message, mActivity.getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (code != null) {
                            // The pingback is added only when the server returned a code, tagged
                            // "1/1".
                            PassportPingback.append(getRpage(), code, "1/1");
                        }

                        smsView.currentInput = 0;
                        smsView.getFocus().requestFocus();
                        for (TextView tv : smsView.editTexts) {
                            tv.setText(null);
                        }
                        // Flags a pending error and schedules the holder's clearRunnable 650 ms
                        // later.
                        smsView.isErrorPending = true;
                        smsView.clearHandler.postDelayed(smsView.clearRunnable,
                                650L);
                    }
                });
    }

    /**
     * Same reset as onVcodeError, but applied immediately after a toast instead of after a dialog.
     */
    public void onVcodeErrorToast(String message, final String code) {
        smsView.mPasteCode = null;
        for (View view : smsView.vcode_lines) {
            view.setEnabled(true);
            view.setSelected(true);
        }
        PToast.toast(mActivity, message);
        if (code != null) {
            PassportPingback.append(getRpage(), code, "1/1");
        }

        smsView.currentInput = 0;
        smsView.getFocus().requestFocus();
        for (TextView tv : smsView.editTexts) {
            tv.setText(null);
        }
        smsView.isErrorPending = true;
        smsView.clearHandler.postDelayed(smsView.clearRunnable,
                650L);
    }

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        this.includeView = includeView;
        // A null saved state means first open, so the fields come from the activity. Otherwise
        // they come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            mPageAction = savedInstanceState.getInt("page_action_vcode");
            mEmail = savedInstanceState.getString("email");
            mPhoneNum = savedInstanceState.getString("phoneNumber");
            mPhoneArea = savedInstanceState.getString("areaCode");
            isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            isFromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            mScurePhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
        }
        // Must follow the state read, because the holder is built from includeView and initViews
        // formats mEmail.
        findViews();
        initViews(savedInstanceState);
        setSoftInputMode();
        onUICreated();
    }

    @Override
    public void reCount() {
        // Restores the label's get-code text and re-enables it after a countdown.
        smsView.tv_verify_code.setText(R.string.psdk_bind_phone_number_get_verify_code);
        smsView.tv_verify_code.setEnabled(true);
    }

    @Override
    public void showKeyboard(View view) {
        PassportHelper.showSoftKeyboard(view, mActivity);
    }
}
