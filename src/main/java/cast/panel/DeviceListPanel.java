/*
 * Right-side drawer version of the device picker: it builds its view once from the
 * device_list_panel layout, sends taps on enabled rows to the listener and shows a device-in-use
 * toast for disabled rows during playback. Besides taps, a device can be chosen through a select
 * event by uuid, name or index, or through a voice message giving a one-based visible row number.
 * The show and close hooks extend the base versions with extra callback events.
 */
package cast.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.plugin.qimo.event.QimoDeviceSelectEvent;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PlayerUtils;
import app.dialog2.ToastHelper;
import eventbus.EventBus2;
import dlan.module.DlanSessionHolder;
import org.velreren.android.corejar.debug.DebugLog;
import res.DimenIds;
import res.LayoutIds;
import res.R;
import res.ViewIds;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

public class DeviceListPanel extends CastDevicesPanel {

    public DeviceListPanel(Activity activity, DeviceSelectListener listener, int sourceType, int extraType) {
        super(activity, listener, sourceType, extraType);
    }

    @Override
    protected View createContentView(Activity activity) {
        // Views, listeners and adapter are created only on the first call and reused afterward;
        // the empty state is refreshed on every call.
        if (rootView == null) {
            // Inflates with the original context of the panel's stored activity, not the method
            // argument.
            rootView = View.inflate(ContextUtils.getOriginalContext(this.activity), LayoutIds.device_list_panel, null);
            listView = (ListView) rootView.findViewById(ViewIds.device_list);
            adImage = (QiyiDraweeView) rootView.findViewById(ViewIds.ad_image);
            noDeviceHint = (TextView) rootView.findViewById(ViewIds.no_device_hint);
            titleView = (TextView) rootView.findViewById(ViewIds.title);
            registerView = (TextView) rootView.findViewById(ViewIds.register_button);
            registerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击注册投屏号，代表要注册
                    DlanSessionHolder.getInstance().getDlanPlayer().setPendingPush(true);
                    PlayerUtils.openUrlWithTitle(DeviceListPanel.this.activity, sourceType,
                            "http://www.castportal.example/common/pushvideo.html?reg=1", DeviceListPanel.this.activity.getString(R.string.f_pc_connect_display_register));
                }
            });
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ad page read by loadAdInfo, then sends an ad-click pingback.
                    PlayerUtils.openUrlWithTitle(DeviceListPanel.this.activity, sourceType, adH5Url, adTitle);
                    DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils
                            .isFullScreen(DeviceListPanel.this.activity) ? "cast_f_control"
                            : "cast_h_control", "", "cast_landerel_ad_click");
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    onDeviceItemClick(parent, view, position);
                }
            });
            // The adapter must exist before setAdapter; createAdapter builds it only once.
            createAdapter();
            listView.setAdapter(adapter);
        }
        updateEmptyView();
        return rootView;
    }

    /**
     * The row's enabled state decides the outcome: enabled rows holding a device go to the
     * listener, disabled rows show a toast and pingback only during playback, and other disabled
     * taps do nothing.
     */
    private void onDeviceItemClick(AdapterView<?> parent, View view, int position) {
        if (view.isEnabled()) {
            QimoDevicesDesc des = (QimoDevicesDesc) parent.getAdapter
                    ().getItem(position);
            if (listener != null && des != null) {
                DebugLog.i("CastDevicesListPanel", "onItemClick #");
                listener.onDeviceSelected(des);
                DebugLog.i("CastDevicesListPanel", "initView  mListView.setOnItemClickListener " +
                        "select a Qimo Device ");
            }

        } else if (PlayerUtils.isPlaying(sourceType)) { // 显示为灰色表示设备已经在使用了
            ToastHelper.showResToast(activity, R.string.f_pc_device_is_used);
            DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils
                    .isFullScreen(activity) ? "cast_f_control"
                    : "cast_h_control", "", "cast_device_ash");
        }
    }

    @Override
    public void onPopupShow() {
        // Runs the base teardown, repeats the close notification and unregister, then posts
        // PlayerCallbackEvent with 3 and 10.
        super.onPopupShow();
        CastUtils.notifyPanelClosed(activity, 3);
        EventBus2.getInstance().unregister(this);
        PlayerCallbackEvent.postIfEnabled(3, 10);
    }

    @Override
    public void onPopupShown() {
        // Runs the base setup; the register and enqueue calls repeat those of the base, then
        // PlayerCallbackEvent is posted with 3 and 9.
        super.onPopupShown();
        EventBus2.getInstance().register(this);
        player.module.DeferredQueue.enqueue(this);
        PlayerCallbackEvent.postIfEnabled(3, 9);
    }

    /**
     * Drawer layout: full height, width from a dimension resource, anchored to the right with the
     * side animation.
     */
    @Override
    protected int getAnimationStyle() {
        return R.style.cast_panel_side;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getPopupWidth() {
        return QyContext.getAppContext().getResources().getDimensionPixelOffset(DimenIds.device_panel_width);
    }

    @Override
    protected int getGravity() {
        return Gravity.RIGHT;
    }

    @Override
    protected void createAdapter() {
        // Built once as a DeviceIndexAdapter; the null check keeps repeated calls from replacing
        // it.
        if (adapter == null) {
            adapter = new DeviceIndexAdapter(activity, sourceType);
        }
    }

    @Override
    protected void selectDevice(int index) {
        // Bounds-checks the zero-based index against devices, then uses it both as child index and
        // adapter position; with three devices, -1 or 3 does nothing, and an index with no child
        // view is ignored.
        if (devices != null && index >= 0 && index < devices.size()) {
            View row = this.listView.getChildAt(index);
            if (row != null) {
                onDeviceItemClick(this.listView, row, index);
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleQimoDeviceSelectEvent(QimoDeviceSelectEvent event) {

        try {
            if (null == event) {
                return;
            }
            // Events are ignored while the panel is hidden or the adapter has no devices.
            if (!isShowing()) {
                return;
            }

            // Searches the list last handed to the adapter by updateDevices.
            List<QimoDevicesDesc> devices = adapter != null
                    ? adapter.getDevices()
                    : null;

            if (!CollectionUtils.isCollectionEmpty(devices)) {
                String key = event.getValue();
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                QimoDevicesDesc deviceDesc = null;
                // Type 1 matches uuid, 3 matches name and 2 is a zero-based index; the first match
                // wins and other types select nothing.
                switch (event.getType()) {
                    case 1: // 按uuid查找
                        for (QimoDevicesDesc desc : devices) {
                            if (TextUtils.equals(desc.uuid, key)) {
                                deviceDesc = desc;
                                break;
                            }
                        }
                        break;
                    case 3: // 按名称查找
                        for (QimoDevicesDesc desc : devices) {
                            if (TextUtils.equals(desc.name, key)) {
                                deviceDesc = desc;
                                break;
                            }
                        }
                        break;
                    case 2: // 按下标查找
                        // A non-numeric or out-of-range index throws; the catch prints it, or
                        // rethrows in debug builds.
                        int index = Integer.valueOf(key);
                        deviceDesc = devices.get(index);
                        break;
                }
                if (listener != null && deviceDesc != null) {
                    listener.onDeviceSelected(deviceDesc);
                    DebugLog.i("CastDevicesListPanel", "handleQimoDeviceSelectEvent, " +
                            "selectDevice = " + deviceDesc);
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
     * The value is a one-based number among visible rows: child is value - 1 and position adds the
     * first visible position, so with first visible 4 a value of 2 picks child 1 at position 5.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent event) {
        if (null == event) {
            return;
        }
        if (TextUtils.equals("select_cast_device", event.getAction())) {
            String index = event.getValue();
            int parseInt;
            try {
                // Non-numeric or null values throw NumberFormatException and are ignored, as are
                // values below 1 and numbers with no matching row.
                parseInt = Integer.valueOf(index);
            } catch (NumberFormatException e) {
                return;
            }
            if (parseInt >= 1) {
                View row = listView.getChildAt(parseInt - 1);
                if (row != null) {
                    onDeviceItemClick(listView, row, listView.getFirstVisiblePosition() + parseInt - 1);
                }
            }
        }
    }
}
