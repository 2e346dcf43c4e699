/*
 * Runs a third-party account login inside an embedded ThirdpartyWebView and routes the user
 * according to the outcome. onViewCreated reads the SNSType passed through the host activity's
 * transform data and closes the page if there is none. Otherwise it registers the callback and
 * starts the login for that type. Every callback reads mSnsType, so it depends on onViewCreated
 * having set it first. On success it records the login type and sends a pingback, then either
 * opens phone binding or goes on to the multi-account check from the base class.
 */
package org.velreren.android.video.ui.account.sns;

import org.velreren.android.video.ui.account.UiId;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.AbsMultiAccountUI;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * 第三方登录界面。
 */
public class PhoneSNSLogin extends AbsMultiAccountUI {
    private static final String TAG = "PhoneSNSLogin";
    /**
     * Looked up in onViewCreated, and only when an SNSType was supplied, so it stays null if the
     * page finished early.
     */
    private ThirdpartyWebView thirdpartyWebView;
    /**
     * Set only from the activity's transform data in onViewCreated; the callback methods
     * dereference login_type without a null check.
     */
    private SNSType mSnsType;
    private ThirdpartyLoginCallback mThirdpartyLoginCallback = new ThirdpartyLoginCallback() {

        @Override
        public void beforeLogin() {
            // Shows the loading bar that the outcome methods below dismiss. onMustVerifyPhone
            // skips the dismissal when the fragment is detached.
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onFailed() {
            mActivity.dismissLoadingBar();
            // The message is formatted with the display-name resource that PassportHelper resolves
            // from the login type.
            PToast.toast(mActivity, mActivity.getString(R.string.psdk_sns_login_fail,
                    mActivity.getString(PassportHelper.getNameByLoginType(mSnsType.login_type))));

            // If opening the phone login page throws, the exception is only logged and the user
            // stays on this page.
            try {
                mActivity.openUIPage(UiId.LOGIN_PHONE.ordinal());
            } catch (Exception e) {
                PassportLog.d(TAG, "openUIPage:%s", e.getMessage());
            }
        }

        @Override
        public void onProtect(String tips) {
            mActivity.dismissLoadingBar();
            ConfirmDialog.showLoginProtectTipsDialog(mActivity, tips, getRpage());
        }

        @Override
        public void onShowRegisterDialog(String tips, String token) {
            mActivity.dismissLoadingBar();
            // Only the activity is passed on; tips and token do not reach the dialog.
            ConfirmDialog.showRegisterProtocolDialog(mActivity);
        }

        @Override
        public void onNewDevice() {
            mActivity.dismissLoadingBar();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSetPrimaryDevice", false);
            mActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
        }

        @Override
        public void onNewDeviceH5() {
            mActivity.dismissLoadingBar();
            mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
        }

        @Override
        public void onMustVerifyPhone() {
            // When the fragment is no longer attached, this returns before touching the activity,
            // so the loading bar is not dismissed either.
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            // Marks the shared LoginFlow state as a third-party, non-password login before the
            // phone verification page opens.
            LoginFlow.get().setThirdpartyLogin(true);
            LoginFlow.get().setPwdLogin(false);
            mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }

        @Override
        public void onRemoteSwitchOff(String title, String text) {
            mActivity.dismissLoadingBar();
            // Only the text reaches the dialog; the title argument is not passed on.
            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, text, null);
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onSuccess() {
            mActivity.dismissLoadingBar();
            // The type is stored both in PassportUtil and as the last login way in string form;
            // for example, type 4 is saved as "4".
            PassportUtil.setLoginType(mSnsType.login_type);
            UserBehavior.setLastLoginWay(String.valueOf(mSnsType.login_type));
            // A pingback is sent only for the five listed type codes; any other type sends none.
            switch (mSnsType.login_type) {
                case 28:
                    PassportPingback.show("mba3rdlgnok_fb");
                    break;
                case 32:
                    PassportPingback.show("mba3rdlgnok_gg");
                    break;
                case 4:
                    PassportPingback.show("mba3rdlgnok_QQ");
                    break;
                case 2:
                    PassportPingback.show("mba3rdlgnok_wb");
                    break;
                case 5:
                    PassportPingback.show("mba3rdlgnok_zfb");
                    break;
                default:
                    break;
            }
            PToast.toast(mActivity, mActivity.getString(R.string.psdk_sns_login_success,
                    mActivity.getString(PassportHelper.getNameByLoginType(mSnsType.login_type))));
            // Phone binding replaces this page only when the verification state is not 1 and the
            // helper reports that binding is needed. Otherwise the multi-account check decides
            // what comes next.
            if (PassportUtil.getVerificationState() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {// 需要绑定手机号
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            } else {
                isSatisfyMultiAccount();
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_sns_webview;
    }

    @Override
    protected String getPageTag() {
        return "";
    }

    @Override
    protected String getRpage() {
        return "";
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initView, which finds its views through includeView.
        this.includeView = view;
        Object obj = mActivity.getTransformData();
        // A null value or any other type leaves mSnsType null, and the page then finishes.
        if (obj instanceof SNSType) {
            mSnsType = (SNSType) obj;
        }
        if (mSnsType == null) {// 没有三方登录类型时关闭页面
            mActivity.finish();
            // Returning here skips the webview lookup and login start, so thirdpartyWebView is
            // never set.
            return;
        }
        initView();
        thirdpartyWebView = (ThirdpartyWebView) includeView.findViewById(R.id.thirdpartyWebView);
        // The callback is registered before startLogin so that every outcome of the started login
        // reaches it.
        thirdpartyWebView.setThirdpartyLoginCallback(mThirdpartyLoginCallback);
        thirdpartyWebView.startLogin(mSnsType.login_type);
        PViewConfig.apply(mActivity);
    }

    public void initView() {
        final TextView topBack = (TextView) includeView.findViewById(R.id.phoneTopMyAccountBack);
        topBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the transform data to false before going back. If sending the back key
                // throws, the whole activity finishes instead.
                mActivity.setTransformData(false);
                try {
                    mActivity.sendBackKey();
                } catch (Exception e) {
                    mActivity.finish();
                }
            }
        });

        TextView title = (TextView) includeView.findViewById(R.id.phoneTitle);
        // If resolving the name resource throws, the error is logged and a fixed title is shown.
        try {
            title.setText(mActivity.getString(PassportHelper.getNameByLoginType(mSnsType.login_type)));
        } catch (Exception e) {
            PassportLog.d(TAG, "getNameByLoginType:%s", e.getMessage());
            title.setText("三方登录");
        }
    }

    @Override
    protected void endLogin() {
        // Runs when login ends and only shows the fingerprint guide dialog.
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }
}
