/*
 * Chooses how the user recovers a password. When the view is created, both option layouts are
 * hidden and loadVerifyToken prefetches the device's phone number through LoginFlow; fetchUserInfo
 * then checks the environment. Level 3 shows a forbidden panel, auth type 10 shows one-tap carrier
 * verification for that number, and every other result or failure falls back to the normal
 * options. The normal options offer an SMS path and an email path, while one-tap success opens the
 * apply page with the inspect flag set. When the modify-password source is 5, the prefetch is
 * skipped and onStart chooses the layout instead.
 */
package account.modifypwd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import account.phone.ui.BasePhoneFragment;
import app.account.dialog.PassportDialogs;
import app.passport.model.CheckEnvResult;
import app.protocol.LoginErrorMapper;
import login.ui.AccountFlowDelegate;
import net.rentarex.RequestCallback;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.login.LoginCallback;
import passport.login.LoginFlow;
import passport.settings.EmailMasker;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;

import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.PassportUtil;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * 找回密码选择界面
 */
public class ModifyPwdEntryPage extends BasePhoneFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated before loadVerifyToken uses it; it runs the phone prefetch, the
     * environment check and the carrier auth, and sets up the protocol text.
     */
    private LoginFlow loginFlow;
    private View normalVerifyLayout;
    private TextView submitEmailButton;
    private TextView modifyPwdText;
    private View mobileVerifyLayout;

    private TextView tipsText;
    private TextView securePhoneText;
    private TextView onKeyVerifyText;
    private TextView protocolText;
    private TextView changeAccountText;
    private ViewStub forbiddenStub;
    /**
     * Phone number returned by the prefetch. It is shown in the mobile-verify layout and passed to
     * the apply page as psdk_hidden_phoneNum, and it stays null until the prefetch succeeds.
     */
    private String phoneNumber3;

    /**
     * 绑定View
     */
    private void bindViews() {
        normalVerifyLayout = rootView.findViewById(R.id.psdk_normal_verify_layout);
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        submitEmailButton = (TextView) rootView.findViewById(R.id.tv_submit2);
        modifyPwdText = (TextView) rootView.findViewById(R.id.tv_modifypwd_text);
        // Both option layouts start hidden; only the outcome of the prefetch and check, or
        // onStart, makes one of them visible.
        normalVerifyLayout.setVisibility(View.GONE);

        mobileVerifyLayout = rootView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsText = (TextView) rootView.findViewById(R.id.psdk_tips);
        securePhoneText = (TextView) rootView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyText = (TextView) rootView.findViewById(R.id.psdk_on_key_verify);
        protocolText = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        changeAccountText = (TextView) rootView.findViewById(R.id.psdk_tv_change_accout);
        mobileVerifyLayout.setVisibility(View.GONE);

        // The forbidden layout stays an uninflated ViewStub until showForbidden needs it.
        forbiddenStub = (ViewStub) rootView.findViewById(R.id.psdk_forbidden_layout);
    }

    /**
     * 显示正常通道选项
     */
    private void showEntryOptions() {
        modifyPwdText.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        submitEmailButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        submitEmailButton.setOnClickListener(this);
        // phoneNumber and areaCode are inherited fields; they are refreshed from the account every
        // time the options are shown.
        phoneNumber = UserInfoUtils.getUserPhone();
        areaCode = UserInfoUtils.getUserAreaCode();
        // getString needs the fragment to be attached, so the labels are customised only while it
        // is added; otherwise the buttons keep their layout text.
        if (isAdded()) {
            String accountEmail = UserInfoUtils.getUserEmail();
            // The phone label is replaced only when both the number and the area code are known.
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(areaCode)) {
                String codePhone = PBUIHelper.getFormatNumber(areaCode, phoneNumber);
                submitButton.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_phone_full), codePhone));
            }
            if (!TextUtils.isEmpty(accountEmail)) {
                accountEmail = EmailMasker.mask(accountEmail);
                submitEmailButton.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_email_full), accountEmail));
            }
        }
    }

    private void handleVerifyResult(CheckEnvResult result) {
        // Level 3 blocks recovery entirely, and no token is stored in that case.
        if (result.getLevel() == 3) {
            showForbidden();
        } else {
            // save token
            AccountApi.getInstance().setVerifyToken(result.getToken());
            // Auth type 10 offers one-tap verification for the prefetched number. The token saved
            // above stays in AccountApi whichever panel is shown.
            if (result.getAuthType() == 10) {
                showMobileVerify(phoneNumber3);
            } else {
                showNormalVerify();
            }
        }
    }

    /**
     * 发起手机号验证
     */
    private void requestMobileVerify() {
        activity.showLoginLoadingBar(null);
        // Success goes straight to the apply page. Failure shows a dialog and then, once it is
        // dismissed, the normal options.
        loginFlow.startCarrierAuth(activity, LoginErrorMapper.mapErrorCode(getPageType()), new LoginCallback() {
            @Override
            public void onFailed(String failureCode, String failureMsg) {
                activity.dismissLoadingBar();
                showVerifyFailed(failureMsg);
            }

            @Override
            public void onSuccess(String successMsg) {
                activity.dismissLoadingBar();
                openApplyPage();
            }
        });
    }

    private void verifyPhone(String phone) {
        // Runs while the loading bar from loadVerifyToken is still showing, and both callbacks
        // dismiss it. A failure leads to the normal options rather than the forbidden or mobile
        // panel.
        loginFlow.fetchUserInfo(activity, phone, getPageType(), new RequestCallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult response) {
                activity.dismissLoadingBar();
                handleVerifyResult(response);
            }

            @Override
            public void onFailed(Object response) {
                activity.dismissLoadingBar();
                showNormalVerify();
            }
        });
    }

    /**
     * 打开修改密码申请页面
     */
    private void openApplyPage() {
        Bundle bundle = new Bundle();
        // Replaces this page instead of opening on top of it. The bundle carries the inspect flag,
        // the prefetched number and this page's type.
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("is_from_mobile_verify", true);
        bundle.putString("psdk_hidden_phoneNum", phoneNumber3);
        bundle.putInt("page_action_vcode", getPageType());
        activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    @Override
    protected int getPageType() {
        // Page type 8 is passed to the error mapper and to fetchUserInfo, and as page_action_vcode
        // to the apply page.
        return 8;
    }

    @Override
    protected String getInputPhoneNumber() {
        return UserInfoUtils.getUserPhone();
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdEntranceUI";
    }

    private void showForbidden() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        View view;
        // A ViewStub has no parent once it is inflated, so only the first call inflates the layout
        // and wires the button; later calls just hide the other two layouts.
        if (forbiddenStub.getParent() != null) {
            view = forbiddenStub.inflate();
        } else {
            view = null;
        }
        if (view == null) {
            return;
        }
        view.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forbidden panel's only action closes the whole activity.
                activity.finish();
            }
        });
    }

    /**
     * Show mobile verify with the given phone number
     */
    private void showMobileVerify(String phone) {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.psdk_modify_pwd_entrance_text);
        securePhoneText.setText(phone);
        onKeyVerifyText.setOnClickListener(this);
        changeAccountText.setOnClickListener(this);
        // Lets LoginFlow fill protocolText for the current activity.
        loginFlow.showCarrierProtocol(activity, protocolText);
    }


    private void showNormalVerify() {
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.VISIBLE);
        showEntryOptions();
    }

    /**
     * Show mobile verify failed info
     *
     * @param message The server return failure message
     */
    private void showVerifyFailed(String message) {
        // An empty server message is replaced by a default string resource.
        if( PassportUtils.isEmpty(message) ){
            message = activity.getString(R.string.psdk_mobile_verify_failed_and_change_way);
        }
        // The normal options appear only after the dialog is dismissed.
        DialogHelper.showInfoDialog(activity, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalVerify();
            }
        });
    }

    @Override
    protected String getRpage() {
        return "al_findpwd";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PingbackLogger.log("psprt_go2sms", getRpage());
            //鉴权过
            if (PassportSdk.isLoggedIn() && TextUtils.isEmpty(UserInfoUtils.getUserPhone())) {
                activity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal());
                return;
            }
            // With a known phone and area code, the inherited resendVerifyCode runs straight away;
            // otherwise the user enters a number on the phone page.
            if (!TextUtils.isEmpty(UserInfoUtils.getUserPhone()) && !TextUtils.isEmpty(UserInfoUtils.getUserAreaCode())) {
                resendVerifyCode();
            } else {
                activity.openUIPage(UiId.MODIFY_PWD_PHONE.ordinal());
            }
        } else if (id == R.id.tv_submit2) {
            PingbackLogger.log("psprt_go2mil", getRpage());
            // Show tips dialog - for users haven't bind email
            if (PassportSdk.isLoggedIn() && !PassportUtil.isEmailActivite()) {
                PassportDialogs.showErrorDialog(activity, getString(R.string.psdk_modify_pwd_entrance_noemail), null, "");
                return;
            }
            Bundle bundle = new Bundle();
            // The email page reads KEY_INSPECT_FLAG, so with true its submit opens the
            // inspect-safe page instead of sending the reset email.
            bundle.putBoolean("KEY_INSPECT_FLAG", true);
            bundle.putInt("page_action_vcode", 8);
            activity.openUIPage(UiId.MODIFY_PWD_EMAIL.ordinal(), bundle);
        } else if (id == R.id.psdk_tv_change_accout) {
            // Changing account drops the one-tap panel in favour of the normal options.
            showNormalVerify();
        } else if (id == R.id.psdk_on_key_verify) {
            requestMobileVerify();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_entrance;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Source 5 skips the prefetch in loadVerifyToken. Here a primary device goes straight to
        // the apply page, and the normal options are shown in either case.
        if (AccountApi.getInstance().getModifyPwdSource().from == 5) {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            if (AccountFlowDelegate.getInstance().isPrimaryDevice()) {
                activity.dismissLoadingBar();
                activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
            } else {
                activity.dismissLoadingBar();
            }
            showNormalVerify();
        }
    }

    /**
     * Prefetches the phone number for mobile verify
     */
    private void loadVerifyToken() {
        // In the source-5 flow onStart handles the layout, so no prefetch runs.
        if (AccountApi.getInstance().getModifyPwdSource().from == 5) {
            return;
        }
        activity.showLoginLoadingBar(null);
        loginFlow.prefetchPhone(activity, new LoginCallback() {
            @Override
            public void onFailed(String failureCode, String failureMsg) {
                activity.dismissLoadingBar();
                showNormalVerify();
            }

            @Override
            public void onSuccess(final String phoneNumber) {
                // The number is kept for the mobile-verify panel and the apply bundle before the
                // check runs; the loading bar stays up until verifyPhone's callback.
                phoneNumber3 = phoneNumber;
                verifyPhone(phoneNumber);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        loginFlow = new LoginFlow();
        // bindViews must run before loadVerifyToken, whose callbacks change these views.
        bindViews();
        dismissLoading();
        loadVerifyToken();
    }
}
