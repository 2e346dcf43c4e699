/*
 * Shows the primary-device page with the formatted phone number and three actions: change the
 * phone, verify the current phone, and contact online service. mPageAction, read from saved state
 * or from the activity's transform data, decides whether the change button is enabled and which
 * label it shows. Actions 4 and 5 are remapped first, and may need a device-info fetch that either
 * redirects to the change-phone page or draws the page. Page state survives recreation through
 * onSaveInstanceState using the same keys that onViewCreated reads back.
 */
package org.velreren.android.video.ui.account.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.A_BaseUIPage;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * 手机设备首要位置
 */
public class PhoneNumberUI extends A_BaseUIPage {
    public static final String PAGE_TAG = "PhoneNumberUI";
    private View includeView = null;
    private TextView tv_submit;
    private TextView tv_submit2;
    private TextView tv_primarydevice_text2;
    private TextView tv_primarydevice_text3;
    private String areaCode;
    private String phoneNumber;
    private int mPageAction;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_phonenumber;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        findViews();
        // Saved state takes priority, so after recreation the stored action and number are used,
        // not the opening page's arguments.
        if (savedInstanceState != null) {
            mPageAction = savedInstanceState.getInt("page_action_vcode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            getTransformData();
        }
        // Must run after findViews: every path through it ends in initView or a page replacement,
        // and initView uses the views looked up there.
        isFromH5OrNative();
        PViewConfig.apply(mActivity);
    }

    /**
     * 从H5或原生跳转修改主设备时，内存中没有设备信息则显示loading并加载
     */
    private void isFromH5OrNative() {
        // For actions 4 and 5, the value is always replaced before initView runs. It becomes 2
        // when the cache already holds device info. Otherwise it becomes 2 or 1 after the fetch,
        // or the page is replaced by the change-phone page.
        if (mPageAction == 4 ||
                mPageAction == 5) {
            MdeviceInfo mdeviceInfo = MdeviceCache.get().getMdeviceInfo();
            if (mdeviceInfo == null) {
                mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
                MdeviceApi.getMdeviceInfo(new ICallback<MdeviceInfo>() {
                    @Override
                    public void onSuccess(MdeviceInfo mdeviceInfo) {
                        if (mdeviceInfo == null) {
                            // A null body goes to onFailed, so the page still draws with action 1
                            // and an enabled change button.
                            onFailed(null);
                            return;
                        }
                        MdeviceCache.get().setMdeviceInfo(mdeviceInfo);
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        // When editing the phone together with the primary device is available,
                        // this page is replaced by the change-phone page, passing true so the
                        // current page is swapped out rather than kept on the stack.
                        if (MdeviceManager.isOpenEditPhoneAndMDevice()) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isMdeviceChangePhone", true);
                            mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), true, bundle);
                        } else {
                            mPageAction = 2;  //为了实现禁止移除基本信息效果
                            initView();
                        }
                    }

                    @Override
                    public void onFailed(Object object) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                        mPageAction = 1;  //网络异常，正常显示基本信息
                        initView();
                    }
                });
                // initView is deferred to the callback; drawing now would use the unresolved
                // action 4 or 5.
                return;
            }
            mPageAction = 2;    //如果内存中有数据，不加载loading
        }
        initView();
    }

    private void findViews() {
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_submit2 = (TextView) includeView.findViewById(R.id.tv_submit2);
        tv_primarydevice_text2 = (TextView) includeView.findViewById(R.id.tv_primarydevice_text2);
        tv_primarydevice_text3 = (TextView) includeView.findViewById(R.id.tv_primarydevice_text3);
    }

    /**
     * 获取格式化后的手机号
     *
     * @param areaCode    区号
     * @param phoneNumber 手机号
     */
    private String getFormatPhone(String areaCode, String phoneNumber) {
        // areaCode and phoneNumber may be null when the opening page sent no Bundle; formatting is
        // left to FormatStringUtils.
        return FormatStringUtils.getFormatNumber(areaCode, phoneNumber);
    }

    private void getTransformData() {
        Object object = mActivity.getTransformData();
        // A missing or non-Bundle value leaves all three fields untouched, so a redraw from
        // onHiddenChanged keeps the earlier values.
        if (object != null && object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            mPageAction = bundle.getInt("page_action_vcode");
        }
    }

    private void initView() {
        if (mPageAction == 0) {
            // Action 0, which is also the default from getInt when the key is absent, leaves every
            // view unconfigured: no text, no click listeners.
            return;
        }
        if (mPageAction == 2) {
            // A listener set by an earlier pass can still be attached, but a disabled view does
            // not deliver clicks, so the button stays inert.
            tv_submit.setEnabled(false);
            tv_submit.setText(R.string.psdk_phone_my_account_primarydevice_cantset);
            tv_submit.setClickable(false);
        } else if (mPageAction == 3) {
            tv_submit.setEnabled(false);
            tv_submit.setText(R.string.psdk_phone_my_account_primarydevice_danger);
            tv_submit.setClickable(false);
        } else {
            // Covers action 1, any unknown value, and 4 or 5 when they arrive here without
            // remapping.
            tv_submit.setEnabled(true);
            tv_submit.setText(R.string.psdk_account_phonenumber_modify);
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMdeviceChangePhone", true);
                    mActivity.openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                }
            });
        }

        tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
        tv_submit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Verification uses the logged-in user's stored phone rather than the number this
                // page displays.
                bundle.putString("areaCode", PassportUtil.getUserPhoneAreaCode());
                bundle.putString("phoneNumber", PassportUtil.getUserPhone());
                mActivity.openUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), bundle);
            }
        });
        tv_primarydevice_text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PL.client().startOnlineServiceActivity(mActivity);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Unlike onViewCreated, this path skips isFromH5OrNative, so actions 4 and 5 from
            // transform data reach initView unmapped.
            getTransformData();
            initView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onViewCreated reads back from savedInstanceState.
        outState.putInt("page_action_vcode", mPageAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

}
