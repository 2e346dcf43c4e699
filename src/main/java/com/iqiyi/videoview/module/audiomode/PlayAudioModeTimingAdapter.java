/*
 * RecyclerView adapter for five fixed sleep-timer rows. Each row holds a label and a value in ms:
 * -1 for off, 0 for end of episode, and 30, 60 or 90 minutes. Tapping a row that is not selected
 * calls the presenter's runTimingTask, makes that row the only selected one and sends one
 * statistics event per value. updateSelectedItemFromTime does the reverse, marking the row whose
 * value equals the presenter's getTimeDuration result.
 */
package com.iqiyi.videoview.module.audiomode;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.videoview.R;

import java.util.ArrayList;

import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;

public class PlayAudioModeTimingAdapter extends RecyclerView.Adapter<PlayAudioModeTimingAdapter.TimeCountViewHolder> {

    private static class TimeCountData {
        public String mTimeCountName;
        public boolean isSelected;
        public int mTime;

    }

    /**
     * Row order is fixed by initData, and the positions passed to click handlers index into this
     * list.
     */
    private ArrayList<TimeCountData> data = new ArrayList<>();
    private Context mContext;
    private IPanelPiecePlayAudioInteract.IPlayAudioPresent mPlayAudioPresent;

    //听视频定时关闭点击列表的Adapter
    public PlayAudioModeTimingAdapter(Context context, IPanelPiecePlayAudioInteract.IPlayAudioPresent playAudioPresent) {
        mContext = context;
        mPlayAudioPresent = playAudioPresent;
        initData();
    }

    @Override
    public TimeCountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row views are inflated with a null parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.player_video_view_audio_mode_timing_close_recycle_item, null);
        return new TimeCountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeCountViewHolder holder, final int position) {
        final TimeCountData timeCountData = data.get(position);
        holder.mTimeCountItem.setText(timeCountData.mTimeCountName);
        holder.mTimeCountItem.setSelected(timeCountData.isSelected);
        holder.mTimeCountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing, so tapping 30 min again
                // does not restart the countdown.
                if (timeCountData.isSelected) {
                    return;
                }
                if (mPlayAudioPresent != null) {
                    mPlayAudioPresent.runTimingTask(timeCountData.mTime);
                }
                if (view != null) {
                    // The tapped view is marked directly because the loop below changes only the
                    // data and no notify call follows.
                    view.setSelected(true);
                }
                for (int i = 0; i < data.size(); i++) {
                    if (i == position) {
                        data.get(i).isSelected = true;
                    } else {
                        data.get(i).isSelected = false;
                    }
                }

                // The literals equal initData's products; for example, 1000 * 60 * 30 is
                // 1,800,000.
                if (timeCountData.mTime == -1) {
                    QYPlayerSDKPingBackTool.onStatisticAudioModeTimingCloseClick();
                } else if (timeCountData.mTime == 0) {
                    QYPlayerSDKPingBackTool.onStatisticAudioModeTimingVideoCompleteClick();
                } else if (timeCountData.mTime == 1800000) {
                    QYPlayerSDKPingBackTool.onStatisticAudioModeTiming30MinClick();
                } else if (timeCountData.mTime == 3600000) {
                    QYPlayerSDKPingBackTool.onStatisticAudioModeTiming60MinClick();
                } else if (timeCountData.mTime == 5400000) {
                    QYPlayerSDKPingBackTool.onStatisticAudioModeTiming90MinClick();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    private void initData() {
        // With a null context the list stays empty and getItemCount returns 0.
        if (mContext == null) {
            return;
        }
        TimeCountData d = new TimeCountData();
        d.mTimeCountName = mContext.getString(R.string.player_audion_timing_not_open);
        // -1 matches getTimeDuration when no timer runs, and runTimingTask treats any negative
        // value as turning the timer off.
        d.mTime = -1;
        data.add(d);

        d = new TimeCountData();
        d.mTimeCountName = mContext.getString(R.string.player_audio_timing_play_compelet);
        // 0 matches runTimingTask's end-of-episode case.
        d.mTime = 0;
        data.add(d);

        d = new TimeCountData();
        d.mTimeCountName = mContext.getString(R.string.player_audio_timing_play_30min);
        d.mTime = 1000 * 60 * 30;
        data.add(d);

        d = new TimeCountData();
        d.mTimeCountName = mContext.getString(R.string.player_audio_timing_play_60min);
        d.mTime = 1000 * 60 * 60;
        data.add(d);

        d = new TimeCountData();
        d.mTimeCountName = mContext.getString(R.string.player_audio_timing_play_90min);
        d.mTime = 1000 * 60 * 90;
        data.add(d);
    }

    public static class TimeCountViewHolder extends RecyclerView.ViewHolder {
        public TextView mTimeCountItem;

        public TimeCountViewHolder(View itemView) {
            super(itemView);
            mTimeCountItem = (TextView) itemView.findViewById(R.id.auto_close_time);
        }
    }

    /**
     * Each value is distinct, so at most one row ends up selected. A value that is in no row, such
     * as 45 minutes, leaves every row unselected.
     */
    public void updateSelectedItemFromTime(int time) {
        for (int i = 0; data != null && data.size() > i; i++) {
            if (data.get(i).mTime == time) {
                data.get(i).isSelected = true;
            } else {
                data.get(i).isSelected = false;
            }
        }
    }
}
