/*
 * Lets a user who has just registered or verified a phone set a password, or bind the phone
 * together with a password. The host activity's transfer data supplies the auth code, area code,
 * phone number, page action and baseline flag. These fields decide the title text, whether the
 * skip button shows, and what the submit and back keys do. Submit checks the input, then calls
 * either RegisterManager.setPassword or bindPhone. On success the flow opens the edit-info page or
 * the logged-in page, or finishes the activity. The back key also ends the flow: it completes
 * registration, retries the bind with an empty password, or finishes.
 */
package org.velreren.android.video.ui.account.register;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterHelper;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.modifypwd.AbsModifyPwdUI;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneSettingPwdUI extends AbsModifyPwdUI {
    public static final String TAG = "PhoneSettingPwdUI";

    /**
     * Filled by getTransformParams from the transfer bundle and only passed on to bindPhone,
     * together with area_code and phoneNumber.
     */
    private String authCode;
    private String area_code;
    private String phoneNumber;
    /**
     * Value 1 takes the setPassword path and shows the registration title. Value 9 is passed to
     * bindPhone as true and selects the verification rpage names. Any other value, including 0
     * when no bundle arrived, binds the phone.
     */
    private int page_action_setpwd;
    private TextView tv_setPwd_text;
    private EditText et_passwd;
    private TextView tv_submit;
    private TextView tv_skip;
    private CheckBox cb_show_passwd;
    private ImageView img_delete_b;
    /**
     * Captured when submit is clicked; the back-key bind path resets it to "" before sending the
     * request.
     */
    private String inputWord;

    /**
     * Recomputed on every text change and read in setPassword's success callback to choose the
     * pingback: 1 weak, 2 medium, 3 strong, and none for any other value.
     */
    private int strength = 0;
    /**
     * Set by the skip button so onKeyDown does not also send the back pingback.
     */
    private boolean isSkip = false;
    /**
     * Set true only by a bind failure with code P00183 and cleared at the start of each request.
     * When true, the back key finishes the activity instead of retrying the bind.
     */
    private boolean isNeedFinish = false;
    private boolean isBaseLine;

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // includeView must be assigned before findViews, which looks every view up through it.
        // getTransformParams must run before findViews, because findViews branches on
        // page_action_setpwd.
        this.includeView = contentView;
        getTransformParams();
        findViews();
        setListener();

        PassportHelper.showSoftKeyboard(et_passwd, mActivity);
        onUICreated();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_set_passwd;
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }

    private void getTransformParams(){

        // If the transfer data is not a Bundle, the fields keep their defaults: page action 0,
        // which means the bind path, and isBaseLine false.
        Object bundle = mActivity.getTransformData();
        if (bundle instanceof Bundle) {
            Bundle data = (Bundle)bundle;
            //上一个界面传过来的数据
            authCode = data.getString("authCode");
            area_code = data.getString("areaCode");
            phoneNumber = data.getString("phoneNumber");
            page_action_setpwd = data.getInt("page_action_vcode");
            isBaseLine = data.getBoolean("isBaseLine");
        }
    }

    private void findViews(){
        super.initView();

        tv_setPwd_text = (TextView)includeView.findViewById(R.id.tv_setPwd_text);
        et_passwd = (EditText)includeView.findViewById(R.id.et_passwd);
        tv_submit = (TextView)includeView.findViewById(R.id.tv_submit);
        tv_skip = (TextView) includeView.findViewById(R.id.tv_skip);
        cb_show_passwd = (CheckBox)includeView.findViewById(R.id.cb_show_passwd);

        img_delete_b = (ImageView) includeView.findViewById(R.id.img_delete_b);
        img_delete_b.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which hides this icon, disables
                // submit and hides the strength views.
                et_passwd.setText(null);
            }
        });

        // On the registration path the skip button stays only if the UI config allows it. On every
        // other path it is always hidden.
        if(page_action_setpwd == 1){
            tv_setPwd_text.setText(R.string.psdk_phone_my_account_reg_success);
            if (!PL.uiconfig().isShowSkipSetpassword()){
                tv_skip.setVisibility(View.GONE);
            }
        }else {
            tv_setPwd_text.setText(R.string.psdk_phone_my_account_bind_success);
            tv_skip.setVisibility(View.GONE);
        }
    }

    private void setListener(){

        //输入框内容更改监听器
        et_passwd.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // The delete icon shows only while there is text to clear.
                if(s!=null && s.length()>0){
                    img_delete_b.setVisibility(View.VISIBLE);
                }else{
                    img_delete_b.setVisibility(View.GONE);
                }
                if(s == null){
                    return;
                }

                // Submit is enabled for 1 to 20 characters, so 21 characters disable it. The click
                // handler rejects lengths under 8, so 5 characters enable the button but only
                // produce a toast. Accepted lengths are therefore 8 to 20.
                tv_submit.setEnabled(s.toString().length() > 0 && s.toString().length() < 21);

                // INVISIBLE rather than GONE, so the strength row keeps its space while the field
                // is empty.
                setPwdVisibility(s.toString().length() > 0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. This runs before afterTextChanged on each
                // edit, so strength is current when the visibility update runs.
                strength = RegisterHelper.judgePasswdStrength((et_passwd.getText().toString()));
                setPwdStrength(strength, false);
            }
        });

        //设置密码提交
        tv_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                inputWord = et_passwd.getText().toString();

                // Empty input shows the too-short dialog and stops before any length or rule
                // check.
                if(TextUtils.isEmpty(inputWord)){
                    PassportPingback.click("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                    return;
                }

                // Inputs of 1 to 7 characters get a toast instead of a dialog.
                if(inputWord.length() < 8){
                    PassportPingback.click("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    PToast.toast(mActivity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                }

                // checkPasswdValid returns a message to show, or null when the password passes.
                String error = checkPasswdValid(inputWord);
                if(error != null){
                    ConfirmDialog.show(mActivity, error, null, "");
                    return;
                }

                // Action 1 sets the password on the newly registered account; any other action
                // binds the phone with this password.
                if(page_action_setpwd == 1){
                    setPassword();
                }else{
                    requestBindPhoneTask();
                }

            }
        });

        //跳过
        tv_skip.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                PassportPingback.click("skipsetpwd", getRpage());
                // isSkip is set before sendBackKey so the back handling that follows does not
                // count as a back press in the pingbacks.
                isSkip = true;
                mActivity.sendBackKey();
            }});

        //切换密码明文/密文显示
        cb_show_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    PassportPingback.click("psprt_swvisi", getRpage());
                    // Changing the input type moves the cursor, so the next call puts it back at
                    // the end of the text.
                    et_passwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    et_passwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_passwd.setSelection(et_passwd.length());

                // Persisted so the choice is restored the next time this screen is built.
                UserBehavior.setPasswordShow(isChecked);
            }
        });

        //第一次使用showPassword字段进行初始化
        boolean isShowPwd = UserBehavior.isPasswordShow();
        // The input type is set first. The listener is registered before setChecked, so a stored
        // true fires it once: that sends the visibility pingback and repeats the same input type.
        et_passwd.setInputType(isShowPwd ? InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cb_show_passwd.setChecked(isShowPwd);
    }

    private void setPwdVisibility(boolean isVisbility){
        int visibility = isVisbility ? View.VISIBLE : View.INVISIBLE;
        pwdStrenthWeakView.setVisibility(visibility);
        pwdStrenthMediemView.setVisibility(visibility);
        pwdStrenthStrongView.setVisibility(visibility);
        tv_strength_tips.setVisibility(visibility);
    }

    @Override
    protected String getRpage() {
        // Action 1 maps to set_pwd. Action 9 maps by login flow: third-party login, then password
        // login, then the plain verification name. Every other action maps to bn_set_pwd.
        if (page_action_setpwd == 1) {
            return "set_pwd";
        } else if (page_action_setpwd == 9) {
            if (LoginFlow.get().isThirdpartyLogin()) {
                return "ol_verification_setpwd";
            } else if (LoginFlow.get().isPwdLogin()){
                return "al_verification_setpwd";
            }
            return "verification_setpwd";
        }
        return "bn_set_pwd";
    }

    private void setPassword(){
        // Each callback below dismisses this bar, but only while the fragment is still added.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));

        // Cleared so an earlier P00183 failure does not make the next back press finish the
        // activity.
        setNeedFinish(false);
        RegisterManager.getInstance().setPassword(inputWord, false, new RequestCallback() {
            @Override
            public void onSuccess() {
                // Recorded before the isAdded check, so the last login way is saved even if the
                // fragment has already been detached.
                UserBehavior.setLastLoginWay("LoginByPhoneUI");

                if(!isAdded()){
                    return;
                }

                mActivity.dismissLoadingBar();
                switch (strength) {
                    case 1:
                        PassportPingback.click("setpwd_weak", getRpage());
                        break;
                    case 2:
                        PassportPingback.click("setpwd_medium", getRpage());
                        break;
                    case 3:
                        PassportPingback.click("setpwd_strong", getRpage());
                        break;
                    default:
                        break;
                }
                doRegLoginSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.append(getRpage(), code);
                ConfirmDialog.show(mActivity, msg, code, getRpage());
                // P00148 adds a show pingback chosen by login flow, on top of the dialog already
                // shown with that code.
                if ("P00148".equals(code)) {
                    if (LoginFlow.get().isThirdpartyLogin()) {
                        PassportPingback.show("ol_verification_setrskpwd");
                    } else if (LoginFlow.get().isPwdLogin()){
                        PassportPingback.show("al_verification_setrskpwd");
                    } else {
                        PassportPingback.show("set_pwd_rsk");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_timeout", getRpage());
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void requestBindPhoneTask() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_tips_binding));
        setNeedFinish(false);

        // For action 9 the first argument is true. inputWord is "" when this call comes from the
        // back key.
        RegisterManager.getInstance().bindPhone(page_action_setpwd == 9, area_code, phoneNumber, authCode, inputWord, new RequestCallback(){

            @Override
            public void onSuccess() {
                if(!isAdded()){
                    return;
                }

                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, R.string.psdk_phone_my_account_bind_success);
                PassportHelper.hideSoftkeyboard(mActivity);
                jumpUnderLoginOrFinish();
            }

            @Override
            public void onFailed(String code, String msg) {
                if(!isAdded()){
                    return;
                }

                mActivity.dismissLoadingBar();
                PassportPingback.append(getRpage(), code);
                // An empty message falls back to the generic bind-failure text. P00183 uses the
                // remote-switch dialog and sets isNeedFinish, so the next back press finishes
                // instead of retrying.
                if(!PsdkUtils.isEmpty(msg)){
                    if("P00183".equals(code)){
                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msg, null);
                        setNeedFinish(true);
                    }else{
                        ConfirmDialog.show(mActivity, msg, code, getRpage());
                    }
                }else{
                    ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_phone_my_account_bind_fail), code, getRpage());
                }
                PassportHelper.hideSoftkeyboard(mActivity);
            }

            @Override
            public void onNetworkError() {
                if(!isAdded()){
                    return;
                }

                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, R.string.psdk_phone_my_account_bind_fail);
                PassportPingback.click("psprt_timeout", getRpage());
                PassportHelper.hideSoftkeyboard(mActivity);
            }
        });
    }

    //手机直接注册成功或者绑定手机成功
    private void doRegLoginSuccess() {
        PassportUtil.setLoginType(0);
        // A registerid extra of 1 on the launching intent shows the billboard and the festival
        // toast before navigation.
        int actionId = PsdkUtils.getIntExtra(mActivity.getIntent(), "registerid", 0);
        if (actionId == 1) {
            PL.client().showBillboard(mActivity);
            PToast.toast(mActivity, R.string.psdk_phone_my_account_vip_festival);
        }
        PassportHelper.hideSoftkeyboard(mActivity);

        // A baseline flow with edit-after-register enabled replaces this page with the edit-info
        // page and passes isBaseLine on. Any other case goes to jumpUnderLoginOrFinish.
        if(isBaseLine && PassportSpUtils.isEditUserInfoAfterRegister()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBaseLine", isBaseLine);
            mActivity.replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), true, bundle);
        } else {
            jumpUnderLoginOrFinish();
        }
    }

    private void jumpUnderLoginOrFinish() {
        // Login action 0 replaces this page with the logged-in page; any other action finishes the
        // whole activity.
        int login_action = LoginFlow.get().getLoginAction();
        if(login_action == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        }else {
            mActivity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!isSkip) {
                PassportPingback.click("psprt_back", getRpage());
            }

            // For actions 1 and 9, back completes the flow through doRegLoginSuccess without
            // sending any request.
            if(page_action_setpwd == 1 || page_action_setpwd == 9){
                doRegLoginSuccess();
                return true;
            }else{
                //if need finish, this pres not effective
                if(isNeedFinish){
                    mActivity.finish();
                    return true;
                }else {
                    // In the bind flow, back sends the bind request with an empty password. After
                    // a P00183 failure it finishes the activity instead. Either way the key is
                    // consumed.
                    inputWord = "";
                    requestBindPhoneTask();
                    return true;
                }
            }
        }
        // Keys other than back are not consumed, so the host handles them.
        return false;
    }

    private void setNeedFinish(boolean isFinish) {
        isNeedFinish = isFinish;
    }
}
