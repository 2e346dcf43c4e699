/*
 * Landscape audio panel: it inflates its own layout as the root before the base setup runs,
 * returns that layout as the container, and handles the back-to-video button.
 */
package com.iqiyi.videoview.module.audiomode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.videoview.R;

import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;

public class PanelPieceLandAudioView extends PanelAudioViewAbstract implements View.OnClickListener {


    public PanelPieceLandAudioView(Context context,
            IPanelPiecePlayAudioInteract.IPlayAudioPresent iPlayAudioPresent) {
        super(context, iPlayAudioPresent);
    }

    @Override
    public void initView() {
        // This runs from the base constructor; the root must be assigned before super.initView,
        // which returns early when it is null. The layout is inflated with no parent.
        rootLayout = (FitWindowsRelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.player_video_view_audio_land_control_view, null, false);
        super.initView();
    }

    @Override
    public FitWindowsRelativeLayout getContainer() {
        return rootLayout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play_video) {
            //返回视频按钮点击
            //发送返回视频pingback
            QYPlayerSDKPingBackTool.onStatisticFullAudioPanelBackToVideoClick();
            // Sends a pingback and then hides with the slide-out animation, which ends by hiding
            // the root and calling closeAudio.
            showView(false, false);
        }
    }

    @Override
    public void showView(boolean isShow, boolean isFromInit) {
        super.showView(isShow, isFromInit);
    }

}
