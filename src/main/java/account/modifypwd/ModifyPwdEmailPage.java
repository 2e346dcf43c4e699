/*
 * Lets the user request a password-reset email, either to the email bound to the logged-in account
 * or to an address typed into an autocomplete field. onViewCreated loads the bound email, builds
 * the views, then restores the inspect flag from saved state or from the opener's transform data.
 * The submit button branches on that flag: when it is set, the email goes to the inspect-safe
 * page; otherwise sendResetEmail asks the server to send the mail and, on success, stores the
 * address in AccountApi and replaces this page with the sent page. Both branches resolve the
 * address through getEmailText, so an empty input falls back to the bound email.
 */
package account.modifypwd;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.dialog.PassportDialogs;
import app.ui.page.BaseAccountPage;
import net.rentarex.RequestCallback;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.settings.EmailMasker;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import org.velreren.android.video.ui.account.view.EmailAutoComplete;
import ui.helper.PBUIHelper;

import com.iqiyi.passportsdk.PassportAccountManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public class ModifyPwdEmailPage extends BaseAccountPage {
    private View emailRow;
    private TextView bindEmailText;
    private EmailAutoComplete emailInput;
    private TextView submitButton;
    /**
     * Email bound to the logged-in account, filled by loadSavedEmail; it stays null when the user
     * is not logged in.
     */
    private String email;
    private ImageView clearButton;
    /**
     * Restored from saved state or from KEY_INSPECT_FLAG in the transform data; true makes submit
     * open the inspect-safe page instead of sending the email directly.
     */
    private boolean inspectFlag;//指定邮箱模式


    /**
     * 获取输入或保存在本地的邮箱账号
     */
    private String getEmailText() {
        // Typed text takes priority. When the bound email is shown, the input row is hidden and
        // its text is empty, so the saved email is used instead.
        String inputEmail = emailInput.getText().toString();
        if (TextUtils.isEmpty(inputEmail)) {
            inputEmail = email;
        }
        return inputEmail;
    }

    /**
     * Read the "inspect email" flag from transform data.
     */
    private void readInspectFlag() {
        // Transform data is whatever the opening page passed; ModifyPwdEntryPage passes a Bundle
        // with KEY_INSPECT_FLAG set to true. Anything that is not a Bundle leaves the flag at its
        // current value, which is false by default.
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * Enter the "inspection" page
     */
    private void openInspectSafePage() {
        Bundle bundle = new Bundle();
        bundle.putString("email", getEmailText());
        // This is the same value 8 that ModifyPwdEntryPage passes as page_action_vcode when it
        // opens this page.
        bundle.putInt("page_action_vcode", 8);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Sends the reset email.
     */
    private void sendResetEmail() {
        PingbackLogger.log("get_mil", getRpage());
        // The keyboard is hidden and a loading bar is shown before the request, and each callback
        // dismisses that bar.
        PBUIHelper.hideSoftkeyboard(activity);
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportAccountManager.sendModifyPwdEmail(getEmailText(), new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                // The callback can arrive after the page has left its host; returning early keeps
                // it from using activity or the views in that state.
                if (!isAdded())
                    return;
                activity.dismissLoadingBar();
                // ModifyPwdSentPage reads this stored address to display it, build the mailbox
                // link and resend. getEmailText is evaluated again here, so it reflects the input
                // at the time of the callback.
                AccountApi.getInstance().setModifyPwdEmail(getEmailText());
                // After sending the email, switch to the SENT page
                activity.replaceUIPage(UiId.MODIFY_PWD_SENT.ordinal(), true, null);
            }

            @Override
            public void onFailed(Object response) {
                if (!isAdded())
                    return;
                activity.dismissLoadingBar();
                // A String failure is treated as a server message and shown in an error dialog.
                // Any other value, including null, counts as a network failure and is logged as a
                // timeout.
                if (response != null && response instanceof String) {
                    PassportDialogs.showErrorDialog(ModifyPwdEmailPage.this.activity, (String) response, null, "");
                } else {
                    PingbackLogger.log("psprt_timeout", getRpage());
                    NetworkFailToast.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            public static class NetworkFailToast {
                public static void show(Context context, int resId) {
                    app.dialog2.ToastHelper.showResToast(context, resId);
                }
            }
        });
    }

    /**
     * Loads the bound email when logged in
     */
    private void loadSavedEmail() {
        // Must run before initView, which reads email to decide whether to show the masked bound
        // address.
        if (PassportSdk.isLoggedIn()) {
            email = UserInfoUtils.getUserEmail();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_email;
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_mil";
    }

    public void initView() {
        emailRow = rootView.findViewById(R.id.rl_modifypwd_emailaddress);
        bindEmailText = (TextView) rootView.findViewById(R.id.tv_modifypwd_bindemail);
        emailInput = (EmailAutoComplete) rootView.findViewById(R.id.phoneMyAccountEmail);
        submitButton = (TextView) rootView.findViewById(R.id.tv_sendemail);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field has any text.
                if (editable != null && editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // 检查邮箱是否合法， 合法则激活下一布按钮
                if (null == editable)
                    return;
                // Submit is enabled only for a non-empty string that EmailMasker.isValidEmail
                // accepts.
                boolean enabled = editable.toString().length() != 0 && EmailMasker.isValidEmail(editable.toString());
                submitButton.setEnabled(enabled);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inspect mode does not send anything here; it passes the email on to the
                // inspect-safe page.
                if (inspectFlag) {
                    PBUIHelper.hideSoftkeyboard(activity);
                    openInspectSafePage();
                } else {
                    sendResetEmail();
                }
            }
        });

        // When an email is bound, the input row is replaced by a masked display of that email and
        // submit is enabled without typing, since getEmailText then falls back to it.
        if (!TextUtils.isEmpty(email)) {
            emailRow.setVisibility(View.GONE);
            bindEmailText.setVisibility(View.VISIBLE);
            String userName = email.split("@")[0];
            int len = userName.length();
            char chs = userName.charAt(0);
            char che = userName.charAt(len - 1);
            StringBuilder sb = new StringBuilder();
            sb.append(chs);
            for (int i = 0; i < len - 2; i++) {
                sb.append("*");
            }
            sb.append(che);
            String maskEmail = email.replace(userName, sb.toString());
            String textHtml = String.format(getString(R.string.psdk_modify_pwd_email_bind), maskEmail);
            // The formatted string is rendered as HTML, so markup in the resource string takes
            // effect.
            bindEmailText.setText(Html.fromHtml(textHtml));
            submitButton.setEnabled(true);
            rootView.findViewById(R.id.phoneMyAccountDividerImage).setVisibility(View.GONE);
        }
        clearButton = (ImageView) rootView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field makes the text watcher hide this icon and disable submit.
                emailInput.setText("");
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the flag so a recreated page keeps its mode without reading the transform data
        // again.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Order matters: email must be loaded before initView builds the bound-email display.
        loadSavedEmail();
        initView();
        // A fresh page reads the flag from the opener's transform data; a recreated one uses the
        // value saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            readInspectFlag();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        PBUIHelper.showSoftKeyboard(emailInput, activity);
        dismissLoading();
    }

    protected String getPageTag() {
        throw new AbstractMethodError();
    }
}
