/*
 * Shows the account's login-protection page, which is the list of devices currently online plus a
 * link to the trusted-device page. Data comes from two chained MdeviceApi requests: device info
 * first, then online-device info. Both results are stored in MdeviceCache, and refreshView always
 * renders from that cache rather than from the callback arguments. onViewCreated either fetches
 * fresh data or renders straight from the cache, depending on a flag passed in by the opening
 * page. Pull-to-refresh re-fetches only the online-device list.
 */
package org.velreren.android.video.ui.account.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

/**
 * 登录保护
 */
public class PhoneAccountProtectUI extends AccountBaseUIPage {

    public static final String PAGE_TAG = "PhoneAccountProtectUI";

    private TextView txt_open_tip;
    private View rl_content_layout, rl_error_layout;
    private TextView mLoginProtectTex;
    private TextView tv_online_device;
    private PtrSimpleRecyclerView mOnlineDeviceRv;
    private PRelativeLayout mBottomRvLayoutTips;
    private PLinearLayout pl_status;
    private OnlineOrTrustDeveiceAdapter deviceAdapter;
    private OnlineDeviceInfo onlineDeviceInfo;
    private boolean isNeedRefreshData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhoneAccountActivity; any other context throws ClassCastException
        // here.
        mActivity = (PhoneAccountActivity) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A page brought back on top may show a stale list, so it always does the full
            // two-request reload, not the cheaper list-only refresh.
            refreshData();  //如果Ui界面又重新在最上层，也要刷新数据
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.click("account_accguard_back", getRpage());  //返回键
        }
        // Returning false leaves the back key unconsumed, so the activity still handles
        // navigation; only the pingback is added.
        return false;
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_protect;
    }

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        this.includeView = includeView;
        getTransformData();
        initView();
        // When false, the page relies on MdeviceCache already holding online-device info; with an
        // empty cache refreshView gives the adapter null.
        if (isNeedRefreshData) {
            refreshData();
        } else {
            refreshView();
        }
        if (PL.isLogin()) {
            PassportLog.d(PAGE_TAG, "%s", PassportUtil.getUserId());
        }
        onUICreated();
    }

    private void getTransformData() {
        Object params = mActivity.getTransformData();
        if (params instanceof Bundle) {
            // Missing transform data, a non-Bundle object or an absent key all leave the flag
            // false, meaning render from cache without a network call.
            isNeedRefreshData = ((Bundle) params).getBoolean("isNeedRefreshData", false);
        }
    }

    private void initView() {
        rl_error_layout = includeView.findViewById(R.id.rl_error_layout);
        rl_content_layout = includeView.findViewById(R.id.rl_content_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_content_layout.getLayoutParams();
        // The 70dp bottom margin is converted to pixels for this screen's density, keeping the
        // list clear of whatever the layout places in that space.
        params.setMargins(0, 0, 0, PsdkUtils.dip2px(mActivity, 70));
        rl_content_layout.setLayoutParams(params);

        mOnlineDeviceRv = (PtrSimpleRecyclerView) includeView.findViewById(R.id.rcv_online_device);

        txt_open_tip = (TextView) includeView.findViewById(R.id.txt_open_tip);
        pl_status = (PLinearLayout) includeView.findViewById(R.id.pl_status);
        tv_online_device = (TextView) includeView.findViewById(R.id.tv_online_device);
        mBottomRvLayoutTips = (PRelativeLayout) includeView.findViewById(R.id.psdk_rl_login_protect_bottom_tips);

        mLoginProtectTex = (TextView) includeView.findViewById(R.id.psdk_to_login_protect);

        txt_open_tip.setVisibility(View.GONE);
        pl_status.setVisibility(View.GONE);

        mLoginProtectTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoginProtectPage();
            }
        });

        mOnlineDeviceRv.setLayoutManager(new LinearLayoutManager(mActivity));
        // Load-more is disabled, yet onLoadMore is still routed to the same list refresh as
        // pull-to-refresh.
        mOnlineDeviceRv.setPullLoadEnable(false);
        mOnlineDeviceRv.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false so no activity loading bar appears; the pull-to-refresh header
                // already shows progress, and stopRecyclerView ends it.
                refreshOnlineDeviceInfo(false);
            }

            @Override
            public void onLoadMore() {
                refreshOnlineDeviceInfo(false);
            }
        });

        rl_error_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries the whole chained load from the start.
                refreshData();
            }
        });
    }

    private void openLoginProtectPage() {
        Bundle bundle = new Bundle();
        // The trusted-device page is told not to force its own refresh, through the same key this
        // page reads in getTransformData.
        bundle.putBoolean("isNeedRefreshData", false);
        mActivity.openUIPage(UiId.TRUST_DEVICE.ordinal(), bundle);
    }

    private void refreshData() {
        rl_error_layout.setVisibility(View.GONE);
        rl_content_layout.setVisibility(View.GONE);
        mBottomRvLayoutTips.setVisibility(View.GONE);
        // Every section is hidden while loading, so only the loading bar shows. Each exit path
        // below dismisses it, except when the fragment is no longer added.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.getMdeviceInfo(new ICallback<MdeviceInfo>() {

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                rl_error_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(MdeviceInfo mdeviceInfo) {
                if (mdeviceInfo == null) {
                    // A null body is treated like a network failure, so the error layout is shown.
                    onFailed(null);
                    return;
                }
                // The cache is written before the isAdded check, so a response that arrives after
                // the page is detached still updates shared state for other pages.
                MdeviceCache.get().setMdeviceInfo(mdeviceInfo);
                if (!isAdded()) {
                    return;
                }
                // The second request starts only after the first succeeds; a failure in either
                // step shows the same error layout.
                MdeviceApi.getOnlineDeviceInfo(new ICallback<OnlineDeviceInfo>() {
                    @Override
                    public void onFailed(Object object) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        rl_error_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(OnlineDeviceInfo onlineDeviceInfo) {
                        if (onlineDeviceInfo == null) {
                            onFailed(null);
                            return;
                        }
                        // Cache writes again come before isAdded. For example, open_protect true
                        // stores 1, which makes getRpage report "dev_protd".
                        MdeviceCache.get().setOnlineDeviceInfo(onlineDeviceInfo);
                        /** 1-开启登录保护，3-未开启*/
                        if (onlineDeviceInfo.open_protect) {
                            MdeviceCache.get().setDeviceManagment(1);
                        } else {
                            MdeviceCache.get().setDeviceManagment(3);
                        }
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        refreshView();
                    }
                });
            }
        });

    }

    private void refreshOnlineDeviceInfo(boolean isShowLoadingBar) {
        if (isShowLoadingBar) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }

        MdeviceApi.getOnlineDeviceInfo(new ICallback<OnlineDeviceInfo>() {
            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                // On failure the list is still re-rendered from whatever the cache held before,
                // and the pull indicator is stopped, so the page never stays in a refreshing
                // state.
                stopRecyclerView();
            }

            @Override
            public void onSuccess(OnlineDeviceInfo onlineDeviceInfo) {
                if (onlineDeviceInfo == null) {
                    onFailed(null);
                    return;
                }
                // Only the online-device entry is updated here; the device-management value keeps
                // whatever refreshData last stored.
                MdeviceCache.get().setOnlineDeviceInfo(onlineDeviceInfo);
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                stopRecyclerView();
            }
        });
    }

    private void refreshView() {
        rl_error_layout.setVisibility(View.GONE);
        rl_content_layout.setVisibility(View.VISIBLE);
        // Showing content and hiding the error view together keeps the two layouts mutually
        // exclusive after any successful render.
        mBottomRvLayoutTips.setVisibility(View.VISIBLE);
        tv_online_device.setText(R.string.psdk_phone_my_account_user_onlinedevice);
        // The field must be assigned before the adapter is built, because getRpage, called as an
        // argument below, reads it to choose the page name.
        onlineDeviceInfo = MdeviceCache.get().getOnlineDeviceInfo();
        // A new adapter is created on every render instead of updating the old one, so it always
        // receives the current getRpage value.
        deviceAdapter = new OnlineOrTrustDeveiceAdapter(mActivity, 0, getRpage(), null);
        mOnlineDeviceRv.setAdapter(deviceAdapter);
        deviceAdapter.setData(onlineDeviceInfo != null ? onlineDeviceInfo.device_list : null);
    }

    private void stopRecyclerView() {
        // Ends the pull-to-refresh animation before the list is rebuilt from cache.
        mOnlineDeviceRv.stop();
        onlineDeviceInfo = MdeviceCache.get().getOnlineDeviceInfo();
        refreshView();
    }

    @Override
    protected String getRpage() {
        // Stays empty only when protection is not marked on (value other than 1) and no
        // online-device info has been loaded.
        String rpage = "";
        if (MdeviceCache.get().getDeviceManagment() == 1) {
            rpage = "dev_protd";  //已开启登录保护
        } else {
            // Example: management 3 with a non-empty alert_msg gives "dev_nosugprot"; with null or
            // empty alert_msg it gives "dev_noprot".
            if (onlineDeviceInfo != null) {
                if (!TextUtils.isEmpty(onlineDeviceInfo.alert_msg)) {
                    rpage = "dev_nosugprot";   //建议开启保护
                } else {
                    rpage = "dev_noprot";  //没有
                }
            }
        }
        return rpage;
    }

}
