/*
 * Shows the available playback speeds for casting and passes the user's choice to a listener.
 * setPlaySpeedAdapterData fills the list. getView asks DlanPlayDataCenter for each speed's display
 * name and for the current speed. The row matching the current speed is selected and cannot be
 * clicked. Other rows keep their speed as the view tag, and a click logs the speed, sends a
 * pingback mapped from it, and then calls onPlaySpeedItemSelected with the same value.
 */
package org.teldetix.video.ui.portrait;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanScreenCompat;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.ui.AbstractDlanController;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class DlnaPlaySpeedAdapter extends BaseAdapter  {
    private Activity mAdapterActivity;
    /**
     * This list stays null until the first call to setPlaySpeedAdapterData, so getCount reports 0
     * until then.
     */
    private List<Integer> mAdapterPlaySpeedList;
    private AbstractDlanController.IDlanPlaySpeedListListener mPlaySpeedClicklistener;
    private int hashCode = 0;

    public DlnaPlaySpeedAdapter(Activity activity, AbstractDlanController.IDlanPlaySpeedListListener clickListener, int hashCode) {
        mAdapterActivity = activity;
        this.hashCode = hashCode;
        this.mPlaySpeedClicklistener = clickListener;
    }

    @Override
    public int getCount() {
        return mAdapterPlaySpeedList == null ? 0 : mAdapterPlaySpeedList.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself, not the speed value stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(ContextUtils.getOriginalContext(mAdapterActivity), R.layout.dlanmodule_list_item_speed, null);
        }

        TextView speedTxt = (TextView) convertView.findViewById(R.id.portrait_dlan_rate_item);
        int playSpeed = mAdapterPlaySpeedList.get(position);

        speedTxt.setText(DlanPlayDataCenter.getInstance().getPlaySpeedName(playSpeed));

        // The stored speed is compared with the speed DlanPlayDataCenter currently holds, so only
        // the active speed's row is selected.
        if(DlanPlayDataCenter.getInstance().getDlanPlaySpeed() == playSpeed) {
            speedTxt.setSelected(true);
            convertView.setClickable(false);
        } else {
            convertView.setTag(playSpeed);
            speedTxt.setSelected(false);
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read at click time; it is the speed that the most recent getView
                    // call bound to this row.
                    DebugLog.d("PLAY_SPEED","DlnaPlaySpeedAdapter onclick " + v.getTag());
                    sendPlaySpeedClickPingback((Integer)v.getTag());
                    mPlaySpeedClicklistener.onPlaySpeedItemSelected((Integer)v.getTag());
                }
            });
        }
        return convertView;
    }

    /**
     * This turns a speed into the rSeat field. For example, 100 becomes "bsbfzc", 125 becomes
     * "bsbf125", 150 becomes "bsbf15" and 200 becomes "bsbf2". Any other value, such as 75, is
     * sent as its decimal text, "75".
     */
    public void sendPlaySpeedClickPingback(int playSpeed) {
        String rSeat;
        switch (playSpeed) {
            case 100:
                rSeat = "bsbfzc";
                break;
            case 125:
                rSeat = "bsbf125";
                break;
            case 150:
                rSeat = "bsbf15";
                break;
            case 200:
                rSeat = "bsbf2";
                break;
            default:
                rSeat = String.valueOf(playSpeed);
                break;
        }

        String block = DlanScreenCompat.isLandScape(mAdapterActivity) ? "cast_f_control" : "cast_h_control";
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20,
                null, block, "cast_bsbf_block", rSeat);
    }

    /**
     * datas must not be null, because ArrayList.addAll throws NullPointerException on null. The
     * list is created once and then cleared and refilled on each call.
     */
    public void setPlaySpeedAdapterData(List<Integer> datas) {
        if (mAdapterPlaySpeedList == null) {
            mAdapterPlaySpeedList = new ArrayList<Integer>();
        }
        mAdapterPlaySpeedList.clear();
        mAdapterPlaySpeedList.addAll(datas);
    }
}
