/*
 * Handles the speed-up mask layer, reported as component 9, with three events: close (1), start
 * (21) and speed (34). Starting playback takes one of three paths based on the controller's state.
 * It resumes at speed 9 when a duration is known, does a plain user start when the player is
 * prepared or stopped, and otherwise calls doPlay with a PlayData rebuilt from the current
 * PlayerInfo when PridaViaManager reports ready or available.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.util.RequestParamFactory;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import player.core.PlayerModel;

/**
 * 加速弹层
 */
public class PlayDataComponent extends BaseMaskLayerComponent {

    public PlayDataComponent(Context context, PlayerModel model, IMaskLayerComponentListener listener) {
        super(context, model, listener);
    }

    @Override
    public void onInteractChanged(int eventType) {
        if (listener != null) {
            listener.onComponentClickEvent(9, eventType);
        }

        switch (eventType) {
            case 1:
                onClose();
                break;
            case 21:
                startPlayback();
                break;
            case 34:
                // Event 34 only changes the speed and does not start playback.
                if (playerController != null) {
                    playerController.setSpeed(9);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 开始播放
     */
    private void startPlayback() {
        if (playerController != null) {
            // With a positive duration, playback resumes with a low-priority request, and the
            // speed is set after the start call.
            if (playerController.getDuration() > 0) {
                playerController.start(RequestParamFactory.lowPriority(16384));
                playerController.setSpeed(9);
            } else {
                // Requires getCurrentState to return a BaseState, or the cast throws. Example:
                // with duration 0 and a stopped state, playback starts with a user request and the
                // method returns before PridaVia is checked.
                BaseState state = (BaseState) playerController.getCurrentState();
                if (state.isOnOrAfterPrepared() || state.isOnOrAfterStopped()) {
                    playerController.start(RequestParamFactory.userRequestParam());
                    return;
                }
                // When neither check passes, or there is no player info to rebuild from, nothing
                // is started.
                if (PridaViaManager.getInstance().isPridaViaReady() || PridaViaManager.getInstance().isPridaViaAvailable()) {
                    PlayData playData = handlePridaViaParams();
                    if (playData != null) {
                        playerController.doPlay(playData);
                    }
                }
            }
        }
    }

    /**
     * 将当前播放的信息重新组装到新的 {@link PlayData} 中，没有播放信息时返回 null。
     */
    private PlayData handlePridaViaParams() {
        PlayData.Builder builder = new PlayData.Builder();

        // Returns null when there is no current PlayerInfo, which startPlayback treats as nothing
        // to play.
        PlayerInfo playerInfo = playerController.getCurrentPlayerInfo();
        if (playerInfo == null) {
            return null;
        }

        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();

        PlayerStatistics.Builder statisticsBuilder;
        PlayerStatistics statistics = playerInfo.getStatistics();
        // Existing statistics are copied so the new request carries them; otherwise an empty
        // statistics object is attached.
        if (null != statistics) {
            statisticsBuilder = new PlayerStatistics.Builder().copyFrom(statistics);

        } else {
            statisticsBuilder = new PlayerStatistics.Builder();
        }

        // The ctype is set only when album info is present. Missing extra info gives an
        // empty address, type 0 and source 0. Segment videos get extendParam cut_video=1.
        if (null != playerInfo.getAlbumInfo()) {
            builder.ctype(playerInfo.getAlbumInfo().getCtype());
        }
        builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                .tvId(PlayerInfoUtils.getTvId(playerInfo))
                .playAddr(null != extraInfo ? extraInfo.getPlayAddress() : "")
                .playAddressType(null != extraInfo ? extraInfo.getPlayAddressType() : 0)
                .playerStatistics(statisticsBuilder.build())
                .playSource(null != extraInfo ? extraInfo.getCupidSource() : 0)
                .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");

        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();

        // 构建的配置没有被使用
        new QYPlayerConfig.Builder()
                .controlConfig(controlConfig);

        return builder.build();
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }
}
