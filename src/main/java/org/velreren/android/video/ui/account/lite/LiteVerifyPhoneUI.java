/*
 * Runs a dialog fragment that verifies a phone number, where each show method makes one of three
 * layouts visible and hides the other two: a normal entry form, a one-tap secure view for a number
 * the verify handler obtained, and a forbidden notice. onCreateDialog wires the views, reads the
 * arguments and fills region and number, then either enters the secondary-check branch or first
 * tries to obtain a number. Failures coded "G00000" route into handleSecondVerify, which picks a
 * path from the level and auth type of LoginFlow's secondary check result. SMS code requests
 * report to needVcodeCallback, and the region and slide screens report back through
 * onActivityResult.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.config.PsdkUIController;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.GetSmsCodeCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.ISecondVerifyCallback;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;
import org.velreren.android.video.ui.account.verification.PsdkSecurityCommonHanlder;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.basecore.widget.CircleLoadingView;

/**
 * getContentView, getPageAction, getRpage, onClickSubmitBtn and onCreateDialogEx are protected
 * hooks, so a subclass can change the layout, the page action sent with requests, the pingback
 * page name, the submit behaviour and the final step of onCreateDialog.
 */
public class LiteVerifyPhoneUI extends LiteBaseFragment implements View.OnClickListener {

    /**
     * Request code for slide verification and slide inspection results; the region picker uses 0,
     * and any other OK result with data goes to mSecureHandler.
     */
    private static final int SLIDE_REQUET_CODE = 1501;
    private static final String TAG = "LiteVerifyPhoneUI";
    protected String areaCode;
    private boolean isFromSecondInspect;
    protected String mAreaName;
    protected View mContentView;
    protected EditText mEtPhone;
    private ViewGroup mForbiddenLayout;
    protected CircleLoadingView mLoadingView;
    private ViewGroup mNormalLayout;
    private TextView mProtocolTv;
    private PsdkSecurityCommonHanlder mSecureHandler;
    private ViewGroup mSecureLayout;
    /**
     * Number shown in the secure layout and re-verified by onRefreshTokenSuccess; it is set when
     * tryToObtainPhoneNum or onMobileNumVerify succeeds.
     */
    private String mSecurePhoneNum;
    private TextView mSecurePhoneNumTv;
    /**
     * Token returned by the slide screen, sent with the SMS code request when getVerifyCodeNew is
     * called with withToken true.
     */
    private String mSlideToken;
    private PhoneVerifyHandler mVerifyHandler;
    protected String phoneNumber;
    protected View rlBtl;
    protected TextView tvRegion;
    protected TextView tvSubmit;
    protected TextView tvSubmit2;
    /**
     * Kept in a field so dismissLoading can attach it again after showLoading made the button row
     * unclickable.
     */
    private View.OnClickListener btClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onClickSubmitBtn();
        }
    };
    /**
     * Receives the outcome of getVerifyCodeNew; every branch hides the loading state and enables
     * submit again so the user can retry.
     */
    private GetSmsCodeCallback needVcodeCallback = new GetSmsCodeCallback() {
        public void onFailed(String code, String msg) {
            PassportPingback.appendL(getRpage(), code);
            dismissLoading();
            tvSubmit.setEnabled(true);
            hideKeyboard(mEtPhone);
            final CheckEnvResult envResult = LoginFlow.get().getSecondaryCheckEnvResult();
            // Code "P00223" leads to slide inspection with the secondary check token, unless the
            // check level is 3; every other failure just shows the message.
            if ("P00223".equals(code) && envResult.getLevel() != 3) {
                PassportHelper.toSlideInspection(mActivity, getFragment(), SLIDE_REQUET_CODE, envResult.getToken(),
                        RequestTypeMapper.getRequestType(getPageAction()));
                return;
            }
            PToast.toast(mActivity, msg);
        }

        public void onNeedVcode(String msg) {
            dismissLoading();
            tvSubmit.setEnabled(true);
            PToast.toast(mActivity, msg);
        }

        public void onNetworkError() {
            dismissLoading();
            tvSubmit.setEnabled(true);
            PassportPingback.clickL("psprt_timeout", getRpage());
            PToast.toast(mActivity, R.string.psdk_net_err);
        }

        public void onSlideVerification() {
            dismissLoading();
            tvSubmit.setEnabled(true);
            PassportHelper.toSlideVerification(mActivity, getFragment(), SLIDE_REQUET_CODE);
        }

        // On success the number, area code and page action travel in a Bundle to LiteSmsVerifyUI,
        // and this dialog closes so only the SMS entry screen remains.
        public void onSuccess() {
            dismissLoading();
            PToast.toast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            hideKeyboard(mEtPhone);
            tvSubmit.setEnabled(true);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getPageAction());
            LoginFlow.get().setThirdpartyLogin(false);
            LiteSmsVerifyUI.show(mActivity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
            dismiss();
        }

        public void onVerifyUpSMS() {
            dismissLoading();
            tvSubmit.setEnabled(true);
            hideKeyboard(mEtPhone);
            PassportPingback.clickL("psprt_P00174", getRpage());
            ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                public void onClick(View v) {
                    PassportPingback.clickL("psprt_P00174_1/2", getRpage());
                }
            }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                // The confirm button leaves the dialog flow: it starts PhoneAccountActivity with
                // the number, area code and page action, then finishes the host activity.
                public void onClick(View v) {
                    LoginFlow.get().setThirdpartyLogin(false);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhoneAccountActivity.class);
                    intent.putExtra("actionid", 26);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("areaCode", areaCode);
                    intent.putExtra("page_action_vcode", getPageAction());
                    mActivity.startActivity(intent);
                    mActivity.finish();
                    PassportPingback.clickL("psprt_P00174_2/2", getRpage());
                }
            });
        }
    };

    private String getPhoneNum() {
        return this.mEtPhone.getText().toString();
    }

    /**
     * Auth type 10 shows the one-tap secure layout, 8 shows the forbidden notice, and any other
     * value hands the number to mSecureHandler with an empty third argument.
     */
    private void handleAuthType(int authType) {
        if (authType == 10) {
            showSecureVerifyLayout(this.mSecurePhoneNum);
        } else if (authType == 8) {
            showForbiddenLayout();
        } else {
            this.mSecureHandler.handleSecondVerify(this.areaCode, this.phoneNumber, "", getPageAction(), new ISecondVerifyCallback() {
                public void onForbidden() {
                    mActivity.dismissLoadingBar();
                    showForbiddenLayout();
                }
            });
        }
    }

    private void handleLevel1(boolean successAutoVerifyPhoneNum) {
        if (successAutoVerifyPhoneNum) {
            onMobilePhoneVerify();
        } else {
            onClickNormalVerify();
        }
    }

    /**
     * Level 1 continues with one-tap or normal verification, level 2 branches on auth type, level
     * 3 blocks; any other level returns without changing the layout or loading bar.
     */
    private void handleSecondVerify(boolean successAutoVerifyPhoneNum) {
        CheckEnvResult result = LoginFlow.get().getSecondaryCheckEnvResult();
        switch (result.getLevel()) {
            case 1:
                handleLevel1(successAutoVerifyPhoneNum);
                return;
            case 2:
                handleAuthType(result.getAuth_type());
                return;
            case 3:
                mActivity.dismissLoadingBar();
                showForbiddenLayout();
                return;
            default:
                return;
        }
    }

    private void jumpToQrVerifyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNum());
        bundle.putString("areaCode", this.areaCode);
        bundle.putString("areaName", this.mAreaName);
        bundle.putBoolean("security", true);
        this.mActivity.jumpToQrVerifyPage(false, false, bundle);
    }

    public static LiteVerifyPhoneUI newInstance(Bundle data) {
        LiteVerifyPhoneUI ui = new LiteVerifyPhoneUI();
        ui.setArguments(data);
        return ui;
    }

    /**
     * The number is read from the field at click time, so later callbacks and
     * handleNormalVerifyResult use what was typed, not the argument value.
     */
    private void onClickNormalVerify() {
        this.mActivity.showLoginLoadingBar(null);
        this.phoneNumber = getPhoneNum();
        this.mVerifyHandler.onNormalVerify(this.areaCode, this.phoneNumber, new IVerifyCallback() {
            public void onSuccess(String token) {
                mVerifyHandler.handleNormalVerifyResult(mActivity, areaCode, phoneNumber);
            }

            public void onFailed(String code, String msg) {
                // "G00000" moves into the secondary check with false, so a level 1 result retries
                // normal verification; a non-empty code shows the server message in a dialog, and
                // an empty code is treated as a network failure.
                if ("G00000".equals(code)) {
                    handleSecondVerify(false);
                } else if (!TextUtils.isEmpty(code)) {
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.show(mActivity, msg, null);
                } else {
                    mActivity.dismissLoadingBar();
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Refreshes tokens first; on success the Runnable calls onRefreshTokenSuccess, which verifies
     * mSecurePhoneNum, and on failure a tips dialog leads back to the normal layout.
     */
    private void onMobilePhoneVerify() {
        mActivity.showLoginLoadingBar(null);
        mVerifyHandler.obtainAccessTokenAndRefreshToken(mActivity, 26, new IVerifyCallback() {
            public void onSuccess(String phoneNum) {
                PL.basecore().asyncPost(new Runnable() {
                    public void run() {
                        onRefreshTokenSuccess();
                    }
                });
            }

            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showTipsDialog(msg);
            }
        });
    }

    /**
     * Verifies the number obtained from the handler; "G00000" enters the secondary check with
     * true, so a level 1 result goes to one-tap verification, and any other failure falls back to
     * the normal form.
     */
    private void onObtainPhoneNumSuccess(String phoneNum) {
        mVerifyHandler.onMobileNumVerify(phoneNum, new IVerifyCallback() {
            public void onSuccess(String phoneNum) {
                mSecurePhoneNum = phoneNum;
                mVerifyHandler.handleMobileVerifyResult(mActivity, mSecurePhoneNum);
            }

            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                if ("G00000".equals(code)) {
                    handleSecondVerify(true);
                } else {
                    showNormalVerifyLayout();
                }
            }
        });
    }

    /**
     * Shows the loading bar again because onMobilePhoneVerify's success path does not hide it; a
     * failure hides it and shows the tips dialog.
     */
    private void onRefreshTokenSuccess() {
        this.mActivity.showLoginLoadingBar(null);
        this.mVerifyHandler.onMobileNumVerify(this.mSecurePhoneNum, new IVerifyCallback() {
            public void onSuccess(String smsDeliver) {
                mVerifyHandler.handleMobileVerifyResult(mActivity, mSecurePhoneNum);
            }

            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showTipsDialog(msg);
            }
        });
    }

    /**
     * Missing arguments leave every field at its default, so isFromSecondInspect stays false and
     * initData picks the area code from stored or default values.
     */
    private void parseFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.isFromSecondInspect = bundle.getBoolean("from_second_inspect");
            this.phoneNumber = bundle.getString("phoneNumber");
            this.areaCode = bundle.getString("areaCode");
            this.mAreaName = bundle.getString("areaName");
        }
    }

    public static void show(FragmentActivity activity) {
        new LiteVerifyPhoneUI().show(activity.getSupportFragmentManager(), TAG);
    }

    public static void show(FragmentActivity activity, Bundle bundle) {
        newInstance(bundle).show(activity.getSupportFragmentManager(), TAG);
    }

    private void showForbiddenLayout() {
        this.mNormalLayout.setVisibility(View.GONE);
        this.mSecureLayout.setVisibility(View.GONE);
        this.mForbiddenLayout.setVisibility(View.VISIBLE);
    }

    private void showNormalVerifyLayout() {
        PassportHelper.showSoftKeyboard(this.mEtPhone, this.mActivity);
        this.mNormalLayout.setVisibility(View.VISIBLE);
        this.mSecureLayout.setVisibility(View.GONE);
        this.mForbiddenLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard because the secure layout has no input field; the protocol text is filled
     * by the verify handler.
     */
    private void showSecureVerifyLayout(String securePhoneNum) {
        PassportHelper.hideSoftkeyboard(this.mActivity);
        this.mNormalLayout.setVisibility(View.GONE);
        this.mForbiddenLayout.setVisibility(View.GONE);
        this.mSecureLayout.setVisibility(View.VISIBLE);
        this.mSecurePhoneNumTv.setText("+86 " + securePhoneNum);
        this.mVerifyHandler.showProtocol(this.mActivity, this.mProtocolTv);
    }

    /**
     * An empty message falls back to a fixed resource string; closing the dialog always returns to
     * the normal entry layout.
     */
    private void showTipsDialog(String msg) {
        if (PsdkUtils.isEmpty(msg)) {
            msg = this.mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        ConfirmDialog.show(this.mActivity, msg, new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                showNormalVerifyLayout();
            }
        });
    }

    /**
     * Default start path when the dialog is not opened from a second inspection; any failure to
     * obtain a number shows the normal form with the keyboard.
     */
    private void tryToObtainPhoneNum() {
        this.mActivity.showLoginLoadingBar(null);
        this.mVerifyHandler.tryToObtainPhoneNum(this.mActivity, new IVerifyCallback() {
            public void onSuccess(String securePhoneNum) {
                mSecurePhoneNum = securePhoneNum;
                onObtainPhoneNumSuccess(securePhoneNum);
            }

            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showNormalVerifyLayout();
            }
        });
    }

    /**
     * setOnClickListener makes the row clickable again, undoing setClickable(false) from
     * showLoading.
     */
    protected void dismissLoading() {
        this.rlBtl.setOnClickListener(this.btClickListener);
        this.mLoadingView.setVisibility(View.GONE);
        this.tvSubmit2.setVisibility(View.GONE);
        this.tvSubmit.setVisibility(View.VISIBLE);
    }

    protected View getContentView() {
        return View.inflate(this.mActivity, R.layout.psdk_lite_verify_phone, null);
    }

    protected Fragment getFragment() {
        return this;
    }

    /**
     * Sent with SMS requests and passed to LiteSmsVerifyUI and PhoneAccountActivity as
     * page_action_vcode; subclasses override it to change the flow.
     */
    protected int getPageAction() {
        return 9;
    }

    protected String getRpage() {
        return "ol_verification_phone";
    }

    /**
     * Shows the inline loading state only when needLoading is true; the result arrives in
     * needVcodeCallback.
     */
    public void getVerifyCodeNew(boolean needLoading, boolean withToken) {
        if (needLoading) {
            showLoading();
        }
        String block = "sl_login";
        // getRpage here returns "ol_verification_phone", so the "sl_relogin" block only applies
        // when getRpage is overridden to return "sms_login_embed" and the last login way was SMS.
        if ("LoginBySMSUI".equals(UserBehavior.getLastLoginWay()) && getRpage().equals("sms_login_embed")) {
            block = "sl_relogin";
        }
        PassportPingback.clickL(block, getRpage());
        this.phoneNumber = this.mEtPhone.getText().toString();
        // The slide-token variant is used after slide verification returns; mSlideToken may be
        // null when the result carried no data.
        if (withToken) {
            RegisterManager.getInstance().getSmsCodeWithSlideToken(getRequestType(), this.phoneNumber, this.areaCode, this.mSlideToken, this.needVcodeCallback);
        } else {
            RegisterManager.getInstance().getSmsCode(getRequestType(), this.phoneNumber, this.areaCode, this.needVcodeCallback);
        }
    }

    /**
     * Area code priority: the value from arguments, then the last stored region, then a default of
     * 886 in Taiwan mode or 86 otherwise.
     */
    protected void initData() {
        String lastAreaCode = UserBehavior.getLastRegionCode();
        String lastAreaName = UserBehavior.getLastRegionName();
        String str;
        if (!TextUtils.isEmpty(this.areaCode)) {
            TextView textView = this.tvRegion;
            str = "+" + this.areaCode;
            textView.setText(str);
        } else if (!TextUtils.isEmpty(lastAreaCode)) {
            this.areaCode = lastAreaCode;
            this.mAreaName = lastAreaName;
            TextView textView = this.tvRegion;
            str = "+" + this.areaCode;
            textView.setText(str);
        } else {
            boolean isTw = PL.client().isTaiwanMode();
            this.areaCode = isTw ? "886" : "86";
            this.mAreaName = this.mActivity.getString(isTw ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
            TextView textView = this.tvRegion;
            str = "+" + this.areaCode;
            textView.setText(str);
        }
        // Setting the text triggers the watcher added in onCreateDialog, so a prefilled number of
        // valid length enables submit at once; the cursor is placed at the end.
        if (!TextUtils.isEmpty(this.phoneNumber)) {
            this.mEtPhone.setText(this.phoneNumber);
            this.mEtPhone.setSelection(this.phoneNumber.length());
        }
    }

    /**
     * Length rule depends on area code: 86 needs exactly 11 characters, 886 exactly 10, any other
     * code only non-empty; for example 10 characters with code 86 gives false.
     */
    public boolean isPhoneLengthValid() {
        if ("86".equals(this.areaCode)) {
            return this.mEtPhone.length() == 11;
        } else if (!"886".equals(this.areaCode)) {
            return this.mEtPhone.length() != 0;
        } else {
            return this.mEtPhone.length() == 10;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Region picker result (request 0, resultCode -1 is Activity.RESULT_OK); the enabled state
        // is recomputed because the length rule changes with area code, e.g. 10 typed characters
        // become valid when switching from 86 to 886.
        if (requestCode == 0 && resultCode == -1) {
            Region region = (Region) data.getParcelableExtra("region");
            if (region != null) {
                this.areaCode = region.regionCode;
                this.mAreaName = region.regionName;
                this.tvRegion.setText("+" + this.areaCode);
                this.tvSubmit.setEnabled(isPhoneLengthValid());
                this.rlBtl.setEnabled(isPhoneLengthValid());
                UserBehavior.setLastRegionCode(this.areaCode);
                UserBehavior.setLastRegionName(region.regionName);
                showKeyboard(this.mEtPhone);
            }
        } else if (requestCode == SLIDE_REQUET_CODE && resultCode == -1) {
            if (data != null) {
                this.mSlideToken = data.getStringExtra("token");
            } else {
                this.mSlideToken = null;
            }
            getVerifyCodeNew(true, true);
        } else if (data != null && resultCode == -1) {
            this.mSecureHandler.onHandleActivityResult(data, requestCode, new ISecondVerifyCallback() {
                public void onForbidden() {
                    showForbiddenLayout();
                }
            });
        }
    }

    protected void onBackKeyEvent() {
        finishActivity();
    }

    /**
     * Shared listener for the secure layout's two buttons: switching account goes to the normal
     * form, one-tap verify starts token refresh and number verification.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showNormalVerifyLayout();
        } else if (id == R.id.psdk_on_key_verify) {
            onMobilePhoneVerify();
        }
    }

    /**
     * Hook for subclasses; here the submit row starts normal verification of the typed number.
     */
    protected void onClickSubmitBtn() {
        onClickNormalVerify();
    }

    /**
     * View lookups come first because parseFromBundle, initData and the verification paths below
     * write to these views and layouts.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.mContentView = getContentView();
        this.mNormalLayout = (ViewGroup) this.mContentView.findViewById(R.id.phone_my_account_edit_phone_layout);
        this.mSecureLayout = (ViewGroup) this.mContentView.findViewById(R.id.psdk_inspect_verify_layout);
        this.mForbiddenLayout = (ViewGroup) this.mContentView.findViewById(R.id.psdk_rl_forbidden);
        this.mContentView.findViewById(R.id.psdk_on_key_verify).setOnClickListener(this);
        this.mContentView.findViewById(R.id.psdk_tv_change_accout).setOnClickListener(this);
        this.mSecurePhoneNumTv = (TextView) this.mContentView.findViewById(R.id.psdk_tv_secure_phonenum);
        this.mProtocolTv = (TextView) this.mContentView.findViewById(R.id.psdk_tv_protocol);
        this.mLoadingView = (CircleLoadingView) this.mContentView.findViewById(R.id.loading_view);
        setLoadingColor(this.mLoadingView);
        this.rlBtl = this.mContentView.findViewById(R.id.rl_btl);
        this.tvSubmit2 = (TextView) this.mContentView.findViewById(R.id.tv_submit2);
        this.tvSubmit = (TextView) this.mContentView.findViewById(R.id.tv_submit);
        this.tvRegion = (TextView) this.mContentView.findViewById(R.id.phone_my_account_region_choice);
        this.mContentView.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PassportPingback.clickL("psprt_region", getRpage());
                hideKeyboard(mEtPhone);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                startActivityForResult(intent, 0);
            }
        });
        this.mEtPhone = (EditText) this.mContentView.findViewById(R.id.et_phone);
        // Re-evaluates the length rule on each edit so the submit text and its row are enabled
        // only for a valid number.
        this.mEtPhone.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                tvSubmit.setEnabled(isPhoneLengthValid());
                rlBtl.setEnabled(isPhoneLengthValid());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.rlBtl.setOnClickListener(this.btClickListener);
        // Submit starts disabled; initData or typing enables it once isPhoneLengthValid is true.
        this.tvSubmit.setEnabled(false);
        this.rlBtl.setEnabled(false);
        this.mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PassportPingback.clickL("psprt_close", getRpage());
                hideKeyboard(mEtPhone);
                mActivity.finish();
            }
        });
        // Both handlers must exist before handleSecondVerify or tryToObtainPhoneNum runs; tokens
        // are cleared on each dialog creation before any verification.
        this.mSecureHandler = new PsdkSecurityCommonHanlder(this.mActivity, this);
        this.mSecureHandler.clearAllTokens();
        this.mVerifyHandler = new PhoneVerifyHandler();
        PViewConfig.apply(this.mContentView);
        // Arguments are read before initData so a passed area code and number take priority over
        // stored values.
        parseFromBundle();
        initData();
        // Opening from a second inspection skips obtaining a number and goes straight to the
        // secondary check result with false.
        if (this.isFromSecondInspect) {
            handleSecondVerify(false);
        } else {
            tryToObtainPhoneNum();
        }
        onCreateDialogEx();
        return createDialog(this.mContentView);
    }

    protected void onCreateDialogEx() {
        PassportPingback.showL(getRpage());
    }

    /**
     * Applies the configured highlight colour to the spinner only when one is set; otherwise the
     * view keeps its own colour.
     */
    protected void setLoadingColor(CircleLoadingView loadingView) {
        String HighLightTxt = PsdkUIController.getInstance().getUIBean().highLightTextcolor;
        if (!TextUtils.isEmpty(HighLightTxt)) {
            loadingView.setLoadingColor(PsdkUtils.parseColor(HighLightTxt));
        }
    }

    /**
     * Swaps the submit text for a second text and spinner and blocks row clicks until
     * dismissLoading restores them.
     */
    protected void showLoading() {
        this.rlBtl.setClickable(false);
        this.tvSubmit.setVisibility(View.GONE);
        this.tvSubmit2.setVisibility(View.VISIBLE);
        this.mLoadingView.setVisibility(View.VISIBLE);
    }
}
