/*
 * Decides how a password reset starts. It first tries one-tap mobile verification and otherwise
 * shows the normal choice between a phone SMS code and email. On view creation both layouts are
 * hidden. Unless RegisterManager's modify-pwd call has from set to 5, PhoneVerifyHandler then
 * fetches the device's phone number and checks the mobile environment. The result picks the
 * forbidden layout, the one-tap layout or the normal layout, and a failure at either step falls
 * back to the normal layout. With from equal to 5 that path is skipped, and onStart shows the
 * normal layout instead. A single onClick handles the buttons of both layouts.
 */
package org.velreren.android.video.ui.account.modifypwd;

import org.velreren.android.video.ui.account.UiId;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.PassportUIExtra;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;

/**
 * 重置密码入口页
 */
public class ModifyPwdEntranceUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    public static final String PAGE_TAG = "ModifyPwdEntranceUI";
    private View mNormalLayout;
    private View mMobileVerifyLayout;
    /**
     * Inflated lazily, only when the environment check returns level 3.
     */
    private ViewStub mForbiddenVs;

    private TextView mMobileTipsTv;
    private TextView mMobilePhoneNumTv;

    private TextView mMobileVerifyTv;
    private TextView mProtocolTv;
    private TextView mChangeAccoutTv;

    private TextView tv_submit2;
    private TextView tv_tip;

    private PhoneVerifyHandler mVerifyHandler;

    /**
     * Masked phone number returned by the handler; it is shown in the one-tap layout and forwarded
     * to the apply page.
     */
    private String mSecurePhoneNum;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_entrance;
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getRpage() {
        return "al_findpwd";
    }

    private void findViews() {
        mNormalLayout = includeView.findViewById(R.id.psdk_normal_verify_layout);
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_submit2 = (TextView) includeView.findViewById(R.id.tv_submit2);
        tv_tip = (TextView) includeView.findViewById(R.id.tv_modifypwd_text);
        // Both layouts start hidden, so nothing is shown until the mobile check or onStart picks
        // one.
        mNormalLayout.setVisibility(View.GONE);

        mMobileVerifyLayout = includeView.findViewById(R.id.psdk_mobile_verify_layout);
        mMobileTipsTv = (TextView) includeView.findViewById(R.id.psdk_tips);
        mMobilePhoneNumTv = (TextView) includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        mMobileVerifyTv = (TextView) includeView.findViewById(R.id.psdk_on_key_verify);
        mProtocolTv = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        mChangeAccoutTv = (TextView) includeView.findViewById(R.id.psdk_tv_change_accout);
        mMobileVerifyLayout.setVisibility(View.GONE);

        mForbiddenVs = (ViewStub) includeView.findViewById(R.id.psdk_forbidden_layout);
    }

    /**
     * 8 is the page action sent with the environment check and the token request, and passed on to
     * the email and apply pages; ModifyPwdEmailUI hard-codes the same value.
     */
    @Override
    protected int getPageAction() {
        return 8;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.includeView = view;
        mVerifyHandler = new PhoneVerifyHandler();
        findViews();
        onUICreated();
        tryToObtainMobileNum();
    }

    private void tryToObtainMobileNum() {
        // The loading bar shown here stays up through both steps: the number's onSuccess does not
        // dismiss it, and the environment check's callbacks close it.
        if (RegisterManager.getInstance().getModifyPwdCall().from != 5) {
            mActivity.showLoginLoadingBar(null);
            mVerifyHandler.tryToObtainPhoneNum(mActivity, new IVerifyCallback() {
                @Override
                public void onSuccess(String phoneNum) {
                    mSecurePhoneNum = phoneNum;
                    onObtainMobileNumSuccess(phoneNum);
                }

                @Override
                public void onFailed(String code, String message) {
                    mActivity.dismissLoadingBar();
                    showNormalLayout();
                }
            });
        }
    }

    private void onObtainMobileNumSuccess(String phoneNum) {
        mVerifyHandler.checkMobileEnv(mActivity, phoneNum, getPageAction(), new ICallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult result) {
                mActivity.dismissLoadingBar();
                onCheckEnvSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                mActivity.dismissLoadingBar();
                showNormalLayout();
            }
        });
    }

    private void onCheckEnvSuccess(CheckEnvResult result) {
        // Level 3 blocks the reset. Otherwise the check's token is stored in RegisterManager
        // before a layout is chosen, and auth type 10 is the only one that offers one-tap
        // verification.
        if (result.getLevel() == 3) {
            showForbiddenLayout();
        } else {
            RegisterManager.getInstance().setInspectToken1(result.getToken());
            if (result.getAuth_type() == 10) {
                showMobileVerifyLayout(mSecurePhoneNum);
            } else {
                showNormalLayout();
            }
        }
    }

    private void showMobileVerifyLayout(String securePhoneNum) {
        mNormalLayout.setVisibility(View.GONE);
        mMobileVerifyLayout.setVisibility(View.VISIBLE);

        mMobileTipsTv.setText(R.string.psdk_modify_pwd_entrance_text);
        mMobilePhoneNumTv.setText(securePhoneNum);
        mMobileVerifyTv.setOnClickListener(this);
        mChangeAccoutTv.setOnClickListener(this);
        mVerifyHandler.showProtocol(mActivity, mProtocolTv);
    }

    private void showForbiddenLayout() {
        mNormalLayout.setVisibility(View.GONE);
        mMobileVerifyLayout.setVisibility(View.GONE);

        View forbiddenLayout = null;
        // A ViewStub leaves its parent once it is inflated, so only the first call inflates the
        // layout and wires the button; later calls see a null parent and return.
        if (mForbiddenVs.getParent() != null) {
            forbiddenLayout = mForbiddenVs.inflate();
        }

        if (forbiddenLayout == null) {
            return;
        }

        View mForbiddenBtn = forbiddenLayout.findViewById(R.id.psdk_forbid_btn);
        mForbiddenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forbidden button ends the whole flow by finishing the activity.
                mActivity.finish();
            }
        });
    }

    private void showNormalLayout() {
        mMobileVerifyLayout.setVisibility(View.GONE);
        mNormalLayout.setVisibility(View.VISIBLE);
        // The texts are refilled each time, so they follow the account's current phone and email.
        initDataOnShowNormalLayout();
    }

    @Override
    protected String getPhoneNumber() {
        return PassportUtil.getUserPhone();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The mobile path is skipped in onViewCreated for this case, so this is where it gets its
        // layout. When PassportUIExtra enables it, the page is replaced by the apply page. The
        // loading bar is dismissed in both branches, and the normal layout is set up either way.
        if (RegisterManager.getInstance().getModifyPwdCall().from == 5) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            if (PassportUIExtra.get().isOpenEditPwdAndMDevice()) {
                mActivity.dismissLoadingBar();
                mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
            } else {
                mActivity.dismissLoadingBar();
            }
            showNormalLayout();
        }

    }

    private void initDataOnShowNormalLayout() {
        tv_tip.setVisibility(View.VISIBLE);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit2.setVisibility(View.VISIBLE);
        tv_submit.setOnClickListener(this);
        tv_submit2.setOnClickListener(this);
        // Stores the bound phone and area code in fields inherited from AbsGetSmsCodeUI; either
        // may be empty when nothing is bound.
        phoneNumber = PassportUtil.getUserPhone();
        area_code = PassportUtil.getUserPhoneAreaCode();
        String email = PassportUtil.getUserEmail();
        // 先填手机号
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(area_code)) {
            String fNumber = FormatStringUtils.getFormatNumber(area_code, phoneNumber);
            String txt = String.format(getString(R.string.psdk_modify_pwd_entrance_phone_full), fNumber);
            tv_submit.setText(txt);
        }
        // 再填邮箱
        if (!TextUtils.isEmpty(email)) {
            String eName = FormatStringUtils.getFormatEmail(email);
            String sText = String.format(getString(R.string.psdk_modify_pwd_entrance_email_full), eName);
            tv_submit2.setText(sText);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_submit) {
            PassportPingback.click("psprt_go2sms", getRpage());
            // A logged-in user without a phone goes to phone binding. A missing phone or area code
            // otherwise leads to the phone entry page. A code is requested from here only when
            // both are present.
            if (PL.isLogin() && TextUtils.isEmpty(PassportUtil.getUserPhone())) {
                mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal());
            } else if (TextUtils.isEmpty(PassportUtil.getUserPhone())
                    || TextUtils.isEmpty(PassportUtil.getUserPhoneAreaCode())) {
                mActivity.openUIPage(UiId.MODIFY_PWD_PHONE.ordinal());
            } else {
                getVerifyCodeNew();
            }
        } else if (viewId == R.id.tv_submit2) {
            PassportPingback.click("psprt_go2mil", getRpage());
            // A logged-in user whose email is not activated gets a dialog instead. Otherwise the
            // email page opens with KEY_INSPECT_FLAG true, the key ModifyPwdEmailUI reads to route
            // its button to the safety inspection page.
            if (PL.isLogin() && !PassportUtil.isEmailActivite()) {
                ConfirmDialog.show(mActivity, getString(R.string.psdk_modify_pwd_entrance_noemail), null, "");
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", true);
                bundle.putInt("page_action_vcode", 8);
                mActivity.openUIPage(UiId.MODIFY_PWD_EMAIL.ordinal(), bundle);
            }
        } else if (viewId == R.id.psdk_tv_change_accout) {
            // Leaving one-tap verification shows the normal SMS and email choice on the same page.
            showNormalLayout();
        } else if (viewId == R.id.psdk_on_key_verify) {
            onClickMobileVerify();
        }
    }

    private void onClickMobileVerify() {
        mActivity.showLoginLoadingBar(null);
        // The request type comes from page action 8 through RequestTypeMapper.
        mVerifyHandler.obtainAccessTokenAndRefreshToken(mActivity, RequestTypeMapper.getRequestType(getPageAction()), new IVerifyCallback() {
            @Override
            public void onSuccess(String token) {
                mActivity.dismissLoadingBar();
                onObtainTokenSuccess();
            }

            @Override
            public void onFailed(String code, String message) {
                mActivity.dismissLoadingBar();
                showTipsDialog(message);
            }
        });
    }

    /**
     * The bundle marks the inspect flow and the mobile-verify origin and carries the masked
     * number. replaceUIPage swaps this page out instead of stacking on it.
     */
    private void onObtainTokenSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("is_from_mobile_verify", true);
        bundle.putString("psdk_hidden_phoneNum", mSecurePhoneNum);
        bundle.putInt("page_action_vcode", getPageAction());
        mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    private void showTipsDialog(String message) {
        // An empty message is replaced by a generic "verification failed, change method" text.
        // Dismissing the dialog falls back to the normal layout.
        if (PsdkUtils.isEmpty(message)) {
            message = mActivity.getString(R.string.psdk_mobile_verify_failed_and_change_way);
        }

        ConfirmDialog.show(mActivity, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalLayout();
            }
        });
    }
}
