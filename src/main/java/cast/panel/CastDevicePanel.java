/*
 * Shows a list of cast devices taken from the DLNA session's device manager and connects to the
 * one the user picks. A pick can come from a tap, a spoken one-based number, or a select event
 * carrying a uuid, index or name. destroy() marks the panel as showing, registers it on the event
 * bus, loads the list and posts a play-status request; hide() unregisters it, and onEvent reloads
 * the list. The panel switches between the list and a network-specific empty message, shows an ad
 * image only when no listed device has type 1 or 2, and sends pingbacks for what it shows. Every
 * pick goes through connectDevice, which reports it to the listener.
 */
package cast.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.plugin.qimo.event.QimoDeviceSelectEvent;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PlayerUtils;
import app.dlna.BaseController;
import app.stats2.PingbackCollector;
import dlan.module.DlanSessionHolder;
import network2.NetworkType;
import network2.NetworkTypeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent;
import org.teldetix.video.event.UpdateCurrentDevicePlayStatusEvent;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.mode.LanguageMode;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

import player.module.DeferredQueue;
import player.module.StartCallback;
import player.module.VoiceCommandRouter;

import castres.LayoutIds;
import castres.StringRes;
import castres.ViewIds;

import org.teldetix.video.utils.NetworkUtil;
import voice.VoiceActionRegistry;

import eventbus.EventBus2;

/**
 * 选择设备列表界面
 */
public class CastDevicePanel extends BaseController {
    private ListView deviceListView;

    /**
     * Held weakly; every use reads it through get(), and release() drops the reference itself.
     */
    private WeakReference<Activity> activityRef;
    private DeviceIndexAdapter adapter;
    /**
     * Last list passed to updateDevices. It is null when there is no DLNA player or device
     * manager, which updateStatusView and show() treat the same as an empty list.
     */
    private List<QimoDevicesDesc> devices;
    private TextView titleText, statusText, pushButton;
    private QiyiDraweeView adImageView;

    /**
     * 当前状态是否是投屏列表
     */
    private boolean panelShowing = false;

    /**
     * Ad image URLs for full and half screen, and the page opened on tap. loadAdInfo fills them in
     * the constructor; they stay empty if the client returns JSON that cannot be parsed.
     */
    private String adImgUrlFull = "", adImgUrlHalf = "", adH5Url = "";
    /**
     * Title for the ad page, read from resources in the constructor.
     */
    private String hintText = "";

    /**
     * Loads ad info at once, so the URLs are ready before the first updateAdView call.
     */
    public CastDevicePanel(Activity activity, int screenMode) {
        super(activity, screenMode);
        activityRef = new WeakReference<>(activity);
        mode = screenMode;

        hintText = activity.getString(StringRes.cast_ad_title);
        loadAdInfo();
    }

    /**
     * Sends a device-count pingback only when the device manager reports at least one new device;
     * a count of zero or a missing player sends nothing. In debug builds failures are rethrown,
     * otherwise only printed, the same rule used throughout this class.
     */
    private void reportDeviceCount() {
        try {
            PlayerDlanController dlanPlayer = DlanSessionHolder.getInstance().getDlanPlayer();
            if (dlanPlayer != null && dlanPlayer.getDeviceManager() != null) {
                int deviceListCnt = dlanPlayer.getDeviceManager().getNewDeviceCount();
                if (deviceListCnt > 0) {
                    DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null,
                            CastUtils.isFullScreen(activityRef.get()) ? "cast_f_control" : "cast_h_control", 
                            "cast_device_cloud", null, String.valueOf(deviceListCnt));
                }
            }

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Takes a zero-based index and ignores values out of range, including -1 from a spoken "0";
     * e.g. index 2 with three devices connects the third.
     */
    private void selectDeviceAt(int index) {
        if (adapter == null) {
            return;
        }
        if (index >= 0 && index < adapter.getCount()) {
            QimoDevicesDesc desc = adapter.getItem(index);
            if (desc != null) {
                connectDevice(desc);
            }
        }
    }

    /**
     * 注册选择设备的语音指令
     */
    private void registerSelectVoiceCommand() {
        try {
            // Maps one-based positions to device names, e.g. {"1": first name, "2": second name},
            // so a spoken number matches the order on screen. A null entry leaves a gap in the
            // numbering instead of shifting later devices.
            Map<String, String> paramItems = new HashMap<>();
            for (int i = 0; i < devices.size(); i++) {
                QimoDevicesDesc devicesDesc = devices.get(i);
                if (devicesDesc != null) {
                    paramItems.put(String.valueOf(i + 1), devicesDesc.name);
                }
            }
            PingbackCollector.collectParamItems("CommonPage", "select_cast_device", paramItems);

            //slot: 注册语音指令
            PingbackCollector.registerPage("CommonPage");
            // Binds selectListener under the same action name used for the parameter items, for
            // the voice instance that is currently active.
            VoiceCommandRouter.INSTANCE.registerController(VoiceCommandRouter.INSTANCE.getActiveInstanceId(), "select_cast_device", selectListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Turns the one-based number from the voice command into a zero-based index. An empty string
     * does nothing, and non-numeric text throws NumberFormatException, which is caught below.
     */
    private StartCallback selectListener = new StartCallback() {
        @Override
        public void begin(String data) {
            try {
                if (!TextUtils.isEmpty(data)) {
                    int index = Integer.parseInt(data) - 1;
                    selectDeviceAt(index);
                }


            } catch (Exception e) {
                e.printStackTrace();
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
    };

    /**
     * Sends a pingback with the given seat and block, tagged full-screen or half-screen from the
     * activity's current mode.
     */
    private void sendCastEvent(String rseat, String block) {
        try {
            DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, CastUtils.isFullScreen(activityRef.get()) ? "cast_f_control" : "cast_h_control", rseat, block);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        try {
            // Inflates the panel from the context ContextUtils returns for the activity and wires
            // the three click handlers. updateStatusView and showAd skip their work while these
            // views are null, so nothing appears until init has run.
            view = View.inflate(ContextUtils.getOriginalContext(activityRef.get()), LayoutIds.cast_device_panel, null);
            deviceListView = view.findViewById(ViewIds.device_list);
            adImageView = view.findViewById(ViewIds.ad_image);
            statusText = view.findViewById(ViewIds.status_text);
            titleText = view.findViewById(ViewIds.title_text);
            pushButton = view.findViewById(ViewIds.push_button);
            pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Flags a pending push on the DLNA player before opening the push page; if
                        // there is no player this throws and is handled below.
                        DlanSessionHolder.getInstance().getDlanPlayer().setPendingPush(true);
                        //直接跳转到传屏界面
                        PlayerUtils.openUrlWithTitle(activityRef.get(), mode, "http://www.videoportal.example/common/pushvideo.html?reg=1", activityRef.get().getString(StringRes.cast_push_video_title));
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                }
            });
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the ad page with the resource title, then sends the ad-click
                        // pingback.
                        PlayerUtils.openUrlWithTitle(activityRef.get(), mode, adH5Url, hintText);
                        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils.isFullScreen(activityRef.get()) ? "cast_f_control" : "cast_h_control", "", "cast_landerel_ad_click");
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                }
            });

            deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the item from the list's own adapter, so the position matches the row
                    // that was drawn.
                    QimoDevicesDesc desc = (QimoDevicesDesc) parent.getAdapter().getItem(position);
                    if (desc != null) {
                        connectDevice(desc);
                    }
                }
            });

            // Reuses the adapter if updateDevices already created it, so devices loaded before
            // init still show.
            ensureAdapter();
            deviceListView.setAdapter(adapter);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        // Unregistering stops bus events, including select and voice events, from reaching this
        // panel. The status callback (3, 10) is posted only if the panel was marked showing.
        super.hide();
        EventBus2.getInstance().unregister(this);
        if (panelShowing) {
            PlayerCallbackEvent.postIfEnabled(3, 10);
        }
    }

    @Override
    public void release() {
        // Drops the activity reference, then clears and drops the device list.
        activityRef = null;
        if (devices != null) {
            devices.clear();
            devices = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCurrentDevicePlayStatusChangedEvent(CurrentDevicePlayStatusChangedEvent e) {
        if (e == null || adapter == null) return;
        final QimoDevicesDesc device = e.getCurrentDevice();
        boolean playingStatus = e.getPlayingStatus();

        // The adapter learns the selected device first, so rows drawn later are correct even while
        // the panel is hidden; only a visible list gets the matching row redrawn in place.
        adapter.setSelectedDevice(device, playingStatus);
        if (!panelShowing || deviceListView == null || deviceListView.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            QimoDevicesDesc d = adapter.getItem(i);
            if (d != null && d.equals(device)) {
                // getChildAt takes a position relative to the first visible row, e.g. item 7 with
                // row 5 at the top is child 2. For an off-screen item the null child is passed to
                // getView as is.
                int first = deviceListView.getFirstVisiblePosition();
                View v = deviceListView.getChildAt(i - first);
                adapter.getView(i, v, deviceListView);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleQimoDeviceSelectEvent(QimoDeviceSelectEvent event) {
        try {
            // Ignored unless the panel is marked showing and the adapter holds devices. Type 1
            // matches by uuid and type 3 by name, first match wins; other types select nothing.
            if (event == null || !isPanelShowing()) {
                return;
            }

            List<QimoDevicesDesc> deviceList = adapter != null ? adapter.getDevices() : null;
            if (CollectionUtils.isCollectionEmpty(deviceList)) {
                return;
            }

            String selectValue = event.getValue();
            if (!TextUtils.isEmpty(selectValue)) {
                QimoDevicesDesc selectDevice = null;
                int eventType = event.getType();
                if (eventType == 1) {
                    for (QimoDevicesDesc deviceDesc : deviceList) {
                        if (TextUtils.equals(deviceDesc.uuid, selectValue)) {
                            selectDevice = deviceDesc;
                            break;
                        }
                    }

                } else if (eventType == 2) {
                    // Unlike the voice paths, this index is zero-based: "0" picks the first
                    // device. A non-numeric or out-of-range value throws and is handled below.
                    selectDevice = deviceList.get(Integer.valueOf(selectValue));

                } else if (eventType == 3) {
                    for (QimoDevicesDesc deviceDesc : deviceList) {
                        if (TextUtils.equals(deviceDesc.name, selectValue)) {
                            selectDevice = deviceDesc;
                            break;
                        }
                    }
                }

                if (selectDevice != null) {
                    connectDevice(selectDevice);
                    DebugLog.i("PanelNewUiItemCastSelectDevice", "handleQimoDeviceSelectEvent, selectDevice = " + selectDevice);
                }
            }


        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent messageEvent) {
        try {
            // Handles the select_cast_device action when it arrives as a message event. The value
            // is one-based, so "1" picks adapter item 0, and values below 1 are ignored.
            if (messageEvent != null && TextUtils.equals("select_cast_device", messageEvent.getAction())) {
                int index = Integer.valueOf(messageEvent.getValue());
                if (index >= 1) {
                    QimoDevicesDesc selectDevice = adapter.getItem(index - 1);
                    if (selectDevice != null) {
                        connectDevice(selectDevice);
                    }
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Opens the panel: marks it showing and listens for bus events, then loads the device list
        // and status view, registers the dlna_list voice action and asks for the current play
        // status. Registering before the updates and the request means bus events raised during
        // them already reach this panel.
        panelShowing = true;
        EventBus2.getInstance().register(this);

        DeferredQueue.enqueue(this);
        updateDevices(getDeviceList());
        updateStatusView();
        registerDlnaVoiceAction();

        EventBus2.getInstance().post(new UpdateCurrentDevicePlayStatusEvent());
        PlayerCallbackEvent.postIfEnabled(3, 9);
    }

    @Override
    public void onEvent(int eventType, Object... args) {
        // Reloads the list and status only for event 275 whose first argument is the Integer 4;
        // any other event or argument is ignored.
        if (eventType == 275 && args != null && args.length > 0) {
            Object firstArg = args[0];
            if (firstArg instanceof Integer) {
                int id = (Integer) firstArg;
                if (id == 4) {
                    updateDevices(getDeviceList());
                    updateStatusView();
                }
            }
        }
    }

    private void updateDevices(List<QimoDevicesDesc> devs) {
        // Keeps the new list, creates the adapter if needed, refreshes the ad and the rows, and
        // reports the count. It then asks for the current play status so the selected row is
        // marked again. A null list is passed to the adapter as is and leaves the ad view
        // unchanged.
        devices = devs;
        ensureAdapter();
        adapter.setDevices(devices);
        updateAdView(devs);
        adapter.notifyDataSetChanged();
        reportDeviceCount();
        EventBus2.getInstance().post(new UpdateCurrentDevicePlayStatusEvent());
    }

    private void registerDlnaVoiceAction() {
        VoiceActionRegistry.register("dlna_list", new IAIVoiceAction() {
            @Override
            public void execute(String text) {
                // Reads the device list fresh from the DLNA session when the action runs, not the
                // panel's stored copy. The text is a one-based index, so "2" connects the second
                // device; 0, negative numbers and numbers past the end do nothing.
                List<QimoDevicesDesc> deviceList = getDeviceList();
                int index;
                try {
                    index = Integer.valueOf(text);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    e.printStackTrace();
                    return;
                }
                if (StringUtils2.isEmptyList(deviceList) || index <= 0 || index > deviceList.size()) {
                    return;
                }

                connectDevice(deviceList.get(index - 1));
            }
        });
    }

    private void connectDevice(QimoDevicesDesc desc) {
        // Nothing happens without a listener. Otherwise event 256 is always sent, then a switch
        // (261 with 4 and the device) unless all of these hold: the device is the current one, the
        // DLNA session is active, and its player exists and is playing or paused.
        if (listener != null) {
            listener.onEvent(256);

            // 不是当前正在播放的设备时切换设备
            if (!DlanSessionHolder.getInstance().isSameDevice(desc)
                    || !DlanSessionHolder.isDlanActive()
                    || DlanSessionHolder.getInstance().getDlanPlayer() == null
                    || !DlanSessionHolder.getInstance().getDlanPlayer().isPlayingOrPaused()) {
                listener.onEvent(261, 4, desc);
            }
        }
    }

    private void ensureAdapter() {
        try {
            // Created lazily, because init or updateDevices may run first.
            if (adapter == null) {
                adapter = new DeviceIndexAdapter(activityRef.get(), mode);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    private List<QimoDevicesDesc> getDeviceList() {
        // Returns null when there is no DLNA player or device manager; callers treat null as an
        // empty list.
        PlayerDlanController mDlanPlayer = DlanSessionHolder.getInstance().getDlanPlayer();
        if (mDlanPlayer != null && mDlanPlayer.getDeviceManager() != null) {
          return mDlanPlayer.getDeviceManager().getDeviceList();
        }
        return null;
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    public void updateStatusView() {
        try {
            // With no devices, shows a title and a message chosen by network state, checked in the
            // order Wi-Fi, hotspot, mobile, offline, sends a matching pingback and hides the list.
            // Otherwise it shows the list and registers the voice command again so the numbering
            // matches the new list. Nothing changes before init has created the views.
            if (CollectionUtils.isCollectionEmpty(devices)) {
                if (deviceListView != null && statusText != null && titleText != null) {
                    titleText.setText(StringRes.cast_no_device_title);
                    if (NetworkTypeUtils.getNetworkType(activityRef.get()) == NetworkType.WIFI) {
                        String wifiName = NetworkUtil.getWifiSSID(activityRef.get());
                        if (wifiName.length() > 10) {
                            wifiName.substring(0, 10);
                        }
                        statusText.setText(activityRef.get().getString(StringRes.cast_no_device_wifi));
                        sendCastEvent("cast_nd_wifi", "");
                    } else if (NetworkUtil.isWifiApEnabled(activityRef.get())) {
                        statusText.setText(StringRes.cast_no_device_hotspot);
                        sendCastEvent("cast_nd_redian", "");
                    } else if (NetworkUtil.isMobileNetworkOn(activityRef.get())) {
                        statusText.setText(StringRes.cast_no_device_mobile);
                        sendCastEvent("cast_nd_liuliang", "");
                    } else {
                        statusText.setText(StringRes.cast_no_device_offline);
                        sendCastEvent("cast_nd_lixian", "");
                    }
                    deviceListView.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                }
            } else {
                if (deviceListView != null && statusText != null && titleText != null) {
                    titleText.setText(StringRes.cast_select_device_title);
                    deviceListView.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);

                    //slot: 设备列表页面曝光时数据注册
                    registerSelectVoiceCommand();
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Clears the showing flag, so select events are ignored until destroy() sets it again.
        // Sends a pingback saying whether devices had been loaded.
        panelShowing = false;
        if (!CollectionUtils.isCollectionEmpty(devices)) {
            sendCastEvent("cast_device", "");
        } else {
            sendCastEvent("cast_nodevice", "");
        }
    }

    /**
     * DLNA 广告大图（全屏/半屏取对应图片）
     */
    private void updateAdView(List<QimoDevicesDesc> devices) {
        try {
            // A null list skips the update entirely, while an empty list counts as all DLNA. The
            // ad needs no device of type 1 or 2, a URL for the current screen mode, and ads not
            // disabled; e.g. one device of type 2 hides it even when URLs are set.
            if (devices != null) {
                boolean isAllDlan = true;
                for (QimoDevicesDesc device : devices) {
                    if (device.type == 1 || device.type == 2) {
                        isAllDlan = false;
                        break;
                    }
                }
                String url = CastUtils.isFullScreen(activityRef.get()) ? adImgUrlFull : adImgUrlHalf;
                // The non-short-circuit & evaluates all three checks each time; the result is the
                // same as with &&.
                boolean castDeviceListAd = isAllDlan & !TextUtils.isEmpty(url) & !LanguageMode.isAdDisabled();
                int visibility = castDeviceListAd ? View.VISIBLE : View.GONE;
                DebugLog.i("PanelNewUiItemCastSelectDevice", "castDeviceListAd ", castDeviceListAd, " f:", adImgUrlFull, " h:", adImgUrlHalf);
                showAd(visibility, url);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    private void showAd(int visibility, String url) {
        // Loads the image and sends an impression pingback only when making the ad visible, once
        // per such call; hiding only changes visibility.
        if (adImageView != null) {
            if (visibility == View.VISIBLE) {
                adImageView.setImageURI(url);
                sendCastEvent("cast_landerel_ad", "");
            }
            adImageView.setVisibility(visibility);
        }
    }

    /**
     * 从客户端模块获取投屏列表广告信息
     */
    private void loadAdInfo() {
        try {
            // Asks the client module (request 1017) for a JSON string with the three ad fields;
            // missing keys become empty strings. Malformed JSON is logged and leaves the fields
            // unchanged, while other failures follow the debug-rethrow rule.
            ClientExBean b = new ClientExBean(1017);
            b.mContext = activityRef.get();
            String adInfoJson = (String) ModuleManager.getInstance().getClientModule().getDataFromModule(b);
            DebugLog.i("PanelNewUiItemCastSelectDevice", "gotAdInfoFromClient ", adInfoJson);
            try {
                JSONObject json = new JSONObject(adInfoJson);
                adImgUrlHalf = json.optString("adImgUrlHalf", "");
                adImgUrlFull = json.optString("adImgUrlFull", "");
                adH5Url = json.optString("adH5Url", "");
            } catch (JSONException e) {
                DebugLog.e("PanelNewUiItemCastSelectDevice", e);
            }

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
