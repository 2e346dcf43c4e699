/*
 * Lets the user start password recovery by SMS code. initView either shows the account's bound
 * phone number, formatted, and enables submit at once, or leaves the inherited phone input for
 * typing. On submit, a modify-password source of 1 sends the number and area code to the
 * inspect-safe page, and any other source calls the inherited resendVerifyCode. The inspect flag
 * is read from the opener's transform data or restored from saved state, and it is saved again in
 * onSaveInstanceState.
 */
package account.modifypwd;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import account.phone.ui.BasePhoneFragment;
import passport.api.UserInfoUtils;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import ui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public class ModifyPwdPhonePage extends BasePhoneFragment {
    private TextView phoneText;

    /**
     * Read the "inspect phone" flag from transform data.
     */
    private void readInspectFlag() {
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // inspectFlag is an inherited field; transform data that is not a Bundle leaves it
            // unchanged.
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * Enter the "inspection" page
     */
    private void openInspectSafePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getInputPhoneNumber());
        String accountArea = UserInfoUtils.getUserAreaCode();
        // The account area code is used only when the account has both a phone and an area code;
        // otherwise the region currently selected on this page (areaCode) is sent.
        bundle.putString("areaCode", !TextUtils.isEmpty(UserInfoUtils.getUserPhone())
                && !TextUtils.isEmpty(accountArea) ? accountArea : areaCode);
        bundle.putInt("page_action_vcode", getPageType());
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    @Override
    protected int getPageType() {
        return 8;
    }

    @Override
    protected String getInputPhoneNumber() {
        // A bound account phone overrides anything typed; without one, the base class value is
        // used.
        String modifypwdPhone = UserInfoUtils.getUserPhone();
        if (!TextUtils.isEmpty(modifypwdPhone))
            return modifypwdPhone;
        return super.getInputPhoneNumber();
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdPhoneUI";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modify_pwd_verify_phone_layout;
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_phone";
    }

    @Override
    protected void initView() {
        super.initView();
        phoneText = (TextView) rootView.findViewById(R.id.tv_modifypwd_phone);
        String accountPhone = UserInfoUtils.getUserPhone();
        String accountArea = UserInfoUtils.getUserAreaCode();
        // Both the phone and the area code are needed to switch to the read-only display of the
        // bound number.
        if (!TextUtils.isEmpty(accountPhone) && !TextUtils.isEmpty(accountArea)) {
            phoneText.setVisibility(View.VISIBLE);
            phoneInput.setVisibility(View.GONE);
            // With the input hidden, submit no longer depends on typed text, so it is enabled
            // below.
            clearButton.setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_phone).setVisibility(View.GONE);
            String textHtml = String.format(getString(R.string.psdk_modify_pwd_phone_bind), PBUIHelper.getFormatNumber(accountArea, accountPhone));
            phoneText.setText(Html.fromHtml(textHtml));
            // no need to input the phone for users have bind one
            submitButton.setEnabled(true);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.log("get_sms", getRpage());
                // Source 1 goes through the inspect-safe page; every other source requests the SMS
                // code directly.
                if (AccountApi.getInstance().getModifyPwdSource().from == 1) {
                    PBUIHelper.hideSoftkeyboard(getActivity());
                    openInspectSafePage();
                } else {
                    resendVerifyCode();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The flag is restored before initView and initRegion run.
        if (savedInstanceState == null) {
            readInspectFlag();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        initView();
        initRegion();
        PBUIHelper.showSoftKeyboard(phoneInput, activity);
        dismissLoading();
    }
}
