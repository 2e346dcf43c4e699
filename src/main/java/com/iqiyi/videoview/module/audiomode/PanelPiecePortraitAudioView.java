/*
 * Portrait listen-to-video panel. It inflates the portrait layout and makes the timing label open
 * a full-screen bottom popup that lists sleep-timer choices. The popup, its list and the adapter
 * are built on first open and reused afterwards. Each open re-syncs the selected row from the
 * presenter's getTimeDuration. The presenter drives the label through setTimingTextState and
 * updateTimingStr.
 */
package com.iqiyi.videoview.module.audiomode;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.videoview.R;

import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;

public class PanelPiecePortraitAudioView extends PanelAudioViewAbstract implements View.OnClickListener {

    //听视频右上角关闭的视图
    private TextView mTimingCloseText;

    //听视频定时关闭定时面板的关闭点击事件
    private TextView mCancelPop;
    private PopupWindow mTimingClosePop;
    //听视频定时面板的内容视图
    private View mPopContent;
    private RecyclerView mPopRecycleView;
    private PlayAudioModeTimingAdapter mTimingAdapter;

    public PanelPiecePortraitAudioView(Context context, IPanelPiecePlayAudioInteract.IPlayAudioPresent playAudioPresent) {
        super(context, playAudioPresent);
    }

    @Override
    public FitWindowsRelativeLayout getContainer() {
        return rootLayout;
    }

    @Override
    public void initView() {
        // Inflated with a null parent, so the layout stays detached until the presenter adds it as
        // a mask layer on the player.
        rootLayout = (FitWindowsRelativeLayout) (LayoutInflater.from(mContext).inflate(R.layout.player_video_view_audio_portrait_control_view,
                null, false));

        mTimingCloseText = (TextView) rootLayout.findViewById(R.id.timing_close);
        mTimingCloseText.setOnClickListener(this);
        super.initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routes clicks by view id: the timing label opens the popup, the popup's cancel closes
        // it, and play_video hides the panel. Each action except cancel also sends a statistics
        // event.
        if (id == R.id.timing_close) {
            showOrHiddenTimingPop(true);
            QYPlayerSDKPingBackTool.onStatisticAudioModeShowTimingPanelClick();
        } else if (id == R.id.audio_timing_panel_cancel) {
            showOrHiddenTimingPop(false);
        } else if (id == R.id.play_video) {
            QYPlayerSDKPingBackTool.onStatisticPortraitAudioPanelBackToVideoClick();
            showView(false, false);
        }
    }


    @Override
    public void showOrHiddenTimingPop(boolean isShow) {
        if (isShow) {
            initTimingClosePop();
            if (mTimingClosePop != null) {
                // Shown at the bottom of rootLayout's window. The popup is sized MATCH_PARENT in
                // both directions, so it covers the screen.
                mTimingClosePop.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            }
            if (mTimingAdapter != null) {
                if (mPlayAudioPresent != null) {
                    // The value -1, 0 or a duration in ms selects the matching row, so the list
                    // reflects the timer that is actually running.
                    mTimingAdapter.updateSelectedItemFromTime(mPlayAudioPresent.getTimeDuration());
                }
                // Needed because updateSelectedItemFromTime changes only the data, not the bound
                // views.
                mTimingAdapter.notifyDataSetChanged();
            }
        } else {
            if (mTimingClosePop != null) {
                mTimingClosePop.dismiss();
            }
        }
    }

    @Override
    public void setTimingTextState(boolean isOpen) {
        if (mTimingCloseText != null) {
            mTimingCloseText.setSelected(isOpen);
            // When off, the label is unselected and reset to its default text. When on, only the
            // selected state changes, and the text is left to updateTimingStr.
            if (!isOpen) {
                mTimingCloseText.setText(R.string.player_audio_mode_timing_close);
            }
        }
    }

    @Override
    public void updateTimingStr(String timeStr) {
        if (mTimingCloseText != null) {
            mTimingCloseText.setText(timeStr);
        }
    }

    @Override
    public void showView(boolean isShow, boolean isHiddenAudio) {
        super.showView(isShow, isHiddenAudio);
    }

    private void initTimingClosePop() {
        if (mTimingClosePop == null) {
            mPopContent = LayoutInflater.from(mContext).inflate(R.layout.player_video_view_audio_mode_timing_close_panel_ly, null);
            mCancelPop = (TextView) mPopContent.findViewById(R.id.audio_timing_panel_cancel);
            mPopRecycleView = (RecyclerView) mPopContent.findViewById(R.id.player_audio_mode_timing_recycleview);
            // The last argument makes the popup focusable.
            mTimingClosePop = new PopupWindow(mPopContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            // A touch on the popup content that no child consumes closes it. Returning true
            // consumes that touch.
            mPopContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    showOrHiddenTimingPop(false);
                    return true;
                }
            });

            mTimingAdapter = new PlayAudioModeTimingAdapter(mContext, mPlayAudioPresent);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mPopRecycleView.setLayoutManager(layoutManager);
            mPopRecycleView.setAdapter(mTimingAdapter);

            mCancelPop.setOnClickListener(this);
        }
    }
}
