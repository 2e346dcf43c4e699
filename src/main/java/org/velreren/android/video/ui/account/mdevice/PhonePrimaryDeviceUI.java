/*
 * Shows the signed-in account's primary-device state as one of several page actions and lets the
 * user act on it: set or change the primary device, cancel a pending change, unbind, switch
 * accounts, or open pages that change the phone, the password or online devices. The static entry
 * toPrimaryDeviceUI derives the action from an MdeviceInfo with getMainDeviceAction and passes it
 * in a Bundle along with the phone number and area code. onViewCreated reads that Bundle through
 * getTransformData, or reads saved state instead, and initView then lays out the views for the
 * action. Server calls through MdeviceApi show a loading bar; when they return, they either change
 * page_action_primary and rerun initView, or open another page with a Bundle. page_action_primary,
 * areaCode and phoneNumber are the state that all of these read and write.
 */
package org.velreren.android.video.ui.account.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.mdevice.IMainDeviceListener;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.A_BaseUIPage;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * The whole layout depends on page_action_primary, so any code that changes that field must call
 * initView again for the views to match it.
 */
public class PhonePrimaryDeviceUI extends A_BaseUIPage {
    /**
     * Root view passed to onViewCreated; every lookup in findViews goes through it, so it must be
     * set before findViews runs.
     */
    private View includeView = null;
    public static final String PAGE_TAG = "PhonePrimaryDeviceUI";
    public static final String EFFECTIVE_TIME = "PRIMARYDEVICE_EFFECTIVE_TIME";
    /**
     * These codes are the values page_action_primary may hold. getMainDeviceAction can return
     * every code except PAGE_ACTION_THISIS_J. The value 0 comes from a Bundle without the key or
     * from a failed getMdevice, and it makes initView stop after showing the top-right icon.
     */
    public static final int PAGE_ACTION_SETTING_THIS = 11;//当前设备设置为主设备进行中
    public static final int PAGE_ACTION_SETTING_OTHER_M = 12;//设置其它设备进行中,当前是主设备
    public static final int PAGE_ACTION_SETTING_OTHER_NOTM = 13;//设置其它设备进行中,当前非主设备
    public static final int PAGE_ACTION_UNBINDING_M = 6;//解绑设备进行中没有完成,主设备
    public static final int PAGE_ACTION_UNBINDING_NOTM = 7;//解绑设备进行中没有完成,非主设备
    public static final int PAGE_ACTION_NOSET = 2;//用户无主设备,可设置当前设备为主设备
    public static final int PAGE_ACTION_THISIS = 3;//当前设备是主设备
    public static final int PAGE_ACTION_OTHERUSER = 4;//当前设备是其它用户的主设备,需切换账号
    public static final int PAGE_ACTION_OTHERDEVICE = 5;//当前用户的主设备是其它设备
    /**
     * initView handles this code by calling getMdevice, which replaces it with an action derived
     * from fresh server data.
     */
    public static final int PAGE_ACTION_THISIS_J = 14;//需要重新获取主设备信息
    private TextView tv_not_verify_modify_phone, tv_not_verify_modify_pwd, tv_manage_online_device;
    private TextView tv_shoujihao, tv_primarydevice_text1, tv_primarydevice_text2, tv_submit, tv_attention, tv_tip_bottom;
    private View divi_below_phone, divi_below_pwd, divi_below_device;
    private TextView tv_mod_phone, tv_mod_pwd, tv_manage_device, tv_primarydevice_remove;
    private ImageView img_phone, img_pwd, ima_manage_device;
    private LinearLayout ll_mdevice_cando_hide, ll_bottom_unbind_mdevice, ll_mdev_cando;
    /**
     * Current page action. It is kept across recreation by onSaveInstanceState, and it is read
     * again from the transform data each time the page becomes visible.
     */
    private int page_action_primary;
    private String areaCode;
    private String phoneNumber;


    public PhonePrimaryDeviceUI() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_primarydevice;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        includeView = contentView;
        findViews();
        // Saved state is used in place of the transform data, so a recreated page keeps an action
        // that changed after it opened, for example one set by getMdevice or undoModifyMdevice.
        if (savedInstanceState != null) {
            page_action_primary = savedInstanceState.getInt("page_action_primary");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            getTransformData();
        }
        // initView needs both the views found above and the three fields just filled in.
        initView();
        PViewConfig.apply(mActivity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//重新读取跳转参数，重置页面
            // This path ignores saved state, so when the activity still holds a Bundle, any action
            // set while the page was hidden is overwritten by the Bundle's values.
            getTransformData();
            initView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read back in onViewCreated, or a recreated page starts with
        // action 0 and null numbers.
        outState.putInt("page_action_primary", page_action_primary);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

    /**
     * Redraws the page in place for the current action. It first puts the shared views back to a
     * baseline of visibility and empty text, so nothing left over from the previous action stays
     * on screen; then each case fills in its own views. Cases that return keep the switch summary
     * row. Cases that break go on to the block after the switch, which hides that row and shows
     * the bottom unbind notice.
     */
    private void initView() {
        // The help icon is set up for every action, including 0.
        initTopRightImg();
        if (page_action_primary != 0) {
            tv_shoujihao.setVisibility(View.VISIBLE);
            tv_shoujihao.setText(R.string.psdk_account_primarydevice_account);
            tv_primarydevice_text1.setVisibility(View.VISIBLE);
            tv_primarydevice_text1.setText(null);
            tv_primarydevice_text2.setVisibility(View.VISIBLE);
            tv_primarydevice_text2.setText(null);
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setText(null);
            tv_attention.setVisibility(View.GONE);
            ll_mdev_cando.setVisibility(View.GONE);
            // Makes all the switch items visible again, since isShowSwitchView may have hidden
            // some of them on an earlier pass.
            initSwitchView();
            tv_primarydevice_remove.setVisibility(View.VISIBLE);
            ll_bottom_unbind_mdevice.setVisibility(View.GONE);
            //设置不同的状态的
            switch (page_action_primary) {
                // No primary device yet: shows the formatted number, and submit leads through
                // jumpToInspectPageToSetOrChangeMainDevide.
                case PAGE_ACTION_NOSET: {
                    tv_primarydevice_text1.setText(R.string.psdk_phone_my_account_primarydevice_notset);
                    tv_shoujihao.setText(R.string.psdk_account_primarydevice_account2);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setText(R.string.psdk_phone_my_account_primarydevice_set);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToInspectPageToSetOrChangeMainDevide();
                        }
                    });
                    isShowSwitchView();
                    return;
                }
                // This is the only case that shows the list of direct actions and wires up the
                // remove button. Whether each action gets a click listener depends on an
                // MdeviceManager or PassportUtil switch, while isShowMSwitchView decides whether
                // the action is visible from the PassportUtil switches alone.
                case PAGE_ACTION_THISIS: {
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_your_mdevice);
                    tv_shoujihao.setText(R.string.psdk_account_primarydevice_account2);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.GONE);
                    ll_mdevice_cando_hide.setVisibility(View.GONE);
                    isShowMSwitchView();
                    if (MdeviceManager.isOpenEditPhoneAndMDevice()) {
                        tv_not_verify_modify_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpToSaftyPageToChangePhoneNum();
                            }
                        });
                    }
                    if (MdeviceManager.isOpenEditPwdAndMDevice()) {
                        tv_not_verify_modify_pwd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is set before the jump, so it is already in LoginFlow
                                // when the inspect page opens.
                                LoginFlow.get().setToPwdApply(true);//设置状态
                                jumpToSaftyPageToChangePwd();
                            }
                        });
                    }
                    if (PassportUtil.isOpenAccountProtect()) {
                        tv_manage_online_device.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getOnlineDeviceInfo();
                            }
                        });
                    }
                    //解绑设置
                    ll_bottom_unbind_mdevice.setVisibility(View.VISIBLE);
                    // The unbind request is sent only after the user confirms with OK in the
                    // dialog; cancelling does nothing.
                    tv_primarydevice_remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialog.show(mActivity, getString(R.string.psdk_account_primarydevice_unbindtext),
                                    getString(R.string.psdk_btn_cancel), null, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unBindMdevice();
                                        }
                                    });
                        }
                    });
                    return;
                }
                // Returns right away, so the baseline views stay visible with empty text until
                // getMdevice calls back and runs initView with the new action.
                case PAGE_ACTION_THISIS_J: {
                    getMdevice();//重新获取主设备信息
                    return;
                }
                // Submit logs out before replacing this page with phone login, so the login page
                // starts without the old account. The case breaks, so the bottom notice block
                // applies.
                case PAGE_ACTION_OTHERUSER: {
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_device_is_other);
                    tv_shoujihao.setText(R.string.psdk_account_primarydevice_please_login);
                    tv_primarydevice_text2.setVisibility(View.GONE);
                    tv_submit.setText(R.string.psdk_account_primarydevice_chg_account);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PL.logout();
                            mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                        }
                    });
                    break;
                }
                // Submit first asks for confirmation in a dialog, and only then makes the same
                // inspect jump as the no-primary case.
                case PAGE_ACTION_OTHERDEVICE: {
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_one_device_account);
                    tv_shoujihao.setVisibility(View.GONE);
                    tv_primarydevice_text2.setVisibility(View.GONE);
                    tv_submit.setText(R.string.psdk_account_primarydevice_otherdeivceset);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialog.show(mActivity, getString(R.string.psdk_account_primarydevice_otherdeivcetext),
                                    getString(R.string.psdk_btn_cancel), null, getString(R.string.psdk_account_primarydevice_otherdeivcetext_do), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            jumpToInspectPageToSetOrChangeMainDevide();
                                        }
                                    });
                        }
                    });
                    isShowSwitchView();
                    tv_attention.setVisibility(View.VISIBLE);
                    return;
                }
                // The account label keeps the baseline text, and there is no submit because the
                // setting is already in progress.
                case PAGE_ACTION_SETTING_THIS: {
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_settingthis_mdevice);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.GONE);
                    isShowSwitchView();
                    tv_attention.setVisibility(View.VISIBLE);
                    return;
                }
                // Submit cancels the pending change through undoModifyMdevice; if that succeeds,
                // the page redraws as PAGE_ACTION_THISIS.
                case PAGE_ACTION_SETTING_OTHER_M: {
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setText(R.string.psdk_account_primarydevice_cancel_op);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            undoModifyMdevice();
                        }
                    });
                    break;
                }
                case PAGE_ACTION_SETTING_OTHER_NOTM: {
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.GONE);
                    break;
                }
                // Like the other case for a primary device, submit cancels through
                // undoModifyMdevice. This case returns, unlike UNBINDING_NOTM, so the block after
                // the switch does not run.
                case PAGE_ACTION_UNBINDING_M:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.VISIBLE);
                    tv_submit.setText(R.string.psdk_account_primarydevice_cancel_op);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            undoModifyMdevice();
                        }
                    });
                    isShowSwitchView();
                    tv_attention.setVisibility(View.VISIBLE);
                    return;
                case PAGE_ACTION_UNBINDING_NOTM: {
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.GONE);
                    break;
                }
                // An unknown nonzero code leaves the baseline views showing with empty text.
                default:
                    return;
            }
            // Only the four cases that break reach this block: OTHERUSER, SETTING_OTHER_M,
            // SETTING_OTHER_NOTM and UNBINDING_NOTM.
            ll_mdevice_cando_hide.setVisibility(View.GONE);
            ll_bottom_unbind_mdevice.setVisibility(View.VISIBLE);
            tv_primarydevice_remove.setVisibility(View.GONE);
            tv_tip_bottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
        }
    }

    /**
     * 显示全部开关项
     */
    private void initSwitchView() {
        // Undoes the hiding done by isShowSwitchView on an earlier pass; it has to run before any
        // case calls that method.
        ll_mdevice_cando_hide.setVisibility(View.VISIBLE);
        tv_mod_phone.setVisibility(View.VISIBLE);
        tv_mod_pwd.setVisibility(View.VISIBLE);
        tv_manage_device.setVisibility(View.VISIBLE);
        img_phone.setVisibility(View.VISIBLE);
        img_pwd.setVisibility(View.VISIBLE);
        ima_manage_device.setVisibility(View.VISIBLE);
    }

    /**
     * 主设备页面按开关显示可操作项
     */
    private void isShowMSwitchView() {
        // When all three switches are off, the list is hidden and nothing else changes. Otherwise
        // each disabled row is hidden together with the divider below it.
        if (!PassportUtil.isOpenAccountProtect() && !PassportUtil.isOpenEditPhone() && !PassportUtil.isOpenEditPwd()) {
            ll_mdev_cando.setVisibility(View.GONE);
            return;
        }
        ll_mdev_cando.setVisibility(View.VISIBLE);
        if (!PassportUtil.isOpenEditPhone()) {
            tv_not_verify_modify_phone.setVisibility(View.GONE);
            divi_below_phone.setVisibility(View.GONE);
        }
        if (!PassportUtil.isOpenEditPwd()) {
            tv_not_verify_modify_pwd.setVisibility(View.GONE);
            divi_below_pwd.setVisibility(View.GONE);
        }
        if (!PassportUtil.isOpenAccountProtect()) {
            tv_manage_online_device.setVisibility(View.GONE);
            divi_below_device.setVisibility(View.GONE);
        }
    }

    /**
     * 当前手机是否显示开关信息了，影响其它的UI调整
     */
    private void isShowSwitchView() {
        // Hides the whole summary row only when all three switches are off. Otherwise it hides
        // each disabled item and sets the left margin to zero on the first item still visible. For
        // example: phone off and password on moves the password icon and text; phone and password
        // both off with protection on moves the device items. The phone item is always first, so
        // it is never moved.
        if (!PassportUtil.isOpenAccountProtect() && !PassportUtil.isOpenEditPhone() && !PassportUtil.isOpenEditPwd()) {
            ll_mdevice_cando_hide.setVisibility(View.GONE);
        } else {
            boolean isPhone = true;
            if (!PassportUtil.isOpenEditPhone()) {
                tv_mod_phone.setVisibility(View.GONE);
                img_phone.setVisibility(View.GONE);
                isPhone = false;
            }
            boolean isPwd = true;
            if (!PassportUtil.isOpenEditPwd()) {
                tv_mod_pwd.setVisibility(View.GONE);
                img_pwd.setVisibility(View.GONE);
                isPwd = false;
            } else {
                if (!isPhone) {
                    // These casts require the views to sit in a RelativeLayout; under any other
                    // parent they throw ClassCastException.
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img_pwd.getLayoutParams();
                    layoutParams2.leftMargin = 0;
                    img_pwd.setLayoutParams(layoutParams2);
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tv_mod_pwd.getLayoutParams();
                    layoutParams3.leftMargin = 0;
                    tv_mod_pwd.setLayoutParams(layoutParams3);
                }
            }
            if (!PassportUtil.isOpenAccountProtect()) {
                tv_manage_device.setVisibility(View.GONE);
                ima_manage_device.setVisibility(View.GONE);
            } else {
                if (!isPhone && !isPwd) {
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ima_manage_device.getLayoutParams();
                    layoutParams2.leftMargin = 0;
                    ima_manage_device.setLayoutParams(layoutParams2);
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tv_manage_device.getLayoutParams();
                    layoutParams3.leftMargin = 0;
                    tv_manage_device.setLayoutParams(layoutParams3);
                }
            }
        }
    }

    /**
     * On a rooted device this shows a notice dialog and does not navigate. Otherwise it opens the
     * inspect safe page with the number, the area code, the inspect flag and page_action_vcode 6.
     * The password and phone jumps below build the same Bundle but pass 11 or 12, and the phone
     * jump also adds isMdeviceChangePhone.
     */
    private void jumpToInspectPageToSetOrChangeMainDevide() {
        if (PsdkUtils.isJailBreak()) {
            ConfirmDialog.show(mActivity, getString(R.string.psdk_account_phonenumber_root), null, "");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 6);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 跳转到安全验证页面进行密码的修改,进入安全验证后，直接打开修改密码的页面
     */
    private void jumpToSaftyPageToChangePwd() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 11);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 跳转到安全验证页面进行手机的修改,进入安全验证后，直接打开修改手机号的页面
     */
    private void jumpToSaftyPageToChangePhoneNum() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("isMdeviceChangePhone", true);
        bundle.putInt("page_action_vcode", 12);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 其它页面跳转过来的
     */
    private void getTransformData() {
        // Only a Bundle is read; null or any other object leaves all three fields unchanged.
        // Missing keys give null strings and action 0.
        Object obj = mActivity.getTransformData();
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            page_action_primary = bundle.getInt("page_action_primary");
        }
    }

    /**
     * Must run after includeView is set and before initView uses any of these fields. Each cast
     * assumes the layout declares that view type for the id.
     */
    private void findViews() {
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_shoujihao = (TextView) includeView.findViewById(R.id.tv_shoujihao);
        tv_primarydevice_text1 = (TextView) includeView.findViewById(R.id.tv_primarydevice_text1);
        tv_primarydevice_text2 = (TextView) includeView.findViewById(R.id.tv_primarydevice_text2);
        tv_primarydevice_remove = (TextView) includeView.findViewById(R.id.tv_primarydevice_remove);
        tv_tip_bottom = (TextView) includeView.findViewById(R.id.tv_tip_bottom);
        ll_bottom_unbind_mdevice = (LinearLayout) includeView.findViewById(R.id.ll_bottom_unbind_mdevice);
        ll_mdev_cando = (LinearLayout) includeView.findViewById(R.id.ll_mdev_cando);
        tv_not_verify_modify_phone = (TextView) includeView.findViewById(R.id.tv_not_verify_modify_phone);
        tv_not_verify_modify_pwd = (TextView) includeView.findViewById(R.id.tv_not_verify_modify_pwd);
        tv_manage_online_device = (TextView) includeView.findViewById(R.id.tv_manage_online_device);
        divi_below_phone = includeView.findViewById(R.id.divi_below_phone);
        divi_below_pwd = includeView.findViewById(R.id.divi_below_pwd);
        divi_below_device = includeView.findViewById(R.id.divi_below_device);
        ll_mdevice_cando_hide = (LinearLayout) includeView.findViewById(R.id.ll_mdevice_cando_hide);
        tv_mod_phone = (TextView) includeView.findViewById(R.id.tv_mod_phone);
        tv_mod_pwd = (TextView) includeView.findViewById(R.id.tv_mod_pwd);
        tv_manage_device = (TextView) includeView.findViewById(R.id.tv_manage_device);
        img_phone = (ImageView) includeView.findViewById(R.id.img_phone);
        img_pwd = (ImageView) includeView.findViewById(R.id.img_pwd);
        ima_manage_device = (ImageView) includeView.findViewById(R.id.ima_manage_device);
        tv_attention = (TextView) includeView.findViewById(R.id.tv_attention);
    }

    /**
     * 撤销进行中的主设备修改
     */
    private void undoModifyMdevice() {
        // On success the page assumes this device is the primary and redraws as PAGE_ACTION_THISIS
        // without asking the server again. Both callbacks return at once when the fragment is no
        // longer added, so no view or activity call is made after detaching. A String error is
        // shown in a dialog; any other error gives the network toast.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.undoModifyMdevice(new ICallback<Void>() {
            @Override
            public void onSuccess(Void dataArea) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                page_action_primary = PAGE_ACTION_THISIS;
                initView();
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                if (error instanceof String) {
                    ConfirmDialog.show(mActivity, (String) error, null, "");
                } else {
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 解绑定主设备
     */
    private void unBindMdevice() {
        // After success, the page waits until the result dialog is dismissed before it moves on.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.unBindMdevice(new ICallback<Void>() {
            @Override
            public void onSuccess(Void dataArea) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ConfirmDialog.showWithTitle(mActivity,
                        getString(R.string.psdk_account_primarydevice_unbindoktitle),
                        getString(R.string.psdk_account_primarydevice_unbindoktext),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // When MdeviceCache holds a main-device listener, the activity
                                // finishes and the listener receives "1"; otherwise the page
                                // redraws as PAGE_ACTION_UNBINDING_M, which shows the cancel
                                // option.
                                page_action_primary = PAGE_ACTION_UNBINDING_M;
                                IMainDeviceListener mainDeviceListener = MdeviceCache.get().getMainDeviceListener();
                                if (mainDeviceListener != null) {
                                    mActivity.finish();
                                    mainDeviceListener.onSuccess("1");
                                } else {
                                    initView();
                                }
                            }
                        });
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                if (error instanceof String) {
                    ConfirmDialog.show(mActivity, (String) error, null, "");
                } else {
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 跳转到安全验证页面绑定手机号码
     */
    private static void jumpToSaftyPageToBindPhone(A_BaseUIPageActivity mActivity, boolean isSetPrimaryDeviceToBind) {
        // It is static so that toPrimaryDeviceUI can call it from its dialog without a page
        // instance. It sends the user's email and page_action_vcode 2 to the inspect safe page.
        Bundle bundle = new Bundle();
        bundle.putString("email", PassportUtil.getUserEmail());
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("isSetPrimaryDeviceToBind", isSetPrimaryDeviceToBind);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    private void noticeMdvice() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.noticeMdevice(new ICallback<Void>() {
            @Override
            public void onSuccess(Void dataArea) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                if (error instanceof String) {
                    ConfirmDialog.show(mActivity, (String) error, null, "");
                } else {
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void getMdevice() {
        // Null info goes through the same path as a failure. The cache is updated before the
        // isAdded check, so a detached page still stores the fresh info. The area code comes from
        // the info, and the phone number comes from PassportUtil.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApi.getMdeviceInfo(new ICallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo info) {
                if (info == null) {
                    onFailed(null);
                    return;
                }
                MdeviceCache.get().setMdeviceInfo(info);
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                areaCode = info.area_code;
                phoneNumber = PassportUtil.getUserPhone();
                page_action_primary = getMainDeviceAction(info);
                initView();
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                // With action 0, initView draws only the top-right icon, so a failed fetch does
                // not leave the layout of an older action on screen.
                page_action_primary = 0;//直接清除
                initView();
            }
        });
    }

    //主设备说明页入口
    private void initTopRightImg() {
        // This cast requires the page to be hosted by PhoneAccountActivity; under any other
        // activity it throws ClassCastException.
        ImageView imageView = ((PhoneAccountActivity) mActivity).getTopRightImg();
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportHelper.jump2SysWebview("https://www.video-portal.example/kszt/mainDevice.html");
            }
        });
    }

    /**
     * A pending process status has priority over device_state, and account_state is checked only
     * when neither of them matched. Example: status 2 with device_state 1 gives SETTING_OTHER_M.
     * With no process, device_state 0 and account_state 2 give OTHERDEVICE and store set type "1".
     * A status other than 1, 2 or 3 is handled as if there were no process.
     */
    private static int getMainDeviceAction(@NonNull MdeviceInfo info) {
        int page_action_primary;
        if (info.account_in_process != null && info.account_in_process.status == 1) {
            page_action_primary = PAGE_ACTION_SETTING_THIS;
        } else if (info.account_in_process != null && info.account_in_process.status == 2) {
            if (info.device_state == 1) {
                page_action_primary = PAGE_ACTION_SETTING_OTHER_M;
            } else {
                page_action_primary = PAGE_ACTION_SETTING_OTHER_NOTM;
            }
        } else if (info.account_in_process != null && info.account_in_process.status == 3) {
            if (info.device_state == 1) {
                page_action_primary = PAGE_ACTION_UNBINDING_M;
            } else {
                page_action_primary = PAGE_ACTION_UNBINDING_NOTM;
            }
        } else if (info.device_state == 1) {
            page_action_primary = PAGE_ACTION_THISIS;
        } else if (info.device_state == 2) {
            page_action_primary = PAGE_ACTION_OTHERUSER;
        } else {
            if (info.account_state == 2) {
                page_action_primary = PAGE_ACTION_OTHERDEVICE;
                // The set type is stored only in these two branches, where no primary device
                // matched; canSetMdevice sends it to the server later.
                RegisterManager.getInstance().setSetMdeviceType("1");
            } else {
                page_action_primary = PAGE_ACTION_NOSET;
                RegisterManager.getInstance().setSetMdeviceType("2");
            }
        }
        return page_action_primary;
    }

    private void getOnlineDeviceInfo() {
        // The online device info goes into MdeviceCache before the isAdded check. On success the
        // account-protect page opens with isNeedRefreshData true and the current number; a null
        // result gives the failure toast.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.getOnlineDeviceInfo(new ICallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo onlineDeviceInfo) {
                if (onlineDeviceInfo == null) {
                    onFailed(null);
                    return;
                }
                MdeviceCache.get().setOnlineDeviceInfo(onlineDeviceInfo);
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                bundle.putString("areaCode", areaCode);
                bundle.putString("phoneNumber", phoneNumber);
                mActivity.openUIPage(UiId.ACCOUNT_PROTECT.ordinal(), bundle);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    /**
     * 检测当前设备是否能设置成主设备
     */
    private void canSetMdevice() {
        if (PsdkUtils.isJailBreak()) {
            ConfirmDialog.show(mActivity, getString(R.string.psdk_account_phonenumber_root), null, "");
            return;
        }
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // Sends the set type stored by getMainDeviceAction. If the server accepts it, the
        // verify-device page opens with isSetPrimaryDevice true; otherwise the error is shown the
        // same way as in the other calls.
        MdeviceApi.canSetMdevice(RegisterManager.getInstance().getSetMdeviceType(), new ICallback<Void>() {
            @Override
            public void onSuccess(Void dataArea) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phoneNumber);
                bundle.putString("areaCode", areaCode);
                bundle.putBoolean("isSetPrimaryDevice", true);
                mActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                if (error instanceof String) {
                    ConfirmDialog.show(mActivity, (String) error, null, "");
                } else {
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 格式化手机号码
     */
    private String getFormatPhone(String areaCode, String phone) {
        return FormatStringUtils.getFormatNumber(areaCode, phone);
    }

    /**
     * 直接打开修改手机号页面，不走安全验证
     */
    private void doMainDeviceChangePhoneDirectly() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMdeviceChangePhone", true);
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        mActivity.openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Entry point from other pages. A rooted device gets the notice dialog. An account without a
     * phone number gets a dialog offering to bind one through the inspect page, with
     * isSetPrimaryDeviceToBind true. Otherwise the action is computed here, so the new page can
     * draw it at once.
     */
    public static void toPrimaryDeviceUI(final A_BaseUIPageActivity mActivity, @NonNull MdeviceInfo info) {
        if (PsdkUtils.isJailBreak()) {
            ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_account_phonenumber_root), null, "");
            return;
        }
        String userPhone = PassportUtil.getUserPhone();
        if (TextUtils.isEmpty(userPhone)) {
            ConfirmDialog.show(mActivity,
                    mActivity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind),
                    mActivity.getString(R.string.psdk_btn_cancel), null, mActivity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToSaftyPageToBindPhone(mActivity, true);
                        }
                    });
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", info.area_code);
        bundle.putString("phoneNumber", userPhone);
        // getMainDeviceAction never returns PAGE_ACTION_THISIS_J, so the opened page does not
        // fetch again. Computing the action also stores the set type in RegisterManager for the
        // no-primary branches.
        bundle.putInt("page_action_primary", getMainDeviceAction(info));
        mActivity.openUIPage(UiId.PRIMARYDEVICE.ordinal(), bundle);
    }
}
