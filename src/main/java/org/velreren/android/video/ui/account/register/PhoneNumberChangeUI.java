/*
 * Runs the change-phone page: it re-binds the account to the device's own number when it can, and
 * otherwise shows a typed-number form. onViewCreated restores the flags from the transferred
 * Bundle or saved state. If the Bundle says the bound number already equals the device number, the
 * typed form opens at once. Otherwise obtainMobilePhoneAndBind uses the supplied hidden number or
 * fetches one through PhoneVerifyHandler, and then calls RegisterManager.setOrChangePhoneNum.
 * Failures switch between the one-tap verify layout, the forbidden ViewStub, and a ConfirmDialog
 * that leads back to the typed form. The submit listener is only installed when showNormalLayout
 * runs.
 */
package org.velreren.android.video.ui.account.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;

public class PhoneNumberChangeUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    public static final String PAGE_TAG = "PhoneNumberChangeUI";
    private boolean isInspect;
    /**
     * Returned through getIsMdeviceChangePhone, so the base class can read it; both the Bundle and
     * saved state use the key isMdeviceChangePhone.
     */
    private boolean isMdeviceChangePhone;
    private int mPageAction;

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
     * May arrive pre-filled from psdk_hidden_phoneNum. onSaveInstanceState does not store it, so
     * after recreation it is null and the number is fetched again.
     */
    private String mSecurePhoneNum;
    /**
     * When true, onViewCreated skips the device-number attempt entirely and opens the typed-number
     * form.
     */
    private boolean isBindPhoneEquesMobileNum;

    @Override
    protected int getPageAction() {
        // The value 7 drives both RequestTypeMapper in tryToBindMobilePhoneNum and the action
        // passed on the inspection path in showNormalLayout.
        return 7;
    }

    private void getTransformData() {
        Object obj = mActivity.getTransformData();
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            isInspect = bundle.getBoolean("KEY_INSPECT_FLAG");
            mPageAction = bundle.getInt("page_action_vcode");
            mSecurePhoneNum = bundle.getString("psdk_hidden_phoneNum");
            isBindPhoneEquesMobileNum = bundle.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
    }

    private void obtainMobilePhoneAndBind() {
        // A null or empty number counts as missing and triggers a fetch; a supplied number skips
        // PhoneVerifyHandler entirely.
        if (!TextUtils.isEmpty(mSecurePhoneNum)) {
            tryToBindMobilePhoneNum(mActivity, mSecurePhoneNum);
        } else {
            obtainMobilePhoneNum();
        }
    }

    private void obtainMobilePhoneNum() {
        mActivity.showLoginLoadingBar(null);
        // On success the number is stored before binding, so that the one-tap verify path can
        // reuse it.
        mVerifyHandler.tryToObtainPhoneNum(mActivity, new IVerifyCallback() {

            @Override
            public void onSuccess(String securePhonenum) {
                mSecurePhoneNum = securePhonenum;
                tryToBindMobilePhoneNum(mActivity, securePhonenum);
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                mActivity.dismissLoadingBar();
                showNormalLayout();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    protected String getRpage() {
        return "change_phone";
    }

    private void onClickMobileVerify() {
        mActivity.showLoginLoadingBar(null);
        // Requests tokens with type 4. Success binds the stored mSecurePhoneNum, not the
        // callback's argument, because this page does not clear it. Failure dismisses the bar and
        // shows the dialog.
        mVerifyHandler.obtainAccessTokenAndRefreshToken(mActivity, 4,
                new IVerifyCallback() {

                    @Override
                    public void onSuccess(String securePhonenum) {
                        tryToBindMobilePhoneNum(mActivity, mSecurePhoneNum);
                    }

                    @Override
                    public void onFailed(String errorCode, String msg) {
                        mActivity.dismissLoadingBar();
                        onNotifyUserFailed(msg);
                    }
                });
    }

    private void onNotifyUserFailed(String msg) {
        // An empty message, including the one that onNetworkError passes, falls back to the
        // change-phone failure string. Dismissing the dialog always opens the typed-number form.
        if (PsdkUtils.isEmpty(msg)) {
            msg = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        ConfirmDialog.show(mActivity, msg, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalLayout();
            }
        });
    }

    @Override
    protected boolean getIsMdeviceChangePhone() {
        return isMdeviceChangePhone;
    }

    private void showForbiddenLayout() {
        mNormalLayout.setVisibility(View.GONE);
        mMobileVerifyLayout.setVisibility(View.GONE);
        View foribiddenView = null;
        // Only the first call inflates the stub, since inflation detaches it from its parent.
        // Repeat calls hide both layouts and return early.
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
        mNormalLayout.setVisibility(View.VISIBLE);
        mMobileVerifyLayout.setVisibility(View.GONE);
        // Once the stub has been inflated, ViewStub.setVisibility applies to the inflated view, so
        // this hides a forbidden view shown earlier.
        mForbiddenVs.setVisibility(View.GONE);
        // A new listener is set on every call, replacing the previous one; until this method first
        // runs, submit has no listener from this class.
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PassportPingback.click("btn_change_phone", getRpage());
                if (isInspect) {
                    // The inspection change gets an empty device number plus the typed number,
                    // area_code and page action 7.
                    InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, "", getPhoneNumber(),
                            area_code, getPageAction(), true,
                            PhoneNumberChangeUI.this.getRpage());
                } else {
                    getVerifyCodeNew();
                }
            }
        });

        // Refreshes the region label through the override below, so a region already chosen is
        // kept each time the form reappears.
        setRegion();
        PassportHelper.showSoftKeyboard(et_phone, mActivity);

        if (isInspect) {
            tv_submit.setText(R.string.psdk_inspect_change_phone);
        }
    }

    /**
     * Sends the device number with the inspect token, empty code fields and the current session
     * id. The loading bar stays up until the callback dismisses it.
     */
    private void tryToBindMobilePhoneNum(final AccountBaseActivity activity, final String mobileNum) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        RegisterManager rm = RegisterManager.getInstance();

        final String sessionId = rm.getSessionId();
        rm.setOrChangePhoneNum(rm.getInspectToken1(), mobileNum, "",
                "", sessionId,
                RequestTypeMapper.getRequestType(getPageAction()), new RequestCallback() {

                    @Override
                    public void onSuccess() {
                        activity.dismissLoadingBar();
                        InspectBizUtils.handleBindOrChangeSuccess(activity, "", false);
                    }

                    @Override
                    public void onFailed(String errorCode, String msg) {
                        activity.dismissLoadingBar();
                        PassportPingback.append(getRpage(), errorCode);
                        PassportHelper.hideSoftkeyboard(activity);
                        // the server asks for a secondary check
                        if ("P00223".equals(errorCode)) {
                            CheckEnvResult checkEnvResult = LoginFlow.get().getSecondaryCheckEnvResult();
                            if (null != checkEnvResult) {
                                // Auth type 10 shows the one-tap layout for this number, and 3
                                // shows the forbidden view. Any other auth type returns without
                                // changing the layouts.
                                if (checkEnvResult.getAuth_type() == 10) {
                                    showMobileVerifyLayout(mobileNum);
                                } else if (checkEnvResult.getAuth_type() == 3) {
                                    showForbiddenLayout();
                                }
                                return;
                            }
                        }
                        // Every other failure goes to the dialog, which leads back to the
                        // typed-number form.
                        onNotifyUserFailed(msg);
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        onNotifyUserFailed("");
                    }
                });
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    public void initView() {
        super.initView();
        // The layouts are looked up through includeView, which onViewCreated sets before calling
        // this; both start hidden until a flow branch shows one.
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
    public void onClick(View v) {
        // Only the one-tap layout's two views use this listener; submit has its own listener,
        // installed in showNormalLayout.
        int id = v.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showNormalLayout();
        } else if (id == R.id.psdk_on_key_verify) {
            onClickMobileVerify();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror the ones read back in onViewCreated; the hidden phone number is not
        // among them.
        outState.putBoolean("KEY_INSPECT_FLAG", isInspect);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", mPageAction);
        outState.putBoolean("is_bind_phoneNum_equals_mobile_num", isBindPhoneEquesMobileNum);
    }

    @Override
    public void onViewCreated(View dialogView, Bundle savedInstanceState) {
        super.onViewCreated(dialogView, savedInstanceState);
        includeView = dialogView;
        // A null savedInstanceState means a fresh start, so the values come from the activity's
        // transferred data.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            isInspect = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            mPageAction = savedInstanceState.getInt("page_action_vcode");
            isBindPhoneEquesMobileNum = savedInstanceState.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
        // Created before any branch runs, because obtainMobilePhoneNum and showMobileVerifyLayout
        // both use it.
        mVerifyHandler = new PhoneVerifyHandler();
        initView();
        onUICreated();
        if (isBindPhoneEquesMobileNum) {
            showNormalLayout();
        } else {
            obtainMobilePhoneAndBind();
        }
    }

    @Override
    protected void setRegion() {
        // If area_code is already set, the stored areaName is shown; otherwise the base class
        // picks the region.
        if (!TextUtils.isEmpty(area_code)) {
            tv_region.setText(areaName);
        } else {
            super.setRegion();
        }
    }

}
