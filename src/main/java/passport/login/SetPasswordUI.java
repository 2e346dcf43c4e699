package passport.login;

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

import account.modifypwd.ModifyPwdBaseUI;
import app.account.dialog.PassportDialogs;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PwdVisibilityUtil;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import passport.api.PassportSdk;
import passport.settings.LoginPrefs;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import passport4.PasswordUtils;
import passport4.SimpleCallback;
import app.dialog2.ToastHelper;
import ui.helper.PBUIHelper;

/**
 * Page where the user sets a password after phone verification.
 */
public class SetPasswordUI extends ModifyPwdBaseUI {

    private TextView setPwdTextView;
    private EditText passwordInput;
    private ImageView deleteView;
    private TextView submitView;
    private TextView skipView;
    private CheckBox showPasswordBox;
    private View strengthLayout;
    private boolean skipped = false;
    private int pwdStrength = 0;
    private String areaCode;
    private String phoneNumber;
    private String authCode;
    private String password;
    /**
     * Wires the input, submit, skip, visibility toggle and delete icon, then applies the stored
     * visibility preference; onViewCreated calls it after findViews, so every view field is set by
     * then.
     */
    private void bindListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strength is recomputed from the full current text on every edit; onSuccess
                // reports whatever value was stored by the last edit.
                pwdStrength = PasswordUtils.getPasswordStrength(passwordInput.getText().toString());
                updateStrengthView(pwdStrength);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }

                if (s == null) {
                    return;
                }

                // Submit is enabled only for lengths 1 to 20; for example, 21 characters disables
                // it. Lengths 1 to 7 still enable it and are rejected on click instead.
                boolean enable = s.toString().length() > 0 && s.toString().length() < 21 ? true : false;
                submitView.setEnabled(enable);
                if (s.toString().length() > 0) {
                    strengthLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the strength row's space, so the layout
                    // does not shift when the field is emptied.
                    strengthLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because submitPassword reads this value rather than the input.
                password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    PingbackLogger.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    PassportDialogs.showErrorDialog(activity, activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                    return;
                }
                // Empty input gets a dialog, while 1 to 7 characters get only a toast; both send
                // the same click pingback.
                if (password.length() < 8) {
                    PingbackLogger.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ToastHelper.showTextToast(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                }
                // A non-null result is the message to show, and submission stops there.
                String errorMsg = checkPassword(password);
                if (errorMsg != null) {
                    PassportDialogs.showErrorDialog(activity, errorMsg, null, "");
                    return;
                }
                submitPassword();
            }
        });

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.sendClick("skipsetpwd", getRpage());
                // onKeyDown reads this flag so a deliberate skip is not also logged as psprt_back.
                skipped = true;
                activity.sendBackKey();
            }
        });

        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackLogger.sendClick("psprt_swvisi", getRpage());
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Moves the cursor back to the end after the input type is swapped.
                passwordInput.setSelection(passwordInput.length());
                // Stores the choice, which the next opening of this page reads to restore the same
                // state.
                PwdVisibilityUtil.setPwdVisible(isChecked);
            }
        });

        boolean isPwdVisible = PwdVisibilityUtil.isPwdVisible();
        if (isPwdVisible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The input type is already set above. Checking the box fires the listener, which applies
        // the same type again and sends psprt_swvisi.
        showPasswordBox.setChecked(isPwdVisible);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText(null);
            }
        });

    }

    private void submitPassword() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().setPassword(password, true, new SimpleCallback() {
            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so it is recorded even if the page has been
                // detached.
                LoginPrefs.setLastLoginWay("LoginByPhoneUI");
                // The callback can arrive after the page is detached; no UI is touched in that
                // case.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();

                // 1 = weak, 2 = medium, 3 = strong
                switch (pwdStrength) {
                    case 1:
                        PingbackLogger.sendClick("setpwd_weak", getRpage());
                        break;
                    case 2:
                        PingbackLogger.sendClick("setpwd_medium", getRpage());
                        break;
                    case 3:
                        PingbackLogger.sendClick("setpwd_strong", getRpage());
                        break;
                }

                goNext();
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.sendError(getRpage(), false, code);

                PassportDialogs.showErrorDialog(activity, reason, code, getRpage());
                // The error dialog is shown for every failure; P00148 adds an event whose prefix
                // depends on the login mode, with online login checked first.
                if ("P00148".equals(code)) {
                    if (LoginManager.getInstance().isOnlineLogin()) {
                        PingbackLogger.sendEvent("ol_verification_setrskpwd");
                    } else if (LoginManager.getInstance().isAccountLogin()) {
                        PingbackLogger.sendEvent("al_verification_setrskpwd");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.sendClick("psprt_timeout", getRpage());
                ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
            }

        });
    }

    private void findViews() {
        super.initView();
        setPwdTextView = rootView.findViewById(R.id.tv_setPwd_text);
        passwordInput = rootView.findViewById(R.id.et_passwd);
        submitView = rootView.findViewById(R.id.tv_submit);
        skipView = rootView.findViewById(R.id.tv_skip);
        showPasswordBox = rootView.findViewById(R.id.cb_show_passwd);
        strengthLayout = rootView.findViewById(R.id.registerStrengthLayout);
        deleteView = rootView.findViewById(R.id.img_delete_b);
        // Without the enabled service there is no skip path; leaving the page still goes through
        // the back key.
        if (!PassportSdk.getServiceApi().isEnabled()) {
            skipView.setVisibility(View.GONE);
        }
     }

    private void readTransformData() {
        Object tranObj = activity.getTransformData();
        if (tranObj == null || !(tranObj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) tranObj;
        authCode = bundle.getString("authCode");
        areaCode = bundle.getString("areaCode");
        phoneNumber = bundle.getString("phoneNumber");
    }

    private void goNext() {
        // A login state of -2 continues to the UNDERLOGIN page; any other state closes the
        // activity.
        if (LoginManager.getInstance().getLoginState() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    protected String getPageTitle() {
        throw new AbstractMethodError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed through goNext rather than the default page pop.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!skipped) {
                PingbackLogger.sendClick("psprt_back", getRpage());
            }
            goNext();
            return true;
        }
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verification_setpwd;
    }

    @Override
    protected String getRpage() {
        if (LoginManager.getInstance().isOnlineLogin()) {
            return "ol_verification_setpwd";
        } else if (LoginManager.getInstance().isAccountLogin()) {
            return "al_verification_setpwd";
        }
        return "verification_phone_setpwd";
    }
    /**
     * rootView must be assigned before findViews reads it, and the listeners need the views found
     * first.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        readTransformData();
        findViews();
        bindListeners();
        PBUIHelper.showSoftKeyboard(passwordInput, activity);
        loadData();
    }
}
