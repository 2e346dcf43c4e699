/*
 * Handles clicks on the concurrent-playback mask layer, type 108. Every click is first reported to
 * the component listener. Then type 34 hides the layer, type 21 tries to resume playback and type
 * 1 runs the base back handler. Resuming restarts the existing session when it has a positive
 * duration or a prepared or stopped state. Otherwise, when DLController reports either PridaVia
 * mode, it rebuilds PlayData from the current PlayerInfo and calls doPlay.
 */
package com.iqiyi.videoview.masklayer;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.RequestParamFactory;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.pridavia.DLController;

/**
 * 多人同时播放时的蒙层事件监听器类
 */
public class MaskLayerConcurrentClickEventListener extends MaskLayerBasicClickEventListener {

    public MaskLayerConcurrentClickEventListener(Context context,
                                                 IVideoPlayerModel videoPlayerModel,
                                                 IMaskLayerComponentListener maskLayerComponentClickListener) {
        super(context, videoPlayerModel, maskLayerComponentClickListener);
    }

    @Override
    public void onClickEvent(int clickType) {
        if (mMaskLayerComponentClickListener != null) {
            // The component listener sees every click type, including the ones the switch below
            // ignores.
            mMaskLayerComponentClickListener.onComponentClickEvent(108, clickType);
        }

        switch (clickType) {
            case 34:
                if (mVideoPlayerModel != null) {
                    mVideoPlayerModel.hideMaskLayer(108);
                }
                break;
            case 21:
                processContinuePlay();
                break;
            case 1:
                handleBackEvent();
                break;
            default:
                break;
        }
    }

    private void processContinuePlay() {
        if (mVideoPlayerModel == null) {
            return;
        }

        // With a positive duration, the session is restarted through a low-priority request built
        // from 16384 and the mask is hidden. The other branches leave the mask on screen.
        if (mVideoPlayerModel.getDuration() > 0) {
            mVideoPlayerModel.start(RequestParamFactory.lowPriority(16384));

            mVideoPlayerModel.hideMaskLayer(108);
        } else {
            // Assumes getCurrentState returns a BaseState. When the duration is zero or negative,
            // a state at or past prepared, or at or past stopped, is restarted as a user request.
            BaseState currentState = (BaseState) mVideoPlayerModel.getCurrentState();
            if (currentState.isOnOrAfterPrepared() || currentState.isOnOrAfterStopped()) {
                mVideoPlayerModel.start(RequestParamFactory.userRequestParam());
            } else if (DLController.getInstance().checkIsPridaVia() || DLController.getInstance().checkIsSimplifiedPridaVia()) {
                PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
                if (playerInfo == null) {
                    return;
                }

                PlayData.Builder builder = new PlayData.Builder();
                PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();

                PlayerStatistics statistics = playerInfo.getStatistics();
                // The new PlayData gets statistics built from a fresh builder, seeded with the
                // current statistics when they exist and empty otherwise.
                PlayerStatistics.Builder statisticsBuilder = statistics != null ? new PlayerStatistics.Builder().copyFrom(statistics) : new PlayerStatistics.Builder();



                QYPlayerControlConfig config = new QYPlayerControlConfig.Builder()
                        .build();
                new QYPlayerConfig.Builder()
                        .controlConfig(config);

                // Album info must be non-null here, because getCtype is read from it directly.
                // Missing extra info falls back to an empty address and to zero for the address
                // type and source. Segment videos get cut_video=1 as the extend parameter.
                builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                        .tvId(PlayerInfoUtils.getTvId(playerInfo))
                        .ctype(playerInfo.getAlbumInfo().getCtype())
                        .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                        .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                        .playerStatistics(statisticsBuilder.build())
                        .playSource(extraInfo == null ? 0 : extraInfo.getCupidSource())
                        .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ?
                                "cut_video=1" : "");
                mVideoPlayerModel.doPlay(builder.build());

            }
        }
    }

}
