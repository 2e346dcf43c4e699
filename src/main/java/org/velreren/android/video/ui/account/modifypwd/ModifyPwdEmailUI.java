/*
 * Lets the user start a password reset by email. It shows either a masked bound address or an
 * input field, and enables the send button only when there is a usable address. The button then
 * either opens the safety inspection page or asks PassportApi to send a verification email.
 * onViewCreated must call setLastEmailInfo before initView, because initView reads lastEmailInfo
 * to choose between the masked address and the input field. isInspect comes from the activity's
 * transform Bundle or from saved state and picks the button's branch at click time. getEmail
 * supplies the address to both branches.
 */
package org.velreren.android.video.ui.account.modifypwd;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.EmailAutoComplete;

public class ModifyPwdEmailUI extends AccountBaseUIPage {
    public static final String PAGE_TAG = "ModifyPwdEmailUI";
    private View rl_modifypwd_emailaddress;
    private EmailAutoComplete phoneMyAccountEmail;
    private TextView tv_modifypwd_bindemail;
    private TextView tv_sendemail;
    private ImageView img_delete_t;
    /**
     * When true, the send button opens the safety inspection page instead of sending an email; it
     * survives recreation under the key "KEY_INSPECT_FLAG".
     */
    private boolean isInspect;
    /**
     * Email of the logged-in account; it stays null when nobody is logged in, which keeps the
     * input field visible.
     */
    private String lastEmailInfo;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_email;
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_mil";
    }

    /**
     * Only a Bundle transform is read; any other object, or a Bundle without the key, leaves
     * isInspect false.
     */
    private void getTransfromData() {
        Object transform = mActivity.getTransformData();
        if (transform instanceof Bundle) {
            isInspect = ((Bundle) transform).getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * 从账户信息获得最新的登录邮箱
     */
    private void setLastEmailInfo() {
        if (PL.isLogin()) {
            lastEmailInfo = PassportUtil.getUserEmail();
        }
    }

    public void initView() {
        rl_modifypwd_emailaddress = includeView.findViewById(R.id.rl_modifypwd_emailaddress);
        tv_modifypwd_bindemail = (TextView) includeView.findViewById(R.id.tv_modifypwd_bindemail);
        phoneMyAccountEmail = (EmailAutoComplete) includeView.findViewById(R.id.phoneMyAccountEmail);
        tv_sendemail = (TextView) includeView.findViewById(R.id.tv_sendemail);
        phoneMyAccountEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows whether the field has text, so it hides again once the
                // field is emptied.
                if (s != null && s.length() > 0) {
                    img_delete_t.setVisibility(View.VISIBLE);
                } else {
                    img_delete_t.setVisibility(View.GONE);
                }
                if (s == null) {
                    return;
                }
                // Sending is enabled only for non-empty text that PsdkUtils.isEmail accepts, so
                // clearing or breaking the address disables the button again.
                boolean enabled = (s.toString().length() == 0 || !PsdkUtils.isEmail(s.toString())) ? false : true;
                tv_sendemail.setEnabled(enabled);
            }
        });

        tv_sendemail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The inspect flow hides the keyboard before leaving for the safety page; the
                // other flow sends the email from this page.
                if (isInspect) {
                    PassportHelper.hideSoftkeyboard(mActivity);
                    jumpToSaftyPage();
                } else {
                    sendEmail();
                }
            }
        });
        // 有可用邮箱
        if (!TextUtils.isEmpty(lastEmailInfo)) {
            // With a bound address, the input row and its divider are hidden and replaced by a
            // masked text, and sending is enabled without typing anything.
            rl_modifypwd_emailaddress.setVisibility(View.GONE);
            tv_modifypwd_bindemail.setVisibility(View.VISIBLE);

            String preName = lastEmailInfo.split("@")[0];
            int loop = preName.length();
            char start = preName.charAt(0);
            char end = preName.charAt(loop - 1);
            StringBuilder formatName = new StringBuilder();
            formatName.append(start);
            for (int i = 0; i < loop - 2; i++) {
                formatName.append("*");
            }
            formatName.append(end);
            String emailName = lastEmailInfo.replace(preName, formatName.toString());
            String txt = String.format(getString(R.string.psdk_modify_pwd_email_bind), emailName);
            // Html.fromHtml lets the format string carry markup around the masked address.
            tv_modifypwd_bindemail.setText(Html.fromHtml(txt));
            tv_sendemail.setEnabled(true);
            includeView.findViewById(R.id.phoneMyAccountDividerImage).setVisibility(View.GONE);
        }
        img_delete_t = (ImageView) includeView.findViewById(R.id.img_delete_t);
        img_delete_t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneMyAccountEmail.setText("");
            }
        });

    }

    /**
     * Passes the address from getEmail and page action 8, the same value the entrance and phone
     * pages use, to the inspection page.
     */
    private void jumpToSaftyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("email", getEmail());
        bundle.putInt("page_action_vcode", 8);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * The loading bar shown here is dismissed in both callback branches. On success the address is
     * stored in RegisterManager and this page is replaced by the "sent" page.
     */
    private void sendEmail() {
        PassportPingback.click("get_mil", getRpage());
        PassportHelper.hideSoftkeyboard(mActivity);
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        PassportApi.sendVerifyEmail(getEmail(), new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The reply can arrive after the fragment is detached; returning early keeps it
                // from touching the activity or the views of a page no longer shown.
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                RegisterManager.getInstance().setSendSuccessEmail(getEmail());
                mActivity.replaceUIPage(UiId.MODIFY_PWD_SENT.ordinal(), true, null);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // A String error carries the server's message and is shown in a dialog. Any other
                // error, null included, is logged as a timeout and reported as a network failure.
                if (error != null && error instanceof String) {
                    ConfirmDialog.show(mActivity, (String) error, null, "");
                } else {
                    PassportPingback.click("psprt_timeout", getRpage());
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * An empty field falls back to the bound address, so the hidden-field case still yields an
     * address. The result is null when neither exists.
     */
    private String getEmail() {
        String email = phoneMyAccountEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            return lastEmailInfo;
        }
        return email;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspect);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.includeView = view;
        setLastEmailInfo();
        initView();
        // A fresh page reads the flag from the caller's transform data; a recreated page reads it
        // from saved state. This runs after initView, which works because the click listener reads
        // isInspect only when clicked.
        if (savedInstanceState == null) {
            getTransfromData();
        } else {
            isInspect = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        PassportHelper.showSoftKeyboard(phoneMyAccountEmail, mActivity);
        onUICreated();
    }
}
