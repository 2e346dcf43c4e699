/*
 * Shows a QR-code verification page built on QrLoginPage, restoring phone and account fields from
 * saved state or from the activity's transform bundle before initView uses them. The security flag
 * switches between a security tip with the SMS link hidden and a tip naming the pending account.
 * Clicking a help or info link logs an event and opens help or a web page. The SMS link opens
 * either SMS login carrying the phone data or the device-verification page. The fields are written
 * back in onSaveInstanceState under the same keys.
 */
package account.verifydevice;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.QrLoginPage;
import com.iqiyi.passportsdk.login.LoginManager;
import passport.api.PassportSdk;
import passport.settings.PingbackLogger;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.speaker.activity.WebViewLauncher;

public class VerifyQrCodeFragment extends QrLoginPage implements View.OnClickListener {
    private String scanUrl = "http://www.videoportal.example/kszt/saoyisao.html";
    private String deviceUrl = "https://www.videoportal.example/kszt/mainDevice.html";
    private String areaCode;
    private String areaName;
    private String phoneNumber;
    private boolean isSecurity;
    @Override
    protected int getQrLoginType() {
        return 2;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_qr;
    }

    /**
     * defaultAccount is an inherited field, filled here from to_verify_account. The instanceof
     * test alone already rules out null.
     */
    private void readArguments() {
        Object transformData = activity.getTransformData();

        if (transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            areaCode = bundle.getString("areaCode");
            areaName = bundle.getString("areaName");
            phoneNumber = bundle.getString("phoneNumber");
            isSecurity = bundle.getBoolean("security");
            defaultAccount = bundle.getString("to_verify_account");
        }
    }

    @Override
    public String getRpage() {
        return "psprt_xsbqr";
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyQRCodeUI";
    }

    /**
     * pendingAccount must be set before this runs, because the non-security tip formats it;
     * onViewCreated sets it first.
     */
    @Override
    public void initView() {
        super.initView();
        TextView text = rootView.findViewById(R.id.tv_qrverify_text);
        // Only one manufacturer-model string matches, and for it the tip's top margin is set to 90
        // pixels, since layout params use raw pixels.
        String qrVendor = Build.MANUFACTURER + "-" + Build.MODEL;
        // adjust the tip position on this device model
        if ("H60-L03".equals(qrVendor)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
            lp.topMargin = 90;
            text.setLayoutParams(lp);
        }
        TextView smslogin = rootView.findViewById(R.id.tv_qrverify_smslogin);
        // In security mode the title is changed only when the host is a PhoneAccountActivity, and
        // the SMS link is hidden, so its click branch is unreachable here.
        if(isSecurity){
            if (activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) activity).setTopTitle(R.string.psdk_verify_security_title);
            }
            text.setText(R.string.psdk_verify_security_tip_qr);
            smslogin.setVisibility(View.GONE);
        }else {
            text.setText(String.format(getString(R.string.psdk_account_verify_qr_login_text), pendingAccount));
        }

        // These views are hidden but still get click listeners below, so showing them again needs
        // no further wiring.
        rootView.findViewById(R.id.line_qrverify_what).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_qrverify_help).setVisibility(View.GONE);

        smslogin.setOnClickListener(this);
        rootView.findViewById(R.id.tv_qrverify_what).setOnClickListener(this);
        rootView.findViewById(R.id.tv_qrverify_help).setOnClickListener(this);
        rootView.findViewById(R.id.tv_qrverify_where).setOnClickListener(this);

        onPageLoaded();
    }

    @Override
    protected void onPageLoaded() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_qrverify_what) {
            PingbackLogger.e("psprt_whtsmasterdev", getRpage());
            WebViewLauncher.openSpeakerWebView(getContext(), deviceUrl, null);
        }
        else if (id == R.id.tv_qrverify_help) {
            PingbackLogger.e("psprt_help", getRpage());
            PassportSdk.getAccountApi().openHelp(activity);
        }
        else if (id == R.id.tv_qrverify_where) {
            PingbackLogger.e("psprt_fndscan", getRpage());
            WebViewLauncher.openSpeakerWebView(getContext(), scanUrl, null);
        } else if (id == R.id.tv_qrverify_smslogin) {
            // The security path opens SMS login with the saved area and phone data, without a
            // pingback. The other path logs psprt_go2sl and opens device verification with
            // isSetPrimaryDevice false.
            if (isSecurity) {
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", areaCode);
                bundle.putString("areaName", areaName);
                bundle.putString("phoneNumber", phoneNumber);
                activity.openUIPage(UiId.LOGIN_SMS.ordinal(), bundle);
            } else {
                PingbackLogger.e("psprt_go2sl", getRpage());
                Bundle extra = new Bundle();
                extra.putBoolean("isSetPrimaryDevice", false);
                activity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), extra);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("security", isSecurity);
        outState.putString("to_verify_account", defaultAccount);
    }

    /**
     * Saved state takes precedence over the transform bundle, and the restore must finish before
     * initView reads isSecurity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        if(savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
            isSecurity = savedInstanceState.getBoolean("security");
            defaultAccount = savedInstanceState.getString("to_verify_account");
        }else {
            readArguments();
        }
        // The pending account and account name are read from LoginManager on every creation rather
        // than saved, so they always reflect its current state.
        pendingAccount = LoginManager.getInstance().getPendingAccount();
        accountName = LoginManager.getInstance().getAccountName();

        initView();
        onPageLoaded();

    }
}
