/*
 * One-tap mobile login dialog. It shows the security phone string from LoginFlow, reports the page
 * to the mobile SDK, and starts a fingerprint prefetch while building the dialog. Tapping submit
 * hands authorization to the base class's ThirdLoginPresenter. Closing, pressing back or choosing
 * another account all fall back to LiteSmsLoginUI, which is shown before this dialog is dismissed.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 *
 * 一键登录
 */


public class LiteMobileLoginUI extends LiteBaseFragment implements View.OnClickListener{

    /**
     * Used as the fragment tag when showing.
     */
    public static final String TAG = "LiteMobileLoginUI";
    private View mContentView;
    private TextView tv_relogin_name;
    private TextView tv_submit;

    private TextView tv_protocol;

    /**
     * Used by both the back key and the close icon. It logs the close, sends mobile SDK pingback
     * 1, opens SMS login, dismisses this dialog, and then logs the change of login type.
     */
    protected void onBackKeyEvent() {

        PassportPingback.clickL("psprt_close", getRpage());
        PassportPingback.mobileSdkPingback(1);
        LiteSmsLoginUI.show(mActivity);
        dismiss();
        sendChangeLoginTypePingback();
    }

    public static void show(FragmentActivity activity) {
        new LiteMobileLoginUI().show(activity.getSupportFragmentManager(), TAG);
    }

    private void ensureProtocolText() {
        PassportHelper.buildDefaultProtocolText(mActivity, tv_protocol);
    }

    private void initUI() {
        tv_relogin_name = (TextView) mContentView
                .findViewById(R.id.tv_relogin_name);
        tv_submit = (TextView) mContentView.findViewById(R.id.tv_submit);
        tv_protocol = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);
        tv_submit.setOnClickListener(this);
        // Submit is enabled unconditionally, with no input to validate on this page.
        tv_submit.setEnabled(true);
    }

    protected void initData() {
        // The LoginFlow security phone string is displayed as-is.
        String simOpeHint = LoginFlow.get().getSecurityphone();
        tv_relogin_name.setText(simOpeHint);
        ensureProtocolText();
    }

    protected String getRpage() {
        return "quick_login3";
    }

    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_mobile, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view must exist before the lookups below. initUI runs before initData
        // because initData writes into tv_relogin_name.
        mContentView = getContentView();
        mContentView.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackKeyEvent();
                    }
                });
        PViewConfig.apply(mContentView);
        initTopLeftTex(mContentView, getRpage());
        TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        String title = PsdkUtils.getStringExtra(mActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        initUI();
        initData();
        // Sets mobile login origin 2 in LoginFlow before the show pingback and the SDK call.
        LoginFlow.get().setMobileLoginOrigin(2);
        PassportPingback.showL(getRpage());
        int simop =  LoginFlow.get().getSimOperator();
        String token =  LoginFlow.get().getAccessCode();
        // With type 0 and no presenter this authorizes nothing: it only tells the CMCC plugin that
        // the page is shown. Authorization starts on the submit tap, through mPresenter.
        PL.client().sdkLogin().mobileAuthorize(mActivity, simop, token,0, null, null);
        // true asks the base implementation for a prefetch through
        // FingerLoginHelper.requestFingerLogin.
        checkFingerLogin(mActivity, true);
        return createDialog(mContentView);
    }



    /**
     * Page action 4, which getRequestType maps to this page's request type.
     */
    protected int getPageAction() {
        return 4;
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_submit == id) {
            PassportPingback.mobileSdkPingback(0);
            // Relies on mPresenter, which onAttach creates only for a LiteAccountActivity host.
            mPresenter.mobileAuthorize(mActivity);
        }
    }

    @Override
    protected void changeAccout() {
        PassportPingback.click("psprt_other", getRpage());
        sendChangeLoginTypePingback();
        LiteSmsLoginUI.show(mActivity);
        dismiss();
    }

    private void sendChangeLoginTypePingback() {

        // The SIM operator int is turned into a string by concatenation.
        PassportPingback.sendMobileLoginPingback(LoginFlow.get().getSimOperator() + "", "A7");
    }
}
