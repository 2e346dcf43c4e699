/*
 * Supplies rows for the sleep-timer list, one per timer type, labelled by minutes or as not
 * enabled. The row matching the current type is shown selected and has no click listener. Each
 * other row carries its type as the view tag, plus the shared listener that reads it. setData and
 * setCurrentType only change state, so the owner must call notifyDataSetChanged afterwards.
 */
package com.iqiyi.videoview.radiostation.timer;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RadioStationTimerAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<PlayerSleepTimer.TimerType> mTimerList;
    private View.OnClickListener mOnClickListener;
    private ColorStateList mColorStateList;
    private PlayerSleepTimer.TimerType mCurrentTimerType;

    public RadioStationTimerAdapter(Activity activity, View.OnClickListener clickListener) {
        mActivity = activity;
        mOnClickListener = clickListener;
        initTextColors();
    }

    /**
     * ColorStateList uses the first matching state set. Pressed and selected rows get the
     * highlight color, and the final entry with state 0 is the fallback for every other row.
     */
    private void initTextColors() {
        int[][] states = new int[3][1];
        states[0][0] = android.R.attr.state_pressed;
        states[1][0] = android.R.attr.state_selected;
        states[2][0] = 0;

        int[] colors = new int[3];
        colors[0] = Color.parseColor("#20bc22");
        colors[1] = Color.parseColor("#20bc22");
        colors[2] = Color.parseColor("#ffffff");

        mColorStateList = new ColorStateList(states, colors);
    }

    @Override
    public int getCount() {
        return mTimerList != null ? mTimerList.size() : 0;
    }

    @Override
    public PlayerSleepTimer.TimerType getItem(int position) {
        return mTimerList != null ? mTimerList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used by this list, so every row reports 0.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the ViewHolder
        // only groups the text view for this one call.
        PlayerSleepTimer.TimerType timerType = getItem(position);
        ViewHolder holder = new ViewHolder();
        String name;
        // Any type other than the three minute values, NO included, falls through to the
        // not-enabled label.
        if (timerType == PlayerSleepTimer.TimerType.MINITES15) {
            name = "15分钟";
        } else if (timerType == PlayerSleepTimer.TimerType.MINITES30) {
            name = "30分钟";
        } else if (timerType == PlayerSleepTimer.TimerType.MINITES60) {
            name = "60分钟";
        } else {
            name = "不开启";
        }
        convertView = View.inflate(mActivity, R.layout.player_right_area_bit_stream_item, null);
        holder.mText = (TextView) convertView.findViewById(R.id.rate_item);
        holder.mText.setTextColor(mColorStateList);

        holder.mText.setText(name);

        // Enum constants compare by identity here. The active row drops its listener, so choosing
        // the active timer again does nothing.
        if (timerType == mCurrentTimerType) {
            convertView.setOnClickListener(null);
            holder.mText.setSelected(true);
        } else {
            convertView.setOnClickListener(mOnClickListener);
            convertView.setTag(timerType);
            holder.mText.setSelected(false);
        }
        return convertView;
    }

    public void setCurrentType(PlayerSleepTimer.TimerType type) {
        mCurrentTimerType = type;
    }

    /**
     * Copies the given list, creating the backing list on first use.
     */
    public void setData(@NonNull List<PlayerSleepTimer.TimerType> list) {
        if (mTimerList == null) {
            mTimerList = new ArrayList<>();
        }
        mTimerList.clear();
        mTimerList.addAll(list);
    }

    static class ViewHolder {
        public TextView mText;
    }

}
