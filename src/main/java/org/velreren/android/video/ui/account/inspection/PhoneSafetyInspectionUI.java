/*
 * Runs an account security check before one of several account operations, chosen by a page action
 * code. It then sends the user to that operation's page, to a verification step (SMS, upstream
 * SMS, email code, slider or one-key phone check) or to a blocked screen. onViewCreated reads the
 * arguments and calls loadDataOrNetError, which shows a spinning panel, for some actions first
 * asks PhoneVerifyHandler for a phone number, then runs PassportApi.checkEnvironment alongside a
 * three-second timer. Both the environment result and the timer bump loadDataFlag, and onLoadData
 * runs on the second bump, branching on the result's level and auth type. Inspect tokens kept in
 * RegisterManager link the steps: the environment and verify-center tokens are stored there, the
 * slider returns a help token through onActivityResult, and the SMS and email senders read them
 * back.
 */
package org.velreren.android.video.ui.account.inspection;

import org.velreren.android.video.ui.account.UiId;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.inspection.InspectSendSmsCallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;

/**
 * A page inside an A_BaseUIPageActivity. Its three panels (inspecting, result, no network) are
 * switched by visibility, so at most one of them is shown at a time by the methods that set them.
 */
public class PhoneSafetyInspectionUI extends AccountBaseUIPage {
    public static final String TAG = "PhoneSafetyInspectionUI";
    public static final String UI_ACTION = "UI_ACTION";
    private static final String MODPSD_NOVERIFY = "modpsd_noverify";
    /**
     * Page action that skips the check and shows only the blocked panel; startForbidden opens the
     * page with it. A page action of 0 closes the page instead.
     */
    private static final int PAGE_ACTION_FORBIDDEN = -300;
    private TextView mTvHiddenPhone;
    private RelativeLayout mRlInspecting;
    private RelativeLayout mRlInspect;
    private ImageView mIvInspectingOuter;
    private ImageView mIvInspect;
    private TextView mTvInspectBtn1;
    private TextView mTvInspect;
    private RelativeLayout mRlNoNetwork;

    /**
     * Set only when one-key phone verification succeeds for page action 12. It is then passed on
     * to the change-phone page.
     */
    private boolean isBindPhoneEqualsMobileNum = false;
    private ValueAnimator valueAnimator;
    /**
     * Page action code read from the arguments. The code handles 2, 6, 7, 8, 11 and 12; any other
     * non-zero value other than -300 runs the check, but onLoadData then does nothing with it.
     */
    private int mPageAction;
    private String mUserEmail;
    private String mPhoneNum;
    private String mPhoneAreaCode;
    private PhoneVerifyHandler mPhoneHandler;
    /**
     * Arrival counter for the environment result and the three-second timer. loadDataOrNetError
     * resets it to 0 before each load.
     */
    private AtomicInteger loadDataFlag = new AtomicInteger();
    /**
     * Posts the delayed timer on the thread that created the page. onDestroyView removes every
     * pending message so the timer cannot fire after the view is gone.
     */
    private final Handler mHandler = new Handler();
    private TextView mTvProtocol;
    /**
     * Masked phone number from PhoneVerifyHandler, sent to checkEnvironment and to later pages. It
     * is cleared before falling back from one-key verification, and it is not kept across
     * instance-state saves.
     */
    private String mSecurePhoneNum;
    /**
     * Second-inspect code read from the UI_ACTION argument. Values 200 to 204 start a second
     * verification round when the page becomes visible again.
     */
    private int mSecondInspectAction;
    /**
     * Stored only when the environment check returns code A00000. It drives the first-round branch
     * and the back-key pingback.
     */
    private CheckEnvResult checkEnvResult;
    /**
     * Set by handleSecondVerify. It goes to the verify pages and, in onActivityResult, decides
     * whether a loading bar is shown while a code is sent.
     */
    private boolean isFromSecondInspect = false;
    /**
     * Request codes given to the slider page. onActivityResult uses them to choose what happens
     * after the slide: 101 sends an SMS, 102 sends an email code, 100 continues to the target
     * page.
     */
    private static final int REQUEST_CODE_SEND_SMS = 101;
    private static final int REQUEST_CODE_SEND_EMAIL = 102;
    private static final int REQUEST_CODE_SET_OR_CHANGE_MAIN_DEVICE = 100;
    /**
     * Handles the email-code send. Each branch returns early once the page is detached, so it
     * never touches mActivity after that. On success it opens the email-code verify page.
     */
    private RequestCallback sendEmailCodeCallback = new RequestCallback() {
        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.append(getRpage(), code);
            ConfirmDialog.show(mActivity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_timeout", getRpage());
            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            jumpToEmailCodeVeifyPage();
        }
    };
    /**
     * Handles the SMS send used by obtainSMSAndToVerifyPage, with the same detach guard as the
     * email callback. Its extra branch covers the case where the server asks for upstream SMS
     * instead.
     */
    private InspectSendSmsCallback callback = new InspectSendSmsCallback() {

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.append(getRpage(), code);
            ConfirmDialog.show(mActivity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_timeout", getRpage());
            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PToast.toast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            PassportHelper.hideSoftkeyboard(mActivity);
            jumpToVerifySmsCodePage();

        }

        @Override
        public void onVerifyUpSMS() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00174", getRpage());

            ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_sms_over_limit_tips), mActivity.getString(R.string.psdk_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("psprt_P00174_1/2", getRpage());
                        }
                    },
                    mActivity.getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToUpSmsVerifyPage();
                            PassportPingback.click("psprt_P00174_2/2", getRpage());
                        }
                    });
        }
    };

    // Data is shown only once both the environment check and the delayed timer have arrived.
    private boolean canLoadData() {
        // incrementAndGet makes the two arrivals race-free. For example, the timer fires first (0
        // to 1, false), then the environment result arrives (1 to 2, true), and only that second
        // arrival calls onLoadData. A later call, such as after switchToNormalVerify, gives 3 and
        // also passes.
        return loadDataFlag.incrementAndGet() >= 2;
    }

    /**
     * Starts the server environment check for the current page action. On an A00000 code with a
     * token it goes on to verify-center init; without a token it counts as an arrival. Any other
     * code goes through onFailed, which stops the spinner and closes the page when its dialog is
     * dismissed.
     */
    private void checkEnvAndInitPage() {
        // Clears every inspect token, the session id and the secondary result before the request,
        // so values left over from an earlier round cannot reach the SMS, email or slider steps.
        RegisterManager.getInstance().setInspectToken1(null);
        RegisterManager.getInstance().setInspectToken2(null);
        RegisterManager.getInstance().setInspectHelpToken(null);
        RegisterManager.getInstance().setSessionId(null);
        LoginFlow.get().setSecondaryCheckEnvResult(null);
        int requestType = RequestTypeMapper.getRequestType(mPageAction);
        PassportApi.checkEnvironment(mSecurePhoneNum, mPhoneNum, mPhoneAreaCode, requestType, new ICallback<CheckEnvResult>() {
            @Override
            public void onFailed(Object object) {
                // The server message is shown when the failure object is a String. This includes
                // the non-A00000 path below, which passes data.getMsg(); any other object falls
                // back to a generic error string.
                String msg = object instanceof String ? (String) object : mActivity.getString(R.string.psdk_security_inspect_error);
                clearAnimator();
                ConfirmDialog.show(mActivity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mActivity.sendBackKey();
                    }
                });
            }

            @Override
            public void onSuccess(CheckEnvResult data) {
                if ("A00000".equals(data.getCode())) {
                    checkEnvResult = data;
                    // A non-empty token means verify-center init must finish before the page can
                    // load. So the arrival is counted in initVerifyPage's callbacks rather than
                    // here.
                    if (!PsdkUtils.isEmpty(data.getToken())) {
                        RegisterManager.getInstance().setInspectToken1(data.getToken());
                        initVerifyPage(data);
                    } else if (canLoadData()) {
                        onLoadData();
                    }
                } else {
                    onFailed(data.getMsg());
                }
            }

        });
    }

    /**
     * Removing listeners before cancel stops further rotation updates. Nulling the field lets
     * callers call this any number of times without harm.
     */
    private void clearAnimator() {
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    private void directToChangeOrFindPwdPage() {
        jumpToChangePwdPage();
    }

    /**
     * Pairs the environment check with a three-second timer. Because of canLoadData, the result
     * panel appears no sooner than three seconds and no sooner than the server answer.
     */
    private void doCheckEnvAndInitPage() {
        checkEnvAndInitPage();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canLoadData()) {
                    onLoadData();
                }
            }
        }, 3000);
    }

    /**
     * Only page action 2 has a default message. For other actions a missing server message leaves
     * the dialog text null.
     */
    private String getDefaultDialogTips(int actionCode) {
        switch (actionCode) {
            case 2:
                return mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone);
            default:
                return null;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_safety_inspection;
    }

    /**
     * Reads the arguments the activity handed to this page. Nothing changes unless they are a
     * Bundle. A missing UI_ACTION reads as 0, which starts no second round.
     */
    private void getTransformData() {
        Object object = mActivity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            mPageAction = bundle.getInt("page_action_vcode");
            mSecondInspectAction = bundle.getInt(UI_ACTION, 0);
            mPhoneNum = bundle.getString("phoneNumber");
            mPhoneAreaCode = bundle.getString("areaCode");
            mUserEmail = bundle.getString("email");
        }
    }

    @Override
    protected String getPageTag() {
        return null;
    }

    /**
     * Used by the SMS and upstream-SMS pages and the main-device helper to pass the page action
     * on.
     */
    public int getPageAction() {
        return mPageAction;
    }

    @Override
    protected String getRpage() {
        return null;
    }

    /**
     * Uses the secondary result that LoginFlow holds, not checkEnvResult. If none is stored,
     * nothing more happens. Level 1 goes straight to the target, level 2 verifies by auth type,
     * level 3 blocks. Other levels do nothing.
     */
    private void handleSecondVerify() {
        isFromSecondInspect = true;
        CheckEnvResult data = LoginFlow.get().getSecondaryCheckEnvResult();
        if (data == null) {
            return;
        }
        switch (data.getLevel()) {
            case 1:
                onLevel1SecondVerify();
                break;
            case 2:
                onLevel2SecondVerify(data.getAuth_type());
                break;
            case 3:
                showForbidden();
                break;
        }
    }

    /**
     * Sets the level-2 icon and explanation text for the page action. For action 6, a main-device
     * type of "1" picks the change text, otherwise the set text.
     */
    private void initFirstInspectLevel2Text() {
        mIvInspect.setImageResource(R.drawable.psdk_icon_inspect_level2);
        switch (mPageAction) {
            case 2:
                mTvInspect.setText(R.string.psdk_inspect_bind_phone_level2);
                break;
            case 7:
            case 12:
                mTvInspect.setText(R.string.psdk_inspect_change_phone_level2);
                break;
            case 6:
                if ("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
                    mTvInspect.setText(R.string.psdk_inspect_change_main_device_level2);
                } else {
                    mTvInspect.setText(R.string.psdk_inspect_set_main_device_level2);
                }
                break;
            case 8:
            case 11:
                mTvInspect.setText(R.string.psdk_inspect_pwd_level12);
                break;
        }
    }

    /**
     * Fetches the second inspect token, which the slider steps use. Failure or success both count
     * as one arrival for canLoadData, so a failed init still lets the page load with no slider
     * token. A non-A00000 code is routed to onFailed.
     */
    private void initVerifyPage(final CheckEnvResult checkEnvResult) {
        PassportApi.verifyCenterInit(mPhoneNum, mPhoneAreaCode, new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onFailed(Object object) {
                if (canLoadData()) {
                    onLoadData();
                }
            }

            @Override
            public void onSuccess(VerifyCenterInitResult data) {
                if ("A00000".equals(data.getCode())) {
                    // Level 2 with auth type 3 takes the plain token; every other combination
                    // takes the secod token field.
                    if (checkEnvResult.getLevel() == 2 && checkEnvResult.getAuth_type() == 3) {
                        RegisterManager.getInstance().setInspectToken2(data.getToken());
                    } else {
                        RegisterManager.getInstance().setInspectToken2(data.getSecodToken());
                    }
                    if (canLoadData()) {
                        onLoadData();
                    }
                } else {
                    onFailed(data.getMsg());
                }
            }
        });
    }

    /**
     * Looks up the result-panel views and hides the phone and protocol lines. Methods that may run
     * before onFristInspectVerify check whether mIvInspect is null and call this first.
     */
    private void initViewOnLoadData() {
            includeView.findViewById(R.id.tv_problems).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PL.client().startOnlineServiceActivity(mActivity);
                }
            });
            // Switches from the spinner panel to the result panel.
            mRlInspecting.setVisibility(View.GONE);
            includeView.findViewById(R.id.rl_inspect).setVisibility(View.VISIBLE);
            mIvInspect = (ImageView) includeView.findViewById(R.id.iv_inspect);
            mTvInspectBtn1 = (TextView) includeView.findViewById(R.id.tv_inspect_btn1);
            mTvInspect = (TextView) includeView.findViewById(R.id.tv_inspect);
            mTvHiddenPhone = (TextView) includeView.findViewById(R.id.psdk_tv_secure_phonenum);
            mTvProtocol = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);

            mTvHiddenPhone.setVisibility(View.GONE);
            mTvProtocol.setVisibility(View.GONE);

    }

    /**
     * Opened with openUIPage, like the phone-entrance page; the other targets use replaceUIPage.
     * Every outgoing bundle sets KEY_INSPECT_FLAG to true.
     */
    private void jumpToBindPhoneNumPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("psdk_hidden_phoneNum", mSecurePhoneNum);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Takes the page action as a parameter because the second round always passes 7, whatever
     * mPageAction is.
     */
    private void jumpToChangePhoneNumPage(int pageaction) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageaction);
        bundle.putBoolean("is_bind_phoneNum_equals_mobile_num", isBindPhoneEqualsMobileNum);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Forwards all the identity fields, including the masked number, to the password page.
     */
    private void jumpToChangePwdPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", mPageAction);
        bundle.putString("email", mUserEmail);
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneAreaCode);
        bundle.putString("psdk_hidden_phoneNum", mSecurePhoneNum);
        mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    /**
     * Reached from the email-code success callback. The second-inspect flag goes along so the
     * verify page knows which round it belongs to.
     */
    private void jumpToEmailCodeVeifyPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneAreaCode);
        bundle.putString("email", mUserEmail);
        bundle.putInt("page_action_vcode", mPageAction);
        bundle.putBoolean("from_second_inspect", isFromSecondInspect);
        mActivity.replaceUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), bundle);
    }

    private void jumpToPhoneEntrancePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", mPageAction);
        mActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), bundle);
    }

    /**
     * The request code is returned to onActivityResult, which picks the next step after the slide.
     * The slideToken is the second inspect token.
     */
    private void jumpToSlidePage(A_BaseUIPageActivity mActivity, int actionId, int requestCode, Fragment fragment, String slideToken) {
        PassportHelper.toSlideInspection(mActivity, fragment, requestCode, slideToken, actionId);
    }

    /**
     * Clears the third-party login flag in LoginFlow before the upstream-SMS page opens.
     */
    private void jumpToUpSmsVerifyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneAreaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", isFromSecondInspect);
        bundle.putInt("page_action_vcode", getPageAction());
        LoginFlow.get().setThirdpartyLogin(false);
        mActivity.replaceUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
    }

    /**
     * Reached only after an SMS was sent, from the SMS callback's success branch.
     */
    private void jumpToVerifySmsCodePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneAreaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", isFromSecondInspect);
        bundle.putInt("page_action_vcode", getPageAction());
        bundle.putString("psdk_hidden_phoneNum", mSecurePhoneNum);
        mActivity.replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
    }

    /**
     * Actions 6, 11 and 12 first try to get a masked phone number. Both the success and failure of
     * that attempt lead to the same environment check, so the number is optional.
     */
    private void loadData() {
        showInspecting();
        switch (mPageAction) {
            case 6:
            case 11:
            case 12:
                tryToObtainMobileNum();
                break;
            default:
                doCheckEnvAndInitPage();
                break;
        }
    }

    /**
     * The counter is reset here, so a retry from the no-network panel starts a fresh two-arrival
     * wait.
     */
    private void loadDataOrNetError() {
        loadDataFlag.set(0);
        // A null network info means no usable connection. In that case no request is made and only
        // the retry panel is shown.
        if (PsdkUtils.getAvailableNetWorkInfo(mActivity) == null) {
            showNetError();
        } else {
            loadData();
        }
    }

    /**
     * Only a successful result with data continues. Cancelling the slider leaves the page as it
     * is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The slider's returned token becomes the help token, which is passed with the first
            // inspect token when sending the SMS or email code.
            obtainSlidePageReturnToken(data);
            if (requestCode == REQUEST_CODE_SET_OR_CHANGE_MAIN_DEVICE) {
                onDirectSlide();
            } else if (requestCode == REQUEST_CODE_SEND_SMS) {
                // In the second round, the loading bar is not shown while the code is sent.
                obtainSMSAndToVerifyPage(!isFromSecondInspect);
            } else if (requestCode == REQUEST_CODE_SEND_EMAIL) {
                obtainEmailCodeAndToVerifyPage(!isFromSecondInspect);
            }
        }
    }

    /**
     * The dialog has no choice buttons. Dismissing it in any way falls back to normal
     * verification.
     */
    private void notifyUserToSelect(String msg) {
        if (PsdkUtils.isEmpty(msg)) {
            msg = getDefaultDialogTips(mPageAction);
        }
        ConfirmDialog.show(mActivity, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switchToNormalVerify();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearAnimator();
        // Passing null removes all pending callbacks, including the three-second timer, so
        // onLoadData cannot run on a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each time the page is shown again, the arguments are read afresh. A second-inspect code from
     * 200 to 204 restarts the spinner and runs handleSecondVerify.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getTransformData();
            switch (mSecondInspectAction) {
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                    showInspecting();
                    handleSecondVerify();
                    break;
            }
        }
    }

    /**
     * Records the back pingback, then leaves the key handling to the base page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pingbackBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void obtainEmailCodeAndToVerifyPage() {
        obtainEmailCodeAndToVerifyPage(true);
    }

    /**
     * Sends the email code using the first inspect token and the help token from the slider, which
     * may be null when no slide was done. sendEmailCodeCallback handles the result.
     */
    private void obtainEmailCodeAndToVerifyPage(boolean showLoading) {
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.verifyCenterSendEmailCode(RegisterManager.getInstance().getInspectToken1(), RegisterManager.getInstance().getInspectHelpToken(), sendEmailCodeCallback);
    }

    private void obtainSMSAndToVerifyPage() {
        obtainSMSAndToVerifyPage(true);
    }

    /**
     * Same as the email path but sends an SMS to mPhoneNum with the area code. The result goes to
     * callback.
     */
    private void obtainSMSAndToVerifyPage(boolean showLoading) {
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.verifyCenterSendSmsV2(mPhoneNum, RegisterManager.getInstance().getInspectToken1(), RegisterManager.getInstance().getInspectHelpToken(), mPhoneAreaCode, callback);
    }

    /**
     * A missing "token" extra stores null as the help token.
     */
    private void obtainSlidePageReturnToken(Intent data) {
        String token = data.getStringExtra("token");
        RegisterManager.getInstance().setInspectHelpToken(token);
    }

    /**
     * Runs after a slide with request code 100. In the second round, the main-device helper is
     * told it cannot enter directly.
     */
    private void onDirectSlide() {
        switch (mPageAction) {
            case 8:
            case 11:
                jumpToChangePwdPage();
                break;
            case 2:
                jumpToBindPhoneNumPage();
                break;
            case 7:
            case 12:
                jumpToChangePhoneNumPage(mPageAction);
                break;
            case 6:
                toSetOrChangeMainDevice(!isFromSecondInspect);
                break;
        }
    }

    /**
     * Fallback when there is no usable environment result or no slider token. It differs from the
     * level-1 action: action 8 goes to the phone entrance page and action 6 cannot enter directly.
     */
    private void onFirstInspectDefault() {
        switch (mPageAction) {
            case 11:
                directToChangeOrFindPwdPage();
                break;
            case 2:
                jumpToBindPhoneNumPage();
                break;
            case 7:
            case 12:
                jumpToChangePhoneNumPage(mPageAction);
                break;
            case 8:
                jumpToPhoneEntrancePage();
                break;

            case 6:
                toSetOrChangeMainDevice(false);
                break;
        }
    }

    /**
     * Level 1 needs no extra verification. The result panel shows the level-1 icon, and the single
     * button runs the target action.
     */
    private void onFirstInspectLevel1() {
        mRlInspect.setVisibility(View.VISIBLE);
        mRlInspecting.setVisibility(View.GONE);
        mRlNoNetwork.setVisibility(View.GONE);
        mIvInspect.setImageResource(R.drawable.psdk_icon_inspect_level1);
        showFirstInspectLevelText();
        mTvInspectBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("modpsd_noverify_button", "modpsd_noverify");
                onFirstInspectLevel1Action();
            }
        });
    }

    /**
     * Dismisses a loading bar that the one-key path may have shown before leaving the page. Action
     * 6 instead passes true so the main-device helper may enter directly.
     */
    private void onFirstInspectLevel1Action() {
        switch (mPageAction) {
            case 8:
            case 11:
                mActivity.dismissLoadingBar();
                jumpToChangePwdPage();
                break;
            case 2:
                mActivity.dismissLoadingBar();
                jumpToBindPhoneNumPage();
                break;
            case 7:
            case 12:
                mActivity.dismissLoadingBar();
                jumpToChangePhoneNumPage(mPageAction);
                break;
            case 6:
                toSetOrChangeMainDevice(true);
                break;
        }
    }

    /**
     * Chooses the level-2 screen by auth type. Types 1, 2 and 4 offer the phone, 5 and 9 the
     * email, 3 slides first, 10 offers one-key phone verification and 8 blocks. Other types are
     * only logged.
     */
    private void onFirstInspectLevel2(int authType) {
        switch (authType) {
            case 3:
                onFirstInspectLevel2AuthType3();
                break;
            case 1:
            case 2:
            case 4:
                onFirstInspectLevel2AuthType124(authType);
                break;
            case 8:
                showForbidden();
                break;
            case 5:
            case 9:
                showEmailInspectPwdLevel2(authType);
                break;
            case 10:
                onFirstInspectLevel2AuthType10();
                break;
            default:
                PassportLog.d(TAG, "not in switch case : ", authType);
        }
    }

    private void onFirstInspectLevel2AuthType10() {
        // The lookup guard lets this run even when it is reached before onFristInspectVerify has
        // set up the result panel.
        if (mIvInspect == null) {
            initViewOnLoadData();
        }
        mRlInspect.setVisibility(View.VISIBLE);
        mRlInspecting.setVisibility(View.GONE);
        mRlNoNetwork.setVisibility(View.GONE);
        mTvProtocol.setVisibility(View.VISIBLE);
        mTvHiddenPhone.setVisibility(View.VISIBLE);
        initFirstInspectLevel2Text();
        // The masked number is shown with a fixed "+86 " prefix, whatever mPhoneAreaCode holds.
        mTvHiddenPhone.setText("+86 " + mSecurePhoneNum);
        // PhoneVerifyHandler fills in the protocol text shown under the number.
        mPhoneHandler.showProtocol(mActivity, mTvProtocol);
        mTvInspectBtn1.setText(R.string.psdk_one_key_verify_phone);
        mTvInspectBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("modpsd_smsverify_button", "modpsd_noverify");
                onFristInspectLevel2AuthType10Action();
            }
        });
    }

    /**
     * The button label and listener are set only when both phone number and area code are present.
     * Otherwise the button keeps the text it had before.
     */
    private void onFirstInspectLevel2AuthType124(final int authType) {
        if (mIvInspect == null) {
            initViewOnLoadData();
        }
        mRlInspect.setVisibility(View.VISIBLE);
        mRlInspecting.setVisibility(View.GONE);
        mRlNoNetwork.setVisibility(View.GONE);
        mTvProtocol.setVisibility(View.GONE);
        mTvHiddenPhone.setVisibility(View.GONE);
        initFirstInspectLevel2Text();
        if (!TextUtils.isEmpty(mPhoneNum) && !TextUtils.isEmpty(mPhoneAreaCode)) {
            final String phoneNum = FormatStringUtils.getFormatNumber(mPhoneAreaCode, mPhoneNum);
            // Checked before reading strings from mActivity, so the page must still be attached.
            if (!isAdded()) {
                return;
            }
            mTvInspectBtn1.setText(String.format(mActivity.getString(R.string.psdk_modify_pwd_entrance_phone_full), phoneNum));
            mTvInspectBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.click("modpsd_smsverify_button", "modpsd_noverify");
                    onFirstInspectLevel2AuthType124Action(authType);
                }
            });
        }
    }

    /**
     * Type 1 sends the SMS at once, type 4 goes to upstream SMS, and type 2 slides first with
     * request code 101. If type 2 has no slider token, the SMS is sent directly.
     */
    private void onFirstInspectLevel2AuthType124Action(int authType) {
        String slideToken;
        switch (authType) {
            case 1:
                obtainSMSAndToVerifyPage();
                break;
            case 2:
                slideToken = RegisterManager.getInstance().getInspectToken2();
                if (!TextUtils.isEmpty(slideToken)) {
                    int actionId = RequestTypeMapper.getRequestType(mPageAction);
                    jumpToSlidePage(mActivity, actionId, REQUEST_CODE_SEND_SMS, this, slideToken);
                    break;
                }

                obtainSMSAndToVerifyPage();
                break;
            case 4:
                jumpToUpSmsVerifyPage();
                break;
        }
    }

    /**
     * With a slider token, the slide returns request code 100, and onDirectSlide then opens the
     * target page without an SMS step.
     */
    private void onFirstInspectLevel2AuthType3() {
        String slideToken = RegisterManager.getInstance().getInspectToken2();
        if (!TextUtils.isEmpty(slideToken)) {
            int actionId = RequestTypeMapper.getRequestType(mPageAction);
            jumpToSlidePage(mActivity, actionId, REQUEST_CODE_SET_OR_CHANGE_MAIN_DEVICE, this, slideToken);
        } else {
            onFirstInspectDefault();
            PassportLog.d(TAG, "no slide token ,so jumpTo default page");
        }
    }

    /**
     * Every handled action ends on the blocked panel; actions 8 and 11 also record a show
     * pingback.
     */
    private void onFirstInspectLevel3() {
        switch (mPageAction) {
            case 8:
            case 11:
                showForbidden();
                PassportPingback.show("modpsd_hiskblock");
                break;
            case 2:
                showForbidden();
                break;
            case 7:
            case 12:
                showForbidden();
                break;
            case 6:
                showForbidden();
        }
    }

    /**
     * Asks PhoneVerifyHandler for one-key verification with the request type derived from the page
     * action. Success continues exactly as level 1; failure shows a dialog whose dismissal
     * restarts the check through the normal path.
     */
    private void onFristInspectLevel2AuthType10Action() {
        mActivity.showLoginLoadingBar(null);
        int requestType = RequestTypeMapper.getRequestType(getPageAction());
        mPhoneHandler.obtainAccessTokenAndRefreshToken(mActivity, requestType, new IVerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                notifyUserToSelect(msg);
            }

            @Override
            public void onSuccess(String token) {
                if (mPageAction == 12) {
                    isBindPhoneEqualsMobileNum = true;
                }
                onFirstInspectLevel1Action();
            }
        });
    }

    /**
     * A missing result, or one whose code is not A00000, takes the default route with no extra
     * check.
     */
    private void onFristInspectVerify() {
        if (checkEnvResult != null && "A00000".equals(checkEnvResult.getCode())) {
            initViewOnLoadData();
            switch (checkEnvResult.getLevel()) {
                case 1:
                    onFirstInspectLevel1();
                    break;
                case 2:
                    onFirstInspectLevel2(checkEnvResult.getAuth_type());
                    break;
                case 3:
                    onFirstInspectLevel3();
                    break;
                default:
                    PassportLog.d(TAG, checkEnvResult.toString());
            }
        } else {
            onFirstInspectDefault();
        }
    }

    /**
     * Uses the second-inspect code, not the page action, to pick the target. 204 always opens the
     * change-phone page as action 7.
     */
    private void onLevel1SecondVerify() {
        switch (mSecondInspectAction) {
            case 202:
                toSetOrChangeMainDevice(false);
                break;
            case 200:
            case 201:
                jumpToChangePwdPage();
                break;
            case 204:
                jumpToChangePhoneNumPage(7);
                break;
            case 203:
                jumpToBindPhoneNumPage();
                break;
        }
    }

    /**
     * Mirrors the first-round auth types, but sends codes without a loading bar. Types 3 and 9
     * fall back to an SMS when there is no slider token. Type 10 does nothing, and types 6 and 7
     * send an SMS.
     */
    private void onLevel2SecondVerify(int authType) {
        String token;
        switch (authType) {
            case 3:
                token = RegisterManager.getInstance().getInspectToken2();
                if (!TextUtils.isEmpty(token)) {
                    int requestType = RequestTypeMapper.getRequestType(mPageAction);
                    jumpToSlidePage(mActivity, requestType, REQUEST_CODE_SET_OR_CHANGE_MAIN_DEVICE, this, token);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            case 1:
            case 6:
            case 7:
                obtainSMSAndToVerifyPage(false);
                break;
            case 2:
                token = RegisterManager.getInstance().getInspectToken2();
                if (!TextUtils.isEmpty(token)) {
                    int requestType = RequestTypeMapper.getRequestType(mPageAction);
                    jumpToSlidePage(mActivity, requestType, REQUEST_CODE_SEND_SMS, this, token);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            case 4:
                jumpToUpSmsVerifyPage();
                break;
            case 8:
                showForbidden();
                break;
            case 9:
                token = RegisterManager.getInstance().getInspectToken2();
                if (!TextUtils.isEmpty(token)) {
                    int requestType = RequestTypeMapper.getRequestType(mPageAction);
                    jumpToSlidePage(mActivity, requestType, REQUEST_CODE_SEND_EMAIL, this, token);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            case 5:
                obtainEmailCodeAndToVerifyPage(false);
                break;
            case 10:
                break;
            default:
                PassportLog.d(TAG, "authType is Not in");
        }
    }

    /**
     * The spinner is stopped for every action. Only the six handled actions go on to show a
     * result.
     */
    private void onLoadData() {
        clearAnimator();
        switch (mPageAction) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
                onFristInspectVerify();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the stored level to a back-event name. With no result or any other level, nothing is
     * recorded.
     */
    private void pingbackBack() {
        if (checkEnvResult == null) {
            return;
        }
        String v = "";
        switch (checkEnvResult.getLevel()) {
            case 1:
                v = "modpsd_noverify_back";
                break;
            case 2:
                v = "modpsd_smsverify_back";
                break;
            case 3:
                v = "modpsd_hiskblock_back";
                break;
        }

        if (!TextUtils.isEmpty(v)) {
            PassportPingback.click(v, MODPSD_NOVERIFY);
        }
    }

    private void resetSecurePhoneNum() {
        mSecurePhoneNum = "";
    }


    /**
     * Offers the email as the verification target. Auth type 5 sends the code at once; type 9
     * slides first with request code 102, or sends the code directly when there is no slider
     * token. With an empty email the button is left as it was.
     */
    private void showEmailInspectPwdLevel2(final int authType) {
        if (mIvInspect == null) {
            initViewOnLoadData();
        }
        mRlInspect.setVisibility(View.VISIBLE);
        mRlInspecting.setVisibility(View.GONE);
        mRlNoNetwork.setVisibility(View.GONE);
        mTvHiddenPhone.setVisibility(View.GONE);
        mTvProtocol.setVisibility(View.GONE);
        initFirstInspectLevel2Text();
        if (!TextUtils.isEmpty(mUserEmail)) {
            final String email = FormatStringUtils.getFormatEmail(mUserEmail);
            mTvInspectBtn1.setVisibility(View.VISIBLE);
            mTvInspectBtn1.setText(String.format(mActivity.getString(R.string.psdk_modify_pwd_entrance_email_full), email));
            mTvInspectBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.click("modpsd_emailverify_button", "modpsd_noverify");
                    switch (authType) {
                        case 5:
                            obtainEmailCodeAndToVerifyPage();
                            break;
                        case 9:
                            String slideToken = RegisterManager.getInstance().getInspectToken2();
                            if (!TextUtils.isEmpty(slideToken)) {
                                int actionId = RequestTypeMapper.getRequestType(mPageAction);
                                jumpToSlidePage(mActivity, actionId, REQUEST_CODE_SEND_EMAIL, PhoneSafetyInspectionUI.this, slideToken);
                            } else {
                                obtainEmailCodeAndToVerifyPage();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Sets the level-1 text and button label for each handled page action. For action 6, a
     * main-device type of "1" picks the change texts.
     */
    private void showFirstInspectLevelText() {
        switch (mPageAction) {
            case 8:
            case 11:
                mTvInspect.setText(R.string.psdk_inspect_pwd_level0);
                mTvInspectBtn1.setText(R.string.psdk_modify_pwd_title);
                PassportPingback.show("modpsd_noverify");
                break;
            case 2:
                mTvInspect.setText(R.string.psdk_inspect_bind_phone_level1);
                mTvInspectBtn1.setText(R.string.psdk_inspect_bind_phone);
                break;
            case 12:
            case 7:
                mTvInspect.setText(R.string.psdk_inspect_change_phone_level1);
                mTvInspectBtn1.setText(R.string.psdk_inspect_change_phone);
                break;
            case 6:
                if ("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
                    mTvInspect.setText(R.string.psdk_inspect_change_main_device_level1);
                    mTvInspectBtn1.setText(R.string.psdk_inspect_change_main_device);
                } else {
                    mTvInspect.setText(R.string.psdk_inspect_set_main_device_level1);
                    mTvInspectBtn1.setText(R.string.psdk_inspect_set_main_device);
                }
                break;

        }
    }

    /**
     * Also reached from the forbidden start path, where only the panels were looked up. The guard
     * fills in the result views first. The button closes the page through sendBackKey.
     */
    private void showForbidden() {
        if (mIvInspect == null) {
            initViewOnLoadData();
        }
        mRlInspect.setVisibility(View.VISIBLE);
        mRlInspecting.setVisibility(View.GONE);
        mRlNoNetwork.setVisibility(View.GONE);
        mIvInspect.setImageResource(R.drawable.psdk_icon_inspect_level3);
        mTvInspect.setText(R.string.psdk_inspect_pwd_level3);
        mTvInspectBtn1.setText(R.string.psdk_iknown);
        mTvInspectBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("modpsd_hiskblock_button", MODPSD_NOVERIFY);
                mActivity.sendBackKey();
            }
        });
    }

    /**
     * Skipped when the page is detached. Each call creates a new animator, which clearAnimator
     * later stops.
     */
    private void showInspecting() {
        if (!isAdded()) {
            return;
        }
        mRlInspecting.setVisibility(View.VISIBLE);
        mRlNoNetwork.setVisibility(View.GONE);
        mRlInspect.setVisibility(View.GONE);
        // Goes from 0 to 360 degrees every 600 ms, repeating forever at constant speed, so the
        // outer ring spins steadily until cleared.
        valueAnimator = ValueAnimator.ofFloat(0f, 360f);
        valueAnimator.setDuration(600);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mIvInspectingOuter.setRotation((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /**
     * The whole panel acts as a retry button and reruns the full load, including the counter
     * reset.
     */
    private void showNetError() {
        mRlInspecting.setVisibility(View.GONE);
        mRlInspect.setVisibility(View.GONE);
        mRlNoNetwork.setVisibility(View.VISIBLE);
        mRlNoNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataOrNetError();
            }
        });
    }

    /**
     * Opens this page with only the forbidden action, so onViewCreated shows the blocked panel
     * without any server call.
     */
    public static void startForbidden(A_BaseUIPageActivity mActivity) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", PAGE_ACTION_FORBIDDEN);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Retries the environment check without the masked number after one-key verification failed.
     * No timer is posted and the counter is not reset, so the result alone passes canLoadData.
     */
    private void switchToNormalVerify() {
        resetSecurePhoneNum();
        showInspecting();
        checkEnvAndInitPage();
    }

    /**
     * Passes this page's identity fields to InspectBizUtils. If the main-device flow needs another
     * check, it calls back into handleSecondVerify.
     */
    private void toSetOrChangeMainDevice(boolean canDirectEnter) {
        InspectBizUtils.setOrChangeMainDevice(mActivity, mSecurePhoneNum, getPageAction(), mPhoneNum, mPhoneAreaCode, mUserEmail, canDirectEnter, getRpage(), new ISecondInspectCallback() {
            @Override
            public void onNeedSecondVerify() {
                handleSecondVerify();
            }
        });
    }

    /**
     * The fetched phone becomes mSecurePhoneNum. The environment check runs either way, so the
     * number is only used when it is available.
     */
    private void tryToObtainMobileNum() {
        mPhoneHandler.tryToObtainPhoneNum(mActivity, new IVerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                doCheckEnvAndInitPage();
            }

            @Override
            public void onSuccess(String phone) {
                mSecurePhoneNum = phone;
                doCheckEnvAndInitPage();
            }
        });
    }

    /**
     * Saves the same five arguments that getTransformData reads, so a recreated page can restore
     * them in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", mPageAction);
        outState.putInt(UI_ACTION, mSecondInspectAction);
        outState.putString("phoneNumber", mPhoneNum);
        outState.putString("areaCode", mPhoneAreaCode);
        outState.putString("email", mUserEmail);

    }

    @Override
    public void onViewCreated(View includeView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        this.includeView = includeView;
        // A fresh start reads the activity's arguments; a recreated page restores them from the
        // saved state instead.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            mPageAction = savedInstanceState.getInt("page_action_vcode");
            mSecondInspectAction = savedInstanceState.getInt(UI_ACTION);
            mUserEmail = savedInstanceState.getString("email");
            mPhoneNum = savedInstanceState.getString("phoneNumber");
            mPhoneAreaCode = savedInstanceState.getString("areaCode");
        }
        // With no page action there is nothing to check, so the page closes at once.
        if (mPageAction == 0) {
            mActivity.sendBackKey();
        } else if (mPageAction == PAGE_ACTION_FORBIDDEN) {
            mRlInspecting = (RelativeLayout) (this.includeView.findViewById(R.id.rl_inspecting));
            mRlNoNetwork = (RelativeLayout) this.includeView.findViewById(R.id.rl_no_network);
            mRlInspect = (RelativeLayout) this.includeView.findViewById(R.id.rl_inspect);
            showForbidden();
        } else {
            // These panels are looked up here for the inspection path. showInspecting, showNetError
            // and initViewOnLoadData use them.
            mRlInspecting = (RelativeLayout) (this.includeView.findViewById(R.id.rl_inspecting));
            mRlNoNetwork = (RelativeLayout) this.includeView.findViewById(R.id.rl_no_network);
            mRlInspect = (RelativeLayout) this.includeView.findViewById(R.id.rl_inspect);
            mIvInspectingOuter = (ImageView) this.includeView.findViewById(R.id.iv_inspecting_outer);

            // A new handler is created for each view, and its tokens are cleared before the first
            // load uses it.
            mPhoneHandler = new PhoneVerifyHandler();
            mPhoneHandler.clearAllTokens();

            // Starts the check or shows the no-network panel. The views above must be looked up
            // before this call, because both paths use them.
            loadDataOrNetError();
        }
    }
}
