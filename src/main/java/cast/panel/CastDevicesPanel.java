/*
 * Shared base for the cast device picker popups: it keeps its own copy of the discovered devices,
 * feeds them to an adapter that each subclass creates lazily through createAdapter, and switches
 * between the list and a network-specific empty hint. onPopupShown marks the panel showing, stamps
 * startTime and registers on the event bus; updateDevices then records how long after that stamp
 * each device first appeared. onPopupShow reports those delays in five buckets, clears them,
 * unregisters and tells the listener the panel closed. A promo image from client module data is
 * shown only when no device of type 1 or 2 is listed, and voice commands and play-status events
 * reach rows through the same adapter.
 */
package cast.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PlayerUtils;
import app.player2.DlanPlayDataCenter;
import app.stats2.PingbackCollector;
import eventbus.EventBus2;
import org.teldetix.video.utils.NetworkUtil;

import dlan.module.DlanSessionHolder;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.mode.LanguageMode;
import player.module.StartCallback;
import player.module.VoiceCommandRouter;
import res.R;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent;
import org.teldetix.video.event.UpdateCurrentDevicePlayStatusEvent;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public abstract class CastDevicesPanel extends PopupConfig {
    protected View      rootView;
    protected ListView  listView;
    protected TextView  titleView;
    /** 没有设备提示 */
    protected TextView  noDeviceHint;
    protected TextView  registerView;
    protected         Activity              activity;
    protected         DeviceSelectListener  listener;
    protected         BaseDeviceAdapter     adapter;
    /**
     * Own copy of the latest device list, separate from the caller's list; a Vector, so single
     * calls are synchronized, and code that iterates it locks on it explicitly.
     */
    protected final   List<QimoDevicesDesc> devices      = new Vector<QimoDevicesDesc>();
    /**
     * First-seen delay in milliseconds per device, measured from the show time: 0 for devices
     * already listed when the panel opened, -1 when no start stamp existed. Guarded by
     * synchronizing on the table itself.
     */
    protected final   Hashtable<QimoDevicesDesc, Long> deviceTimes = new Hashtable<>();
    protected boolean                       isShowing    = false;
    protected int                           sourceType   = 0;
    protected int                           extraType     = 0;
    /**
     * Set to the current time in onPopupShown and to -1 in onPopupShow; any value of zero or below
     * makes newly seen devices record a delay of -1.
     */
    protected long                          startTime;
    /**
     * Ad image URLs for full-screen and half-screen mode, filled by loadAdInfo; while empty the ad
     * stays hidden.
     */
    protected       String                  fullAdImgUrl = "";
    protected       String                  halfAdImgUrl = "";
    protected       String adH5Url = "";
    protected       String adTitle = "";
    /** 广告图片 */
    protected       QiyiDraweeView          adImage;
    protected final DlanPlayDataCenter                manager;

    /**
     * Reads the ad info right away, so the ad URLs are known before any content view is built; the
     * ad title comes from a string resource, not from the module data.
     */
    public CastDevicesPanel(Activity activity, final DeviceSelectListener listener, int sourceType
                            , int extraType) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.listener = listener;
        this.adTitle = activity.getString(R.string.cast_landerel_title);
        this.extraType=extraType;
        this.manager = DlanPlayDataCenter.getInstance();
        loadAdInfo();
    }

    /**
     * Drops the activity reference and empties the device copy; adapter, views and recorded delays
     * are left as they are.
     */
    public void release() {
        activity = null;
        if (devices != null) {
            devices.clear();
        }
    }

    /**
     * Sends a control-panel event pingback tagged full-screen or half-screen from the current
     * activity mode; block and rseat name the reported item.
     */
    protected void reportPingback(String block, String rseat) {
        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, CastUtils.isFullScreen(
                activity) ? "cast_f_control" : "cast_h_control", block, rseat);
    }

    /** 更新设备列表 */
    public void updateDevices(List<QimoDevicesDesc> list) {
        // The copy is replaced rather than shared, so later changes to the caller's list do not
        // alter devices; a null list just empties it.
        if (devices != null) {
            devices.clear();
        }
        if (list != null) {
            devices.addAll(list);
        }
        // createAdapter must run first because subclasses build the adapter lazily; the adapter
        // receives the caller's list itself, not the devices copy.
        createAdapter();
        adapter.setDevices(list);
        updateAdView(list);
        adapter.notifyDataSetChanged();
        reportCloudCount();
        // 纪录各个设备的ping花费的时间
        updateSavedDevicesFoundTime(list, false);

        // Posted only after the adapter has been refreshed, so a play-status reply applies to the
        // new rows.
        EventBus2.getInstance().post(new UpdateCurrentDevicePlayStatusEvent());
    }

    /** 将状态传给适配器 */
    public void setItemsEnabled(boolean enabled) {
        // Ensures the adapter exists so the enabled state can be set before any device list
        // arrives.
        createAdapter();
        adapter.setVipMode(enabled);
    }

    /**
     * Runs on the main thread; the selection is always stored in the adapter, but a row is redrawn
     * only while the panel is showing and the list is visible.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCurrentDevicePlayStatusChangedEvent(CurrentDevicePlayStatusChangedEvent event
    ) {
        if (null == event || null == adapter) {
            return;
        }
        QimoDevicesDesc currentDevice = event.getCurrentDevice();
        boolean playingStatus = event.getPlayingStatus();
        adapter.setSelectedDevice(currentDevice, playingStatus);
        //如果当前列表中包含此device，更新显示播放状态
        if (isShowing && null != listView && listView.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < adapter.getCount(); i++) {
                QimoDevicesDesc qimoDevicesDesc = adapter.getItem(i);
                if (qimoDevicesDesc != null && qimoDevicesDesc.equals(currentDevice)) {
                    // Rebinds just the matching row instead of refreshing the whole list: children
                    // are indexed from the first visible position, so with first visible 3 the
                    // item at 5 is child 2, and an off-screen item yields a null view.
                    int first = listView.getFirstVisiblePosition();
                    View view = listView.getChildAt(i - first);
                    adapter.getView(i, view, listView);
                    // Only the first equal device is redrawn.
                    break;
                }
            }

        }
    }

    /** 缓存发现设备的时间. */
    private void updateSavedDevicesFoundTime(List<QimoDevicesDesc> list, boolean refresh) {
        // Delays are tracked only while the panel is showing; updates arriving while it is hidden
        // record nothing.
        if (!isShowing) {
            DebugLog.i("CastDevicesListPanel", "updtaeSavedDevicesFoundTime # is not show!");

            return;
        }
        long cost = 0;
        // On refresh the cost stays 0; otherwise it is the time since showing, e.g. shown at 10000
        // ms and listed at 12500 ms gives 2500, or -1 without a start stamp.
        if (!refresh) {
            if (startTime <= 0) {
                cost = -1;
            } else {
                cost = System.currentTimeMillis() - startTime;
            }
        }
        // Locked because onPopupShow reads and clears the same table.
        synchronized (deviceTimes) {
            if (refresh) {
                // 先清空. 如果是刷新的话
                deviceTimes.clear();
            }
            if (list == null || list.isEmpty()) {
                return;
            }

            for (QimoDevicesDesc des : list) {
                // 缓存各个device的发现时间
                if (des != null && !deviceTimes.containsKey(des)) {
                    // The containsKey check keeps the first recorded delay, so a device listed
                    // again in later updates keeps its earliest time.
                    deviceTimes.put(des, cost);
                }
            }
        }
    }

    //播放中时, 列表里是否有type为7的设备
    private boolean hasSpecialDevice() {
        // Checked only while content is playing; the Vector is locked so no other thread changes
        // it mid-iteration, and the first device of type 7 ends the search.
        try {
            if (PlayerUtils.isPlaying(sourceType)) {
                synchronized (devices) {
                    if (!CollectionUtils.isCollectionEmpty(devices)) {
                        Iterator<QimoDevicesDesc> iterator = devices.iterator();
                        while (iterator.hasNext()) {
                            QimoDevicesDesc next = iterator.next();
                            if (next.type == 7) {
                                return true;
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // In debug builds the error is rethrown; otherwise it is printed and the method
            // reports false.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }

    //PingBack埋点  设备列表中出现tv云设备
    private void reportCloudCount() {
        // Reads the new-device count from the session's device manager and reports it only when
        // positive; with no player or device manager nothing is sent.
        PlayerDlanController player = DlanSessionHolder.getInstance().getDlanPlayer();
        if (player != null && player.getDeviceManager() != null) {
            int cloudCount = player.getDeviceManager().getNewDeviceCount();
            if (cloudCount > 0) {
                DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, CastUtils
                        .isFullScreen(activity) ? "cast_f_control"
                        : "cast_h_control", "cast_device_cloud", null, cloudCount + "");
            }
        }
    }

    /**
     * Implementations must create the adapter only while it is null, since callers invoke this
     * repeatedly right before using adapter.
     */
    protected abstract void createAdapter();

    /**
     * Receives a zero-based index, derived from the one-based voice code in voiceCommandListener.
     */
    protected abstract void selectDevice(int index);

    public boolean isShowing() {
        return isShowing;
    }

    /** 更新列表无设备时状态 */
    public void updateEmptyView() {

        // Decides from the devices copy, not from the adapter's list.
        if (CollectionUtils.isCollectionEmpty(devices)) {

            // All three views are needed, so before the content view exists this returns without
            // changing or reporting anything.
            if (listView == null || noDeviceHint == null || titleView == null) {
                return;
            }

            titleView.setText(R.string.f_pc_connect_sug_no_device1);
            // Networks are tested in order Wi-Fi, hotspot, mobile data, then offline; the first
            // match picks both the hint text and the reported reason.
            if (NetworkTypeUtils.getNetworkType(activity) == NetworkType.WIFI) {
                noDeviceHint.setText(activity.getString(R.string.cast_wifi_no_device));
                reportPingback("cast_nd_wifi", "");
            } else if (NetworkUtil.isWifiApEnabled(activity)) {
                noDeviceHint.setText(R.string.cast_4g);
                reportPingback("cast_nd_redian", "");
            } else if (NetworkUtil.isMobileNetworkOn(activity)) {
                noDeviceHint.setText(R.string.cast_no_device_liuliang);
                reportPingback("cast_nd_liuliang", "");
            } else {
                noDeviceHint.setText(R.string.cast_lixian_no_device);
                reportPingback("cast_nd_lixian", "");
            }

            listView.setVisibility(View.GONE);
            noDeviceHint.setVisibility(View.VISIBLE);
        } else {
            if (listView == null || noDeviceHint == null || titleView == null) {
                return;
            }

            titleView.setText(R.string.f_pc_connect_sug_show_device);
            listView.setVisibility(View.VISIBLE);
            noDeviceHint.setVisibility(View.GONE);
            // Runs each time the non-empty state is applied, and also registers the voice
            // selection controller.
            reportDeviceListExposure();
        }
    }

    /**
     * Tears the panel down: clears the showing flag and start stamp, stops event delivery, reports
     * the delay buckets, notifies listener and helpers of the close and releases the orientation
     * lock taken in onPopupShown.
     */
    @Override public void onPopupShow() {
        isShowing = false;
        startTime = -1L;
        EventBus2.getInstance().unregister(this);
        // Buckets are reported before the table is cleared, under the lock
        // updateSavedDevicesFoundTime uses.
        synchronized (deviceTimes) {
            reportPingTimeBuckets(devices);
            deviceTimes.clear();
        }
        if (listener != null) {
            listener.onPanelClosed();
        }
        CastUtils.notifyPanelClosed(activity, 3);
        PlayerUtils.setOrientationLock(sourceType, false);
        if (!CollectionUtils.isCollectionEmpty(devices)) { // 有设备
            reportPingback("cast_device", "");//展示后未选择设备
        } else {
            reportPingback("cast_nodevice", "");//无设备
        }
        // Drops the device names collected by reportDeviceListExposure under the same keys.
        PingbackCollector.removeItems("CommonPage", "select_cast_device");
    }

    /** 统计ping时间的分布 */
    private void reportPingTimeBuckets(List<QimoDevicesDesc> list) {
        // Buckets by delay: A up to 1000 ms, B up to 2000, C up to 3000, D up to 5000, E above;
        // missing and -1 entries are skipped, and devices present at show time count as A. Delays
        // 0, 1500 and 6000 give A=1, B=1, E=1.
        int aCount = 0, bCount = 0, cCount = 0, dCount = 0, eCount = 0;
        if (list != null) {
            for (QimoDevicesDesc des : list) {
                Long time = deviceTimes.get(des);
                if (time != null && time >= 0) {
                    if (time > 5000) {
                        eCount++;
                    } else if (time > 3000) {
                        dCount++;
                    } else if (time > 2000) {
                        cCount++;
                    } else if (time > 1000) {
                        bCount++;
                    } else {
                        aCount++;
                    }
                }
            }
        }
        // All five counts are sent, zeros included.
        reportPingback("cast_ANum", String.valueOf(aCount));
        reportPingback("cast_BNum", String.valueOf(bCount));
        reportPingback("cast_CNum", String.valueOf(cCount));
        reportPingback("cast_DNum", String.valueOf(dCount));
        reportPingback("cast_ENum", String.valueOf(eCount));
        DebugLog.i("CastDevicesListPanel", "deliverPingback # A:", Integer.valueOf(aCount), ",B: "
                , Integer.valueOf(bCount), ",C: ", Integer.valueOf(cCount), ",D: ", Integer
                        .valueOf(dCount), ",E: ", Integer.valueOf(eCount));
    }


    /**
     * Order matters: the stamp is taken before the refresh so later delays measure from this
     * moment, and the refresh clears old delays and records 0 for devices already listed.
     */
    @Override public void onPopupShown() {
        isShowing = true;
        startTime = System.currentTimeMillis();
        EventBus2.getInstance().register(this);
        player.module.DeferredQueue.enqueue(this);
        updateSavedDevicesFoundTime(devices, true);

        // The ad is re-evaluated only when it is not currently visible.
        if (adImage != null && adImage.getVisibility() != View.VISIBLE) {
            updateAdView(devices);
        }
        // Locks orientation while the panel is up; onPopupShow releases it.
        PlayerUtils.setOrientationLock(sourceType, true);
        reportPingback("cast_device_list", "");//展示设备选择面板
        // Reported only while playing with a type 7 device in the list; see hasSpecialDevice.
        if(hasSpecialDevice()){
            reportPingback("cast_device_ash", "");
        }
    }

    /**
     * Default layout: a full-width bottom sheet with wrapped height and half dimming.
     */
    @Override protected int getAnimationStyle() {
        return R.style.cast_panel_bottom;
    }

    @Override public float getDimAmount() {
        return 0.5f;
    }

    @Override protected int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Callbacks to the panel's owner: a device chosen by tap, voice or event, the cancel button,
     * and teardown in onPopupShow.
     */
    public interface DeviceSelectListener {
        /** 用户选择当前设备 */
        public void onDeviceSelected(QimoDevicesDesc des);

        /** 用户取消选择投屏设备的逻辑 */
        public void onCancel();

        /** PopWindow关闭的回调 */
        public void onPanelClosed();
    }

    /** 根据tv设备列表 更新广告 */
    protected void updateAdView(List<QimoDevicesDesc> list) {
        // A null list leaves the ad unchanged.
        if (list == null) {
            return;
        }
        // Cleared as soon as a device of type 1 or 2 is found, which hides the ad.
        boolean hasNotShow = true;
        Iterator<QimoDevicesDesc> iterator = list.iterator();
        while (iterator.hasNext()) {
            QimoDevicesDesc next = iterator.next();
            if (next.type == 1 || next.type == 2) {
                hasNotShow = false;
                break;
            }
        }
        // The URL follows the current screen mode, so the same list can show the ad in one mode
        // and hide it in the other.
        final String imgUrl = CastUtils.isFullScreen(activity) ? fullAdImgUrl : halfAdImgUrl;
        // Non-short-circuit & evaluates all three tests; showing needs no type 1 or 2 device, a
        // non-empty URL and a language other than traditional Chinese.
        boolean isShowAd = hasNotShow & (!TextUtils.isEmpty(imgUrl)) & (!LanguageMode.isTraditionalChinese());
        int visibility = isShowAd ? View.VISIBLE : View.GONE;
        DebugLog.i("CastDevicesListPanel", "castDeviceListAd ", isShowAd, " f:", fullAdImgUrl,
                " h:", halfAdImgUrl);
        setAdImage(visibility, imgUrl);
    }

    /**
     * Each call with VISIBLE loads the image and reports an exposure again; nothing happens before
     * adImage exists.
     */
    protected void setAdImage(int visable, String imageSource) {
        if (adImage != null) {
            if (visable == View.VISIBLE) {
                adImage.setImageURI(imageSource);
                reportPingback("cast_landerel_ad", "");//展示
            }
            adImage.setVisibility(visable);
        }
    }

    /**
     * Fetches the ad data synchronously from the client module and keeps only the three URLs; a
     * JSONException is logged and leaves the fields at their earlier values.
     */
    protected void loadAdInfo() {
        ClientExBean exbean = new ClientExBean(1017);
        exbean.mContext = activity;
        String data = (String) ModuleManager.getInstance().getClientModule().getDataFromModule(exbean);
        DebugLog.i("CastDevicesListPanel", "gotAdInfoFromClient ", data);
        try {
            JSONObject json = new JSONObject(data);
            halfAdImgUrl = json.optString("adImgUrlHalf", "");
            fullAdImgUrl = json.optString("adImgUrlFull", "");
            adH5Url = json.optString("adH5Url", "");
        } catch (JSONException e) {
            DebugLog.e("CastDevicesListPanel", e);
        }
    }

    /**
     * Maps one-based positions to names, e.g. {"1": first, "2": second}, skipping null entries
     * without renumbering, then registers the page and the voice controller so spoken numbers
     * reach voiceCommandListener.
     */
    private void reportDeviceListExposure() {
        try {
            Map<String, String> parms = new HashMap<>();
            for (int i = 0; i < devices.size(); i++) {
                QimoDevicesDesc qimoDevicesDesc = devices.get(i);
                if (qimoDevicesDesc != null) {
                    parms.put(String.valueOf(i + 1), qimoDevicesDesc.name);
                }
            }
            PingbackCollector.collectParamItems("CommonPage", "select_cast_device", parms);
            PingbackCollector.registerPage("CommonPage");
            VoiceCommandRouter instance = VoiceCommandRouter.instance;
            instance.registerController(instance.getActiveInstanceId(), "select_cast_device",
                    voiceCommandListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown only in debug builds; otherwise the error is just printed.
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Turns the one-based code into a zero-based index for selectDevice, e.g. "2" becomes 1; an
     * empty code is ignored, and a non-numeric one throws NumberFormatException, printed and
     * rethrown only in debug builds.
     */
    private StartCallback voiceCommandListener = new StartCallback() {
        @Override public void begin(final String processCode) {
            try {
                if (!TextUtils.isEmpty(processCode)) {
                    int index = Integer.parseInt(processCode) - 1;
                    selectDevice(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
    };

}
