/*
 * Re-login page for the phone account used last: it shows the stored avatar and formatted number,
 * and its submit button starts the inherited SMS-code check through checkAccount. onViewCreated
 * fixes the order: it reads the finger flag from the activity's transform data, binds views, loads
 * phoneNumber and area_code, and then calls checkFingerLogin, which needs both the flag and the
 * number. The switch link leaves for the sms or password page, depending on
 * PassportHelper.isSmsLoginDefault.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.PB;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class LoginByResmsUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    private TextView tv_chg_login;

    protected TextView tv_help;

    private PDraweeView avatar;

    private TextView tv_relogin_name;
    private OtherWayView other_way_view;

    /**
     * True only when the activity's transform data is a Bundle whose "KEY_FINGER_FROM" int equals
     * 30002. In every other case it stays false.
     */
    private boolean isVerifyFingerAlready = false;

    public static final String PAGE_TAG = "LoginByResmsUI";

    /**
     * Relies on area_code and phoneNumber having been filled by setLastInfo.
     */
    private String getFormatPhone() {
        return FormatStringUtils.getFormatNumber(area_code, phoneNumber);
    }

    private void getTransformData() {
        Object transformData = mActivity.getTransformData();
        if (transformData instanceof Bundle) {
            isVerifyFingerAlready = ((Bundle) transformData).getInt("KEY_FINGER_FROM")
                    == 30002;
        }
    }

    private void setLastInfo() {
        UserInfo info = PB.user();
        // Without a stored last icon, the default login image is shown instead.
        if (null != info && !PsdkUtils.isEmpty(info.getLastIcon())) {
            avatar.setImageURI(Uri.parse(info.getLastIcon()));
        } else {
            avatar.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        //prefer the phone number kept at last logout
        String userPhoneNumberWhenLogout = PassportUtil.getUserPhoneWhenLogout();
        // A non-empty phone saved at logout takes priority. Otherwise the account's own number is
        // used.
        phoneNumber =TextUtils.isEmpty( userPhoneNumberWhenLogout)? info.getUserPhoneNum():userPhoneNumberWhenLogout;
        area_code = info.getAreaCode();
        tv_relogin_name.setText(getFormatPhone());
    }

    /**
     * If the finger check was already done, the dialog is shown for the known phone number.
     * Otherwise a new finger login request is started.
     */
    protected void checkFingerLogin(AccountBaseActivity fa) {
        if (isVerifyFingerAlready) {
            FingerLoginHelper.showRequestFingerLoginDialog(fa, phoneNumber);
        } else {
            FingerLoginHelper.requestFingerLogin(fa, true);
        }
    }

    @Override
    protected int getContentLayoutId() {
        LoginFlow.get().setPageTag(PAGE_TAG);
        return R.layout.psdk_login_resms;
    }

    @Override
    protected int getPageAction() {
        return 5;
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    protected String getRpage() {
        return "re_sms_login";
    }

    @Override
    public void initView() {
        TextView psdk_tv_protocol = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, psdk_tv_protocol);
        avatar = (PDraweeView) includeView.findViewById(R.id.phone_avatar_icon);
        tv_relogin_name = (TextView) includeView.findViewById(R.id.tv_relogin_name);
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_chg_login = (TextView) includeView.findViewById(R.id.tv_chg_login);
        tv_help = (TextView) includeView.findViewById(R.id.tv_help);
        tv_submit.setOnClickListener(this);
        tv_chg_login.setOnClickListener(this);
        // When help feedback is disabled, the help link and its divider line are both hidden.
        if (PL.uiconfig().isShowHelpFeedback()) {
            tv_help.setOnClickListener(this);
        } else {
            includeView.findViewById(R.id.line_help).setVisibility(View.GONE);
            tv_help.setVisibility(View.GONE);
        }

        other_way_view = (OtherWayView) includeView.findViewById(R.id.other_way_view);
        // Holds the fragment for the other-login options. Activity results are forwarded to it and
        // it is released in onDestroyView.
        other_way_view.setFragment(this);
        initTopRightButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (other_way_view != null) {
            other_way_view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PassportPingback.click("sl_login", getRpage());
            checkAccount();
        } else if (id == R.id.tv_chg_login) {
            PassportPingback.click("psprt_other", getRpage());
            changeAccout();
        } else if (id == R.id.tv_help) {
            PassportPingback.click("psprt_help", getRpage());
            PL.client().startOnlineServiceActivity(mActivity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (other_way_view != null) {
            other_way_view.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // The submit button is re-enabled every time the page becomes visible again.
        if (!isHidden) {
            tv_submit.setEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        includeView = contentView;
        // Must run before checkFingerLogin, which reads isVerifyFingerAlready.
        getTransformData();
        initView();
        // Must run before checkFingerLogin, which passes phoneNumber to the finger dialog.
        setLastInfo();
        PL.client().listener().onLoginUiCreated(mActivity.getIntent(), getRpage());
        onUICreated();
        checkFingerLogin(mActivity);
    }

    /** Leaves the re-login page for the default login page: the sms one or the password one. */
    private void changeAccout() {
        if (PassportHelper.isSmsLoginDefault()) {
            mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        } else {
            mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
        }
    }
}
