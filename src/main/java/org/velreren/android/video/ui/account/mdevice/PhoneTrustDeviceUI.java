/*
 * Shows whether login protection is on and lists the trusted devices, with MdeviceCache as the
 * state shared by every step and MdeviceApi doing the network calls. onViewCreated finds the views
 * first, since the data steps write to them; a Bundle flag then picks between re-rendering from
 * the cache and refreshing from the network. The refresh path loads the online device info, sets
 * the cached management code to 1 or 3 from its open_protect flag, and then either renders or
 * fetches trust devices. getTrustDevice chains into getOnlineDeviceForAddToTrustList, and that
 * result ends in initData for a normal load or in stopRecyclerView for a pull-to-refresh. The
 * protection switch calls the open or close API, updates the cached code and renders again.
 */
package org.velreren.android.video.ui.account.mdevice;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

/**
 * 信任设备管理ui
 *
 */
public class PhoneTrustDeviceUI extends AccountBaseUIPage {
    public static final String PAGE_TAG = "PhoneTrustDeviceUI";
    /**
     * Written by getTrustDevice together with the cache; initData reloads it from MdeviceCache on
     * every call.
     */
    private OnlineDeviceInfo trustDevices;//信任列表数据
    private TextView tv_protect_status;//登录保护的状态
    private TextView tv_login_protct;//是否打开登录保护
    private TextView tv_online_device;//在线设备或者信任设备
    private TextView txt_open_tip;//开启登陆保护时的提示语
    private ImageView arrow;
    private PtrSimpleRecyclerView rcv_online_device;
    private OnlineOrTrustDeveiceAdapter deviceAdapter;
    private View rl_error_layout;//没有网络或者网络超时时的界面
    private View rl_content_layout;//内容界面
    /**
     * Set only in initData, true just when the cached management code is 1; the switch click reads
     * it to choose between the close dialog and the open call.
     */
    private boolean isLoginProtect;//是否打开登陆保护
    /**
     * Defaults to false when no Bundle is passed in.
     */
    private boolean isNeedRefreshData;/*是否须要重新刷新数据*/

    /**
     * 关闭登录保护
     */
    private void closeLoginProtect() {
        // Both callbacks dismiss this loading bar, unless the page is no longer added.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.closeDeviceProtect(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Once the page is detached, the callback returns without touching the activity or
                // the views.
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // Code 2 is not 1, so initData takes the "off" branch: switch unselected, device
                // list hidden.
                MdeviceCache.get().setDeviceManagment(2);
                initData();
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * 获取信任设备后的数据加载
     * @param isNeedDismiss 是否须要dismiss提示语
     */
    private void doAfterGetTrustDevice(final boolean isNeedDismiss) {
        // True means the call came from pull-to-refresh, so only the list is rebound and the
        // refresh stopped; false renders the whole page through initData.
        if (isNeedDismiss) {
            stopRecyclerView(true);
        } else {
            initData();
        }
    }

    /**
     * 从新加入到信任列表的在线设备
     * @param isNeedDismiss 是否须要dismiss提示语
     */
    private void getOnlineDeviceForAddToTrustList(final boolean isNeedDismiss) {
        // Pull-to-refresh shows its own indicator, so the loading bar is shown only for
        // non-refresh loads.
        if (!isNeedDismiss) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        MdeviceApi.getOnlineDeviceForAddToTrustList(new ICallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                // A null body counts as a failure, so the toast shows and a running refresh is
                // stopped.
                if (data == null) {
                    onFailed(null);
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                MdeviceCache.get().setAddToTrustDevices(data);
                doAfterGetTrustDevice(isNeedDismiss);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                // The trust list was already updated by getTrustDevice, so rebinding shows the new
                // data even though this second request failed.
                if (isNeedDismiss) {
                    stopRecyclerView(true);
                }
            }
        });
    }

    /**
     * 获取上个页面传递的数据
     */
    private void getTransformData() {
        Object obj = mActivity.getTransformData();
        // Any value that is not a Bundle leaves isNeedRefreshData false.
        if (obj instanceof Bundle){
            Bundle bundle = (Bundle) obj;
            isNeedRefreshData = bundle.getBoolean("isNeedRefreshData", false);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Every render resets these views, including hiding the error layout after an earlier
        // failure.
        rl_error_layout.setVisibility(View.GONE);
        rl_content_layout.setVisibility(View.VISIBLE);
        tv_protect_status.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
        // setPadding takes pixels, not dp.
        tv_login_protct.setPadding(24, 0, 24, 0);
        trustDevices = MdeviceCache.get().getTrustDevices();
        // With nothing cached, getTrustDevice(false) stores the list and ends in initData again
        // through doAfterGetTrustDevice(false), so the second pass finds it.
        if (trustDevices == null) {
            getTrustDevice(false);
            return;
        }
        OnlineDeviceInfo.NumItem numItem = trustDevices.numItem;
        if (numItem != null) {
            // The three counts fill the format placeholders in the order mba, pad, pca.
            String tipText = String.format(getString(R.string.psdk_open_protect_tip), numItem.mba, numItem.pad, numItem.pca);
            txt_open_tip.setText(tipText);
        }
        // Only code 1 renders protection as on; codes 2 and 3 both take the else branch.
        if (MdeviceCache.get().getDeviceManagment() == 1) {
            isLoginProtect = true;
            tv_login_protct.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_switch_selected, 0);
            tv_online_device.setVisibility(View.VISIBLE);
            tv_online_device.setText(getString(R.string.psdk_granted_device));
            rcv_online_device.setVisibility(View.VISIBLE);
            deviceAdapter.setData(trustDevices.device_list);
        } else {
            tv_login_protct.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_switch_not_selected, 0);
            isLoginProtect = false;
            tv_online_device.setVisibility(View.GONE);
            rcv_online_device.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        tv_login_protct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning protection off needs confirming in the dialog: the first button listener
                // calls closeLoginProtect, and the second only logs a pingback.
                if (isLoginProtect) {
                    PassportPingback.click("prot_swhclse", getRpage());
                    PassportPingback.show("prot_confcls");
                    ConfirmDialog.show(mActivity, getString(R.string.psdk_close_login_protect_tip), getString(R.string.psdk_phone_my_account_user_closeprotect_text_left),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("prot_clseok", "prot_confcls");
                                    closeLoginProtect();
                                }
                            }, getString(R.string.psdk_phone_my_account_user_closeprotect_text_right), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("prot_clsfail", "prot_confcls");
                                }
                            });
                } else {
                    // Turning protection on needs no confirmation.
                    PassportPingback.click("prot_swlopn", getRpage());
                    openLoginProtect();
                }
            }
        });
        // Load-more is turned off, so only pull-to-refresh triggers the listener below.
        rcv_online_device.setPullLoadEnable(false);
        rcv_online_device.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true skips the loading bar and ends in stopRecyclerView instead of a
                // full re-render.
                getTrustDevice(true);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // includeView must be assigned before this runs; onViewCreated sets it first.
        rl_error_layout = includeView.findViewById(R.id.rl_error_layout);
        rl_content_layout = includeView.findViewById(R.id.rl_content_layout);
        rcv_online_device = (PtrSimpleRecyclerView) includeView.findViewById(R.id.rcv_online_device);
        tv_online_device = (TextView) includeView.findViewById(R.id.tv_online_device);
        tv_login_protct = (TextView) includeView.findViewById(R.id.tv_login_protct);
        tv_protect_status = (TextView) includeView.findViewById(R.id.tv_protect_status);
        txt_open_tip = (TextView) includeView.findViewById(R.id.txt_open_tip);
        arrow = (ImageView) includeView.findViewById(R.id.arrow);
        rcv_online_device.setLayoutManager(new LinearLayoutManager(mActivity));
        deviceAdapter = new OnlineOrTrustDeveiceAdapter(mActivity, 1, "", this);
        rcv_online_device.setAdapter(deviceAdapter);
    }

    /**
     * 根据登录保护状态获取信任设备
     */
    private void logicByLoginProtectStatus() {
        // Both callers reach this point only after the online device info is cached, so the get is
        // not null here.
        boolean isOpen = MdeviceCache.get().getOnlineDeviceInfo().open_protect;
        if (isOpen) {
            // When protection is on, the code becomes 1 and the trust list is fetched; when it is
            // off, the code becomes 3 and the page renders with no request.
            MdeviceCache.get().setDeviceManagment(1);
            getTrustDevice(false);
        } else {
            MdeviceCache.get().setDeviceManagment(3);
            initData();
        }
    }

    /**
     * 开启登陆保态
     */
    private void openLoginProtect() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.openLoginProtect(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // After opening, code 1 makes the next render show the list, and the trust list is
                // fetched first with a new loading bar.
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    MdeviceCache.get().setDeviceManagment(1);
                    getTrustDevice(false);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * 刷新信任设备的数据
     */
    private void refreshTrustDeviceInfo() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        // One request is saved when the info is already cached. The loading bar shown above is
        // then dismissed by the request that follows, or right away when the info is cached.
        if (MdeviceCache.get().getOnlineDeviceInfo() == null) {
            MdeviceApi.getOnlineDeviceInfo(new ICallback<OnlineDeviceInfo>() {
                @Override
                public void onSuccess(OnlineDeviceInfo data) {
                    if (data == null) {
                        onFailed(null);
                        return;
                    }
                    // The result is cached before the isAdded check, so it is kept even if the
                    // page has gone.
                    MdeviceCache.get().setOnlineDeviceInfo(data);
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    logicByLoginProtectStatus();

                }

                @Override
                public void onFailed(Object error) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else {
            mActivity.dismissLoadingBar();
            logicByLoginProtectStatus();
        }

    }

    /**
     * recyclerView因更新数据，须要停止load对应的ui
     */
    private void stopRecyclerView(boolean isNeedNotifyDataChange) {
        // Ends the refresh animation; the list is rebound only when new data arrived.
        rcv_online_device.stop();
        if (isNeedNotifyDataChange) {
            // When trustDevices is null, null is passed to the adapter.
            deviceAdapter.setData(trustDevices != null ? trustDevices.device_list : null);
        }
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
    protected String getRpage() {
        // Returns "prot_ok" only for code 1; every other code, including 2 and 3, returns
        // "prot_cls".
        return MdeviceCache.get().getDeviceManagment() != 1 ? "prot_cls" : "prot_ok";
    }

    /**
     * 获取信任设备列表
     * @param isNeedDismiss 是否须要消除提示语对应的ui
     */
    public void getTrustDevice(final boolean isNeedDismiss) {
        // Same rule as the second request: no loading bar during pull-to-refresh.
        if (!isNeedDismiss) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        MdeviceApi.getTrustDevice(new ICallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                if (data == null) {
                    onFailed(null);
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // The field and cache are updated before the second request, so its failure path
                // can still rebind this list.
                trustDevices = data;
                MdeviceCache.get().setTrustDevices(trustDevices);
                // The flag is passed on so that the chain ends in initData or in stopRecyclerView.
                getOnlineDeviceForAddToTrustList(isNeedDismiss);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);

                if (isNeedDismiss) {
                    // False because no new list arrived; the adapter keeps its current data.
                    stopRecyclerView(false);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: includeView is used by initView, and getTransformData must set the flag
        // before it is tested below.
        this.includeView = view;
        getTransformData();
        initView();
        if (isNeedRefreshData) {
            refreshTrustDeviceInfo();
        } else {
            initData();
        }
        // Listeners are attached after the first render starts; the request callbacks only update
        // views and cache and do not attach listeners.
        initListener();
        onUICreated();
    }
}
