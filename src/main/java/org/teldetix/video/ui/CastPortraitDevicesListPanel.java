/*
 * Shows the portrait bottom sheet that lists cast devices: it inflates the panel once, wires its
 * buttons and the device list, and runs a spinner that hides itself fifteen seconds after each
 * showing. onCreateView builds views only while mPanelView is null, so later calls reuse them and
 * only restart the spinner timer and refresh the panel through the inherited
 * updateDeviceListPanelUi. Taps become calls on mListener (onCancel, onDevicesSelected) plus
 * pingbacks, while taps on disabled rows only show a toast when an ad is playing. The timer runs
 * on mSearchHandler, which onDismiss clears of every pending callback.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.video.qidlan.R;

import landario.DlanDataManager;
import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.view.LimitedLinearLayout;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class CastPortraitDevicesListPanel extends CastDevicesListPanel {
    /**
     * Spinner lifetime in milliseconds: 15 * 1000 = 15000, so the spinner hides fifteen seconds
     * after updateSearchProgress posts the timeout task.
     */
    private static final int SEARCH_TIMEOUT = 15 * 1000;
    /**
     * Created on the first onCreateView, bound to the calling thread's looper;
     * updateSearchProgress and onDismiss expect it to exist already.
     */
    private Handler mSearchHandler;
    private CircleLoadingView mSearchProgress;

    public CastPortraitDevicesListPanel(Activity activity, IListener listener, int height, int hashCode) {
        super(activity, listener, height, hashCode);
    }

    /**
     * Starts the looping spinner and schedules searchTimeoutTask to hide it; onCreateView must
     * have set both mSearchProgress and mSearchHandler before this runs.
     */
    private void updateSearchProgress(){
        mSearchProgress.setAutoAnimation(true);
        mSearchProgress.setStaticPlay(true);
        mSearchProgress.setVisibility(View.VISIBLE);
        mSearchHandler.postDelayed(searchTimeoutTask, SEARCH_TIMEOUT);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.PlayerBottomInOutPopWindowAnimation;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected void initAdapter() {
        // Lazy: an existing adapter is kept, so the list stays bound to the same instance and its
        // device data.
        if(mAdapter == null){
            mAdapter = new DlanPortraitDevicesAdapter(mActivity, hashCode);
        }
    }

    /**
     * Content-sized height, full width and bottom gravity together make the panel a bottom sheet.
     */
    @Override
    protected int getPanelHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getPanelWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected View onCreateView(Activity activity){
        if (mPanelView == null) {
            // Inflates against the context ContextUtils returns for mActivity, the same kind of
            // context the row adapters inflate with.
            Context originContext = ContextUtils.getOriginalContext(mActivity);
            mPanelView = View.inflate(originContext, R.layout.player_module_qimo_list, null);
            mListView = (ListView) mPanelView.findViewById(R.id.player_module_dlan_devices_list);
            mAdAboveList = (QiyiDraweeView) mPanelView.findViewById(R.id.player_cast_ad_above_device_list);
            mLimitedLayout = (LimitedLinearLayout) mPanelView.findViewById(R.id.panel_cast_device_list_container);
            mDeviceListTip = (TextView) mPanelView.findViewById(R.id.player_module_dlan_devices_list_tip);
            mDeviceListTitle = (TextView) mPanelView.findViewById(R.id.player_module_dlan_devices_list_title);
            // Caps the container height using mSourceType, a value the parent panel supplies.
            mLimitedLayout.setMaxHeight(mSourceType);

            mSearchProgress = (CircleLoadingView) mPanelView.findViewById(R.id.dlan_player_progress);
            mShowHelperButton = (TextView) mPanelView.findViewById(R.id.dlan_click_helper);
            mShowHelperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks a push as pending on the player cast controller before opening the
                    // guide page in a web activity.
                    DlanDataManager.getInstance().getPlayerDlanController().setPendingPush(true);
                    DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode,
                            "http://www.cast-guide.example/common/pushvideo.html?reg=1",
                            mActivity.getString(R.string.player_cast_first_use_guide_title));
                }
            });

            mPanelView.findViewById(R.id.player_module_dlan_list_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null; the cancel pingback is sent either way, tagged by
                    // the current orientation.
                    if(mListener != null){
                        mListener.onCancel();
                    }

                    /***半屏投屏页面打点***/
                    DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null, DlanScreenCompat.isLandScape(mActivity) ?
                            "cast_f_control" : "cast_h_control",
                            "", "cast_cancel");
                }
            });

            mAdAboveList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the page held in mAdH5Url and mAdH5Title, which the parent panel
                    // fills, then logs the ad click.
                    DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode, mAdH5Url, mAdH5Title);

                    DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null, DlanScreenCompat.isLandScape(mActivity) ?
                            "cast_f_control" : "cast_h_control",
                            "", "cast_landerel_ad_click");
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter's getView sets each row's enabled state; only enabled rows
                    // select a device. A disabled row gives a toast and pingback only while the
                    // player plays an ad, and other disabled rows, such as non-VIP devices in
                    // VIP-only mode, do nothing.
                    if (view.isEnabled()) {
                        QimoDevicesDesc selectedDevice =
                                (QimoDevicesDesc) adapterView.getAdapter().getItem(position);
                        // A null entry or a missing listener makes the tap a no-op.
                        if (mListener != null && selectedDevice != null) {
                            DebugLog.d("CastDevicesListPanel", "onItemClick #");
                            mListener.onDevicesSelected(selectedDevice);
                            DebugLog.d("CastDevicesListPanel", "initView "
                                    + " mListView.setOnItemClickListener select a Qimo Device ");
                        }
                    } else {
                        // 播放广告时提示toast
                        if (DlanPlayerUtils.isPlayerPlayingAd(hashCode)) {
                            ToastUtils.defaultToast(mActivity, R.string.dlna_ad_tip);

                            /***半屏投屏页面打点***/
                            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null, DlanScreenCompat.isLandScape(mActivity) ?
                                    "cast_f_control" : "cast_h_control",
                                    "", "cast_device_ash");
                        }
                    }
                }
            });
            // The adapter is attached only once, inside the first-build branch.
            initAdapter();
            mListView.setAdapter(mAdapter);

            // Created last in the first build so updateSearchProgress below can post to it.
            mSearchHandler = new Handler();
        }
        // Runs on every onCreateView, so each showing restarts the spinner and its fifteen-second
        // timeout.
        updateSearchProgress();
        updateDeviceListPanelUi();
        return mPanelView;
    }

    /**
     * Only hides the spinner; nothing here stops a device search.
     */
    Runnable searchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            DebugLog.d("CastDevicesListPanel", "startSearch # timeout ...");
            mSearchProgress.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Drops every pending timeout task so none fires after the panel is gone.
        mSearchHandler.removeCallbacksAndMessages(null);
    }
}
