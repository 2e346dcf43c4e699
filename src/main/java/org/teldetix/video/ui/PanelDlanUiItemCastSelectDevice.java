/*
 * Shows the panel for choosing a cast device. When it is shown, it registers on the event bus and
 * reads the available devices from the shared cast controller. It fills the list adapter, then
 * shows either an ad image above the list or an empty-state tip that depends on the network. Every
 * way of picking a device ends in changeDevice: a list tap, the bound voice command, a voice
 * message, or a device-select event. Play-status events update the adapter and rebind only the
 * matching row. onCreateView must run before any view can change, and showView and afterPanelHided
 * bracket the bus registration and mIsShow.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.plugin.qimo.event.QimoDeviceSelectEvent;
import com.velreren.video.qidlan.R;

import landario.DlanDataManager;
import cast.panel.PlayerDlanController;
import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent;
import org.teldetix.video.event.UpdateCurrentDevicePlayStatusEvent;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.ui.portrait.PanelDlanUiItemAbs;
import org.teldetix.video.utils.DlnaListVoiceUtil;
import org.teldetix.video.utils.NetworkUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.mode.ModeContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

/**
 * 横屏新ui选择投屏设备界面
 */
public class PanelDlanUiItemCastSelectDevice extends PanelDlanUiItemAbs {
    /**
     * Log tag passed to every DebugLog call in this class.
     */
    public static final String TAG = "PanelNewUiItemCastSelectDevice";

    private Activity mActivity;
    private ListView mListView;

    /**
     * True between showView and afterPanelHided; read through isShow and by the play-status
     * handler before it touches rows.
     */
    private boolean mIsShow = false;
    private QiyiDraweeView mAdAboveList;
    /**
     * Ad image URLs read once by getAdInfos. The full one is used in landscape and the half one
     * otherwise, and both stay empty if the JSON could not be parsed.
     */
    private String mAdImgUrlFull = "";
    private String mAdImgUrlHalf = "";
    private String mAdH5Url = "";
    private String mAdH5Title = "";

    private DlanLandDevicesAdapter mAdapter;
    /**
     * The last list passed to setDevices, or null. It decides the empty-state tip and which
     * pingback afterPanelHided sends.
     */
    private List<QimoDevicesDesc> mDevices;
    private TextView mDeviceListTip; // 设备列表为空的时候提示文案
    private TextView mDeviceListTitle; // 设备列表标题
    private TextView mShowHelperButton;

    public PanelDlanUiItemCastSelectDevice(Activity activity, int hashCode) {
        super(activity, hashCode);
        mActivity = activity;
        // The inherited hashCode is passed on to the adapter and to every jumpToAdActivity call.
        this.hashCode = hashCode;
        mAdH5Title = mActivity.getString(R.string.player_cast_buy_tv_guo_title);
        // Ad data is fetched synchronously here, so it is in place before the first showView
        // decides whether to show the ad.
        getAdInfos();
    }

    private void bindVoice() {
        // The voice word slot is a 1-based position in a freshly read device list, not in the
        // adapter's list. For example, "2" selects devices.get(1). A non-numeric slot logs and
        // returns, and a position outside 1..size is ignored.
        DlnaListVoiceUtil.bindCommandByAction("dlna_list", new IAIVoiceAction() {
            @Override
            public void execute(String word_slot) {
                List<QimoDevicesDesc> devices = getDevicesDesc();
                int position;
                try {
                    position = Integer.valueOf(word_slot);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (!StringUtils.isEmpty(devices) && position > 0 && position <= devices.size()) {
                    changeDevice(devices.get(position - 1));
                }
            }
        });
    }

    private void changeDevice(QimoDevicesDesc desc) {
        // Hands the chosen device to the inherited right-area callback with codes 261 and 4. All
        // selection paths in this class go through here.
        panelNewUiRightAreaCallback.callbackBussiness(261, 4, desc);
    }

    private void createAdapter() {
        // Created lazily because both onCreateView and setDevices need it. Whichever runs first
        // creates it, and both share the same instance.
        if (mAdapter == null) {
            //设备列表适配器
            mAdapter = new DlanLandDevicesAdapter(mActivity, hashCode);
        }
    }

    /**
     * 获得是否需要展示在设备列表顶部的广告图，没有电视/电脑时展示
     */
    private void determineNeedShowAdOrNot(List<QimoDevicesDesc> updatedDevices) {
        // A null list leaves the ad's visibility as it was. An empty list keeps
        // notContainsBiggerDevice true, so the ad can still show.
        if (updatedDevices == null) {
            return;
        }

        boolean notContainsBiggerDevice = true;
        for (QimoDevicesDesc device : updatedDevices) {
            // Device types 1 and 2 count as the larger screens that hide the ad. For example,
            // devices of types 0 and 3, in landscape with a non-empty full URL outside Taiwan
            // mode, make the ad VISIBLE.
            if (device.type == 1 || device.type == 2) {
                notContainsBiggerDevice = false;
                break;
            }
        }
        String imageUrl = DlanScreenCompat.isLandScape(mActivity)
                ? mAdImgUrlFull : mAdImgUrlHalf;
        // Non-short-circuit &, so all three conditions are evaluated. The ad needs no large
        // device, a URL for the current orientation, and not Taiwan mode.
        boolean shouldShowAd = notContainsBiggerDevice & !TextUtils.isEmpty(imageUrl)
                & !ModeContext.isTaiwanMode();
        int adLandeRelViewVisibility = shouldShowAd ? View.VISIBLE : View.GONE;

        DebugLog.d(TAG, "castDeviceListAd ", shouldShowAd,
                " f:", mAdImgUrlFull, " h:", mAdImgUrlHalf);
        doShowOrHideAd(adLandeRelViewVisibility, imageUrl);
    }

    private void doShowOrHideAd(int adLandeRelViewVisibility, String imageUrl) {
        // The image view exists only after onCreateView; before that the decision is dropped.
        if (mAdAboveList != null) {
            if (adLandeRelViewVisibility == View.VISIBLE) {
                mAdAboveList.setImageURI(imageUrl);
                // An impression pingback is sent on every call that shows the ad, not only the
                // first.
                sendPingback("cast_landerel_ad", "");
            }
            mAdAboveList.setVisibility(adLandeRelViewVisibility);
        }
    }

    private void getAdInfos() {
        ClientExBean exBean = new ClientExBean(1017);
        exBean.mContext = mActivity;
        // Request code 1017 to the client module returns a JSON string. Each of the three keys
        // falls back to "" when it is missing.
        String strJson =
                (String) ModuleManager.getInstance().getClientModule().getDataFromModule(exBean);
        DebugLog.d(TAG, "gotAdInfoFromClient ", strJson);
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            mAdImgUrlHalf = jsonObject.optString("adImgUrlHalf", "");
            mAdImgUrlFull = jsonObject.optString("adImgUrlFull", "");
            mAdH5Url = jsonObject.optString("adH5Url", "");
        } catch (JSONException e) {
            DebugLog.e(TAG, e);
        }
    }

    /**
     * Returns null when there is no controller or device manager. Callers treat null as an empty
     * list.
     */
    private List<QimoDevicesDesc> getDevicesDesc() {
        PlayerDlanController dlanController = DlanDataManager.getInstance().getPlayerDlanController();
        if (dlanController != null && dlanController.getDeviceManager() != null) {
            return dlanController.getDeviceManager().getAvailableDeviceList();
        }
        return null;
    }

    private void judgeAndSendCloudDevicePingback() {
        PlayerDlanController dlanController = DlanDataManager.getInstance().getPlayerDlanController();
        if (dlanController != null && dlanController.getDeviceManager() != null) {
            // The pingback carries the count and is sent only when it is positive.
            int cloudDevicesCount = dlanController.getDeviceManager().getNewDeviceCount();
            if (cloudDevicesCount > 0) {
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT,
                        21, null, DlanScreenCompat.isLandScape(mActivity)
                                ? "cast_f_control" : "cast_h_control", "cast_device_cloud",
                        null, String.valueOf(cloudDevicesCount));
            }
        }
    }

    private void sendPingback(String rseat, String block) {
        DlanPingbackUtils.sendPingback(
                DlanPingbackUtils.PingbackUrlType.CAST_ALT,
                21,
                null,
                DlanScreenCompat.isLandScape(mActivity)
                        ? "cast_f_control" : "cast_h_control",
                rseat,
                block
        );
    }

    /**
     * Order matters: the adapter gets the data, the ad decision runs, then the list redraws. The
     * status event is posted last so the refreshed rows can be marked as playing.
     */
    private void setDevices(List<QimoDevicesDesc> list) {
        //更新界面
        mDevices = list;
        //创建adapter
        createAdapter();
        //更新数据
        mAdapter.setData(list);
        determineNeedShowAdOrNot(list);
        //刷新界面
        mAdapter.notifyDataSetChanged();

        judgeAndSendCloudDevicePingback();

        //更新投屏状态
        MessageEventBusManager.getInstance().post(new UpdateCurrentDevicePlayStatusEvent());
    }

    @Override
    public void afterPanelHided() {
        // Unregistering stops the play-status and voice handlers from acting while the panel is
        // hidden.
        mIsShow = false;
        MessageEventBusManager.getInstance().unregister(this);

        // 投屏设备显示则cast_device，无设备则cast_nodevice
        sendPingback((mDevices != null && !mDevices.isEmpty()) ? "cast_device" : "cast_nodevice", "");

        // 发送设备面板隐藏事件
        PlayerCallbackEvent.postIfEnabled(3, 10);
    }

    /*
     * 收到投屏的播放暂停回调事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCurrentDevicePlayStatusChangedEvent(CurrentDevicePlayStatusChangedEvent event) {
        //当前设备改变
        if (event == null || mAdapter == null) {
            // An event that arrives before the adapter exists is dropped.
            return;
        }
        QimoDevicesDesc desc = event.getCurrentDevice();
        boolean isPlaying = event.getPlayingStatus();
        //更新设备列表哪个设备在播放
        mAdapter.setCurrentDevicesPlaying(desc, isPlaying);
        // Only rows on a visible list are rebound.
        if (!mIsShow || mListView == null || mListView.getVisibility() != View.VISIBLE) {
            return;
        }
        //刷新指定设备
        for (int i = 0; i < mAdapter.getCount(); ++i) {
            QimoDevicesDesc device = mAdapter.getItem(i);
            if (device != null && device.equals(desc)) {
                //更新
                int firstIndex = mListView.getFirstVisiblePosition();
                // List children are indexed from the first visible row. For example, first visible
                // 3 and match i = 5 give child 2. When the row is off screen, getChildAt returns
                // null and the adapter gets no view to reuse.
                View view = mListView.getChildAt(i - firstIndex);
                mAdapter.getView(i, view, mListView);
                break;
            }
        }
    }

    /**
     * 语音动态指令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleQimoDeviceSelectEvent(QimoDeviceSelectEvent event) {
        try {
            if (event != null && isShow()) {
                // The event selects from the adapter's current data, not from a fresh controller
                // read.
                List<QimoDevicesDesc> data = mAdapter != null ? mAdapter.getData() : null;
                if (CollectionUtils.isNullOrEmpty(data)) {
                    return;
                }
                String value = event.getValue();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                QimoDevicesDesc selectDevice = null;
                // Type 1 matches by uuid and type 3 by name, taking the first match. Type 2 is a
                // 0-based index, unlike the 1-based voice paths. Other types select nothing.
                switch (event.getType()) {
                    case 1:
                        for (QimoDevicesDesc device : data) {
                            if (TextUtils.equals(device.uuid, value)) {
                                selectDevice = device;
                                break;
                            }
                        }
                        break;
                    case 2:
                        // A non-numeric or out-of-range value throws, and the catch below swallows
                        // it.
                        selectDevice = data.get(Integer.valueOf(value));
                        break;
                    case 3:
                        for (QimoDevicesDesc device : data) {
                            if (TextUtils.equals(device.name, value)) {
                                selectDevice = device;
                                break;
                            }
                        }
                        break;
                }
                if (selectDevice != null) {
                    changeDevice(selectDevice);
                    DebugLog.d(TAG, "handleQimoDeviceSelectEvent, selectDevice = " + selectDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 语音改投
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent event) {
        try {
            if (event != null && TextUtils.equals("select_cast_device", event.getMsg())) {
                // The value is 1-based: "1" selects adapter item 0 and anything below 1 is
                // ignored. Only NumberFormatException is caught here.
                int index = Integer.valueOf(event.getValue());
                if (index < 1) {
                    return;
                }
                QimoDevicesDesc selectDevice = mAdapter.getItem(index - 1); //index从1开始，list从0开始
                if (selectDevice != null) {
                    changeDevice(selectDevice);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public boolean isShow() {
        return mIsShow;
    }

    @Override
    public void onCreateView() {
        // Everything the other methods touch comes from this layout, so the ad, tip and list
        // updates do nothing until this has run.
        View view = View.inflate(ContextUtils.getOriginalContext(mActivity),
                R.layout.player_landscape_panel_select_device, null);
        mViewContainer = view;
        mListView = (ListView) view.findViewById(R.id.player_module_dlan_devices_list);
        mAdAboveList = (QiyiDraweeView) mViewContainer.findViewById(R.id.player_cast_ad_above_device_list);
        mDeviceListTip = (TextView) view.findViewById(R.id.player_module_dlan_devices_list_tip);
        mDeviceListTitle = (TextView) view.findViewById(R.id.player_module_dlan_devices_list_title);

        mShowHelperButton = (TextView) view.findViewById(R.id.dlan_click_helper);
        mShowHelperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller is flagged for a pending push before the guide page opens.
                DlanDataManager.getInstance().getPlayerDlanController().setPendingPush(true);
                String url = "http://www.video-portal.example/common/pushvideo.html?reg=1";
                DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode, url,
                        mActivity.getString(R.string.player_cast_first_use_guide_title));
            }
        });

        mAdAboveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode, mAdH5Url, mAdH5Title);
                // The ad click pingback uses type 20, while impressions and the other pingbacks
                // use 21.
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                        DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                        "", "cast_landerel_ad_click");
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the item from the list's own adapter, which is mAdapter once setAdapter
                // below has run.
                QimoDevicesDesc selectedDevice = (QimoDevicesDesc) adapterView.getAdapter().getItem(position);
                if (selectedDevice != null) {
                    changeDevice(selectedDevice);
                }
            }
        });

        createAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void release() {
        mActivity = null;
        // The device list is emptied and dropped, and the activity reference is cleared.
        if (mDevices != null) {
            mDevices.clear();
            mDevices = null;
        }
    }

    @Override
    public void showView() {
        mIsShow = true;
        // Registering before setDevices lets this panel receive any play-status event that follows
        // the status request posted there.
        MessageEventBusManager.getInstance().register(this);

        List<QimoDevicesDesc> devices = getDevicesDesc();
        //更新设备列表
        setDevices(devices);
        //更新设备界面
        updateDeviceListPanelUi();
        //语音操作
        bindVoice();

        // 刷新当前投屏设备状态
        MessageEventBusManager.getInstance().post(new UpdateCurrentDevicePlayStatusEvent());
        // 发送投屏面板显示事件
        PlayerCallbackEvent.postIfEnabled(3, 9);
    }

    @Override
    public void update(int what, Object... objs) {
        // Only message 277 whose first argument is the Integer 4 reloads the list. Every other
        // message is ignored.
        if (what == 277) {
            if (objs != null && objs.length > 0 && objs[0] instanceof Integer) {
                int oldStatus = (Integer) objs[0];
                if (oldStatus == 4) {
                    List<QimoDevicesDesc> desces = getDevicesDesc();
                    setDevices(desces);
                    updateDeviceListPanelUi();
                }
            }
        }
    }

    /**
     * 更新展示设备列表的panel的UI
     */
    public void updateDeviceListPanelUi() {
        // A null device list is treated like an empty one. Both branches need all three views, so
        // nothing happens before onCreateView.
        if (mDevices == null || mDevices.isEmpty()) {
            if (mListView != null && mDeviceListTip != null && mDeviceListTitle != null) {
                mDeviceListTitle.setText(R.string.player_cast_devicelist_title);

                NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mActivity);
                String pingbackBlock;
                // Tips are chosen in priority order: connected Wi-Fi, then hotspot on, then mobile
                // data, then nothing. Each branch also picks the pingback name.
                if (status == NetworkStatus.WIFI) {
                    String ssid = NetworkUtil.getWifiSSID(mActivity);
                    // Long SSIDs are cut to 10 characters plus "..". For example, "ABCDEFGHIJKLMN"
                    // becomes "ABCDEFGHIJ..".
                    if (ssid.length() > 10) {
                        ssid = ssid.substring(0, 10) + "..";
                    }
                    mDeviceListTip.setText(mActivity.getString(R.string.player_cast_check_wifi_tip, ssid));
                    pingbackBlock = "cast_nd_wifi";
                } else if (NetworkUtil.isWifiApEnabled(mActivity)) {
                    mDeviceListTip.setText(R.string.player_cast_check_hot_spot_tip);
                    pingbackBlock = "cast_nd_redian";
                } else if (NetworkUtil.isMobileNetworkOn(mActivity)) {
                    mDeviceListTip.setText(R.string.player_cast_open_hot_spot_tip);
                    pingbackBlock = "cast_nd_liuliang";
                } else {
                    mDeviceListTip.setText(R.string.player_cast_open_wifi_hot_spot_tip);
                    pingbackBlock = "cast_nd_lixian";
                }
                // The branch name is sent as the rseat with an empty block.
                sendPingback(pingbackBlock, "");
                mListView.setVisibility(View.GONE);
                mDeviceListTip.setVisibility(View.VISIBLE);
            }
        } else {
            if (mListView != null && mDeviceListTip != null && mDeviceListTitle != null) {
                mDeviceListTitle.setText(R.string.dialog_qimo_dlan_device_list_to_select);
                mListView.setVisibility(View.VISIBLE);
                mDeviceListTip.setVisibility(View.GONE);
            }
        }
    }

}
