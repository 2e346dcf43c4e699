/*
 * Runs phone verification by upstream SMS. The user sends a server-issued text from the phone's
 * own SMS app, and the page then confirms with the server that it arrived. onViewCreated reads the
 * page arguments and initData fetches the service number, message text and upload token, showing
 * either the main layout or the error layout. Returning from the SMS app, or confirming the check
 * button, calls checkSmsStatus. Outside the inspection flow, a Timer polls checkUpSmsStatus and
 * hands the result to SMSHandler, which calls onSendMessageSuccess or onSendMessageFail on the
 * handler's thread. page_action_upsms then picks the follow-up request, the next page and the
 * pingback page names.
 */
package org.velreren.android.video.ui.account.verify;

import org.velreren.android.video.ui.account.UiId;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.CountdownDialog;
import org.velreren.android.video.ui.account.dialog.LoadingProgressDialog;
import org.velreren.android.video.ui.account.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;

public class PhoneVerifyUpSMSUI extends AccountBaseUIPage implements View.OnClickListener {

    public static final String PAGE_TAG = "PhoneVerifyUpSMSUI";

    private String mAreaCode;
    private String mPhoneNumber;
    /**
     * Only restored from saved state here; neither argument reader fills it.
     */
    private String mSecurePhone;
    /**
     * Code returned by a successful status poll, later sent to the login, register or verify
     * requests.
     */
    private String mAuthCode;
    /**
     * Auth cookie from loginOrRegisterBySms, passed to PL.loginByAuth.
     */
    private String mAuthCookie;
    /**
     * Service number, message text and upload token from initData; all three must be non-empty
     * before the main layout is shown.
     */
    private String mServiceNum;
    private String mContent;
    private String mUpToken;
    private RelativeLayout mMainLayout;
    private RelativeLayout mErrorLayout;
    private TextView mSendMessage;
    private TextView mCheckMessage;
    private TextView mSendMessageContent;
    private TextView mSendMessageContent2;
    private TextView mSendMessageContent3;
    private TextView sms_end_tip;

    /**
     * Number of status polls before giving up. With the 5 second period, six polls run at 0, 5,
     * ..., 25 s and the seventh tick at 30 s reports failure, matching the 30 second countdown.
     */
    private int mCountSum = 6;
    /**
     * Timer ticks so far, reset to 0 each time polling starts.
     */
    private int mCountNum = 0;
    /**
     * Set when the SMS app is launched and consumed once in onResume, so returning from that app
     * triggers a single status check.
     */
    private boolean mHaveSentMessage = false;
    /**
     * Stops a second schedule while polling runs, and makes poll results arriving after success or
     * failure be ignored.
     */
    private boolean mIsTimerTaskRunning = false;
    private boolean isInspectFlow;
    private boolean isFromSeconInspect;
    private CountdownDialog mCountdownDialog;
    private LoadingProgressDialog mLoadingBar;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private ProblemsDialog problemsDialog;

    /**
     * Action code from the arguments. It selects the request type, the follow-up step after a
     * successful check, the navigation target and the pingback names.
     */
    private int page_action_upsms;
    private String mEmail;


    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_sms_send_message;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        mMainLayout = (RelativeLayout) contentView.findViewById(R.id.sms_main_layout);
        mErrorLayout = (RelativeLayout) contentView.findViewById(R.id.sms_error_layout);
        mSendMessageContent = (TextView) contentView.findViewById(R.id.sms_bind_phone_number);
        mSendMessageContent2 = (TextView) contentView.findViewById(R.id.sms_bind_phone_number2);
        mSendMessageContent3 = (TextView) contentView.findViewById(R.id.sms_bind_phone_number3);
        mSendMessage = (TextView) contentView.findViewById(R.id.sms_bind_phone_send);
        mCheckMessage = (TextView) contentView.findViewById(R.id.sms_bind_phone_check);
        sms_end_tip = (TextView) contentView.findViewById(R.id.sms_end_tip);
        mErrorLayout.setOnClickListener(this);
        mSendMessage.setOnClickListener(this);
        mCheckMessage.setOnClickListener(this);
        sms_end_tip.setOnClickListener(this);

        // On a fresh start the fields come from the hosting activity; after recreation they come
        // from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            mAreaCode = savedInstanceState.getString("areaCode", "");
            mPhoneNumber = savedInstanceState.getString("phoneNumber", "");
            isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            page_action_upsms = savedInstanceState.getInt("page_action_vcode");
            mEmail = savedInstanceState.getString("email");
            isFromSeconInspect = savedInstanceState.getBoolean("from_second_inspect");
            mSecurePhone = savedInstanceState.getString("psdk_hidden_phoneNum");
        }
        // initData runs before init, which creates the handler, timer and dialogs that polling and
        // the verify steps later depend on.
        initData();
        init();
        onUICreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before checking, so later resumes without a new send do not start
        // another check.
        if (mHaveSentMessage) {
            mHaveSentMessage = false;
            checkSmsStatus();
        }
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    /**
     * Reads the page arguments passed in by the hosting activity.
     */
    private void getTransformData() {
        Object data = mActivity.getTransformData();
        // Unlike initData, this path checks the type and defaults area code and phone to "" when
        // absent.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            mAreaCode = bundle.getString("areaCode", "");
            mPhoneNumber = bundle.getString("phoneNumber", "");
            isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            page_action_upsms = bundle.getInt("page_action_vcode");
            mEmail = bundle.getString("email");
            isFromSeconInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    private void init() {
        mHandler = new SMSHandler(this);
        mTimer = new Timer();
        initLoadingDialog();
    }

    /**
     * Loads the service number, SMS content and upload token for this page.
     */
    private void initData() {
        // When argument data exists its values replace the fields set in onViewCreated, including
        // any restored from saved state.
        Bundle bundle = (Bundle) mActivity.getTransformData();
        if (bundle != null) {
            mAreaCode = bundle.getString("areaCode");
            mPhoneNumber = bundle.getString("phoneNumber");
            page_action_upsms = bundle.getInt("page_action_vcode");
            isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG");
            isFromSeconInspect = bundle.getBoolean("from_second_inspect");
        }

        // Without both an area code and a phone number no request is sent and the error layout is
        // shown directly.
        if (!PsdkUtils.isEmpty(mAreaCode) && !PsdkUtils.isEmpty(mPhoneNumber)) {
            if (!isAdded()) return;
            mActivity.showLoginLoadingBar(this.getString(R.string.psdk_loading_wait));
            ICallback callback = new ICallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (!isAdded()) return;
                    // Only the code "A00000" counts as success. Any other code just hides the
                    // loading bar and leaves the layouts as they were.
                    if (data != null && "A00000".equals(data.optString("code"))) {
                        JSONObject jsonObject = null;
                        try {
                        	jsonObject =  data.getJSONObject("data");
                        }catch(JSONException e) {
                        	PassportLog.d(PAGE_TAG, "getJSONObject:%s", e.getMessage());
                        }
                        // If "data" is missing, the three fields keep whatever values they held
                        // before, and the emptiness check below decides.
                        if (jsonObject != null) {
                            mServiceNum = jsonObject.optString("serviceNum");
                            mContent = jsonObject.optString("content");
                            mUpToken = jsonObject.optString("upToken");
                        }
                        if (PsdkUtils.isEmpty(mServiceNum) || PsdkUtils.isEmpty(mContent) || PsdkUtils.isEmpty(mUpToken)) {
                            showErrorPager();
                            mActivity.dismissLoadingBar();
                            return;
                        }
                        showSuccessPager();
                        mActivity.dismissLoadingBar();
                    } else {
                        mActivity.dismissLoadingBar();
                    }
                }

                @Override
                public void onFailed(Object error) {
                    if (!isAdded()) return;
                    showErrorPager();
                    mActivity.dismissLoadingBar();
                }
            };
            // In the inspection flow the verify-center init supplies the same three values as the
            // regular SMS info request.
            if (isInspectFlow) {
                mCountSum = 5;
                PassportApi.verifyCenterInit(mPhoneNumber, mAreaCode, new ICallback<VerifyCenterInitResult>() {
                    @Override
                    public void onSuccess(VerifyCenterInitResult result) {
                        if (!isAdded()) return;
                        mServiceNum = result.getServiceNum();
                        mContent = result.getContent();
                        mUpToken = result.getToken();

                        if (PsdkUtils.isEmpty(mServiceNum) || PsdkUtils.isEmpty(mContent) || PsdkUtils.isEmpty(mUpToken)) {
                            showErrorPager();
                            mActivity.dismissLoadingBar();
                            return;
                        }
                        showSuccessPager();
                        mActivity.dismissLoadingBar();
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (!isAdded()) return;
                        showErrorPager();
                        mActivity.dismissLoadingBar();
                    }
                });
            } else {
                PassportApi.getUpSmsInfo(getRequestType(), mPhoneNumber, mAreaCode, callback);
            }
        } else {
            showErrorPager();
        }
    }


    /**
     * The dialog is built once and reused on later calls.
     */
    private void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(mActivity);
            String[] strAry = mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify4);
            problemsDialog.setItems(strAry);
            problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismiss();
                    // Item 0 opens the appeal system when it is switched on and online service
                    // otherwise; item 1 always opens online service; other positions only close
                    // the dialog.
                    switch (position) {
                        case 0:
                            PassportPingback.click("psprt_appeal", getRpage());
                            if (PassportHelper.isOpenAppealSys()) {
                                PassportHelper.jump2Appeal();
                            } else {
                                PL.client().startOnlineServiceActivity(mActivity);
                            }
                            break;

                        case 1:
                            PassportPingback.click("psprt_help", getRpage());
                            PL.client().startOnlineServiceActivity(mActivity);
                            break;
                    }
                }
            });
        }

        problemsDialog.show();
    }

    private void checkSmsStatus() {
        // The inspection flow skips polling and asks the verify center once whether the SMS
        // arrived.
        if (isInspectFlow) {
            doInitpageAction();
        } else {
            // A new TimerTask is built each time because a TimerTask that has been cancelled
            // cannot be scheduled again.
            if (!mIsTimerTaskRunning) {
                mCountdownDialog.show();
                mCountNum = 0;
                // poll the upstream SMS status every 5 seconds
                initTimerTask();
                mIsTimerTaskRunning = true;
                mTimer.schedule(mTimerTask, 0, 5000L);
            }
        }
    }

    /**
     * Sends the encrypted phone number to the verify center. Success continues in
     * handleSuccessInspectVerify and failure goes to onSendMessageFail with the server code.
     */
    private void doInitpageAction() {
        if (!isAdded()) return;
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        PassportApi.verifyCenterVerify(PsdkEncrypt.encrypt(mPhoneNumber), new RequestCallback() {
            @Override
            public void onSuccess() {
                handleSuccessInspectVerify();
            }

            @Override
            public void onFailed(String code, String error) {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                onSendMessageFail(code);
            }

            @Override
            public void onNetworkError() {
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                mActivity.dismissLoadingBar();
            }
        });
    }

    /**
     * Hides both the polling countdown and the checking progress dialog, whichever are showing.
     */
    protected void dismissLoading() {
        if (mCountdownDialog != null) {
            mCountdownDialog.dismiss();
        }
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
    }

    private void smsLoginByAuth() {
        PL.loginByAuth(mAuthCookie, callback);
    }


    /**
     * Shared result handler for the final login step, used by smsLoginByAuth and forwarded to by
     * verifyDeviceAndLogin.
     */
    RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess() {
            String rseat = null;
            // The show pingback is recorded before the isAdded check, so it is sent even when the
            // page has been detached.
            if (page_action_upsms == 10) {
                rseat = "al_hriskupsms_lgnok";
                PassportPingback.show(rseat);
            } else if (page_action_upsms == 4) {
                rseat = "mbaupsmslgnok";
                PassportPingback.show(rseat);
            } else if (page_action_upsms == 3) {
                rseat = "psprt_xsbupsmsok";
                PassportPingback.show(rseat);
            }
            if (!isAdded()) return;
            if (mLoadingBar != null) {
                mLoadingBar.dismiss();
            }
            // A successful login ends the whole hosting activity, not only this page.
            mActivity.finish();
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            if (mLoadingBar != null) {
                mLoadingBar.dismiss();
            }
            // Clearing the selected state lets the user tap send and check again.
            mSendMessage.setSelected(false);
            mCheckMessage.setSelected(false);
            PassportPingback.click("psprt_timeout", getRpage());
            showErrorPager();
        }

        @Override
        public void onFailed(String code, String error) {
            if (!isAdded()) return;
            // "P00183" shows the server message in a remote-switch dialog; other codes take the
            // common failure path.
            if ("P00183".equals(code)) {
                dismissLoading();
                ConfirmDialog.showWhenRemoteSwiterOff(mActivity, error, null);
            } else {
                PassportPingback.append(getRpage(), code);
                onSendMessageFail(code);
            }

        }
    };

    /**
     * Default follow-up when the action is neither 9 nor 3: register or log in by SMS code to get
     * an auth cookie, then log in with it.
     */
    private void requestAuthCookie() {
        if (mLoadingBar != null) {
            mLoadingBar.show();
        }
        loginOrRegisterBySms();
    }

    private void loginOrRegisterBySms() {
        PL.loginOrRegisterBySms(getRequestType(), mAreaCode, mPhoneNumber, mAuthCode, new LoginOrRegisterCallback() {
            @Override
            public void onSuccess(String authCookie, boolean isNewUser) {
                if (!isAdded()) return;
                mAuthCookie = authCookie;
                smsLoginByAuth();
            }

            @Override
            public void onFailed(String code) {
                if (!isAdded()) return;
                onSendMessageFail(code);
            }

            // Login protection shows a tips dialog instead of completing the login.
            @Override
            public void onLoginProtect(String msg) {
                if (!isAdded()) return;
                dismissLoading();
                ConfirmDialog.showLoginProtectTipsDialog(mActivity, msg, getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                if (mLoadingBar != null) {
                    mLoadingBar.dismiss();
                }
                mSendMessage.setSelected(false);
                mCheckMessage.setSelected(false);
                PassportPingback.click("psprt_timeout", getRpage());
                showErrorPager();
            }
        });
    }

    /**
     * Shared network-error and failure handling for verification requests; subclasses only supply
     * onSuccess.
     */
    private abstract class VerificationRequsetCb implements RequestCallback {
        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            if (mLoadingBar != null) {
                mLoadingBar.dismiss();
            }
            mSendMessage.setSelected(false);
            mCheckMessage.setSelected(false);
            PassportPingback.click("psprt_timeout", getRpage());
            showErrorPager();
        }

        @Override
        public void onFailed(String code, String error) {
            if (!isAdded()) return;
            PassportPingback.append(getRpage(), code);
            onSendMessageFail(code);
        }
    }

    /**
     * Verifies the received SMS code, then runs the normal phone verification.
     */
    private void verifySmsCode() {
        if (mLoadingBar != null) {
            mLoadingBar.show();
        }

        // On success the phone's normal verification runs next.
        RegisterManager.getInstance().verifySmsCode(mAreaCode, mAuthCode, mPhoneNumber, getRequestType(),
                new VerificationRequsetCb() {
                    @Override
                    public void onSuccess() {
                        handleVerifyPhone();
                    }
                });
    }

    /**
     * Verifies the device and logs in.
     */
    private void verifyDeviceAndLogin() {
        if (mLoadingBar != null) {
            mLoadingBar.show();
        }
        RegisterManager.getInstance().verifyDeviceAndLogin(mAreaCode, mPhoneNumber, mAuthCode,
                new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        callback.onFailed(code, error);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
    }

    /**
     * Runs the normal phone verification and lets PhoneVerifyHandler handle a successful result.
     */
    private void handleVerifyPhone() {
        final PhoneVerifyHandler hanlder = new PhoneVerifyHandler();

        hanlder.onNormalVerify(mAreaCode, mPhoneNumber, new IVerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                dismissLoading();
                // A non-empty code means the server rejected the request, so its message is shown;
                // an empty code is treated as a network failure.
                if (!TextUtils.isEmpty(code)) {
                    ConfirmDialog.show(mActivity, msg, null);
                } else {
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String t) {
                hanlder.handleNormalVerifyResult(mActivity, mAreaCode, mPhoneNumber);
            }
        });
    }

    /**
     * Picks the next step after a successful inspection check. Actions 8 and 11 open the password
     * page, 6 sets or changes the main device, and 2 or 7 bind or change the phone. Any other
     * value does nothing further.
     */
    private void handleSuccessInspectVerify() {
        if (page_action_upsms == 8
                || page_action_upsms == 11) {
            mActivity.dismissLoadingBar();
            jumpToModifyPwdPage();
        } else if (page_action_upsms == 6) {
            InspectBizUtils.setOrChangeMainDevice(mActivity, mSecurePhone, page_action_upsms, mPhoneNumber,
                    mAreaCode, mEmail, false, getRpage());
        } else if (page_action_upsms == 7
                || page_action_upsms == 2) {
            // After a second inspection the bind or change runs directly through InspectBizUtils;
            // otherwise the matching input page is opened.
            if (isFromSeconInspect) {
                InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, mSecurePhone, mPhoneNumber, mAreaCode,
                        page_action_upsms, false, getRpage());
            } else {
                mActivity.dismissLoadingBar();
                if (page_action_upsms == 7) {
                    jumpToChangePhoneNumPage();
                } else if (page_action_upsms == 2) {
                    jumpToBindPhoneNumPage();
                }
            }
        }
    }

    /**
     * Opens the modify-password page in inspection mode.
     */
    private void jumpToModifyPwdPage() {
        // Phone number and area code are carried forward so the password page can continue in
        // inspection mode.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", page_action_upsms);
        bundle.putString("phoneNumber", mPhoneNumber);
        bundle.putString("areaCode", mAreaCode);
        mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
    }

    /**
     * Opens the bind-phone page.
     */
    private void jumpToBindPhoneNumPage() {
        Bundle bundle = new Bundle();
        // 2 is the same action value that routes here in handleSuccessInspectVerify.
        bundle.putInt("page_action_vcode",
                2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.
                ordinal(), bundle);
    }

    /**
     * Opens the change-phone page.
     */
    private void jumpToChangePhoneNumPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        // 7 is the same action value that routes here in handleSuccessInspectVerify.
        bundle.putInt("page_action_vcode",
                7);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Reached through SMSHandler after a poll returns a code, with mAuthCode already set. Action 9
     * verifies the SMS code, action 3 verifies the device and logs in, and every other action uses
     * the auth-cookie login.
     */
    public void onSendMessageSuccess() {
        if (mCountdownDialog != null) {
            mCountdownDialog.dismiss();
        }

        if (page_action_upsms == 9) {
            verifySmsCode();
        } else if (page_action_upsms == 3) {
            verifyDeviceAndLogin();
        } else {
            requestAuthCookie();
        }


    }

    public void onSendMessageFail(final String code) {
        dismissLoading();
        // These codes carry a message after '#'. For "P00180#text", indexOf gives 6 and
        // substring(7) gives "text". Without '#', indexOf is -1 and the whole code is shown.
        if (!TextUtils.isEmpty(code) && (code.startsWith("P00182") || code.startsWith("P00180"))) {
            int index = code.indexOf("#");
            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, code.substring(index + 1), null);
        } else {
            String fail_text = getString(R.string.psdk_sms_check_fail_tips);
            ConfirmDialog.showConsumeBackKey(mActivity, fail_text, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the generic failure re-enables both buttons and reloads the SMS
                    // info, which brings a new token and message text.
                    mSendMessage.setSelected(false);
                    mCheckMessage.setSelected(false);
                    if (code != null) {
                        PassportPingback.append(getRpage(), code, "1/1");
                    }
                    initData();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String rseat = "";
        // Tapping the error layout hides it and retries loading the SMS info.
        if (id == R.id.sms_error_layout) {
            mErrorLayout.setVisibility(View.GONE);
            initData();
        } else if (id == R.id.sms_bind_phone_send) {
            // The selected state makes the send button act once until a failure clears it.
            if (mSendMessage.isSelected()) {
                return;
            }
            mSendMessage.setSelected(true);
            // Opens the SMS app addressed to the service number, with the server-issued text
            // prefilled as the body.
            Uri smsToUri = Uri.parse("smsto:" + this.mServiceNum);
            Intent intent = new Intent("android.intent.action.SENDTO", smsToUri);
            intent.putExtra("sms_body", this.mContent);
            // The intent is started only when an app can handle it.
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                try {
                    this.startActivity(intent);
                }catch(Exception e) {
                    PassportLog.d(PAGE_TAG, "startActivity:%s", e.getMessage());
                }
                // Set even if startActivity threw, since the catch only logs.
                mHaveSentMessage = true;
            }
            rseat = "send_immediat";
        } else if (id == R.id.sms_bind_phone_check) {
            // A selected check button means a check is already under way.
            if (mCheckMessage.isSelected()) {
                return;
            }
            String showText = getString(R.string.psdk_sms_confirm_tips);
            ConfirmDialog.show(mActivity, showText, this.getString(R.string.psdk_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("sxdx_fbjts_qx", "sxdx_fbjts");
                        }
                    }
                    , this.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the OK button marks the check as started and begins checking; cancel
                    // only records a pingback.
                    mCheckMessage.setSelected(true);
                    checkSmsStatus();
                    PassportPingback.click("sxdx_fbjts_qr", "sxdx_fbjts");
                }
            });

            rseat = "send_already";
        } else if (id == R.id.sms_end_tip) {
            showProblemsDialog();
            rseat = "";
        }
        // An empty rseat, as for the problems tip, records no click.
        if (!TextUtils.isEmpty(rseat)) {
            PassportPingback.click(rseat, getRpage());
        }
    }


    private void showErrorPager() {
        mErrorLayout.setVisibility(View.VISIBLE);
        mMainLayout.setVisibility(View.GONE);
    }

    /**
     * The format strings hold markup, so each result goes through Html.fromHtml.
     */
    private void showSuccessPager() {
        mMainLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        String phone = getFormatPhone();
        String text1 = String.format(this.getString(R.string.psdk_sms_bind_phone_number),
                new Object[]{phone});
        String text2 = String.format(this.getString(R.string.psdk_sms_bind_phone_number2), new Object[]{mContent});
        String text3 = String.format(this.getString(R.string.psdk_sms_bind_phone_number3), new Object[]{mServiceNum});
        mSendMessageContent.setText(Html.fromHtml(text1));
        mSendMessageContent2.setText(Html.fromHtml(text2));
        mSendMessageContent3.setText(Html.fromHtml(text3));
    }

    /**
     * Moves poll results from the Timer thread onto the looper of the thread that built it, which
     * is the thread running onViewCreated. The weak reference lets the page be collected while
     * messages are still pending.
     */
    private static class SMSHandler extends Handler {
        public static final int SUCCESS = -1;
        public static final int FAIL = 1;

        private WeakReference<PhoneVerifyUpSMSUI> mPhoneSMSSendMessageUI;

        public SMSHandler(PhoneVerifyUpSMSUI ui) {
            mPhoneSMSSendMessageUI = new WeakReference<>(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PhoneVerifyUpSMSUI ui = mPhoneSMSSendMessageUI.get();
            if (ui == null) {
                return;
            }
            // Any value other than SUCCESS, including FAIL, is treated as a failure with a null
            // code, which leads to the generic failure dialog.
            switch (msg.what) {
                case SUCCESS:
                    ui.onSendMessageSuccess();
                    break;

                default:
                    ui.onSendMessageFail(null);
                    break;
            }
        }
    }

    private SMSHandler mHandler;

    private void initLoadingDialog() {
        mLoadingBar = new LoadingProgressDialog(mActivity);
        mLoadingBar.getWindow().setGravity(Gravity.CENTER);
        mLoadingBar.setProgressStyle(android.R.attr.progressBarStyleSmall);
        mLoadingBar.setMessage(getString(R.string.psdk_sms_checking_message));
        mLoadingBar.setIndeterminate(true);
        // Cancel is disabled and the key listener consumes every key, back included, so the user
        // cannot dismiss the dialog while checking.
        mLoadingBar.setCancelable(false);
        mLoadingBar.setCanceledOnTouchOutside(false);

        mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        String text = this.getString(R.string.psdk_sms_checking_message);
        mLoadingBar.setDisplayedText(text);
        mCountdownDialog = new CountdownDialog(mActivity);
        // 30 seconds matches the six polls at a 5 second period before the timeout tick.
        mCountdownDialog.setCountdownNum(30);
        text = this.getString(R.string.psdk_sms_checking_message_countdown);
        mCountdownDialog.setTipsText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancelled Timer cannot be reused; it is set to null after cancel and purge.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mCountdownDialog != null && mCountdownDialog.isShowing()) {
            mCountdownDialog.dismiss();
        }
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
        }

    }

    public void initTimerTask() {
        // Runs on the Timer's background thread. Ticks 1 to mCountSum each send one status
        // request. The first tick above mCountSum posts FAIL, cancels this task and clears the
        // running flag.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mCountNum += 1;
                if (mCountNum > mCountSum) {
                    if (mIsTimerTaskRunning) {
                        Message msg = new Message();
                        msg.what = SMSHandler.FAIL;
                        mHandler.sendMessage(msg);
                        this.cancel();
                        mIsTimerTaskRunning = false;
                        PassportLog.d(PAGE_TAG, "check message finish");
                    }
                } else {
                    PassportLog.d(PAGE_TAG, "check message");
                    requestAuthCode();
                }
            }
        };
    }

    private void requestAuthCode() {
        // The request type is sent as a string along with the encrypted phone number and the
        // upload token from initData.
        PassportApi.checkUpSmsStatus("" + getRequestType(),
                PsdkEncrypt.encrypt(mPhoneNumber), mAreaCode, "1", mUpToken,
                new ICallback<String>() {
                    @Override
                    public void onSuccess(String code) {
                        // The running flag drops a code that arrives after timeout, or a second
                        // code after success.
                        if (mIsTimerTaskRunning) {
                            mAuthCode = code;
                            Message msg = new Message();
                            msg.what = SMSHandler.SUCCESS;
                            mHandler.sendMessage(msg);
                            // Cancelling the task here stops further polls once a code has
                            // arrived.
                            mTimerTask.cancel();
                            mTimerTask = null;
                            mIsTimerTaskRunning = false;
                            PassportLog.d(PAGE_TAG, "check message success");
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        // A failed poll is only logged; the next tick retries until the limit is
                        // reached.
                        PassportLog.d(PAGE_TAG, "check message fail");
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones read back in onViewCreated when savedInstanceState is non-null.
        outState.putString("areaCode", mAreaCode);
        outState.putString("phoneNumber", mPhoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
        outState.putInt("page_action_vcode", page_action_upsms);
        outState.putString("email", mEmail);
        outState.putBoolean("from_second_inspect", isFromSeconInspect);
        outState.putString("psdk_hidden_phoneNum", mSecurePhone);
    }

    /**
     * Maps the page action to the request type used by the server.
     */
    private int getRequestType() {
        return RequestTypeMapper.getRequestType(page_action_upsms);
    }

    @Override
    protected String getRpage() {
        // Page name for pingbacks. Action 9 is split by login flow: third-party, password, or
        // neither.
        if (page_action_upsms == 10) {
            return "al_hriskupsms";
        } else if (page_action_upsms == 4) {
            return "sl_upsms";
        } else if (page_action_upsms == 9) {
            if (LoginFlow.get().isThirdpartyLogin()) {
                return "ol_verification_upsms";
            } else if (LoginFlow.get().isPwdLogin()) {
                return "al_verification_upsms";
            }
            return "verification_upsms";
        } else if (page_action_upsms == 3) {
            return "psprt_xsbupsms";
        }
        return "upsms";
    }

    private String getFormatPhone() {
        // Area code and phone number formatted for display in the first instruction line.
        return FormatStringUtils.getFormatNumber(mAreaCode, mPhoneNumber);
    }
}
