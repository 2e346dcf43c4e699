/*
 * Drives the earphone casting switch and its sync area in the cast panel. The switch's selected
 * state means on, and the sync row is visible only while it is on. A tap flips the state and
 * updates the view first, then reports the new state and a pingback through the panel callback.
 * update lets outside code set the state without reporting it back, and onCreateView seeds it from
 * DlanPlayBusiness.isEarphoneOn.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanScreenCompat;

import org.teldetix.video.player.DlanPlayBusiness;
import org.teldetix.video.ui.portrait.PanelDlanUiItemAbs;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 耳机投演
 *
 */
public class PanelDlanUiItemCastEarphone extends PanelDlanUiItemAbs {
    private static final String TAG = "PanelDlanUiItemCastEarphone";
    private ImageView earSwitch;
    private TextView earSync;
    private RelativeLayout earSyncRl;

    public PanelDlanUiItemCastEarphone(Activity activity, int panelId) {
        super(activity, panelId);
    }

    @Override
    public void update(int action, Object... obj) {
        // Acts only on action 277 whose first argument is the Integer 2 and whose second is a
        // Boolean; any other shape is ignored. It changes only the view, so no callback or
        // pingback follows.
        if (action == 277
            && obj != null && obj.length > 0) {
            if ((obj[0] instanceof Integer)
                && ((Integer) obj[0] == 2)//2耳机投演
                && obj.length > 1
                && (obj[1] instanceof Boolean)) {
                updateSwitch(((Boolean) obj[1]));
            }

        }
    }

    @Override
    public void onCreateView() {
        mViewContainer = View.inflate(ContextUtils.getOriginalContext(mActivity), R.layout.player_portrait_dlan_earphone_view, null);
        earSwitch = (ImageView) mViewContainer.findViewById(R.id.earphone_switch);
        earSync = (TextView) mViewContainer.findViewById(R.id.earphone_sync);
        earSyncRl = (RelativeLayout) mViewContainer.findViewById(R.id.earphone_sync_rl);

        earSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inverse of the current selected state, so each tap toggles it.
                earphoneSwitchCheck(!earSwitch.isSelected());
            }
        });

        earSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends sub-code 3 with no value; with no callback set the tap does nothing,
                // pingback included.
                if (panelNewUiRightAreaCallback != null) {
                    panelNewUiRightAreaCallback.callbackBussiness(261, 3);
                    DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                            DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "", "cast_miting_tb");
                }
            }
        });

        // Starts from the shared flag so a rebuilt view matches the current state.
        updateSwitch(DlanPlayBusiness.isEarphoneOn);
    }


    @Override
    public void showView() {

    }

    /**
     * 耳机同步选择开关
     */
    private void earphoneSwitchCheck(boolean switchState) {
        // The view changes before the callback check, so the switch still flips when no callback
        // is set, but then nothing is reported or logged.
        if (earSwitch != null) {
            earSwitch.setSelected(switchState);
            earSwitch.setVisibility(View.VISIBLE);
            updateForceSyncArea(switchState);
        }

        if (panelNewUiRightAreaCallback == null) return;
        DebugLog.d(TAG, "earphoneSwitchCheck # ", switchState);
        panelNewUiRightAreaCallback.callbackBussiness(261, 2, switchState);
        if (switchState) {
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null
                    , DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "", "cast_miting_open");
        } else {
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null
                    , DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "", "cast_miting_off");
        }
    }

    /**
     * 更新“同步中”区域的显示
     */
    private void updateForceSyncArea(boolean switchState) {
        // Only visibility changes here; both callers pass the switch state so the row follows it.
        earSyncRl.setVisibility(switchState ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新耳机同步开关的状态
     */
    private void updateSwitch(boolean switchState) {
        // Unlike earphoneSwitchCheck it reports nothing; it needs the views from onCreateView, as
        // earSwitch is null before that.
        earSwitch.setSelected(switchState);
        updateForceSyncArea(switchState);
    }

}
