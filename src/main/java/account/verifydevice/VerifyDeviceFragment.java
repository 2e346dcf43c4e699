/*
 * Shows the device verification page for a phone account and lets the user resend an SMS code or
 * seek help. The area code, phone number and primary-device flag come from saved instance state
 * when the fragment is recreated, and otherwise from the host activity's transform data Bundle,
 * under the same keys in both cases. onViewCreated then binds the views and fills them, falling
 * back to LoginManager for an empty number or area code. The primary-device flag switches both the
 * page type reported to the base class and the explanatory message.
 */
package account.verifydevice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import account.phone.ui.BasePhoneFragment;

import app.dialog2.ToastHelper;

import com.iqiyi.passportsdk.login.LoginManager;

import passport.settings.PackageUtils;
import passport.settings.PingbackLogger;

import com.iqiyi.passportsdk.utils.FormatStringUtils;

import ui.dialog.DialogHelper;

import interflow.InterflowSdk;

import passport.api.PassportSdk;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class VerifyDeviceFragment extends BasePhoneFragment implements View.OnClickListener {

    private TextView newDeviceMsgView;
    private TextView promptView2;
    private TextView promptView3;
    private TextView submitButton2;

    /**
     * Set only from saved state or transform data, and false when neither supplies it.
     */
    private boolean isPrimaryDevice;

    private void initViews() {
        // Depends on rootView, which onViewCreated assigns before calling this method;
        // submitButton is inherited from the base fragment.
        submitButton = rootView.findViewById(R.id.tv_submit);
        submitButton2 = rootView.findViewById(R.id.tv_submit2);
        newDeviceMsgView = rootView.findViewById(R.id.tv_newdevice_msg);
        promptView2 = rootView.findViewById(R.id.tv_prompt2);
        promptView3 = rootView.findViewById(R.id.tv_prompt3);

        submitButton.setOnClickListener(this);
        submitButton2.setOnClickListener(this);
    }

    private String getFormattedPhoneNumber() {
        return FormatStringUtils.getFormatNumber(areaCode, phoneNumber);
    }

    private void readTransformData() {
        Object transformData = activity.getTransformData();
        // Transform data of any other type leaves the fields as they were.
        if (transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            isPrimaryDevice = bundle.getBoolean("isSetPrimaryDevice");
        }
    }

    private void populateViews() {
        // Fill gaps from the logged-in account so the prompt can still show a number; for example,
        // an empty transform Bundle yields LoginManager's number and area code.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = LoginManager.getInstance().getPhoneNumber();
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = LoginManager.getInstance().getAreaCode();
        }
        promptView2.setText(getString(R.string.psdk_account_verify_phone));
        promptView3.setText(getFormattedPhoneNumber());
        if (isPrimaryDevice) {
            // Only the primary-device case overrides the layout's default message.
            newDeviceMsgView.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
        }
    }

    @Override
    protected int getPageType() {
        // 6 for a primary-device verification, 3 for an ordinary new-device one.
        return isPrimaryDevice ? 6 : 3;
    }

    @Override
    protected String getInputPhoneNumber() {
        return phoneNumber;
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyDeviceUI";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_device;
    }

    @Override
    protected String getRpage() {
        return "xsb_yzsjh";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PingbackLogger.sendClick("xsb_yzsjh_yz", getRpage());
            // When the SMS limit is reached, log the event, show a tip and return without
            // requesting another code.
            if (LoginManager.getInstance().isSmsOverLimit()) {
                PingbackLogger.sendEvent("psprt_xsbgo2upsms");
                VerifyDeviceToastHelper
                        .showToast(activity, getString(R.string.psdk_sms_over_limit_tips));
                return;
            }
            resendVerifyCode();
        } else if (id == R.id.tv_submit2) {
            PingbackLogger.sendClick("psprt_appeal", getRpage());
            // When both app checks fail, only an information dialog is shown; its dismiss listener
            // does nothing, so closing the dialog ends the flow.
            if (!InterflowSdk.isQiyiApp(activity) && !PackageUtils.isLiteApp(activity)) {
                DialogHelper.showInfoDialog(activity, getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                return;
            }
            // Otherwise go to the appeal flow when it is enabled, or else log a feedback click and
            // open the help page.
            if (PassportHelper.isOpenAppealSys()) {
                PassportHelper.jump2Appeal();
            } else {
                PingbackLogger.sendClick("psprt_go2feedback", getRpage());
                PassportSdk.getAccountApi().openHelp(activity);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones readTransformData reads, so restored pages and fresh pages
        // fill the same fields.
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("isSetPrimaryDevice", isPrimaryDevice);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Saved state wins over transform data, so a recreated page keeps the values it had
        // instead of reading the activity's data again.
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            isPrimaryDevice = savedInstanceState.getBoolean("isSetPrimaryDevice");
        } else {
            readTransformData();
        }
        initViews();
        populateViews();
        dismissLoading();
    }

    public static class VerifyDeviceToastHelper {

        public static void showToast(Context context, String message) {
            ToastHelper.showTextToast(context, message);
        }
    }
}
