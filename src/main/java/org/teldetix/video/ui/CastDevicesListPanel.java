/*
 * Shows a dimmed popup panel anchored to the bottom that lists cast target devices. When the list
 * is empty it shows a hint that depends on the network type, and it can show a promotional image
 * above the list. setDevices copies the list into mDevices and passes it to the adapter. It then
 * re-checks the ad and, while the panel is shown, records how long after onShow each device first
 * appeared. onShow registers on the message bus and stamps mShowTime; onDismiss unregisters,
 * reports the found-time buckets and clears them, so found times cover one show cycle. Subclasses
 * supply the view and must create mAdapter in initAdapter, because setDevices and
 * setOnlyEnableVipDevices call it before using the adapter.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.video.qidlan.R;

import landario.DlanDataManager;
import cast.panel.PlayerDlanController;
import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent;
import org.teldetix.video.event.UpdateCurrentDevicePlayStatusEvent;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.utils.DlnaListVoiceUtil;
import org.teldetix.video.utils.NetworkUtil;
import org.teldetix.video.view.LimitedLinearLayout;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public abstract class CastDevicesListPanel extends PanelInOutAbs {

    public static final String TAG = "CastDevicesListPanel";
    /**
     * Upper bounds in milliseconds for the found-time buckets A to D used by
     * sendDevicesFoundTimePingback; any time above DEVICE_FOUND_D_TIME counts in bucket E.
     */
    private static final long DEVICE_FOUND_A_TIME = 1000;
    private static final long DEVICE_FOUND_B_TIME = 2000;
    private static final long DEVICE_FOUND_C_TIME = 3000;
    private static final long DEVICE_FOUND_D_TIME = 5000;

    protected Activity mActivity;
    protected DlanDevicesAdapter mAdapter;
    protected LimitedLinearLayout mLimitedLayout;
    protected TextView mShowHelperButton;
    protected View mPanelView;
    protected ListView mListView;
    protected TextView mDeviceListTip;
    protected TextView mDeviceListTitle;
    protected QiyiDraweeView mAdAboveList;
    /**
     * A Vector, so its own lock guards single calls and also the synchronized iteration in
     * hasBlockedDlnaDevice.
     */
    protected final List<QimoDevicesDesc> mDevices = new Vector<QimoDevicesDesc>();
    protected final DlanPlayDataCenter mDataCenter;
    /**
     * Milliseconds from mShowTime until each device was first seen: 0 for devices already present
     * at onShow, -1 when no show time was stamped; guarded by synchronizing on this table.
     */
    protected final Hashtable<QimoDevicesDesc, Long> mDeviceFoundTimes = new Hashtable<QimoDevicesDesc, Long>();
    protected IListener mListener;
    protected boolean mIsShow = false;
    /**
     * Wall-clock time of the latest onShow, reset to -1 on dismiss so later delays are not
     * measured from a stale show.
     */
    protected long mShowTime;
    protected int hashCode = 0;
    protected String mAdImgUrlFull = "";
    protected String mAdImgUrlHalf = "";
    protected String mAdH5Url = "";
    protected String mAdH5Title = "";
    protected int mSourceType;

    public CastDevicesListPanel(Activity activity, IListener listener, int hashCode, int sourceType) {
        mActivity = activity;
        this.hashCode = hashCode;
        mListener = listener;
        mAdH5Title = mActivity.getString(R.string.player_cast_buy_tv_guo_title);
        mSourceType = sourceType;
        mDataCenter = DlanPlayDataCenter.getInstance();
        // Runs in the constructor, so the ad URLs are fetched once per panel and mActivity must
        // already be assigned.
        getAdInfos();
    }

    @Override
    protected abstract View onCreateView(Activity activity);

    protected abstract void initAdapter();

    @Override
    protected int getPanelWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getPanelHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.PlayerBottomInOutPopWindowAnimation;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    public boolean isShow() {
        return mIsShow;
    }

    @Override
    public void onDismiss() {
        mIsShow = false;
        mShowTime = -1l;
        MessageEventBusManager.getInstance().unregister(this);

        // The pingback counts over mDevices, the last list given to setDevices, so it must run
        // before the times are cleared; holding the lock keeps a concurrent update from adding
        // entries mid-count.
        synchronized (mDeviceFoundTimes) {
            sendDevicesFoundTimePingback(mDevices);
            mDeviceFoundTimes.clear();
        }

        if (mListener != null) {
            mListener.onDevicesPanelDismiss();
        }

        DlnaListVoiceUtil.unBindInstance();

        // Releases the orientation lock that onShow takes with the same key.
        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, false);
        // Reports whether the panel closed with at least one device listed.
        final String rseat = (!mDevices.isEmpty()) ? "cast_device" : "cast_nodevice";
        sendPingback(rseat, "");
    }

    @Override
    public void onShow() {
        mIsShow = true;
        mShowTime = System.currentTimeMillis();
        MessageEventBusManager.getInstance().register(this);

        // A refresh clears earlier times and stamps every device already known with 0, so only
        // devices that arrive later get a positive delay.
        updtaeSavedDevicesFoundTime(mDevices, true);

        // Only re-checked while hidden, because showing the ad again would send another
        // cast_landerel_ad pingback.
        if (mAdAboveList != null && mAdAboveList.getVisibility() != View.VISIBLE) {
            determineNeedShowAdOrNot(mDevices);
        }

        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, true);
        sendPingback("cast_device_list", "");
        if (hasBlockedDlnaDevice()) {
            sendPingback("cast_device_ash", "");
        }
    }

    /**
     * True only while the player is showing an ad and at least one listed device has type 7;
     * iteration holds the Vector's lock so setDevices cannot change it midway.
     */
    private boolean hasBlockedDlnaDevice() {
        if (!DlanPlayerUtils.isPlayerPlayingAd(hashCode)) {
            return false;
        }
        synchronized (mDevices) {
            if (mDevices.isEmpty()) {
                return false;
            }
            for (QimoDevicesDesc qimoDev : mDevices) {
                if (qimoDev.type == 7) {
                    return true;
                }
            }
            return false;
        }
    }


    public void setDevices(List<QimoDevicesDesc> qimoDevs) {

        // mDevices keeps its own copy, while the adapter gets the caller's list exactly as passed,
        // including null.
        mDevices.clear();
        if (qimoDevs != null) {
            mDevices.addAll(qimoDevs);
        }
        // Creates the adapter on demand, so this works even before onCreateView has built the
        // view.
        initAdapter();
        mAdapter.setData(qimoDevs);

        // Evaluated on the caller's list; a null list leaves the ad in its current state.
        determineNeedShowAdOrNot(qimoDevs);
        mAdapter.notifyDataSetChanged();

        judgeAndSendCloudDevicePingback();

        // Only records times while shown, and a device already recorded keeps its first delay,
        // e.g. one seen 2500 ms after onShow stays at 2500 on later updates.
        updtaeSavedDevicesFoundTime(qimoDevs, false);

        MessageEventBusManager.getInstance().post(new UpdateCurrentDevicePlayStatusEvent());
    }

    public void setOnlyEnableVipDevices(boolean flag) {
        initAdapter();
        mAdapter.setOnlyEnableVipDevices(flag);
    }

    /**
     * Runs on the main thread; the adapter's play state is always updated, but a row is redrawn
     * only when the panel and list are visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCurrentDevicePlayStatusChangedEvent(CurrentDevicePlayStatusChangedEvent event) {
        if (event == null || mAdapter == null) {
            return;
        }

        QimoDevicesDesc device = event.getCurrentDevice();

        boolean currentDevicePlayingStatus = event.getPlayingStatus();

        mAdapter.setCurrentDevicesPlaying(device, currentDevicePlayingStatus);
        if (!mIsShow || mListView == null || mListView.getVisibility() != View.VISIBLE) {
            return;
        }

        // Only the matching row is rebound, by passing its on-screen child back to getView instead
        // of refreshing the whole list; e.g. index 7 with first visible position 5 uses child 2,
        // and a row outside the visible range gives a null child.
        for (int index = 0; index < mAdapter.getCount(); index++) {

            final QimoDevicesDesc qdd = mAdapter.getItem(index);

            if (qdd != null && qdd.equals(device)) {
                ListView listView = mListView;
                final int firstItemIndex = listView.getFirstVisiblePosition();
                //calculate the selected item index which can be seen on screen.
                //then use getView to reupdate UI
                final View viewShow = listView.getChildAt(index - firstItemIndex);
                mAdapter
                        .getView(index, viewShow, listView);
                return;
            }
        }
    }

    /**
     * 更新设备面板的ui。
     */
    public void updateDeviceListPanelUi() {
        // Both branches need the views from onCreateView and do nothing before it exists.
        if (mDevices.isEmpty()) {
            if (mListView == null || mDeviceListTip == null || mDeviceListTitle == null) {
                return;
            }
            mDeviceListTitle.setText(R.string.player_cast_devicelist_title);

            String ripseat = "";
            String tip = "";
            final NetworkStatus wifiStatus = NetWorkTypeUtils.getNetworkStatus(mActivity);
            // Checked in order: connected to Wi-Fi, own hotspot enabled, mobile data on, else
            // offline; each case picks its own tip text and pingback seat.
            if (wifiStatus == NetworkStatus.WIFI) {
                ripseat = "cast_nd_wifi";

                String wifiName = org.teldetix.video.utils.NetworkUtil.getWifiSSID(mActivity);
                // Long network names are cut to 10 characters plus two dots, e.g. a 14-character
                // name keeps only its first 10.
                if (wifiName.length() > 10) {
                    wifiName = wifiName.substring(0, 10) + "..";
                }

                tip = mActivity.getString(R.string.player_cast_check_wifi_tip, wifiName);


            } else {
                //is in wifi ap
                if (org.teldetix.video.utils.NetworkUtil
                        .isWifiApEnabled(mActivity)) {
                    ripseat = "cast_nd_redian";

                    tip = mActivity.getString(R.string.player_cast_check_hot_spot_tip);
                } else if (org.teldetix.video.utils.NetworkUtil
                        .isMobileNetworkOn(mActivity)) {
                    ripseat = "cast_nd_liuliang";

                    tip = mActivity.getString(R.string.player_cast_open_hot_spot_tip);
                } else {
                    //no network
                    ripseat = "cast_nd_lixian";

                    tip = mActivity.getString(R.string.player_cast_open_wifi_hot_spot_tip);
                }

            }

            mDeviceListTip.setText(tip);

            sendPingback(ripseat, "");

            mListView.setVisibility(View.GONE);
            mDeviceListTip.setVisibility(View.VISIBLE);
        } else {
            if (mListView == null || mDeviceListTip == null || mDeviceListTitle == null) {
                return;
            }
            mDeviceListTitle.setText(R.string.dialog_qimo_dlan_device_list_to_select);
            mListView.setVisibility(View.VISIBLE);
            mDeviceListTip.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the activity reference and the device copy; the adapter and the recorded found times
     * are left as they are.
     */
    public void release() {
        mActivity = null;
        mDevices.clear();
    }

    /**
     * 根据设备是否是“其他产品”，来确定是否显示 推广图片 并发pingback 和 赋值图片UI
     *
     * @param qimoDevs 要判断的设备列表
     */
    protected void determineNeedShowAdOrNot(List<QimoDevicesDesc> qimoDevs) {
        if (qimoDevs == null) {
            return;
        }

        // The ad is shown only when no device has type 1 or 2, an image URL exists for the current
        // orientation, and Taiwan mode is off; an empty list counts as having no such device.
        boolean onlyOthers = true;
        for (QimoDevicesDesc device : qimoDevs) {
            if (device.type == 1 || device.type == 2) {
                onlyOthers = false;
                break;
            }
        }

        String adUrl;
        if (DlanScreenCompat.isLandScape(mActivity)) {
            adUrl = mAdImgUrlFull;
        } else {
            adUrl = mAdImgUrlHalf;
        }
        // The non-short-circuit & evaluates every operand, so isTaiwanMode is called even when
        // onlyOthers is already false.
        boolean showAd = onlyOthers & !TextUtils.isEmpty(adUrl) & !ModeContext.isTaiwanMode();

        int visibility = showAd ? View.VISIBLE : View.GONE;

        DebugLog.d(TAG, "castDeviceListAd ", showAd, " f:", mAdImgUrlFull, " h:", mAdImgUrlHalf);

        doShowOrHideAd(visibility, adUrl);
    }

    /**
     * Every VISIBLE call reloads the image and sends a cast_landerel_ad pingback, even if the
     * image is already showing; GONE only hides it.
     */
    protected void doShowOrHideAd(int visibility, String adUrl) {
        if (mAdAboveList != null) {
            if (visibility == View.VISIBLE) {
                mAdAboveList.setImageURI(adUrl);
                sendPingback("cast_landerel_ad", "");
            }
            mAdAboveList.setVisibility(visibility);
        }
    }

    /**
     * 从客户端获取 推广图片的地址
     */
    protected void getAdInfos() {
        // Asks the client module with request code 1017 for a JSON string holding two image URLs
        // and a page URL; missing keys become empty strings, and a parse failure keeps the empty
        // defaults, which keeps the ad hidden.
        ClientExBean client = new ClientExBean(1017);
        client.mContext = mActivity;
        final String info = (String) ModuleManager.getInstance().getClientModule()
                .getDataFromModule(client);

        DebugLog.d(TAG, "gotAdInfoFromClient ", info);
        try {
            JSONObject infoJson = new JSONObject(info);
            mAdImgUrlHalf = infoJson.optString("adImgUrlHalf", "");
            mAdImgUrlFull = infoJson.optString("adImgUrlFull", "");
            mAdH5Url = infoJson.optString("adH5Url", "");
        } catch (JSONException e) {
            DebugLog.e(TAG, e);
        }
    }

    protected void sendPingback(String rseat, String block) {
        // rpage follows orientation: cast_f_control in landscape, cast_h_control otherwise.
        final String rpage = DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control";
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null, rpage, rseat, block);
    }

    private void judgeAndSendCloudDevicePingback() {

        PlayerDlanController dlanPlayController = DlanDataManager.getInstance()
                .getPlayerDlanController();

        // Nothing is sent when the controller or its device manager is missing, or when the
        // new-device count is zero or less.
        if (dlanPlayController == null || dlanPlayController.getDeviceManager() == null) {
            return;
        }
        int cloudCount = dlanPlayController.getDeviceManager().getNewDeviceCount();

        if (cloudCount > 0) {
            final String rpage = DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control";
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null, rpage,
                    "cast_device_cloud", null, String.valueOf(cloudCount));
        }
    }

    private void updtaeSavedDevicesFoundTime(List<QimoDevicesDesc> deviceList, boolean isRefresh) {

        if (!mIsShow) {
            DebugLog.d(TAG, "updtaeSavedDevicesFoundTime # is not show!");
            return;
        }
        long diff = 0;
        // A refresh stores 0 for every device; otherwise it stores the delay since onShow, or -1
        // when no show time is set, and the pingback skips -1.
        if (!isRefresh) {
            diff = mShowTime > 0l ? System.currentTimeMillis() - mShowTime : -1l;
        }

        synchronized (mDeviceFoundTimes) {

            if (isRefresh) {
                mDeviceFoundTimes.clear();
            }

            if (deviceList == null || deviceList.isEmpty()) {
                return;
            }

            for (QimoDevicesDesc device : deviceList) {

                if (device == null) {
                    continue;
                }

                if (!mDeviceFoundTimes.containsKey(device)) {
                    mDeviceFoundTimes.put(device, diff);
                }
            }

        }
    }


    private void sendDevicesFoundTimePingback(List<QimoDevicesDesc> devices) {

        // Buckets use strict greater-than thresholds: 1000 ms counts in A, 1001 in B, 5000 in D
        // and 5001 in E; devices with no time or a negative time are skipped, and all five counts
        // are sent even when zero.
        int a = 0, b = 0, c = 0, d = 0, e = 0;

        if (devices != null) {

            Long time = 0l;
            for (QimoDevicesDesc desc : devices) {
                time = mDeviceFoundTimes.get(desc);
                if (time == null || time < 0l) {
                    continue;
                }
                if (time > DEVICE_FOUND_D_TIME) {
                    e++;
                } else if (time > DEVICE_FOUND_C_TIME) {
                    d++;
                } else if (time > DEVICE_FOUND_B_TIME) {
                    c++;
                } else if (time > DEVICE_FOUND_A_TIME) {
                    b++;
                } else {
                    a++;
                }
            }
        }

        sendPingback("cast_ANum", String.valueOf(a));
        sendPingback("cast_BNum", String.valueOf(b));
        sendPingback("cast_CNum", String.valueOf(c));
        sendPingback("cast_DNum", String.valueOf(d));
        sendPingback("cast_ENum", String.valueOf(e));

        DebugLog.i(TAG, "deliverPingback # A:", a, ",B: ", b, ",C: ", c, ",D: ", d, ",E: ", e);
    }

    /**
     * Callbacks to the panel's owner; onDevicesSelected is called when a row tap or an external
     * event picks a device, and onDevicesPanelDismiss is called from onDismiss.
     */
    public interface IListener {
        void onDevicesSelected(QimoDevicesDesc qimoDev);

        void onDevicesPanelDismiss();

        void onCancel();
    }

}
