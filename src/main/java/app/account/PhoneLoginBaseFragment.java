/*
 * Base fragment for password login, where subclasses supply the area code, area name, phone number
 * and alternate-login fragment. The call order is fixed: onAttach stores the activity,
 * onViewCreated stores rootView and builds the protocol holder and presenter, and initViews then
 * looks up and wires the views from rootView. A tap on the login button or the keyboard action
 * disables the button and calls doLogin, which hands the inputs to the presenter. The presenter
 * answers through the LoginView callbacks here, which show loading, errors and dialogs or move the
 * activity to other pages. Most callbacks do nothing once the fragment is no longer added.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportConfig;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginPresenter;
import com.iqiyi.passportsdk.login.LoginPresenterImpl;
import com.iqiyi.passportsdk.login.LoginView;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.utils.PwdVisibilityUtil;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.speaker.util.SpeakerConfigUtils;

import app.account.dialog.PassportDialogs;
import app.dialog2.ConfirmDialog;
import app.dialog2.ToastHelper;
import app.passport.model.CheckEnvResult;
import app.protocol.ProtocolCheckHolder;
import login.ApiClient;
import login.LoginSession;
import passport4.AccountApi;
import passport.api.PassportSdk;
import passport.settings.EmailMasker;
import passport.settings.LoginPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import app.pingback2.ChildPingbackSender;
import psdk.theme.OWV;
import ui.helper.PBUIHelper;

/**
 * 密码登录界面
 */

public abstract class PhoneLoginBaseFragment extends BaseAccountPage implements View.OnClickListener, LoginView{

    /**
     * Created in onViewCreated, so doLogin and onActivityResult only work after the view exists.
     */
    private LoginPresenter loginPresenter;
    protected TextView helpView;
    protected TextView loginButton;
    protected EditText passwordInput;
    protected TextView forgetPwdView;
    protected ImageView clearInputView;
    protected OWV otherWayView;
    /**
     * Wraps the agreement checkbox; onClick refuses to start a login while it is unchecked.
     */
    protected ProtocolCheckHolder inputController;
    /**
     * Optional listener told of success and of password errors, except codes P00108 and P00159.
     */
    protected LoginCallback loginCallback; 

    
    /**
     * Shows a three-button dialog, using the default wrong-password text when tips is null. The
     * first button opens SMS login, the second shows a fixed confirm dialog, and the third only
     * logs a cancel click. rseat is the pingback seat for both logged clicks.
     */
    private void showWrongPwdDialog(String tips, final String rseat) {
        if(tips == null) {
            tips = activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        
        PassportDialogs.showPwdConfirmDialog(activity, tips, activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.sendClick("psprt_go2sl", rseat);
                Bundle args = new Bundle();
                args.putString("areaCode", getAreaCode());
                args.putString("areaName", getAreaName());
                // The number is prefilled on the SMS page only when it validates for the current
                // area code; area code and name are passed either way.
                if(PassportUtils.isValidPhoneNumber(getAreaCode(), getPhoneNumber())){
                    args.putString("phoneNumber", getPhoneNumber());
                }
                activity.openUIPage(UiId.LOGIN_SMS.ordinal(), args);
            }
        }, activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	new ConfirmDialog.Builder()
            	   .setContent("请到示例视频手机APP\n我的-设置-账号安全-登录密码操作")
    	           .setPositiveText("确定")
    	           .setPositiveListener(null)
    	           .build(activity)
    	           .show();
            }
        }, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.sendClick("psprt_cncl", rseat);
            }
        });
    }


    /**
     * When the login action is 7, 17 or 30 the activity just finishes and no dialog appears.
     * Otherwise a dialog offers changing the password or cancelling, and cancelling also finishes
     * the activity.
     */
    private void showMustChangePwdDialog(){
        if((LoginManager.getInstance().getLoginAction() == 7) || (LoginManager.getInstance().getLoginAction() == 17) || (LoginManager.getInstance().getLoginAction() == 30)){
            activity.finish();
        }else {
            PassportDialogs.showInsecureConfirmDialog(activity,
                    getString(R.string.psdk_phone_my_account_mustchangepsw0),
                    getString(R.string.psdk_phone_my_account_mustchangepsw),
                    getString(R.string.psdk_phone_my_account_mustchangepsw1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackLogger.sendClick("CoAttack_tip_chgpwd", "CoAttack_tip");
                            // The ModifyPwdCall built with 5 is registered on the account API
                            // before the modify-password entrance replaces this page.
                            AccountApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                            activity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    },
                    getString(R.string.psdk_phone_my_account_mustchangepsw3),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackLogger.sendClick("CoAttack_tip_cancel", "CoAttack_tip");
                            activity.finish();
                        }
                    });
            // The show pingback is sent only on the dialog branch, after the dialog call.
            PingbackLogger.sendShow("CoAttack_tip");
        }
    }


    /**
     * Always logs a failed result with the code first, then reacts by code. code must be non-null,
     * because a String switch throws NullPointerException on null. P00119 uses the default dialog
     * text while P00125 shows the server message, and P00117 only logs with nothing shown. Any
     * other code toasts the message followed by the code in brackets; msg "failed" with code
     * "P00001" gives "failed(P00001)".
     */
    private void handleLoginError(final String code, String msg) {
        PingbackLogger.sendResult(getRpage(), false, code);

        switch (code) {
            case "P00159":
                // The keyboard is hidden before leaving for the verification page.
                PBUIHelper.hideSoftkeyboard(activity);
                jumpToVerifyAccount();
                break;
            case "P00108":
                PingbackLogger.sendClick("psprt_go2reg", "al_noreg");
                LoginToaster.showToast(activity, R.string.psdk_account_not_register);

                // The register page gets isBaseLine true plus the typed area and number, and
                // replaces this page.
                Bundle args = new Bundle();
                args.putBoolean("isBaseLine", true);
                args.putString("areaCode", getAreaCode());
                args.putString("areaName", getAreaName());
                args.putString("phoneNumber", getPhoneNumber());
                activity.replaceUIPage(UiId.REGISTER.ordinal(), true, args);
                break;
            case "P00117":
                PingbackLogger.sendShow("al_ronpwd");
                break;
            case "P00119":
                PingbackLogger.sendShow("al_fgtpwd");
                showWrongPwdDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                PingbackLogger.sendShow("al_fgtpwd");
                showWrongPwdDialog(msg, "al_fgtpwd");
                break;
            default:
                LoginToaster.showToast(activity, msg+ "("+code+")");
                break;
        }
    }

    /**
     * 验证手机号
     */
    private void jumpToVerifyAccount(){
        // Shared by the P00159 error and level-3 environment checks. The typed number goes under
        // both to_verify_account and phoneNumber, with security set to true, and page 6100 is
        // opened through jumpToPageId.
        Bundle bd = new Bundle();
        // 给输入界面填充手机号
        bd.putString("to_verify_account", getPhoneNumber());
        bd.putString("phoneNumber", getPhoneNumber());
        bd.putString("areaCode", getAreaCode());
        bd.putString("areaName", getAreaName());
        bd.putBoolean("security", true);
        activity.jumpToPageId(6100, false, false, bd);
    }

    /**
     * Stored tokens are cleared before every attempt, then the click is logged. The presenter gets
     * the area code, number and the raw password text. Both callers disable the login button
     * first; dismissLoading enables it again.
     */
    private void doLogin(){
        PassportHelper.clearAllTokens();
        PingbackLogger.sendClick("click_confirm2", getRpage());
        loginPresenter.login(getAreaCode(), getPhoneNumber(), passwordInput.getText().toString());
    }

    @Override
    public void onAuthError(String code, String msg) {
        // getString and the activity calls below need an attached fragment, so a callback that
        // arrives after detachment is dropped.
        if(!isAdded()) {
            return;
        }
        // Those two codes lead to the register and verification pages in handleLoginError instead
        // of being reported as password errors.
        if (loginCallback != null && !"P00108".equals(code) && !"P00159".equals(code)) {
            loginCallback.onPwdError(code, msg);
        }

        handleLoginError(code, msg);
    }

    @Override
    public void showVerifyPhoneDialog(String phone) {
        if(!isAdded()) {
            return;
        }
        
        // The OK listener has an empty body, so both buttons carry no action beyond the dialog's
        // own handling.
        PassportDialogs.createDialogWithOptionalButton(activity,
                getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),
                getString(R.string.psdk_phone_my_account_cancel),
                getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                } , true);
    }

    @Override
    public void showNewDeviceLogin() {
        if(!isAdded()) {
            return;
        }
        
        PingbackLogger.sendClick("psprt_P00801", getRpage());
        
        PingbackLogger.sendClick("psprt_P00801", getRpage());
        PBUIHelper.hideSoftkeyboard(activity);
        // Opens the new-device page with this page's rpage after the keyboard is hidden.
        PassportHelper.showLoginNewDevicePage(activity, getRpage());
    }

    @Override
    public void showDeviceVerifyH5() {
        if(!isAdded()) {
            return;
        }
        
        PingbackLogger.sendClick("psprt_P00803", getRpage());
        PBUIHelper.hideSoftkeyboard(activity);
        activity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void showPhoneVerifyEntrance() {
        if(!isAdded()) {
            return;
        }
        
        PingbackLogger.sendClick("psprt_P00807", getRpage());
        
        PBUIHelper.hideSoftkeyboard(activity);
        // The verify-done flag is reset and the entrance origin is marked before the page opens.
        LoginManager.getInstance().setVerifyPhoneDone(false);
        LoginManager.getInstance().setFromVerifyPhoneEntrance(true);
        activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void dismissLoading() {
        if(!isAdded()) {
            return;
        }
        // Re-enables the button that onClick and the editor action disabled, so a new attempt can
        // start.
        setLoginButtonEnabled(true);
        activity.dismissLoadingBar();
    }
    
    @Override
    public void showServerMessage(String msg) {
        if(!isAdded()) {
            return;
        }
        PassportDialogs.showUnprodDeviceLoginDialog(activity, msg, getRpage());
    }

    @Override
    public void handleSlideInspection(CheckEnvResult result) {
        if(!isAdded()) {
            return;
        }
        
        // A null result is ignored. Level 3 goes to account verification; any other level opens
        // slide inspection with the current page and the result token.
        if(result == null) return;
        
        if(result.getLevel() == 3) {
            jumpToVerifyAccount();
            return;
        }
        PassportHelper.toSlideInspectionEx(activity, activity.getCurrentUIPage(), 3, result.getToken(), 0);
    }
    @Override
    public void onLoginSuccess() {
        if(loginCallback != null){
            loginCallback.onSuccess();
        }
        LoginPrefs.setLastLoginWay(getPageTag());
        LoginSession.getInstance().setRegion(getPhoneNumber());
        LoginSession.getInstance().setPhoneBoundFlag(false);

        if (EmailMasker.isEmail(getPhoneNumber())) {
            // 邮箱登录
            SpeakerConfigUtils.setLatestLoginType(0);
            ApiClient.getInstance().setLoginType(10);
        } else {
            // 手机号登录
            SpeakerConfigUtils.setLatestLoginType(11);
            ApiClient.getInstance().setLoginType(11);
        }

        PingbackLogger.sendShow("mbapwdlgnok");

        com.iqiyi.passportsdk.PL.client().listener().onPwdLoginSuccess();

        // The routing below needs the activity and resources, so it runs only while attached.
        if(!isAdded()) {
            return;
        }

        // 密码过于简单，提示去修改密码。但仍然处于登录状态
        if (LoginManager.getInstance().isWeakPassword()) {
            // A weak password leads to the change-password dialog instead of finishing, although
            // the login already succeeded.
            showMustChangePwdDialog();
        } else {
            // 需要绑定手机号
            if (PassportHelper.isNeedToBindPhoneAfterLogin()) {

                // A pending phone binding opens the H5 bind page when email is active, otherwise
                // the number bind page; with no binding needed, finishLogin runs.
                if (com.iqiyi.passportsdk.PassportUtil.isEmailActivite()) {
                    activity.replaceUIPage(UiId.BIND_PHONE_H5.ordinal(), true, null);
                } else {
                    activity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                }
            } else {
                finishLogin();
            }
        }
    }

    @Override
    public void onNetworkTimeout() {
        if(!isAdded()) {
            return;
        }
        PingbackLogger.sendClick("psprt_timeout", getRpage());
        // A timeout only logs and toasts. The loading bar and button state are left to
        // dismissLoading.
        LoginToaster.showToast(activity, R.string.psdk_tips_network_fail_and_try);
    }

    @Override
    public void showLoading() {
        if(!isAdded()) {
            return;
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    protected void onAccountSelectCancelled(){
        // Only login action -2 replaces the page with UNDERLOGIN on cancel; every other action
        // leaves the page as it is.
        if(LoginManager.getInstance().getLoginAction() == -2){
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 with RESULT_OK retry the login with the returned token, or a null
        // token when no intent came back, plus the current inputs. Code 102 with RESULT_OK counts
        // as a finished login. Every result, whatever its code, is also passed on to otherWayView.
        if((requestCode == 2 || requestCode == 3) && resultCode == Activity.RESULT_OK){
            String token = null;
            if(data != null){
                token = data.getStringExtra("token");
            }
            loginPresenter.loginWithToken(getAreaCode(), getPhoneNumber(), passwordInput.getText().toString(), token);
        }else{
            if(resultCode == Activity.RESULT_OK && requestCode == 102){
                onLoginSuccess();
            }
        }
        if(otherWayView != null){
            otherWayView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhoneAccountActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (PhoneAccountActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            // With the agreement unchecked, a tip is shown and the button stays enabled without
            // sending a request.
            if(inputController.isUnchecked()){
                inputController.showProtocolTip();
                return;
            }
            // The button is disabled before the request, so further taps do nothing until
            // dismissLoading.
            setLoginButtonEnabled(false);
            doLogin();

            ChildPingbackSender.sendPageBlockSeatPingback("login",
                    "iqiyi_login_button",
                    "iqiyi_login_button");

        } else if (id == R.id.tv_help) {
            PingbackLogger.sendClick("psprt_help", getRpage());
            PassportSdk.getAccountApi().openHelp(activity);
        } else if (id == R.id.tv_forget_pwd) {
            // Forget-password shows the same fixed confirm dialog as the wrong-password dialog's
            // second button, rather than opening a page.
            new ConfirmDialog.Builder()
     	           .setContent("请到示例视频手机APP\n我的-设置-账号安全-登录密码操作")
    	           .setPositiveText("确定")
    	           .setPositiveListener(null)
    	           .build(activity)
    	           .show();
            
            PingbackLogger.sendClick("click_forget_pwd", getRpage());
        } else if (id == R.id.img_delete_b) {
            passwordInput.setText(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is released with the view, because otherWayView belongs to this view
        // hierarchy.
        if(otherWayView != null){
            otherWayView.unregisterReceiver();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
        // rootView must be set here before initViews, which finds every view through it.
        rootView = view;
        inputController = new ProtocolCheckHolder(view);
        loginPresenter = new LoginPresenterImpl(this);

        // The activity's launch intent is handed to the page handler together with this page's
        // rpage.
        PassportSdk.getAccountApi().getPageHandler().handleIntent(activity.getIntent(), getRpage());
    }  

    public void initViews() {
        // Only otherWayView is null-checked; the other views are used directly, so the layout must
        // contain them.
        otherWayView = rootView.findViewById(R.id.other_way_view);
        if(otherWayView != null){
            otherWayView.setFragment(getOtherWayFragment());
        }
        helpView = rootView.findViewById(R.id.tv_help);
        loginButton = rootView.findViewById(R.id.tv_login);
        passwordInput = rootView.findViewById(R.id.et_pwd);
        CheckBox showPwdCheckBox = rootView.findViewById(R.id.cb_show_passwd);
        forgetPwdView = rootView.findViewById(R.id.tv_forget_pwd);
        clearInputView = rootView.findViewById(R.id.img_delete_b);

        loginButton.setOnClickListener(this);

        // Help and forget-password are clickable only when the service enables them, and are
        // hidden otherwise.
        if (PassportSdk.getServiceApi().isHelpEnabled()) {
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(this);
        } else {
            helpView.setVisibility(View.GONE);
        }

        if (PassportSdk.getServiceApi().isForgetPwdEnabled()) {
            forgetPwdView.setVisibility(View.VISIBLE);
            forgetPwdView.setOnClickListener(this);
        } else {
            forgetPwdView.setVisibility(View.GONE);
        }

        clearInputView.setOnClickListener(this);

        // Toggling swaps the password between visible and hidden text and stores the choice in
        // PwdVisibilityUtil, so the next page starts in the same state.
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackLogger.sendClick("psprt_swvisi", getRpage());
                    passwordInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the caret, so it is put back after the last
                // character.
                passwordInput.setSelection(passwordInput.length());

                PwdVisibilityUtil.setPwdVisible(isChecked);

            }
        });


        // Applies the stored visibility at start. The setChecked call below fires the listener
        // only when the state actually changes from the box's current one.
        boolean isChecked= PwdVisibilityUtil.isPwdVisible();
        if (isChecked) {
            passwordInput.setInputType(
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordInput.setInputType(
                    InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The enabled state doubles as an in-flight flag; pressing the keyboard action
                // during a pending request does nothing. Returning false leaves further action
                // handling to the system.
                if (loginButton.isEnabled()) {
                    setLoginButtonEnabled(false);
                    doLogin();
                }
                return false;
            }
        });
        showPwdCheckBox.setChecked(isChecked);
    }
    
    protected void setLoginButtonEnabled(boolean b) {
        // The null check covers calls such as dismissLoading that can arrive before initViews has
        // found the button.
        if (loginButton != null) {
            loginButton.setEnabled(b);
        }
    }
    
    protected abstract String getAreaCode();
    protected abstract String getAreaName();
    /**
     * Can also hold an email address, which onLoginSuccess detects with EmailMasker.
     */
    protected abstract String getPhoneNumber();
    protected abstract Fragment getOtherWayFragment();
    
    /**
     * Implemented by whoever sets loginCallback; onPwdError fires before handleLoginError reacts
     * to the same code.
     */
    interface LoginCallback {
        void onSuccess();
        void onPwdError(String code, String msg);
    }

    /**
     * Thin wrapper that routes resource-id and text toasts to ToastHelper.
     */
    public static class LoginToaster {
        public static void showToast(Context context, int resId) {
            ToastHelper.showResToast(context, resId);
        }

        public static void showToast(Context context, String msg) {
            ToastHelper.showTextToast(context, msg);
        }
    }

}
