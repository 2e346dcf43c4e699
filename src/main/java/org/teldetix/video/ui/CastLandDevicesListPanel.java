/*
 * A landscape version of the device panel that slides in from the right at full height and builds
 * its view once from a layout. It wires up the helper link, the ad image and row clicks, and uses
 * DlanLandDevicesAdapter. Row taps, voice commands and device-select events all lead to
 * onDevicesSelected on the listener. Tapping a disabled row while the player shows an ad gives a
 * toast and a pingback instead. It also registers itself on the message bus in onShow and
 * unregisters in onDismiss, and posts PlayerCallbackEvent codes 9 on show and 10 on dismiss.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velreren.plugin.qimo.event.QimoDeviceSelectEvent;
import com.velreren.video.qidlan.R;

import landario.DlanDataManager;
import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

public class CastLandDevicesListPanel extends CastDevicesListPanel {

    public CastLandDevicesListPanel(Activity activity, IListener listener, int hashCode, int sourceType) {
        super(activity, listener, hashCode, sourceType);
    }

    @Override
    protected int getPanelWidth() {
        // The width comes from a dimension resource, so mActivity must be set when the panel is
        // laid out.
        return mActivity.getResources().getDimensionPixelOffset(R.dimen.player_cast_earphone_panel_width);
    }

    @Override
    protected int getPanelHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.RIGHT;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.PlayerRightInOutPopWindowAnimation;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected View onCreateView(Activity activity) {

        // Views are inflated and wired only on the first call; later calls reuse them and only
        // refresh the empty-or-list state below.
        if (mPanelView == null) {
            mPanelView = View.inflate(ContextUtils.getOriginalContext(mActivity),
                    R.layout.player_landscape_panel_select_device, null);

            mListView = mPanelView.findViewById(R.id.player_module_dlan_devices_list);

            mAdAboveList = mPanelView.findViewById(R.id.player_cast_ad_above_device_list);

            mDeviceListTip = mPanelView.findViewById(R.id.player_module_dlan_devices_list_tip);
            mDeviceListTitle = mPanelView.findViewById(R.id.player_module_dlan_devices_list_title);

            mShowHelperButton = mPanelView
                    .findViewById(R.id.dlan_click_helper);

            mShowHelperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets a pending push on the controller, then opens the guide page in the ad
                    // activity with a localized title.
                    DlanDataManager.getInstance().getPlayerDlanController()
                            .setPendingPush(true);
                    DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode,
                            "http://www.videoportal.example/common/pushvideo.html?reg="
                                    + 1, mActivity
                                    .getString(R.string.player_cast_first_use_guide_title));
                }
            });

            mAdAboveList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the page URL read in getAdInfos, with the title set in the
                    // constructor, and reports the click.
                    DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode, mAdH5Url, mAdH5Title);
                    DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                            DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "",
                            "cast_landerel_ad_click");
                }
            });

            mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemClicked(parent, view, position);
                }
            });
            // The adapter must exist before setAdapter; initAdapter reuses one that setDevices may
            // have created earlier.
            initAdapter();
            mListView.setAdapter(mAdapter);

        }

        // Runs on every call, so a reused view still reflects the current device list.
        updateDeviceListPanelUi();
        return mPanelView;
    }

    @Override
    protected void initAdapter() {
        // Created lazily, so setDevices and setOnlyEnableVipDevices can build it before the view
        // exists.
        if (mAdapter == null) {
            mAdapter = new DlanLandDevicesAdapter(mActivity, hashCode);
        }
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position) {
        // An enabled row selects its device; a disabled row gives feedback only while the player
        // shows an ad, and otherwise the tap does nothing.
        if (view.isEnabled()) {
            QimoDevicesDesc desc = (QimoDevicesDesc) parent.getAdapter().getItem(position);
            if (mListener != null && desc != null) {
                DebugLog.d(TAG, "onItemClick #");
                mListener.onDevicesSelected(desc);
                DebugLog.d(TAG,
                        "initView  mListView.setOnItemClickListener "
                                + "select a Qimo Device ");
            }
        } else if (DlanPlayerUtils.isPlayerPlayingAd(hashCode)) {
            ToastUtils.defaultToast(mActivity, R.string.dlna_ad_tip);
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "",
                    "cast_device_ash");
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Restores the full-screen system UI once the panel has closed.
        DlanScreenCompat.setSystemUiVisibilityWithFullScreen(mActivity, 3);
        MessageEventBusManager.getInstance().unregister(this);
        PlayerCallbackEvent.postIfEnabled(3, 10);
    }

    @Override
    public void onShow() {
        super.onShow();
        MessageEventBusManager.getInstance().register(this);
        PlayerCallbackEvent.postIfEnabled(3, 9);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent event) {
        // The value is a 1-based position among the visible rows: value 2 with first visible
        // position 4 uses child 1 and adapter position 5. Non-numeric values, values below 1 and
        // rows not on screen are ignored.
        if (event == null || !TextUtils.equals("select_cast_device",
                event.getMsg())) {
            return;
        }
        final int index;
        try {
            index = Integer.valueOf(event.getValue());
        } catch (NumberFormatException e) {
            return;
        }
        if (index < 1) {
            return;
        }

        View child = mListView.getChildAt(index - 1);
        if (child == null) {
            return;
        }
        onItemClicked(mListView, child, mListView.getFirstVisiblePosition() + index - 1);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleQimoDeviceSelectEvent(QimoDeviceSelectEvent event) {

        try {

            if (event == null) {
                return;
            }

            // Ignored while the panel is hidden or the adapter has no data, so a hidden panel
            // never selects a device.
            if (!isShow()) {
                return;
            }

            List<QimoDevicesDesc> devices = (mAdapter != null) ? mAdapter.getData()
                    : null;
            if (CollectionUtils.isNullOrEmpty(devices)) {
                return;
            }
            String value = event.getValue();

            if (TextUtils.isEmpty(value)) {
                return;
            }
            QimoDevicesDesc desc = null;

            // 1: by uuid, 2: by index, 3: by name
            switch (event.getType()) {
                case 1:
                    // The first device with a matching uuid wins; with no match desc stays null
                    // and nothing is selected.
                    for (QimoDevicesDesc pre : devices) {
                        if (TextUtils.equals(pre.uuid, value)) {
                            desc = pre;
                            break;
                        }
                    }
                    break;
                case 3:
                    for (QimoDevicesDesc pre : devices) {
                        if (TextUtils.equals(pre.name, value)) {
                            desc = pre;
                            break;
                        }
                    }
                    break;
                case 2:
                    // This index is 0-based into the adapter data, unlike the voice command; a
                    // non-numeric or out-of-range value throws and is swallowed by the outer
                    // catch.
                    int index = Integer.valueOf(value);
                    desc = devices.get(index);
                    break;
                default:
                    break;
            }
            if (mListener != null && desc != null) {
                mListener.onDevicesSelected(desc);
                DebugLog.d(TAG, "handleQimoDeviceSelectEvent, selectDevice = " + desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
