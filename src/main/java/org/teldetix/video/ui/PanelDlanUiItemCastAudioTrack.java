/*
 * Panel item that lists the cast session's audio tracks and passes the user's choice upward.
 * onCreateView must run first, because showView fills mAudioTrackList with the track list from
 * DlanPlayDataCenter and creates the adapter on first use. A selection goes out through
 * onAudioTrackItemSelected as WHAT_ON_CHANGE_TA on panelNewUiRightAreaCallback, and update only
 * invalidates the list so it redraws the selected row.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanScreenCompat;

import java.util.List;

import org.teldetix.video.data.AudioInfo;
import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.ui.portrait.DlnaAudioTrackAdapter;
import org.teldetix.video.ui.portrait.PanelDlanUiItemAbs;

public class PanelDlanUiItemCastAudioTrack extends PanelDlanUiItemAbs implements AbstractDlanController.IDlanAudioTrackListListener {

    private static final String TAG = "PanelDlanUiItemCastAudioTrack";
    private DlnaAudioTrackAdapter mAudioTrackAdapter;
    private ListView mAudioTrackList;

    public PanelDlanUiItemCastAudioTrack(Activity activity, int hashCode) {
        super(activity, hashCode);
    }

    /**
     * The adapter is built once and reused; each showing sets fresh data and rebinds the list.
     */
    private void setDataAndShowView(List<AudioInfo> list) {
        if (mAudioTrackAdapter == null) {
            // Gives the adapter this item, which implements the audio track list listener
            // interface.
            mAudioTrackAdapter = new DlnaAudioTrackAdapter(mActivity, this, hashCode);
        }
        mAudioTrackList.setVisibility(View.VISIBLE);
        mAudioTrackAdapter.setAudioTrackAdapterData(list);
        mAudioTrackList.setAdapter(mAudioTrackAdapter);
        mAudioTrackAdapter.notifyDataSetChanged();
    }

    /**
     * Without an adapter, because showView has not run yet, there is nothing to redraw.
     */
    private void updateSelectedItem() {
        if (mAudioTrackAdapter != null)
            mAudioTrackAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onAudioTrackItemSelected(int position) {
        // Sends the fixed value 6 followed by the selected position as the extra arguments.
        panelNewUiRightAreaCallback.callbackBussiness(IPanelNewUiRightAreaCallback.WHAT_ON_CHANGE_TA,
                6, position);
    }

    @Override
    public void onCreateView() {
        // Reuses the speed list layout and its list id to show the audio tracks.
        mViewContainer = View.inflate(mActivity,
                R.layout.player_portrait_dlan_speed_list, null);
        mAudioTrackList = (ListView) mViewContainer
                .findViewById(R.id.player_module_dlan_speed_list);
    }

    @Override
    public void showView() {
        setDataAndShowView(DlanPlayDataCenter.getInstance().getQimoAudioTrackList());

        /***半屏投屏页面打点***/
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null, DlanScreenCompat.isLandScape(mActivity) ?
                "cast_f_control" : "cast_h_control",
                "cast_langulist", null);
    }

    @Override
    public void update(int what, Object... objects) {
        // Redraws only for WHAT_PLAYER_SWITCH_AUTO_RATE_MODE whose first argument is the Integer 6
        // and second a Boolean: (6, true) redraws, while (6) or (3, true) does nothing.
        if (what == IPanelNewUiRightAreaCallback.WHAT_PLAYER_SWITCH_AUTO_RATE_MODE) {
            if (objects != null && objects.length > 0 && objects[0] instanceof Integer) {
                int position = (Integer) objects[0];
                if (position == 6 && objects.length > 1
                        && objects[1] instanceof Boolean) {
                    updateSelectedItem();
                }
            }
        }
    }

}
