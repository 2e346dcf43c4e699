/*
 * Runs the bind-phone page, trying the device's own mobile number first and falling back to a
 * typed-number form. onViewCreated restores isInspect and mPageAction, then tryToObtainMobileNum
 * asks PhoneVerifyHandler for the device number, unless the modify-password call's from is 5. A
 * number found is sent to RegisterManager.setOrChangePhoneNum. Success is handed to
 * InspectBizUtils. On failure the page switches to one of three views: the normal typed-number
 * form, the one-tap verify layout, or the forbidden ViewStub. mSecurePhoneNum carries the device
 * number between these steps, and showNormalLayout clears it.
 */
package org.velreren.android.video.ui.account.register;

import org.velreren.android.video.ui.account.UiId;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.inspection.ISecondInspectCallback;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;

public class PhoneBindPhoneNumberUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    public static final String PAGE_TAG = "PhoneBindPhoneNumberUI";
    /**
     * Taken from the transferred Bundle or from saved state under KEY_INSPECT_FLAG. When true,
     * submit binds through InspectBizUtils instead of requesting an SMS code, and the button text
     * changes.
     */
    private boolean isInspect;
    /**
     * Read and saved under page_action_vcode together with isInspect, while getPageAction still
     * returns its fixed value.
     */
    private int mPageAction;

    /**
     * Inflated at most once, by showForbiddenLayout; after that the stub has no parent.
     */
    private ViewStub mForbiddenVs;
    private View mMobileVerifyLayout;
    private View mNormalLayout;

    private TextView mMobileTipsTv;
    private TextView mMobilePhoneNumTv;
    private TextView mMobileVerifyTv;
    private TextView mProtocolTv;
    private TextView mChangeAccoutTv;
    private PhoneVerifyHandler mVerifyHandler;
    /**
     * Device number from tryToObtainMobileNum, reused by the one-tap verify success path;
     * showNormalLayout resets it to empty.
     */
    private String mSecurePhoneNum;

    /**
     * Needs includeView to be assigned first, because every lookup goes through it. Both layouts
     * start hidden, so nothing shows until a later branch picks one.
     */
    private void findViews() {
        super.initView();
        tv_submit.setOnClickListener(this);
        mNormalLayout = includeView.findViewById(R.id.psdk_normal_verify_layout);
        mMobileVerifyLayout = includeView.findViewById(R.id.psdk_mobile_verify_layout);
        mForbiddenVs = (ViewStub) includeView.findViewById(R.id.psdk_forbidden_layout);
        mMobileVerifyLayout = includeView.findViewById(R.id.psdk_mobile_verify_layout);
        mMobileTipsTv = (TextView) includeView.findViewById(R.id.psdk_tips);
        mMobilePhoneNumTv = (TextView) includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        mMobileVerifyTv = (TextView) includeView.findViewById(R.id.psdk_on_key_verify);
        mProtocolTv = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        mChangeAccoutTv = (TextView) includeView.findViewById(R.id.psdk_tv_change_accout);
        mMobileVerifyLayout.setVisibility(View.GONE);
        mNormalLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getPageAction() {
        // RequestTypeMapper turns this into the request type in onObtainMobileNumSuccess; it is
        // the same 2 that the submit and one-tap paths pass as the action.
        return 2;
    }

    /**
     * If the transferred object is null or not a Bundle, or a key is missing, the fields keep
     * their defaults of false and 0.
     */
    private void getTransformData() {
        Object obj = mActivity.getTransformData();
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            isInspect = bundle.getBoolean("KEY_INSPECT_FLAG");
            mPageAction = bundle.getInt("page_action_vcode");
        }
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    public void onClick(View v) {
        // Submit belongs to the normal form; the change-account and one-tap views only get this
        // listener once showMobileVerifyLayout has run.
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PassportPingback.click("ar_register", getRpage());
            if (isInspect) {
                // The inspection bind gets an empty device number; tryToBindPhoneNum adds the
                // typed number and area_code itself.
                tryToBindPhoneNum("", 2, null);
            } else {
                getVerifyCodeNew();
            }
        } else if (id == R.id.psdk_tv_change_accout) {
            showNormalLayout();
        } else if (id == R.id.psdk_on_key_verify) {
            onClickMobileVerify();
        }
    }

    /**
     * Shows the loading bar and asks the handler for tokens with type 4. On success it binds the
     * stored mSecurePhoneNum, not the callback's argument; on failure it dismisses the bar and
     * shows the tips dialog.
     */
    private void onClickMobileVerify() {
        mActivity.showLoginLoadingBar(null);
        mVerifyHandler.obtainAccessTokenAndRefreshToken(mActivity, 4,
                new IVerifyCallback() {

                    @Override
                    public void onSuccess(String securePhonenum) {
                        tryToBindPhoneNum(mSecurePhoneNum, 2, null);

                    }

                    @Override
                    public void onFailed(String errorCode, String msg) {
                        mActivity.dismissLoadingBar();
                        onGetTokenFailed(msg);
                    }
                });
    }

    private void onGetTokenFailed(String msg) {
        showTipsDialog(msg);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    protected String getRpage() {
        return "bind_number";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.click("psprt_back", getRpage());
            // A login action of 0 sends Back to the UNDERLOGIN page and consumes the key; in every
            // other case false lets the caller handle Back.
            if (LoginFlow.get().getLoginAction() == 0) {
                mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Submits the device number with the inspect token, an empty code pair and the current session
     * id.
     */
    private void onObtainMobileNumSuccess(final AccountBaseActivity activity, final String mobileNum) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));

        final String sessionId = RegisterManager.getInstance().getSessionId();
        RegisterManager.getInstance().setOrChangePhoneNum(RegisterManager.getInstance().getInspectToken1(),
                mobileNum, "", "", sessionId,
                RequestTypeMapper.getRequestType(getPageAction()), new RequestCallback() {

                    @Override
                    public void onSuccess() {
                        activity.dismissLoadingBar();
                        InspectBizUtils.handleBindOrChangeSuccess(mActivity, "", true);
                    }

                    @Override
                    public void onFailed(String errorCode, String msg) {
                        activity.dismissLoadingBar();
                        PassportPingback.append(getRpage(), errorCode);
                        PassportHelper.hideSoftkeyboard(activity);
                        // the server asks for a secondary check
                        if ("P00223".equals(errorCode)) {
                            // Auth type 10 opens the one-tap layout and 3 opens the forbidden
                            // view. Any other auth type still returns here, so on the first
                            // attempt both layouts stay hidden, as findViews left them.
                            CheckEnvResult checkEnvResult = LoginFlow.get().getSecondaryCheckEnvResult();
                            if (null != checkEnvResult) {
                                if (checkEnvResult.getAuth_type() == 10) {
                                    showMobileVerifyLayout(mobileNum);
                                } else if (checkEnvResult.getAuth_type() == 3) {
                                    showForbiddenLayout();
                                }
                                return;
                            }
                        }
                        // Any other error code, or a P00223 without an env result, falls back to
                        // the typed-number form.
                        showNormalLayout();
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        showNormalLayout();
                    }
                });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onViewCreated and getTransformData read back.
        outState.putBoolean("KEY_INSPECT_FLAG", isInspect);
        outState.putInt("page_action_vcode", mPageAction);
    }

    @Override
    public void onViewCreated(View dialogView, Bundle savedInstanceState) {
        super.onViewCreated(dialogView, savedInstanceState);
        // Assigned before findViews, which looks up every child through includeView.
        includeView = dialogView;
        findViews();
        setRegion();
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            isInspect = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            mPageAction=savedInstanceState.getInt("page_action_vcode");
        }
        // The flags are restored before onUICreated and before the flow starts.
        onUICreated();
        mVerifyHandler = new PhoneVerifyHandler();
        // Starts the flow; the handler must already exist, because this call uses it.
        tryToObtainMobileNum();
    }

    private void resetSecurePhoneNum() {
        mSecurePhoneNum = "";
    }

    private void showForbiddenLayout() {
        mNormalLayout.setVisibility(View.GONE);
        mMobileVerifyLayout.setVisibility(View.GONE);
        View foribiddenView = null;
        // ViewStub.inflate removes the stub from its parent, so only the first call gets a view.
        // Later calls still hide both layouts but return without rebinding the button.
        if (mForbiddenVs.getParent() != null) {
            foribiddenView = mForbiddenVs.inflate();
        }
        if (null == foribiddenView) {
            return;
        }
        foribiddenView.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void showMobileVerifyLayout(String mobileNumber) {
        mNormalLayout.setVisibility(View.GONE);
        mMobileVerifyLayout.setVisibility(View.VISIBLE);

        mMobileTipsTv.setText(R.string.psdk_bind_phone_number_reason_bindphone);
        mMobilePhoneNumTv.setText(mobileNumber);

        mMobileVerifyTv.setOnClickListener(this);
        mChangeAccoutTv.setOnClickListener(this);

        mVerifyHandler.showProtocol(mActivity, mProtocolTv);
    }

    private void showNormalLayout() {
        // Clears the device number so that a later one-tap success binds an empty number rather
        // than a stale one.
        resetSecurePhoneNum();
        mNormalLayout.setVisibility(View.VISIBLE);
        mMobileVerifyLayout.setVisibility(View.GONE);
        PassportHelper.showSoftKeyboard(et_phone, mActivity);
        if (isInspect) {
            tv_submit.setText(R.string.psdk_inspect_bind_phone);
        }
    }

    private void showTipsDialog(String msg) {
        // An empty message falls back to the generic string; closing the dialog always returns to
        // the typed-number form.
        if (PsdkUtils.isEmpty(msg)) {
            msg = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone);
        }
        ConfirmDialog.show(mActivity, msg, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalLayout();
            }
        });
    }

    private void tryToBindPhoneNum(String mobileNum, int action, ISecondInspectCallback callback) {
        // Passes the given device number together with the typed number and area_code, and always
        // asks for the dialog-style result flag true.
        InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, mobileNum,
                getPhoneNumber(), area_code, action, true,getRpage(),callback);
    }

    /**
     * When the modify-password call's from is 5, the typed-number form is shown directly. On
     * success the bar stays up until onObtainMobileNumSuccess shows its own.
     */
    private void tryToObtainMobileNum() {
        if (RegisterManager.getInstance().getModifyPwdCall().from != 5) {
            mActivity.showLoginLoadingBar(null);
            mVerifyHandler.tryToObtainPhoneNum(mActivity, new IVerifyCallback() {

                @Override
                public void onSuccess(String securePhonenum) {
                    // Kept so that the one-tap success path in onClickMobileVerify can bind the
                    // same number later.
                    mSecurePhoneNum = securePhonenum;
                    onObtainMobileNumSuccess(mActivity, securePhonenum);
                }

                @Override
                public void onFailed(String errorCode, String msg) {
                    mActivity.dismissLoadingBar();
                    showNormalLayout();
                }
            });
        } else {
            showNormalLayout();
        }
    }

}
