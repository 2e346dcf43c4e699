/*
 * Runs the first step of an SMS verification flow: the user picks a region and types a phone
 * number, and the page asks the server for an SMS code, then moves on once it is sent. Subclasses
 * call initView and setRegion to wire up the views and the default area code. They then call
 * either checkAccount, which first asks whether the number has an account and may show a protocol
 * dialog, or getVerifyCodeNew directly. Both paths end in the shared needVcodeCallback, which
 * re-enables the submit button, hides the loading bar and routes to the code-entry page, an
 * upstream-SMS page, a slide check or an error dialog. Results from the region list and the slide
 * checks come back through onActivityResult, which updates the region or repeats the request with
 * the returned token.
 */
package org.velreren.android.video.ui.account.register;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.GetSmsCodeCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

public abstract class AbsGetSmsCodeUI extends AccountBaseUIPage {

    /**
     * areaName is the shown region label and area_code the dialing code sent with every request;
     * setRegion fills both, and until then area_code is null, so isPhoneLengthValid falls through
     * to its non-empty check.
     */
    protected String areaName;
    protected String area_code;
    protected EditText et_phone;
    protected ImageView img_delete_t;
    /**
     * Snapshot of the typed number taken when a request is sent; the callback puts this value, not
     * the current field text, into the bundle for the next page.
     */
    protected String phoneNumber;
    protected Region region;
    protected TextView tv_region;
    protected TextView tv_submit;
    /**
     * Forwarded to later pages under KEY_INSPECT_FLAG; when true it also allows the upstream-SMS
     * dialog and makes that dialog's cancel button finish the activity.
     */
    protected boolean isInspectFlow;
    /**
     * Set by checkAccount to true when the number has no account, which forces the page action to
     * 1 in getRealPageAction.
     */
    protected boolean isRegister;
    /**
     * Request codes for the two slide checks; they differ from each other and from
     * REQUEST_CODE_TO_REGION (0) so onActivityResult can tell the results apart, and both lead to
     * a retry with the slide token.
     */
    public static final int REQUEST_CODE_TO_SLIDE_VERIFICTION = 2;
    public static final int REQUEST_CODE_TO_SLIDE_INSPECT_SMS = 3;
    /**
     * Single callback shared by getSmsCode and getSmsCodeWithSlideToken; most handlers return
     * early when isAdded is false, so a reply that arrives after the page is detached does not
     * touch its views or call getString.
     */
    private GetSmsCodeCallback needVcodeCallback = new GetSmsCodeCallback() {

        @Override
        public void onVerifyUpSMS() {
            if (!isAdded()) {
                return;
            }
            refreshGetSmsBtnEnable(true);
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00174", getRpage());
            // The choice dialog appears only in the inspect flow or when the real page action is
            // 2, 3, 4 or 5; a registration, whose action is 1, outside the inspect flow gets just
            // a toast.
            if (isInspectFlow || canVerifyUpSMS()) {
                ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips),
                        getString(R.string.psdk_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("psprt_P00174_1/2", getRpage());
                                // In the inspect flow cancelling leaves the whole activity;
                                // otherwise the user stays on this page with the button already
                                // enabled again.
                                if (isInspectFlow) {
                                    mActivity.finish();
                                }
                            }
                        },
                        getString(R.string.psdk_sms_btn_use_up),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The upstream-SMS page receives the same number, area code and
                                // inspect flag as the normal code page, plus the real page action.
                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNumber", phoneNumber);
                                bundle.putString("areaCode", area_code);
                                bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
                                bundle.putInt("page_action_vcode", getRealPageAction());
                                LoginFlow.get().setThirdpartyLogin(false);
                                mActivity.openUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
                                PassportPingback.click("psprt_P00174_2/2", getRpage());
                            }
                        });
            } else {
                PToast.toast(mActivity, R.string.psdk_sms_over_limit_tips);
            }
            if ("VerificationPhoneEntranceUI".equals(getPageTag())) {
                PassportPingback.show("ver_smstop");
            }
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            refreshGetSmsBtnEnable(true);
            PToast.toast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            PassportHelper.hideSoftkeyboard(mActivity);
            // The next page reads these keys; getIsBaseLine and getIsMdeviceChangePhone let
            // subclasses add their flags without overriding this callback.
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", area_code);
            bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
            bundle.putBoolean("isBaseLine", getIsBaseLine());
            bundle.putBoolean("isMdeviceChangePhone", getIsMdeviceChangePhone());
            bundle.putInt("page_action_vcode", getRealPageAction());
            LoginFlow.get().setThirdpartyLogin(false);
            // Pages tagged PhoneVerifyPhoneNum go to VERIFY_SMS_CODE2; every other page goes to
            // VERIFY_SMS_CODE.
            if ("PhoneVerifyPhoneNum".equals(getPageTag())) {
                mActivity.openUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), bundle);
            } else {
                mActivity.openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
            }
        }

        @Override
        public void onSlideVerification() {
            // The slide page's result returns under REQUEST_CODE_TO_SLIDE_VERIFICTION and is
            // handled in onActivityResult, which resends the request with the token.
            mActivity.dismissLoadingBar();
            refreshGetSmsBtnEnable(true);
            PassportPingback.click("psprt_P00107", getRpage());
            PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_TO_SLIDE_VERIFICTION);
        }

        @Override
        public void onNeedVcode(String vcode) {
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            tv_submit.setEnabled(true);
            mActivity.dismissLoadingBar();
            PassportPingback.append(getRpage(), code);
            // P00421 and P00422 get an OK-only dialog with their own show events, P00223 depends
            // on the secondary environment check, and any other code goes to the generic dialog
            // with the code.
            switch (code) {
                case "P00421":
                    ConfirmDialog.show(mActivity, msg, getString(R.string.psdk_btn_OK),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("psprt_P00421_1/1", getRpage());
                                }
                            });
                    PassportPingback.show("ver_versmstop");
                    break;
                case "P00422":
                    ConfirmDialog.show(mActivity, msg, getString(R.string.psdk_btn_OK),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("psprt_P00422_1/1", getRpage());
                                }
                            });
                    PassportPingback.show("ver_vercounttop");
                    break;
                case "P00223":
                    CheckEnvResult secondaryCheckEnvResult = LoginFlow.get().getSecondaryCheckEnvResult();
                    // Level 3 shows only the error dialog; any other level opens slide inspection
                    // with the server token, and its result comes back under
                    // REQUEST_CODE_TO_SLIDE_INSPECT_SMS.
                    if (secondaryCheckEnvResult.getLevel() == 3) {
                        ConfirmDialog.show(mActivity, msg, code, getRpage());
                    } else {
                        PassportHelper.toSlideInspection(mActivity, mActivity.getCurrentUIPage(), AbsGetSmsCodeUI.REQUEST_CODE_TO_SLIDE_INSPECT_SMS,
                                secondaryCheckEnvResult.getToken(), RequestTypeMapper.getRequestType(getPageAction()));
                    }
                    break;
                default:
                    ConfirmDialog.show(mActivity, msg, code, getRpage());
                    break;
            }
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            refreshGetSmsBtnEnable(true);
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_timeout", getRpage());
            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * When isRegister is true the action is 1, otherwise getPageAction decides; this value feeds
     * the request type, the upstream-SMS check and the bundles.
     */
    private int getRealPageAction() {
        return isRegister ? 1 : getPageAction();
    }

    /**
     * Maps the real page action, not the raw one, to the request type the SMS calls take.
     */
    private int getRequestType() {
        return RequestTypeMapper.getRequestType(getRealPageAction());
    }

    private boolean canVerifyUpSMS() {
        int pageAction = getRealPageAction();
        return pageAction == 4
                || pageAction == 5
                || pageAction == 3
                || pageAction == 2;
    }

    private void jumpToQrVerifyPage() {
        Bundle bundle = new Bundle();
        // Passes the current field text rather than the phoneNumber snapshot.
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", area_code);
        bundle.putString("areaName", areaName);
        bundle.putBoolean("security", true);
        mActivity.jumpToPageId(6100, false, false, bundle);
    }

    /**
     * Hooks read only when the success bundle is built; both default to false.
     */
    protected boolean getIsBaseLine() {
        return false;
    }

    protected boolean getIsMdeviceChangePhone() {
        return false;
    }

    /**
     * 区号选择使用
     */
    private static final int REQUEST_CODE_TO_REGION = 0;

    /**
     * Must run before setRegion and the other methods that use tv_region, tv_submit or et_phone,
     * because those fields stay null until they are found here.
     */
    protected void initView() {

        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);

        tv_region = (TextView) includeView.findViewById(R.id.phone_my_account_region_choice);
        tv_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportPingback.click("psprt_region", getRpage());
                PassportHelper.hideSoftkeyboard(mActivity);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                // The chosen region comes back through onActivityResult under
                // REQUEST_CODE_TO_REGION.
                startActivityForResult(intent, REQUEST_CODE_TO_REGION);
            }
        });

        et_phone = (EditText) includeView.findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text, and the submit button is
                // rechecked on every edit; with area code 86, for example, it turns on at exactly
                // 11 characters.
                if (s != null && s.length() > 0) {
                    img_delete_t.setVisibility(View.VISIBLE);
                } else {
                    img_delete_t.setVisibility(View.GONE);
                }

                tv_submit.setEnabled(isPhoneLengthValid() && isButtonEnableEx());
            }
        });

        // Looked up after the watcher is attached; the watcher only runs on later edits, so
        // img_delete_t is set by then.
        img_delete_t = (ImageView) includeView.findViewById(R.id.img_delete_t);
        img_delete_t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher, which hides this icon and disables submit,
                // because an empty number fails every length rule.
                et_phone.setText(null);
            }

        });
    }

    /**
     * Extra condition subclasses can add to the submit-enable check; the default adds none.
     */
    protected boolean isButtonEnableEx() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A region pick stores the code and name for the next setRegion call and rechecks the
        // button, since the length rule depends on area_code.
        if (requestCode == REQUEST_CODE_TO_REGION && resultCode == Activity.RESULT_OK) {
            region = intent.getParcelableExtra("region");
            if (region != null) {
                area_code = region.regionCode;
                tv_region.setText(region.regionName);
                tv_submit.setEnabled(isPhoneLengthValid() && isButtonEnableEx());

                UserBehavior.setLastRegionCode(area_code);
                UserBehavior.setLastRegionName(region.regionName);
            }
        } else if ((requestCode == REQUEST_CODE_TO_SLIDE_VERIFICTION || requestCode == REQUEST_CODE_TO_SLIDE_INSPECT_SMS)
                && resultCode == Activity.RESULT_OK) {
            // After a passed slide check the number is read again and the request is resent with
            // the returned token through the same callback; a null intent sends a null token.
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            phoneNumber = getPhoneNumber();
            String token = intent != null ? intent.getStringExtra("token") : null;
            RegisterManager.getInstance().getSmsCodeWithSlideToken(getRequestType(), phoneNumber, area_code, token, needVcodeCallback);
        }
    }

    /**
     * Uses the region saved by the last pick when both its code and name are non-empty; otherwise
     * it picks the Taiwan label with "886" or the mainland label with "86", depending on the
     * client mode. It does not recheck the submit button.
     */
    protected void setRegion() {
        String lastRegionCode = UserBehavior.getLastRegionCode();
        String lastRegionName = UserBehavior.getLastRegionName();
        if (!TextUtils.isEmpty(lastRegionCode) && !TextUtils.isEmpty(lastRegionName)) {
            area_code = lastRegionCode;
            areaName = lastRegionName;
            tv_region.setText(areaName);
        } else {
            boolean isTaiwanMode = PL.client().isTaiwanMode();
            areaName = getString(isTaiwanMode ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
            tv_region.setText(areaName);
            area_code = isTaiwanMode ? "886" : "86";
        }
    }

    protected abstract int getPageAction();

    /**
     * "86" needs exactly 11 characters, "886" exactly 10, and any other code only a non-empty
     * field; a 12-character number under 86, for example, is rejected.
     */
    protected boolean isPhoneLengthValid() {
        if ("86".equals(area_code)) {
            return getPhoneNumber().length() == 11;
        } else if ("886".equals(area_code)) {
            return getPhoneNumber().length() == 10;
        } else {
            return getPhoneNumber().length() != 0;
        }
    }

    protected String getPhoneNumber() {
        return et_phone.getText().toString();
    }

    /**
     * Disables the button before sending; the boolean overload leaves the button alone, which
     * checkAccount relies on because it has already disabled it.
     */
    protected void getVerifyCodeNew() {
        refreshGetSmsBtnEnable(false);
        getVerifyCodeNew(true);
    }

    /**
     * showLoading is false when checkAccount calls this, because its loading bar is still showing.
     */
    protected void getVerifyCodeNew(boolean showLoading) {
        PassportHelper.hideSoftkeyboard(getActivity());
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        phoneNumber = getPhoneNumber();
        RegisterManager.getInstance().getSmsCode(getRequestType(), phoneNumber, area_code, needVcodeCallback);
    }

    /**
     * The null check lets the callbacks run even if initView has not yet set tv_submit.
     */
    protected void refreshGetSmsBtnEnable(boolean enable) {
        if (tv_submit != null) {
            tv_submit.setEnabled(enable);
        }
    }

    /**
     * Asks whether the number has an account before requesting a code. An existing account gets
     * the code at once; a new one sees the protocol dialog, where cancel re-enables the button and
     * confirm calls getVerifyCodeNew, which sends the request with action 1.
     */
    protected void checkAccount() {
        refreshGetSmsBtnEnable(false);

        phoneNumber = getPhoneNumber();
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        PassportApi.checkAccount(area_code, phoneNumber, new ICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isExist) {
                if (isExist) {
                    isRegister = false;
                    getVerifyCodeNew(false);
                } else {
                    isRegister = true;
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.showRegisterProtocolDialog(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshGetSmsBtnEnable(true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getVerifyCodeNew();
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object failReason) {
                refreshGetSmsBtnEnable(true);
                // A String failure carries a server code: P00159 still goes on to the SMS request,
                // keeping the loading bar and leaving isRegister as it was, while other codes get
                // a dialog; any other failure object gets the network-failure toast.
                if (failReason instanceof String) {
                    String msg = failReason.toString();
                    if ("P00159".equals(msg)) {
                        getVerifyCodeNew(false);
                    } else {
                        mActivity.dismissLoadingBar();
                        ConfirmDialog.show(mActivity, msg, null);
                    }

                } else {
                    mActivity.dismissLoadingBar();
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }
}
