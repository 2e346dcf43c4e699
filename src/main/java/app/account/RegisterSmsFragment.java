/*
 * Phone-number entry page reporting under the "register" rpage, built on BasePhoneFragment's
 * shared input, region and submit handling. On view creation it reads area and phone number from
 * the host activity's transform data, sets up views, prefills the phone field when the number is
 * valid for the area code, passes the activity intent to the page handler and builds the protocol
 * text. Submit and help clicks are handled here, each logged as a click before acting.
 */
package app.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import account.phone.ui.BasePhoneFragment;

import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import passport.api.PassportSdk;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import ui.helper.PBUIHelper;

public class RegisterSmsFragment extends BasePhoneFragment implements View.OnClickListener {

    private TextView protocolText;
    private String phoneNumber2;

    @Override
    protected int getPageType() {
        return 4;
    }

    @Override
    protected String getPageTag() {
        return "RegisterUI";
    }

    private void readArguments() {

        // Arguments arrive through the activity's transform data; anything that is not a Bundle
        // leaves areaName, areaCode and phoneNumber as they were.
        Object transformData = activity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle args = (Bundle) transformData;
            areaName = args.getString("areaName");
            areaCode = args.getString("areaCode");
            phoneNumber2 = phoneNumber = args.getString("phoneNumber");
        }
    }

    @Override
    protected void onPageLoaded() {

    }

    @Override
    protected void onVerifyPassed() {
        super.onVerifyPassed();

    }

    @Override
    protected void initRegion() {
        // Without both an area code and name the base region setup runs; with both, it is skipped
        // and the field is prefilled only if the number passes validation for that code.
        if (PassportUtils.isEmpty(areaCode) || PassportUtils.isEmpty(areaName)) {
            super.initRegion();
        } else {
            if (PassportUtils.isValidPhoneNumber(areaCode, phoneNumber)) {
                phoneInput.setText(phoneNumber);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Sets the LoginManager page tag on every call, to a value different from what getPageTag
        // returns.
        LoginManager.getInstance().setPageTag("LoginBySMSUI");
        return R.layout.psdk_register_sms;
    }

    @Override
    protected String getRpage() {
        return "register";
    }

    @Override
    protected void initView() {
        super.initView();
        submitButton.setOnClickListener(this);
        protocolText = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        onPageLoaded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PingbackLogger.sendClick("sl_login", getRpage());
            submitPhoneNumber();
        } else if (id == R.id.tv_help) {
            PingbackLogger.sendClick("psprt_help",getRpage());
            PassportSdk.getAccountApi().openHelpPage(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again the submit button's enabled state is re-derived from the
        // current input.
        if (!hidden) {
            onPageLoaded();
            setSubmitEnabled(isPhoneValid());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RegisterUI", "onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: rootView is set before initView looks up psdk_tv_protocol through
        // it, readArguments fills areaCode and phoneNumber before initRegion reads them, and
        // initView sets protocolText before buildDefaultProtocolText uses it.
        rootView = view;
        readArguments();
        initView();
        initRegion();
        PassportSdk.getAccountApi().getPageHandler().handleIntent(this.activity.getIntent(), getRpage());
        PBUIHelper.buildDefaultProtocolText(this.activity, protocolText);
        onPageLoaded();
        PhoneAccountActivity phoneActivity = (PhoneAccountActivity) activity;
    }

}
