/*
 * Shows the logged-in user's account settings page and routes taps from it to other pages. The
 * page covers name, avatar, phone, email, primary device, password, device management, login
 * protection and fingerprint login. refreshData fills the views and runs again each time the page
 * is shown; it starts requests for primary-device and online-device info whose results go into
 * MdeviceCache, and the click handlers read that cache to decide whether to fetch first or act at
 * once. A tap made before data is cached is carried as a CLICK_* code into the fetch and replayed
 * by its success callback. Overlapping requests share one loading bar through a counter, and a
 * local broadcast receiver plus a UserTracker, set up in onViewCreated, update the fingerprint
 * switch and finish the host when no user is logged in.
 */
package org.velreren.android.video.ui.account.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.A_BaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * mActivity, inherited from the base page, is the host used for navigation, dialogs and the
 * loading bar; initTopLeftBackBtn casts it to PhoneAccountActivity, so the page must be hosted by
 * that activity.
 */
public class PhoneUnderLoginUI extends A_BaseUIPage implements OnClickListener {

    private LinearLayout bind_phone_layout;

    public static final String TAG = "PhoneUnderLoginUI: ";

    private PDraweeView iv_phone_avatar;

    /**
     * Root view handed to onViewCreated; findView and the email-hiding step in refreshData look up
     * children in it, so it is null until then, which is why setOnClickListening checks it.
     */
    private View includeView = null;

    private View ll_user_pwd;

    private View ll_user_email;

    private View ll_user_device;

    private PLinearLayout ll_login_protect;

    private TextView mFingerLoginView;

    private PLinearLayout mFingerLoginLayout;

    private TextView tv_bind_phone;

    private TextView tv_emailset;

    private TextView tv_mdset;

    private TextView tv_open_protect;

    private View tv_bind_phone_arrow;

    private TextView tv_username;

    private View line_mdevice;

    private View mLoginDeviceManger;

    private UserTracker userTracker;

    private View line_login_protect;

    /**
     * Device-management status set by this page: 2 from deviceManagement when account_state is not
     * 1, and 1 or 3 from getOnlineDeviceInfo depending on open_protect. onClickProtect switches on
     * it, and any other value, including the initial 0, opens nothing.
     */
    private int mDeviceManagementState;

    /**
     * Codes passed through getMdeviceInfo and getOnlineDeviceInfo to say which action to replay
     * once data arrives; CLICK_NONE replays nothing and CLICK_NONE_DM runs deviceManagement again.
     */
    private static final int CLICK_NONE = 0;
    private static final int CLICK_NONE_DM = 6;

    // 点击了设备管理
    private static final int CLICK_PROTECT = 1;
    // 点击了手机设置
    private static final int CLICK_PHONE = 2;
    // 点击了首选设备
    private static final int CLICK_MDEVICE = 3;
    // 点击了密码
    private static final int CLICK_PASSWORD = 4;
    // 点击了信任设备列表
    private static final int CLICK_LOGIN_PROTECT = 7;

    /**
     * Number of outstanding requests that asked for the loading bar. For example, refreshData's
     * getMdeviceInfo plus deviceManagement's getOnlineDeviceInfo raise it to 2, and the bar stays
     * up until both callbacks have decremented it back to 0.
     */
    private AtomicInteger sameLoadingCount = new AtomicInteger();

    /**
     * Created lazily by registerReceiver and reused; unRegisterReceiver skips unregistering when
     * it was never made.
     */
    private FingerRegisterReceiver mFingerReceiver;

    /**
     * Called from a tap on the fingerprint row. The selected state of mFingerLoginView stands for
     * fingerprint login being on, so a tap while selected asks to turn it off and otherwise opens
     * enrolment.
     */
    private void changeFingerState() {
        if (!isAdded()) {
            return;
        }
        if (mFingerLoginView.isSelected()) {
            doLogoutStuff();
        } else {
            guideRegisterFinger();
        }
    }

    /**
     * Receives the local broadcast registered in registerReceiver. Only a KEY_FINGER_RESULT extra
     * equal to FINGER_SET_RESULT_SUCCESS changes the switch, and only to selected; other results
     * leave it as it was. Exceptions while reading the extra are logged and dropped.
     */
    private class FingerRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the page is detached are ignored, since the views and
            // host may no longer be usable.
            if (!isAdded()) {
                return;
            }
            if (mActivity == null || intent == null) {
                return;
            }
            try {
                // A missing extra yields null, and calling equals on the literal then returns
                // false, so no null check is needed here.
                String result = intent.getStringExtra("KEY_FINGER_RESULT");
                if ("FINGER_SET_RESULT_SUCCESS".equals(result)) {
                    mFingerLoginView.setSelected(true);
                }
            } catch (Exception e) {
                PassportLog.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Asks whether a fingerprint is already set, passing bizFrom 1 when FIDO is enabled and 2
     * otherwise. Success shows the row with the switch on, a failure response shows it with the
     * switch off, and a network error hides the whole row because the state cannot be shown.
     */
    private void checkFingerLoginSwitch() {
        int bizFrom =
                RegisterManager.getInstance().isFidoEnable() ? 1 : 2;
        RegisterManager.getInstance().checkIfSetFinger(bizFrom, new RequestCallback() {
            @Override
            public void onSuccess() {
                mFingerLoginLayout.setVisibility(View.VISIBLE);
                mFingerLoginView.setSelected(true);
            }

            @Override
            public void onFailed(String code, String error) {
                mFingerLoginLayout.setVisibility(View.VISIBLE);
                mFingerLoginView.setSelected(false);
            }

            @Override
            public void onNetworkError() {
                mFingerLoginLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Decides whether the device-management and login-protect rows appear. With the feature off
     * they are hidden. With it on but no MdeviceInfo cached, it fetches with CLICK_NONE_DM, whose
     * success callback calls this method again, and returns. With cached info, account_state 2
     * hides the rows; any other state shows them, wires both taps, and either loads online-device
     * info (state 1) or marks the status as 2.
     */
    private void deviceManagement() {
        if (PassportUtil.isOpenAccountProtect()) {

            if (MdeviceCache.get().getMdeviceInfo() == null) {
                getMdeviceInfo(CLICK_NONE_DM);
                return;
            }
            int state = MdeviceCache.get().getMdeviceInfo().account_state;
            if (state == 2) { // 2-没有开启
                mLoginDeviceManger.setClickable(false);
                mLoginDeviceManger.setVisibility(View.GONE);
                ll_login_protect.setClickable(false);
                ll_login_protect.setVisibility(View.GONE);
                line_login_protect.setVisibility(View.GONE);

            } else {
                mLoginDeviceManger.setVisibility(View.VISIBLE);
                ll_login_protect.setVisibility(View.VISIBLE);
                line_login_protect.setVisibility(View.VISIBLE);

                // Both taps fetch online-device info first when none is cached, passing their
                // click code so the callback opens the page; otherwise they go straight to
                // onClickProtect.
                mLoginDeviceManger.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("setting_account_accguard", getRpage());
                        if (MdeviceCache.get().getOnlineDeviceInfo() == null) {
                            getOnlineDeviceInfo(true, CLICK_PROTECT);
                        } else {
                            onClickProtect(CLICK_PROTECT);
                        }

                    }
                });
				ll_login_protect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MdeviceCache.get().getOnlineDeviceInfo() == null) {
                            getOnlineDeviceInfo(true, CLICK_LOGIN_PROTECT);
                        } else {
                            onClickProtect(CLICK_LOGIN_PROTECT);
                        }
                    }
                });
                // 1-己启用，2-未启用， 3-未设置
                if (MdeviceCache.get().getMdeviceInfo().account_state == 1) {
                    // isClick false means the callback only updates the status text; the -1 click
                    // code is never read.
                    getOnlineDeviceInfo(false, -1);
                } else {
                    tv_open_protect.setText(R.string.psdk_device_management_not_open);
                    tv_open_protect.setTextColor(Color.parseColor("#eb3f25"));
                    MdeviceCache.get().setDeviceManagment(2);
                    mDeviceManagementState = 2;
                }
            }
        } else {
            mLoginDeviceManger.setClickable(false);
            mLoginDeviceManger.setVisibility(View.GONE);
            line_login_protect.setVisibility(View.GONE);
            ll_login_protect.setClickable(false);
            ll_login_protect.setVisibility(View.GONE);
        }

    }

    /**
     * Pairs with showSameLoading; the bar is dismissed only when the last outstanding request
     * finishes.
     */
    private void dismissSameLoading() {
        if (sameLoadingCount.decrementAndGet() == 0) {
            mActivity.dismissLoadingBar();
        }
    }

    /**
     * Sends a module message carrying the host as context; only its success callback finishes the
     * host, sets the login-flow markers and sends a second message. If success never comes, the
     * page stays open.
     */
    private void doLogout() {
        final ICommunication passportModule = ModuleManager.getInstance().getPassportModule();

        PassportExBean bean = PassportExBean.obtain(214);
        bean.context = mActivity;
        passportModule.sendDataToModule(bean, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                mActivity.finish();
                LoginFlow.get().setS2("wd_settings");
                LoginFlow.get().setS4("settings_logout");

                passportModule.sendDataToModule(PassportExBean.obtain(201));
            }
        });
    }

    /**
     * Turns fingerprint login off after a confirm dialog whose cancel button does nothing. On
     * confirm it shows the loading bar and calls logoutFinger. Success clears the switch and the
     * saved availability sign, failure keeps the switch selected, and a network error only shows a
     * toast. The switch and toast updates are posted to mFingerLoginView so they run on its UI
     * thread.
     */
    private void doLogoutStuff() {
        if (!isAdded()) {
            return;
        }
        ConfirmDialog.show(mActivity, "", mActivity.getString(R.string.psdk_confirm_logout_finger),
                mActivity.getString(R.string.psdk_btn_cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, mActivity.getString(R.string.psdk_btn_OK), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showLoginLoadingBar(null);
                        FingerSDKLoginHelper.logoutFinger(new RequestCallback() {
                            @Override
                            public void onSuccess() {
                                // Each callback checks isAdded first because the request can
                                // finish after the page has been detached.
                                if (!isAdded()) {
                                    return;
                                }
                                mActivity.dismissLoadingBar();
                                mFingerLoginView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 关闭指纹登录
                                        mFingerLoginView.setSelected(false);
                                        PToast.toast(PL.app(),
                                                mActivity.getString(R.string.psdk_logout_finger_success));
                                        FingerSDKLoginHelper.saveFingerLoginAvailableSign(false);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String code, String error) {
                                if (!isAdded()) {
                                    return;
                                }
                                mActivity.dismissLoadingBar();
                                mFingerLoginView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFingerLoginView.setSelected(true);
                                        PToast.toast(PL.app(),
                                                mActivity.getString(R.string.psdk_logout_finger_failed));
                                    }
                                });
                            }

                            @Override
                            public void onNetworkError() {
                                if (!isAdded()) {
                                    return;
                                }
                                mActivity.dismissLoadingBar();
                                PToast.toast(PL.app(), mActivity.getString(R.string.psdk_net_err));
                            }
                        });
                    }
                });
    }

    /**
     * Looks up every child view from includeView; it must run after includeView is set in
     * onViewCreated and before refreshData or deviceManagement write into these fields.
     */
    public void findView() {

        tv_username = (TextView) includeView.findViewById(R.id.tv_username);

        iv_phone_avatar = (PDraweeView) includeView.findViewById(R.id.iv_phone_avatar);
        tv_bind_phone = (TextView) includeView.findViewById(R.id.tv_bind_phone);
        bind_phone_layout = (LinearLayout) includeView.findViewById(R.id.bind_phone_layout);
        ll_user_pwd = includeView.findViewById(R.id.ll_user_pwd);
        mLoginDeviceManger = includeView.findViewById(R.id.ll_user_protect);
        tv_bind_phone_arrow = includeView.findViewById(R.id.tv_bind_phone_arrow);
        tv_open_protect = (TextView) includeView.findViewById(R.id.tv_open_protect);
        ll_user_device = includeView.findViewById(R.id.ll_user_device);
        tv_mdset = (TextView) includeView.findViewById(R.id.tv_mdset);
        ll_user_email = includeView.findViewById(R.id.ll_user_email);
        tv_emailset = (TextView) includeView.findViewById(R.id.tv_emailset);
        line_mdevice = includeView.findViewById(R.id.line_mdevice);
        line_login_protect = includeView.findViewById(R.id.line_login_protect);
        ll_login_protect = (PLinearLayout) includeView.findViewById(R.id.ll_login_protect);

        mFingerLoginLayout = (PLinearLayout) includeView.findViewById(R.id.ll_login_finger_switch);
        mFingerLoginView = (TextView) includeView.findViewById(R.id.ll_login_finger_text);
    }

    private String getFormatPhone(String area_code, String phone_number) {

        return FormatStringUtils.getFormatNumber(area_code, phone_number);
    }

    /**
     * Fetches primary-device info, caches it in MdeviceCache, then fills the primary-device label
     * and the phone row. clickWhat names the tap that triggered the fetch, and the switch at the
     * end replays it, so a tap made before the data existed still reaches its page. A null result
     * takes the failure path.
     */
    private void getMdeviceInfo(final int clickWhat) {
        showSameLoading();

        // The phone text is hidden while loading and shown again only on success.
        tv_bind_phone.setVisibility(View.GONE);
        MdeviceApi.getMdeviceInfo(new ICallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo data) {
                if (data == null) {
                    onFailed(null);
                    return;
                }

                // The result is cached before the isAdded check, so it is kept even when the page
                // has gone.
                MdeviceCache.get().setMdeviceInfo(data);
                if (!isAdded()) {
                    return;
                }
                dismissSameLoading();

                // account_state 1, 2 and 3 each pick a label; any other value leaves the previous
                // text.
                if (MdeviceCache.get().getMdeviceInfo().account_state == 1) {
                    tv_mdset.setText(R.string.psdk_account_primarydevice_benji);
                } else if (MdeviceCache.get().getMdeviceInfo().account_state == 2) {
                    tv_mdset.setText(R.string.psdk_account_primarydevice_nobenji);

                } else if (MdeviceCache.get().getMdeviceInfo().account_state == 3) {
                    tv_mdset.setText(R.string.psdk_phone_my_account_user_set);
                }

                tv_bind_phone.setVisibility(View.VISIBLE);
                String userPhone = PassportUtil.getUserPhone();
                if (PsdkUtils.isEmpty(userPhone)) {
                    tv_bind_phone.setText(mActivity.getString(R.string.psdk_phone_my_account_user_not_bind));
                    tv_bind_phone_arrow.setVisibility(View.VISIBLE);
                    bind_phone_layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("setting_account_phone", getRpage());
                            jumpToSaftyPageToBindPhone();
                        }

                    });
                } else {
                    tv_bind_phone.setText(getFormatPhone(data.area_code, userPhone));
                    tv_bind_phone_arrow.setVisibility(View.VISIBLE);
                    // With a bound phone the row takes taps only when phone editing is enabled;
                    // otherwise its arrow is hidden and it is made unclickable.
                    if (!PassportUtil.isOpenEditPhone()) {
                        bind_phone_layout.setClickable(false);
                        tv_bind_phone_arrow.setVisibility(View.GONE);
                    } else {
                        bind_phone_layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.click("setting_account_phone", getRpage());
                                jumpToSaftyPageToChangePhone();
                            }
                        });
                    }
                }

                // Replays the pending tap. For example, a password tap with nothing cached calls
                // getMdeviceInfo(CLICK_PASSWORD), and on success this switch calls
                // onClickPassword. CLICK_NONE and unknown codes do nothing.
                switch (clickWhat) {
                case CLICK_PROTECT:
                    onClickProtect(CLICK_PROTECT);
                    break;
                case CLICK_LOGIN_PROTECT:
                    onClickProtect(CLICK_LOGIN_PROTECT);
                    break;
                case CLICK_PHONE:
                    if (PsdkUtils.isEmpty(userPhone)) {
                        jumpToSaftyPageToBindPhone();
                    } else {
                        jumpToSaftyPageToChangePhone();
                    }
                    break;
                case CLICK_MDEVICE:
                    PhonePrimaryDeviceUI.toPrimaryDeviceUI(mActivity, MdeviceCache.get().getMdeviceInfo());
                    break;
                case CLICK_PASSWORD:
                    onClickPassword();
                    break;
                case CLICK_NONE_DM:
                    deviceManagement();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded()) {
                    return;
                }
                dismissSameLoading();
                bind_phone_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("setting_account_phone", getRpage());
                        getMdeviceInfo(CLICK_PHONE);
                    }

                });
            }
        });
    }

    /**
     * Fetches online-device info and caches it. With isClick false it only sets the protection
     * status: open_protect gives state 1 and the protected text, otherwise state 3 and the
     * not-protected text, each also stored in MdeviceCache. With isClick true it leaves the status
     * alone and replays clickWhat through onClickProtect.
     */
    private void getOnlineDeviceInfo(final boolean isClick, final int clickWhat) {
        showSameLoading();
        MdeviceApi.getOnlineDeviceInfo(new ICallback<OnlineDeviceInfo>() {

            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                if (data == null) {
                    onFailed(null);
                    return;
                }

                MdeviceCache.get().setOnlineDeviceInfo(data);
                if (!isAdded()) {
                    return;
                }
                dismissSameLoading();
                if (!isClick) {
                    if (MdeviceCache.get().getOnlineDeviceInfo().open_protect) {
                        tv_open_protect.setText(R.string.psdk_device_management_protect);
                        tv_open_protect.setTextColor(Color.parseColor("#0bbe06"));
                        MdeviceCache.get().setDeviceManagment(1);
                        mDeviceManagementState = 1;
                    } else {
                        tv_open_protect.setText(R.string.psdk_device_management_not_protect);
                        tv_open_protect.setTextColor(Color.parseColor("#eb3f25"));
                        MdeviceCache.get().setDeviceManagment(3);
                        mDeviceManagementState = 3;
                    }
                }
                if (isClick) {
                    onClickProtect(clickWhat);
                }

            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded()) {
                    return;
                }
                dismissSameLoading();
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_under_login_new;
    }

    /**
     * Page name sent with most click pingbacks on this page and with its show pingback.
     */
    protected String getRpage() {
        return "setting_account";
    }

    /**
     * This page learns the outcome from the FingerRegisterReceiver broadcast; its own
     * onActivityResult only calls super.
     */
    private void guideRegisterFinger() {
        PassportFingerLoginActivity.start(mActivity, 1000);
    }

    /**
     * Shows the host's back button and routes its tap to sendBackKey; onHiddenChanged calls it
     * again each time the page is shown.
     */
    private void initTopLeftBackBtn() {
        final PhoneAccountActivity accountActivity = (PhoneAccountActivity) mActivity;
        TextView btn = accountActivity.getTopLeftBackBtn();
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                accountActivity.sendBackKey();
            }
        });
    }

    /**
     * Opens the verification page for the current phone and area code with KEY_INSPECT_FLAG set;
     * onClickProtect calls it after storing the verify type in RegisterManager.
     */
    private void jumpToInspectPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PassportUtil.getUserPhone());
        bundle.putString("areaCode", PassportUtil.getUserPhoneAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 6);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * With no phone bound yet, only the email goes into the bundle for the verification page.
     */
    private void jumpToSaftyPageToBindPhone() {

        Bundle bundle = new Bundle();
        bundle.putString("email", PassportUtil.getUserEmail());
        bundle.putInt("page_action_vcode", 2);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Uses the same verification page as binding, with phone, area code and email and a different
     * page_action_vcode.
     */
    private void jumpToSaftyPageToChangePhone() {

        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PassportUtil.getUserPhone());
        bundle.putString("areaCode", PassportUtil.getUserPhoneAreaCode());
        bundle.putString("email", PassportUtil.getUserEmail());
        bundle.putInt("page_action_vcode", 12);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Stores a ModifyPwdCall in RegisterManager before opening the verification page with phone,
     * email, area code and page_action_vcode 11.
     */
    private void onClickPassword() {
        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(4));
        Bundle bundle = new Bundle();

        bundle.putString("phoneNumber", PassportUtil.getUserPhone());
        bundle.putString("email", PassportUtil.getUserEmail());
        bundle.putString("areaCode", PassportUtil.getUserPhoneAreaCode());
        bundle.putInt("page_action_vcode", 11);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Handles taps on the device-management row (CLICK_PROTECT) and the login-protect row
     * (CLICK_LOGIN_PROTECT); other codes send no click pingback. It first makes sure MdeviceInfo
     * is cached, fetching and replaying the same code if not. States 1 and 3 open the
     * account-protect or trust-device page with isNeedRefreshData false, and state 2 asks for
     * verification first.
     */
    private void onClickProtect(final int clickWhat) {
        String block = null;
        if (clickWhat == CLICK_PROTECT) {
            block = "dev_admin";
            PassportPingback.click(block, getRpage());
        } else if (clickWhat == CLICK_LOGIN_PROTECT) {
            block = "dev_protin";
            PassportPingback.click(block, getRpage());
        }
        if (MdeviceCache.get().getMdeviceInfo() == null) {
            getMdeviceInfo(clickWhat);
            return;
        }

        Bundle bundle = new Bundle();
        switch (mDeviceManagementState) {
        case 1:// 开启
        case 3:// 未设置
            bundle.putBoolean("isNeedRefreshData", false);
            if (clickWhat == CLICK_PROTECT) {
                mActivity.openUIPage(UiId.ACCOUNT_PROTECT.ordinal(), bundle);
            } else if(clickWhat == CLICK_LOGIN_PROTECT){
                mActivity.openUIPage(UiId.TRUST_DEVICE.ordinal(), bundle);
            }
            break;
        case 2:// 未开启
            // When PsdkUtils.isJailBreak reports true, only an info dialog is shown; a user with
            // no phone is sent to the bind-phone page; otherwise a dialog offers to go to
            // verification.
            if (PsdkUtils.isJailBreak()) {
                ConfirmDialog.show(mActivity, getString(R.string.psdk_account_phonenumber_root), null, "");
                return;
            }
            if (!PsdkUtils.isNotEmpty(PassportUtil.getUserPhone())) {
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), null);
                return;
            }
            // dev_verify is also passed as the page name in the two dialog button pingbacks below.
            PassportPingback.show("dev_verify");
            ConfirmDialog.show(mActivity, getString(R.string.psdk_frequent_operation_tip),
                    getString(R.string.psdk_device_management_tip), getString(R.string.psdk_btn_cancel),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("dev_verifycncl", "dev_verify");
                        }

                    }, getString(R.string.psdk_please_to_set), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("dev_verifygo", "dev_verify");
                            // The verify type follows the tapped row: 1 for CLICK_PROTECT and 5
                            // otherwise, which for the shown callers is CLICK_LOGIN_PROTECT.
                            int type;
                            if (clickWhat == CLICK_PROTECT) {
                                type = 1;
                            } else {
                                type = 5;
                            }
                            RegisterManager.getInstance().setVerifyPhone(type);
                            jumpToInspectPage();
                        }
                    });

            break;
        default:
            break;
        }
    }

    /**
     * Registers through LocalBroadcastManager, so only in-process broadcasts with this action
     * reach the receiver; onDestroyView undoes it.
     */
    private void registerReceiver() {
        if (mFingerReceiver == null) {
            mFingerReceiver = new FingerRegisterReceiver();
        }
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFingerReceiver,
                new IntentFilter("IPassport.BroadCast.Finger.Register"));
    }

    /**
     * Reloads the bind type and writes it onto the current user's login response; failures are
     * ignored and nothing on screen changes here.
     */
    private void saveBindInfo() {
        ICallback<UserBindInfo> callback = new ICallback<UserBindInfo>() {

            @Override
            public void onSuccess(UserBindInfo data) {
                PL.user().getLoginResponse().bind_type = data.bindType;
            }

            @Override
            public void onFailed(Object data) {

            }
        };
        PassportApi.getBindInfo(callback);
    }

    /**
     * Makes this page the listener for a child only when both the root view and that child exist,
     * so ids absent from the layout are skipped.
     */
    private void setOnClickListening(int resId) {
        if (includeView != null && includeView.findViewById(resId) != null) {
            includeView.findViewById(resId).setOnClickListener(this);
        }
    }

    /**
     * getAndIncrement returns the old count, so only the first of several overlapping requests
     * shows the bar.
     */
    private void showSameLoading() {
        if (sameLoadingCount.getAndIncrement() == 0) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
    }

    /**
     * The name prefers the user name, falls back to the account, and keeps the old text if both
     * are empty. The avatar uses the icon URI when there is one and the default drawable
     * otherwise. The email row opens the same web page with a different query depending on whether
     * an email is set.
     */
    private void showUserInfo() {

        String name = PassportUtil.getUserName();
        if (!PsdkUtils.isEmpty(name)) {
            tv_username.setText(name);
        } else if (!PsdkUtils.isEmpty(PL.user().getUserAccount())) {
            tv_username.setText(PL.user().getUserAccount());
        }
        String icon = PassportUtil.getUserIcon();
        if (!PsdkUtils.isEmpty(icon)) {
            Uri uri = Uri.parse(icon);
            iv_phone_avatar.setImageURI(uri);
        } else {
            iv_phone_avatar.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        String userEmail = PassportUtil.getUserEmail();
        if (!PsdkUtils.isEmpty(userEmail)) {
            tv_emailset.setText(FormatStringUtils.getFormatEmail(userEmail));
            ll_user_email.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.click("setting_account_mail", getRpage());
                    PWebViewActivity.start(mActivity,
                            "http://m.account.example/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL");

                }
            });

        } else {
            tv_emailset.setText(R.string.psdk_phone_my_account_user_set);
            ll_user_email.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.click("setting_account_mail",
                            getRpage());
                    PWebViewActivity.start(mActivity,
                            "http://m.account.example/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL");
                }
            });
        }

    }

    /**
     * The tracker finishes the host when a user change leaves no one logged in; stopUserTrack
     * stops and drops the current one.
     */
    private void startUserTrack() {
        this.userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldInfo, UserInfo newInfo) {
                if (!PL.isLogin()) {
                    mActivity.finish();
                }
            }
        };
    }

    private void stopUserTrack() {
        if (this.userTracker != null) {
            this.userTracker.stopTracking();
            this.userTracker = null;
        }
    }

    private void unRegisterReceiver() {
        if (mFingerReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFingerReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shared listener for the views wired through setOnClickListening and for the fingerprint row
     * wired in refreshData; it dispatches on the view id to edit info, logout or the fingerprint
     * toggle.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_info_layout) {
            PassportPingback.click("setting_account_info", getRpage());
            mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), Integer.valueOf(0));
        } else if (id == R.id.phone_my_setting_exit_login) {
            PassportPingback.click("settings_logout", "settings");
            doLogout();
        } else if (id == R.id.ll_login_finger_switch) {
            changeFingerState();
        }
    }

    /**
     * Stops tracking and unregisters the receiver, undoing what onViewCreated set up.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopUserTrack();
        unRegisterReceiver();
    }

    /**
     * Being shown again reruns the back button, data refresh and tracking, so changes made on
     * pages opened over this one appear on return; hiding only stops tracking.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTopLeftBackBtn();
            refreshData();
            startUserTrack();
        } else {
            stopUserTrack();
        }
    }

    /**
     * The back key is consumed: it sends a pingback and finishes the host activity. Other keys
     * return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.click("settings_account_back", getRpage());
            if (mActivity != null) {
                mActivity.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * includeView is stored before the login check, and a logged-out user finishes the host before
     * any view lookup. findView must come before refreshData, which writes into the looked-up
     * views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        if (!PL.isLogin()) {
            mActivity.finish();
            return;
        }

        findView();
        setOnClickListener();
        initTopLeftBackBtn();
        refreshData();
        startUserTrack();

        PassportPingback.show(getRpage());
        PViewConfig.apply(mActivity);
        registerReceiver();
    }

    /**
     * Runs on creation and on every re-show, and finishes the host if logged out. With
     * master-device support the device and password rows depend on MdeviceInfo, and
     * getMdeviceInfo(CLICK_NONE) loads it and fills the phone row. Without it the phone row is
     * filled here from the user's phone and area code, and a bound phone cannot be tapped.
     */
    public void refreshData() {
        PassportHelper.hideSoftkeyboard(mActivity);
        if (!PL.isLogin()) {
            mActivity.finish();
            return;
        }
        showUserInfo();
        saveBindInfo();
        if (PassportUtil.isOpenMasterDevice()) {
            ll_user_device.setVisibility(View.VISIBLE);
            line_mdevice.setVisibility(View.VISIBLE);
            ll_user_device.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MdeviceCache.get().getMdeviceInfo() == null) {
                        getMdeviceInfo(CLICK_MDEVICE);
                    } else {
                        PhonePrimaryDeviceUI.toPrimaryDeviceUI(mActivity, MdeviceCache.get().getMdeviceInfo());
                    }
                }
            });
            getMdeviceInfo(CLICK_NONE);
            ll_user_pwd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MdeviceCache.get().getMdeviceInfo() == null) {
                        getMdeviceInfo(CLICK_PASSWORD);
                    } else {
                        onClickPassword();
                    }
                }
            });
        } else {
            ll_user_device.setClickable(false);
            ll_user_device.setVisibility(View.GONE);
            line_mdevice.setVisibility(View.GONE);
            ll_user_pwd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPassword();
                }
            });
            String userPhone = PassportUtil.getUserPhone();
            if (PsdkUtils.isEmpty(userPhone)) {
                tv_bind_phone.setText(mActivity.getString(R.string.psdk_phone_my_account_user_not_bind));
                tv_bind_phone_arrow.setVisibility(View.VISIBLE);
                bind_phone_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("setting_account_phone", getRpage());
                        jumpToSaftyPageToBindPhone();
                    }

                });

            } else {
                tv_bind_phone.setText(getFormatPhone(PL.user().getAreaCode(), PassportUtil.getUserPhone()));
                bind_phone_layout.setClickable(false);
                tv_bind_phone_arrow.setVisibility(View.GONE);
            }
        }
        // Runs right after getMdeviceInfo has started, so with an empty cache it starts its own
        // CLICK_NONE_DM fetch; the loading counter keeps one bar across both requests.
        deviceManagement();
        // The email row stays only when email editing is enabled and the client is in Taiwan mode;
        // if either check fails, the row and its divider are hidden.
        if (!PL.uiconfig().isOpenEditEmail() || !PL.client().isTaiwanMode()) {
            // 隐藏邮箱入口
            includeView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);
            includeView.findViewById(R.id.line_email).setVisibility(View.GONE);
        }
        // The row is shown before the check so it appears at once; checkFingerLoginSwitch may hide
        // it again on a network error. Its tap goes to onClick, which calls changeFingerState.
        if(FingerSDKLoginHelper.checkCanGuideRegisterFigner()){
            mFingerLoginLayout.setVisibility(View.VISIBLE);
            checkFingerLoginSwitch();
            mFingerLoginLayout.setOnClickListener(this);
        }

    }

    /**
     * Wires the edit-info row and, when the config allows it, the logout row to onClick, otherwise
     * hiding logout. onViewCreated ignores the returned false.
     */
    public boolean setOnClickListener() {

        setOnClickListening(R.id.edit_info_layout);

        if (PL.uiconfig().isShowSafePageLogout()) {
            setOnClickListening(R.id.phone_my_setting_exit_login);
        } else {
            if (includeView != null) {
                // Unlike setOnClickListening, this lookup has no null check on the child, so the
                // layout must contain the logout view.
                includeView.findViewById(R.id.phone_my_setting_exit_login).setVisibility(View.GONE);
            }
        }
        return false;
    }
}
