/*
 * A QR-code verification page built on the QR login page. On creation it takes its area, phone,
 * security flag and account either from the saved-instance bundle or, the first time, from the
 * host activity's transform data. It then reads the master device name and new-device phone from
 * LoginFlow and builds the views. The security flag chooses the heading and tip text, hides the
 * "what" and "where" rows, and picks which page the SMS link opens. onSaveInstanceState writes the
 * same five keys that onViewCreated reads back, so the state survives recreation.
 */
package org.velreren.android.video.ui.account.verify;

import org.velreren.android.video.ui.account.UiId;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.LoginByQRCodeUI;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneVerifyQRCodeUI extends LoginByQRCodeUI implements View.OnClickListener {


    public static final String PAGE_TAG = "PhoneVerifyQRCodeUI";
    private boolean security;
    private String areaName;
    private String areaCode;
    private String phoneNumber;

    /**
     * Reads the values only when the transform data is a Bundle; otherwise the fields keep their
     * defaults (null strings, security false). Keys missing from the bundle also give null or
     * false.
     */
    private void getTransformData() {
        Object transData = mActivity.getTransformData();
        if (transData != null && transData instanceof Bundle) {
            Bundle b = (Bundle) transData;
            areaCode = b.getString("areaCode");
            areaName = b.getString("areaName");
            phoneNumber = b.getString("phoneNumber");
            security = b.getBoolean("security");
            // toVerifyAccount is an inherited field, so the parent page sees this value too.
            toVerifyAccount = b.getString("to_verify_account");
        }
    }


    @Override
    public void initView() {
        super.initView();
        // includeView must already be set, which onViewCreated does before calling initView;
        // otherwise these lookups have no view to search.
        TextView boottext = (TextView) includeView.findViewById(R.id.tv_qrverify_text);
        // The margin tweak applies only when the manufacturer and model joined by a hyphen equal
        // this exact string; 90 is in raw pixels, not dp.
        if ("H60-L03".equals(Build.MANUFACTURER + "-" + android.os.Build.MODEL)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) boottext.getLayoutParams();
            lp.topMargin = 90;
            boottext.setLayoutParams(lp);
        }
        // security is read here, so it must be loaded before initView runs, as onViewCreated does.
        if (security) {
            if (mActivity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) mActivity).setTopTitle(R.string.psdk_verify_security_title);
            }
            boottext.setText(R.string.psdk_verify_security_tip_qr);
            includeView.findViewById(R.id.tv_qrverify_where).setVisibility(View.GONE);
            includeView.findViewById(R.id.tv_qrverify_what).setVisibility(View.GONE);
            includeView.findViewById(R.id.line_qrverify_where).setVisibility(View.GONE);
            includeView.findViewById(R.id.line_qrverify_what).setVisibility(View.GONE);
        } else {
            // mdevice_name is filled from LoginFlow in onViewCreated before initView, so the tip
            // shows the master device name; a null name would be printed as "null".
            boottext.setText(String.format(getString(R.string.psdk_account_verify_qr_login_text), mdevice_name));
        }

        TextView smsLogin = (TextView) includeView.findViewById(R.id.tv_qrverify_smslogin);//sms
        smsLogin.setOnClickListener(this);

        // These listeners are attached even in security mode, where the rows are hidden, and
        // hidden views take no clicks.
        includeView.findViewById(R.id.tv_qrverify_what).setOnClickListener(this);

        includeView.findViewById(R.id.tv_qrverify_help).setOnClickListener(this);

        includeView.findViewById(R.id.tv_qrverify_where).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // url stays empty only on branches that return early; the two info branches set it before
        // falling through to the web-view jump.
        String url = "";
        if (v.getId() == R.id.tv_qrverify_smslogin) {
            Bundle bundle = null;
            UiId key;
            // In security mode the phone details are forwarded to the SMS login page. Otherwise a
            // click pingback is sent and the device-verify page opens with isSetPrimaryDevice
            // false.
            if (security) {
                bundle = new Bundle();
                bundle.putString("areaCode", areaCode);
                bundle.putString("areaName", areaName);
                bundle.putString("phoneNumber", phoneNumber);
                key = UiId.LOGIN_SMS;
            } else {
                PassportPingback.click("psprt_go2sl", getRpage());
                bundle = new Bundle();
                bundle.putBoolean("isSetPrimaryDevice", false);
                key = UiId.VERIFY_DEVICE;
            }
            // The target page is passed as the enum ordinal, so reordering the UiId constants
            // changes which page opens.
            mActivity.openUIPage(key.ordinal(), bundle);
            return;
        } else if (v.getId() == R.id.tv_qrverify_what) {
            PassportPingback.click("psprt_whtsmasterdev", getRpage());
            url = "https://www.iqiyi.com/kszt/mainDevice.html";
        } else if (v.getId() == R.id.tv_qrverify_help) {
            PassportPingback.click("psprt_help", getRpage());
            PL.client().startOnlineServiceActivity(mActivity);
            return;
        } else if (v.getId() == R.id.tv_qrverify_where) {
            PassportPingback.click("psprt_fndscan", getRpage());
            url = "http://www.iqiyi.com/kszt/saoyisao.html";
        } else {
            return;
        }
        PassportHelper.jump2SysWebview(url);
    }


    @Override
    public String getRpage() {
        return "psprt_xsbqr";
    }


    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_qr;
    }


    @Override
    protected int getQrAction() {
        return 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored here because initView finds all of its child views through includeView.
        includeView = view;
        // Saved state takes priority over the activity's transform data, so a recreated page keeps
        // the values it had rather than rereading them.
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            security = savedInstanceState.getBoolean("security");
            toVerifyAccount = savedInstanceState.getString("to_verify_account");
        } else {
            getTransformData();
        }
        mdevice_name = LoginFlow.get().getMaster_device();
        newdevice_phone = LoginFlow.get().getNewdevice_phone();
        // Runs only after every field it depends on has been set above.
        initView();
        onUICreated();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onViewCreated reads; renaming either side loses that
        // value after recreation.
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("security", security);
        outState.putString("to_verify_account", toVerifyAccount);
    }


}
