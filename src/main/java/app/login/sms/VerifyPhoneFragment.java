/*
 * Runs the phone number entry step that requests an SMS code. In createContentView,
 * LiteAccountCallbackHolder supplies an ActivityResultHandler presenter. The presenter decorates
 * the layout, handles the next click and provides the request code used as the action value.
 * sendSms reads the number through getPhoneNumber and sends it with ApiClient using the shared
 * callback. On success the number, area code and action value go to SmsVerifyFragment.start, or to
 * onLoginSuccess when isEmbedded is true. A "P00223" failure opens a slide check that returns with
 * request code 1501 and resends with its token. Region picker results come back with request code
 * 0.
 */
package app.login.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.PToast;

import app.activity.ActivityResultHandler;
import app.dialog2.ToastHelper;
import app.passport.model.CheckEnvResult;
import app.res.R;
import login.ApiClient;
import login.LoginSession;
import account.litecallback.LiteAccountCallbackHolder;
import app.theme.ThemeManager;
import passport.api.PassportSdk;
import passport.settings.LoginPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport.trace.LoginPingback;
import passport4.LoginCallback;
import ui.dialog.DialogHelper;
import ui.helper.InspectionHelper;
import ui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.CircleLoadingView;

/**
 * 验证手机号界面，输入号码并获取验证码
 */

public class VerifyPhoneFragment extends BaseLoginFragment {

    /**
     * This field, along with areaCodeView and submitButton, is dereferenced without null checks,
     * so each must be assigned before initPhone, isPhoneValid, the loading methods or the callback
     * run.
     */
    public EditText phoneEditText;
    public TextView areaCodeView;


    public TextView tipView;
    public View nextButton;
    public TextView submitButton;
    public TextView hintView;
    public CircleLoadingView loadingView;
    public String areaName;
    public String areaCode;
    public String phoneNumber;


    private String token;
    protected View contentView;
    public boolean hasAgreed;


    private ActivityResultHandler presenter;


    public static VerifyPhoneFragment newInstance(Bundle bundle) {
        VerifyPhoneFragment frag = new VerifyPhoneFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public static void startVerifyPhone(final LiteAccountActivity activity) {
        VerifyPhoneFragment frag = new VerifyPhoneFragment();
        frag.showInFrame(activity, "LiteVerifyPhoneUI");
    }

    public static void startVerifyPhoneWithArgs(final LiteAccountActivity activity, Bundle bundle) {
        VerifyPhoneFragment frag = VerifyPhoneFragment.newInstance(bundle);
        frag.showInFrame(activity, "LiteVerifyPhoneUI");
    }

    /**
     * Reads the presenter, so it is only usable after createContentView. The value is also stored
     * as "page_action_vcode" for the next page.
     */
    @Override
    protected int getLayoutResId() {
        return presenter.getRequestCode();
    }

    @Override
    protected void initViews() {
        exitAndFinish();
    }

    protected View getContentView() {
        return View.inflate(liteActivity, R.layout.psdk_lite_verify_phone, null);

    }

    @Override
    public View createContentView(Bundle savedInstanceState) {
        contentView = getContentView();
        presenter = LiteAccountCallbackHolder.getInstance().createPresenter(liteActivity, this);
        logPageShow();
        // The presenter wraps the inflated layout, and the wrapped view is what gets adjusted and
        // shown.
        View decoratetView = presenter.decorate(contentView);
        return adjustView(decoratetView);
    }

    protected void logPageShow() {
        PingbackLogger.recordPageShow(getRpage());
    }

    public String getRpage() {
        return   "ol_verification_phone";
    }

    /**
     * Setting the listener again also makes nextButton clickable, undoing setClickable(false) from
     * showLoading.
     */
    protected void dismissLoading() {
        if (nextButton != null) {
            nextButton.setOnClickListener(clickListener);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the same three-key bundle as openSmsPage but opens the page through PBUIHelper.
     */
    private void openSelfSmsPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", getLayoutResId());
        PBUIHelper.toUpSmsSelfActivity(liteActivity,bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies region.b into areaCode and region.a into areaName. It then re-checks validity for
        // the new code and saves both values as the last region.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.b;
                areaName = region.a;
                areaCodeView.setText("+" + areaCode);
                submitButton.setEnabled(isPhoneValid());
                if (nextButton != null) {
                    nextButton.setEnabled(isPhoneValid());
                }
                LoginPrefs.setLastRegionCode(areaCode);
                LoginPrefs.setLastRegionName(region.a);
                PBUIHelper.showSoftKeyboard(phoneEditText, liteActivity);
            }
        } else  if (requestCode == 1501 && resultCode == Activity.RESULT_OK) {
            token = data != null ? data.getStringExtra("token") : null;
            sendSms(true, true);
        } else if (data != null && resultCode == Activity.RESULT_OK) {
            presenter.launchForResult(data, requestCode);
        }
    }


    /**
     * Masked input containing "*" is swapped for the value from LoginSession.getRegion(), but only
     * when it equals that value's formatted form. Any other text is returned exactly as typed.
     */
    public String getPhoneNumber() {
        String inputNumber = phoneEditText.getText().toString();
        String phone = LoginSession.getInstance().getRegion();
        // 输入的是带掩码的号码时取保存的手机号
        if (!PassportUtils.isEmpty(inputNumber) && inputNumber.contains("*") && PBUIHelper.getFormatNumber("", phone).equals(inputNumber)) {
            return phone;
        }
        return inputNumber;
    }

    /**
     * 手机号格式是否正确
     */
    public boolean isPhoneValid() {
        if ("86".equals(areaCode)) {
            return phoneEditText.length() == 11;
        } else if ("886".equals(areaCode)) {
            return phoneEditText.length() == 10;
        } else {
            return phoneEditText.length() != 0;
        }
    }


    /**
     * 设置加载动画的颜色
     */
    public void applyLoadingColor(CircleLoadingView loadingView) {
        // The color is only applied when the theme gives a non-empty value.
        String loadingColor = ThemeManager.getInstance().getTheme().accentGreen;
        if (!TextUtils.isEmpty(loadingColor)) {
            loadingView.setLoadingColor(PassportUtils.getColorOrZero(loadingColor));
        }
    }

    public void initPhone() {
        // Area code priority: a value already set, then the saved last region, then "886" or "86"
        // depending on the overseas flag.
        String regionCode = LoginPrefs.getLastRegionCode();
        String regionName = LoginPrefs.getLastRegionName();
        if (!TextUtils.isEmpty(areaCode)) {
            areaCodeView.setText("+" + areaCode);
        } else if (!TextUtils.isEmpty(regionCode)) {
            areaCode = regionCode;
            areaName = regionName;
            areaCodeView.setText("+" + areaCode);
        } else {
            boolean isOverSea = PassportSdk.getAccountApi().getLoginApi().isOverseas();
            areaCode = isOverSea ? "886" : "86";
            int nameId = isOverSea ? R.string.psdk_region_code_name_sp : R.string.psdk_region_code_name_ch;
            areaName = liteActivity.getString(nameId);
            areaCodeView.setText("+" + areaCode);
        }

        // A numeric phoneNumber is pre-filled with the cursor at the end; otherwise the field is
        // reset to "".
        if (!PassportUtils.isNotNumeric(phoneNumber)) {
            phoneEditText.setText(phoneNumber);
            phoneEditText.setSelection(phoneEditText.getText().length());
        } else {
            phoneNumber = "";
        }

    }

    /**
     * removeKeyboard only decides whether loading is shown. right selects the token variant used
     * after a slide check. The relogin pingback needs both the last login way "LoginBySMSUI" and a
     * page name of "sms_login_embed", which this class's getRpage never returns.
     */
    public void sendSms(boolean removeKeyboard, boolean right) {
        if (removeKeyboard) {
            showLoading();
        }
        if ("LoginBySMSUI".equals(LoginPrefs.getLastLoginWay()) && this.getRpage().equals("sms_login_embed")) {
            PingbackLogger.recordEvent("sl_relogin", this.getRpage());
        } else {
            PingbackLogger.recordEvent("sl_login", this.getRpage());
        }
        // Stored before sending so the callback's success bundle carries the same number.
        phoneNumber = getPhoneNumber();

        if (right) {
            ApiClient.getInstance().resendWithToken(getLayoutId(),
                    phoneNumber, areaCode, token, callback);
        } else {
            ApiClient.getInstance().resend(getLayoutId(), phoneNumber, areaCode, callback);
        }
    }

    /**
     * Passed to the slide check as the result target, so onActivityResult with 1501 lands on
     * whatever this returns.
     */
    protected Fragment getFragment() {
        return this;
    }

    /**
     * Whether a subclass handles a successful send itself via onLoginSuccess.
     *
     * @return true if handled by onLoginSuccess
     */
    protected boolean isEmbedded() {
        return false;
    }

    /**
     * Reached through clickListener, which dismissLoading re-attaches to nextButton.
     */
    protected void onNextClick() {
        presenter.refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNextClick();
        }
    };

    /**
     * Blocks nextButton, shows the hint and spinner, and hides submitButton; dismissLoading
     * reverses each step.
     */
    protected void showLoading() {
        if (nextButton != null) {
            nextButton.setClickable(false);
        }
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Hook called instead of opening SmsVerifyFragment when isEmbedded returns true.
     */
    protected void onLoginSuccess() {
    }


    /**
     * Marks nothing itself; the dialog listener that calls it sets the session flags first.
     */
    private void openSmsPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", getLayoutResId());
        liteActivity.jumpToUpSmsPage(false,false, bundle);
    }

    /**
     * Shared result handler for both sendSms variants. Every branch ends loading; most also
     * re-enable submitButton.
     */
    private LoginCallback callback = new LoginCallback() {

        @Override
        public void onResponse(String code, String msg) {
            dismissLoading();
            submitButton.setEnabled(true);
            PBUIHelper.hideSoftkeyboard(liteActivity);
            PingbackLogger.recordEvent("psprt_P00174", getRpage());
            String toast = PassportUtils.isEmpty(msg) ? liteActivity.getString(R.string.psdk_verify_code_fail_network_error) : msg;
            // 不能上行短信验证时直接 Toast 提示
            if (!liteActivity.canVerifyUpSMS(getLayoutResId())) {
                VerifyToastHelper.showToast(liteActivity, toast);
            } else {
                if (getProtocolCheckBox() !=null && !getProtocolCheckBox().isChecked()) {
                    PToast.showBubble(liteActivity, getProtocolCheckBox(), R.string.psdk_login_rule_error);
                    return;
                }
                String tip = liteActivity.getString(R.string.psdk_tips);
                String tipLeft = liteActivity.getString(R.string.psdk_verify_phone_self2);
                String tipRight = liteActivity.getString(R.string.psdk_verify_phone_self1);
                String tipMiddle = liteActivity.getString(R.string.psdk_verify_phone_self);

                PingbackLogger.recordAction("sxdx_dxsx");
                // The first listener opens the self-send page. The second marks the session logged
                // in and opens the SMS page. The third only logs the cancel.
                DialogHelper.showThreeButtonDialog(liteActivity, getRpage(),tip, toast, tipRight, tipMiddle, tipLeft, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginSession.getInstance().setFlagF(false);
                        LoginSession.getInstance().setActivity(liteActivity);
                        openSelfSmsPage();
                        PingbackLogger.recordEventWithTag("sxdx_dxsx_sxyz", "sxdx_dxsx");
                        PingbackLogger.recordEvent("psprt_P00174_2/2", getRpage());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginSession.getInstance().setFlagF(false);
                        LoginSession.getInstance().setLoggedIn(true);
                        openSmsPage();
                        PingbackLogger.recordEventWithTag("sxdx_dxsx_sxyz", "sxdx_dxsx");
                        PingbackLogger.recordEvent("psprt_P00174_2/2", getRpage());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackLogger.recordEvent("psprt_P00174_1/2", getRpage());
                        PingbackLogger.recordEventWithTag("sxdx_dxsx_qx", "sxdx_dxsx");
                        LoginPingback.sendLoginCancel(getRpage());
                    }
                });
            }
        }

        @Override
        public void onData(Object object) {
            dismissLoading();
            submitButton.setEnabled(true);
            PingbackLogger.recordEvent("psprt_timeout", getRpage());
            VerifyToastHelper.showResToast(liteActivity, R.string.psdk_timeout);

        }

        public static class VerifyToastHelper {

            public static void showToast(Context activity, String msg) {
                ToastHelper.showTextToast(activity, msg);
            }

            public static void showResToast(Context activity, int stringId) {
                ToastHelper.showResToast(activity, stringId);
            }

        }

        @Override
        public void onFailed(String code, String msg) {
            PingbackLogger.recordFailure(getRpage(),false,code);
            dismissLoading();
            submitButton.setEnabled(true);
            PBUIHelper.hideSoftkeyboard(liteActivity);
            CheckEnvResult callbackResult = LoginSession.getInstance().getCallback();

            // 需要滑块验证时打开验证页面
            if ("P00223".equals(code) && callbackResult.getLevel() != 3) {
                PBUIHelper.toSlideInspection(liteActivity, getFragment(), 1501,
                        callbackResult.getToken(), InspectionHelper.getInspectionType(getLayoutResId()));
            } else {
                VerifyToastHelper.showToast(liteActivity, msg);
                LoginPingback.sendLoginFail(getRpage());
            }
        }

        @Override
        public void onSuccess() {
            dismissLoading();
            VerifyToastHelper.showResToast(liteActivity, R.string.psdk_verify_sms_send_ok);
            submitButton.setEnabled(true);

            // These keys match what SmsVerifyFragment.readArguments reads; "KEY_INSPECT_FLAG" is
            // not set, so the next page's inspect flag is false.
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getLayoutResId());
            LoginSession.getInstance().setFlagF(false);
            if (isEmbedded()) {
                onLoginSuccess();
            } else {
               // The verify page is shown before this page is dismissed.
               SmsVerifyFragment.start(liteActivity, "LiteSmsVerifyUI", bundle);
                dismiss();
            }
        }

    };

}
