/*
 * Collects a new password twice, checks it on submit, then sends it through one of three password
 * requests depending on the flow. Afterwards it moves the user to the next page based on the
 * result. Identity and flow state is read either from the activity's transform data or from the
 * saved instance state, under the same keys that onSaveInstanceState writes. Two text watchers
 * keep a validity flag per field and enable submit only when both flags are true; the first
 * watcher also updates a strength score shown in the strength layout and reported on success. All
 * three requests share one callback that handles success, network errors, slide verification and
 * the special codes P00159, P00223 and P00148. Slide verification comes back through
 * onActivityResult with a token, which drives a separate captcha-based modify request.
 */
package org.velreren.android.video.ui.account.modifypwd;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterHelper;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.SlideRequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.inspection.PhoneSafetyInspectionUI;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

public class ModifyPwdApplyUI extends AbsModifyPwdUI {

    private ImageView img_delete_t, img_delete_b;
    private TextView tv_pwd_level_low_tip;
    private TextView tv_pwd_hint;
    private TextView tv_submit;
    private EditText et_passwd, et_passwd2;

    /**
     * When true, submit calls chpasswd or findPassport according to mPageAction instead of
     * savePwd, and code P00159 opens the forbidden inspection page instead of a dialog.
     */
    private boolean isInspectFlow;
    private String mSecurePhoneNum;
    private String mPhoneNum;
    private String mPhoneAreaCode;
    private String mEmail;
    /**
     * Only 11 and 8 are acted on. In the inspect flow, 11 submits via chpasswd and 8 via
     * findPassport; any other value (0 when nothing was passed in) makes submit do nothing after
     * validation. The value also picks UI_ACTION 200 or 201 for the second-inspection page.
     */
    private int mPageAction;
    private boolean isFromMobileVerify;

    public static final String PAGE_TAG = "ModifyPwdApplyUI";
    /**
     * True while the first field holds 1 to 20 characters. isEt2Valid is true while the second
     * field is non-empty. Submit is enabled only when both are true.
     */
    private boolean isEt1Valid;
    private boolean isEt2Valid;

    private View registerStrengthLayout = null;
    /**
     * Result of RegisterHelper.judgePasswdStrength for the first field, recomputed on every edit.
     * A value of 1 shows the low-strength tip, and values 1 to 3 choose the success click seat.
     */
    private int strength = 0;

    /**
     * Request code used to launch slide verification, so its result is recognised in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_MODIFY_PWD = 2;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read back in onViewCreated and getTransformData, or the
        // values are lost on recreation.
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
        outState.putString("phoneNumber", mPhoneNum);
        outState.putString("areaCode", mPhoneAreaCode);
        outState.putInt("page_action_vcode", mPageAction);
        outState.putString("email", mEmail);
        outState.putString("psdk_hidden_phoneNum", mSecurePhoneNum);
        outState.putBoolean("is_from_mobile_verify", isFromMobileVerify);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        // A null bundle means a first creation, so values come from the activity; otherwise they
        // are restored from what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            mPhoneNum = savedInstanceState.getString("phoneNumber");
            mPhoneAreaCode = savedInstanceState.getString("areaCode");
            mPageAction = savedInstanceState.getInt("page_action_vcode");
            mEmail = savedInstanceState.getString("email");
            mSecurePhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            isFromMobileVerify = savedInstanceState.getBoolean("is_from_mobile_verify");
        }
        // Views must be looked up before setListener, because the listeners use the view fields
        // directly.
        findViews();
        setListener();
        PassportHelper.showSoftKeyboard(et_passwd, mActivity);
        onUICreated();
    }

    private void getTransformData() {
        Object data = mActivity.getTransformData();
        // If the activity passed anything other than a Bundle, every field keeps its default: null
        // strings, false flags and a page action of 0.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG");
            mPhoneNum = bundle.getString("phoneNumber");
            mPhoneAreaCode = bundle.getString("areaCode");
            mPageAction = bundle.getInt("page_action_vcode");
            mEmail = bundle.getString("email");
            mSecurePhoneNum = bundle.getString("psdk_hidden_phoneNum");
            isFromMobileVerify = bundle.getBoolean("is_from_mobile_verify");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The token is null when no intent comes back, and it is passed on to checkCaptcha
        // unchanged.
        if (requestCode == REQUEST_CODE_MODIFY_PWD && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            checkCaptcha(token);
        } else if (requestCode == REQUEST_CODE_MODIFY_PWD) {
            mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
            PToast.toast(mActivity, R.string.psdk_modify_pwd_apply_fail);
        }
    }

    /**
     * Reads the password again from the first field when the verification result arrives. Every
     * outcome ends on the under-login page; only the toast and the click event differ.
     */
    private void checkCaptcha(String token) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        String pwd = et_passwd.getText().toString();
        RegisterManager.getInstance().modifyPwdByCaptcha(pwd,token, new RequestCallback() {
            @Override
            public void onNetworkError() {
                // The fragment may already be detached when the response arrives, so the UI work
                // is skipped.
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_timeout", getRpage());
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                PToast.toast(mActivity, R.string.psdk_modify_pwd_apply_success);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.append(getRpage(), code);
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                PToast.toast(mActivity, msg);
            }
        });
    }

    /**
     * Routes by the recorded entry point. When logged in, from 4 goes to the under-login page and
     * anything else finishes the activity. When logged out, 1 goes to phone login, 3 to mail
     * login, 2 to LOGIN_REPWD, and any other value finishes. For example, from = 3 while logged
     * out opens LOGIN_MAIL.
     */
    private void handleModifyPwdCall() {
        int from = RegisterManager.getInstance().getModifyPwdCall().from;
        if (PL.isLogin()) {
            if (from == 4) {
                mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
            } else {
                this.mActivity.finish();
            }
            return;
        }
        switch (from) {
        case 1:
            this.mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            break;
        case 3:
            this.mActivity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
            break;
        case 2:
            this.mActivity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
            break;
        default:
            this.mActivity.finish();
            break;
        }
    }

    private void savePwd(String newPwd) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        RegisterManager.getInstance().savePwd(newPwd, callback);
    }

    /**
     * Shared by savePwd, chpasswd and findPassport, so each submit path gets the same handling of
     * results and errors.
     */
    SlideRequestCallback callback = new SlideRequestCallback() {
        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            PassportPingback.append(getRpage(), code);
            // In the inspect flow this code opens the forbidden page. Otherwise a dialog is shown,
            // and dismissing it returns to the password-modify entrance.
            if ("P00159".equals(code)) {
                mActivity.dismissLoadingBar();
                if (isInspectFlow) {
                    PhoneSafetyInspectionUI.startForbidden(mActivity);
                } else {
                    ConfirmDialog.show(mActivity, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PassportPingback.click("psprt_P00159_1/1", getRpage());
                            mActivity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    });
                }
            } else if ("P00223".equals(code)) {
                // A secondary check result with a non-empty token means the verify center must be
                // initialised before the inspection page. Without one, the code jumps straight to
                // that page.
                if (LoginFlow.get().getSecondaryCheckEnvResult() != null
                        && !PsdkUtils.isEmpty(LoginFlow.get().getSecondaryCheckEnvResult().getToken())) {
                    PassportApi.verifyCenterInit(mPhoneNum, mPhoneAreaCode, new ICallback<VerifyCenterInitResult>() {
                        @Override
                        public void onSuccess(VerifyCenterInitResult result) {
                            if (!isAdded()) {
                                return;
                            }
                            String code = result.getCode();
                            // Only A00000 stores the init result and the second inspect token. A
                            // level of 2 with auth type 3 uses getToken; any other combination
                            // uses getSecodToken. The help token is cleared either way.
                            if ("A00000".equals(code)) {
                                mActivity.dismissLoadingBar();
                                RegisterManager.getInstance().setVerifyInitResult(result);
                                CheckEnvResult checkEnvsecondaryResult = LoginFlow.get().getSecondaryCheckEnvResult();
                                if (checkEnvsecondaryResult.getLevel() == 2 && checkEnvsecondaryResult.getAuth_type() == 3) {
                                    RegisterManager.getInstance().setInspectToken2(result.getToken());
                                } else {
                                    RegisterManager.getInstance().setInspectToken2(result.getSecodToken());
                                }
                                RegisterManager.getInstance().setInspectHelpToken(null);
                            } else {
                                mActivity.dismissLoadingBar();
                            }
                            // Reached for every response code, so the inspection page opens even
                            // when initialisation did not return A00000.
                            jumpToInspectPageForSecondInspect();
                        }

                        @Override
                        public void onFailed(Object object) {
                            if (!isAdded()) {
                                return;
                            }
                            mActivity.dismissLoadingBar();
                            // msg and code here are the outer P00223 values, because the inner
                            // code variable exists only inside onSuccess.
                            ConfirmDialog.show(mActivity, msg, code, getRpage());
                        }
                    });
                } else {
                    mActivity.dismissLoadingBar();
                    jumpToInspectPageForSecondInspect();
                }
            } else {
                mActivity.dismissLoadingBar();
                if ("P00148".equals(code)) {
                    // The event name depends on getToPwdApply, in the same way getRpage chooses
                    // its page name.
                    PassportPingback.show(LoginFlow.get().getToPwdApply() ? "al_findpwd_mstdev_setrskpwd"
                            : "al_findpwd_phone_setrskpwd");
                }
                ConfirmDialog.show(mActivity, msg, code, getRpage());
            }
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
            PToast.toast(mActivity, getString(R.string.psdk_modify_pwd_apply_success));
            // Stays empty when the strength is not 1, 2 or 3, and the click event is still sent
            // with the empty seat.
            String rseat = "";
            switch (strength) {
            case 1:
                rseat = "setpwd_weak";
                break;
            case 2:
                rseat = "setpwd_medium";
                break;
            case 3:
                rseat = "setpwd_strong";
                break;
            default:
                break;
            }
            PassportPingback.click(rseat, getRpage());
            // Navigation happens after the toast, using the entry point recorded in
            // RegisterManager.
            handleModifyPwdCall();
        }

        @Override
        public void onSlideVerification() {
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00915", getRpage());
            PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_MODIFY_PWD);
        }
    };

    private void setListener() {
        et_passwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The score is computed from the whole current text, not from the changed range.
                strength = RegisterHelper.judgePasswdStrength(et_passwd.getText().toString());
                setPwdStrength(strength);
                if(strength == 1 ) {
                 tv_pwd_level_low_tip.setVisibility(View.VISIBLE);
                }else{
                    tv_pwd_level_low_tip.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the text; it shows only when the field is non-empty.
                if (s != null && s.length() > 0) {
                    img_delete_t.setVisibility(View.VISIBLE);
                } else {
                    img_delete_t.setVisibility(View.GONE);
                }
                if(s == null){
                    return;
                }
                if(s.toString().length() > 0){
                    tv_pwd_hint.setVisibility(View.GONE);
                    registerStrengthLayout.setVisibility(View.VISIBLE);
                }else{
                    registerStrengthLayout.setVisibility(View.GONE);
                    tv_pwd_hint.setVisibility(View.VISIBLE);
                }

                // The accepted range is 1 to 20 characters. For example, a 21-character entry
                // disables submit, while an 8-character minimum is enforced only on click, so a
                // submittable password has 8 to 20 characters.
                if(s.toString().length() > 0 && s.toString().length() < 21){
                    isEt1Valid = true;
                }else{
                    isEt1Valid = false;
                }
                if(isEt1Valid && isEt2Valid){
                    tv_submit.setEnabled(true);
                }else{
                    tv_submit.setEnabled(false);
                }
            }
        });

        et_passwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    img_delete_b.setVisibility(View.VISIBLE);
                } else {
                    img_delete_b.setVisibility(View.GONE);
                }
                if(s == null){
                    return;
                }
                // The second field only needs to be non-empty here; whether it matches the first
                // is checked on click.
                if(s.toString().length() > 0){
                    isEt2Valid = true;
                }else{
                    isEt2Valid = false;
                }
                if(isEt1Valid && isEt2Valid){
                    tv_submit.setEnabled(true);
                }else{
                    tv_submit.setEnabled(false);
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd1 = et_passwd.getText().toString();
                String pwd2 = et_passwd2.getText().toString();
                PassportHelper.hideSoftkeyboard(mActivity);
                // Checks run in order: matching fields, then a minimum of 8 characters, then
                // checkPasswdValid, which returns a message to show or null when the password
                // passes.
                if (!pwd1.equals(pwd2)) {
                    PassportPingback.click("psprt_liangcimimashurubuyiyang", getRpage());
                    ConfirmDialog.show(mActivity,
                            getString(R.string.psdk_modify_pwd_apply_notequals),null,"");
                    return;
                } else if (pwd1.length() < 8) {
                    PassportPingback.click("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    PToast.toast(mActivity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                } else {
                    String result = checkPasswdValid(pwd1);
                    if (result != null) {
                        ConfirmDialog.show(mActivity, result,null,"");
                    } else {
                        // Outside the inspect flow every valid password goes to savePwd; inside
                        // it, mPageAction picks the request.
                        if (isInspectFlow) {
                            if (mPageAction == 11) {
                                chpasswd(pwd1);
                            } else if (mPageAction == 8) {
                                findPassport(pwd1);
                            }
                        } else {
                            savePwd(pwd1);
                        }
                    }
                }
            }
        });

        img_delete_t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the icon and disables
                // submit.
                et_passwd.setText(null);
            }
        });

        img_delete_b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_passwd2.setText(null);
            }
        });
    }

    private void chpasswd(String pwd) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // Sends the hidden phone number, the first inspect token and the request type mapped for
        // action 11.
        RegisterManager.getInstance().chpasswd(mSecurePhoneNum, pwd, RegisterManager.getInstance().getInspectToken1(),
                RequestTypeMapper.getRequestType(11), callback);
    }

    private void findPassport(String pwd) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // from == 3: the flow started from mail login, so the account is the e-mail
        String account = RegisterManager.getInstance().getModifyPwdCall().from == 3
                ? mEmail : mPhoneNum;
        // Uses the hidden phone number, the chosen account, the first inspect token and the
        // request type mapped for action 8.
        RegisterManager.getInstance().findPasswd(mSecurePhoneNum, account, RegisterManager.getInstance()
                .getInspectToken1(), pwd, RequestTypeMapper.getRequestType(8), callback);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_apply;
    }

    @Override
    protected String getRpage() {
        // The page name used in all click events and error reports depends on whether the flow
        // reached here via getToPwdApply.
        if (LoginFlow.get().getToPwdApply()) {
            return "al_findpwd_mstdev";
        }
        return "al_findpwd_phoneok";
    }

    private void findViews() {
        // The base view setup runs before the lookups, which all use includeView as set in
        // onViewCreated.
        super.initView();
        registerStrengthLayout = includeView.findViewById(R.id.registerStrengthLayout);
        et_passwd = (EditText) includeView.findViewById(R.id.et_passwd);
        et_passwd2 = (EditText) includeView.findViewById(R.id.et_passwd2);
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_pwd_level_low_tip = (TextView) includeView.findViewById(R.id.tv_pwd_level_low_tip);
        tv_pwd_hint = (TextView) includeView.findViewById(R.id.tv_pwd_hint);
        img_delete_t = (ImageView)includeView.findViewById(R.id.img_delete_t);
        img_delete_b = (ImageView)includeView.findViewById(R.id.img_delete_b);
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }
    /**
     * Passes the current phone, area code, e-mail and page action to the inspection page.
     * UI_ACTION is 200 for action 11 and 201 for action 8, and it is left out for any other
     * action.
     */
    private void jumpToInspectPageForSecondInspect() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", mPhoneNum);
        bundle.putString("areaCode", mPhoneAreaCode);
        bundle.putString("email", mEmail);
        bundle.putInt("page_action_vcode", mPageAction);
        if (mPageAction == 11) {
            bundle.putInt("UI_ACTION", 200);
        } else if (mPageAction == 8) {
            bundle.putInt("UI_ACTION", 201);
        }
        mActivity.replaceUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), true, bundle);
    }
}
