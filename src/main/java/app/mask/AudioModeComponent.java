/*
 * Handles taps on the audio-only mask layer. Every event is first reported to the listener under
 * component id 25, and only then acted on: close (1), the audio-mode control (39) and the VIP
 * entry (18); any other event is only reported. The audio-mode control works through the
 * PlayerModel held by the base class, while the VIP entry opens a page and sends a pingback.
 */
package app.mask;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.util.RequestParamFactory;

import app.player.bridge.PlayerPayHelper;
import app.pingback2.SpeakerPingback;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import player.core.PlayerModel;
import playerdata2.PlayerFlags;

/**
 * 仅声音模式蒙层组件
 */
public class AudioModeComponent extends BaseMaskLayerComponent {

    AudioModeComponent(Context context, PlayerModel model, IMaskLayerComponentListener listener) {
        super(context, model, listener);
    }

    @Override
    public void onInteractChanged(int eventType) {
        if (listener != null) {
            listener.onComponentClickEvent(25, eventType);
        }

        switch (eventType) {
            case 1:
                onClose();
                break;

            case 39:
                toggleAudioMode();
                break;

            case 18:
                sendVipPingback();
                break;

            default:
                break;
        }
    }

    /**
     * 仅声音模式界面交互
     */
    private void toggleAudioMode() {
        // Needs activity to be set, which the base constructor does only when it was given an
        // Activity. Both branches resume playback with a user request. The out-of-audio animation
        // runs only when the flags object was not locked, and auto-play is switched off afterwards
        // either way.
        if (playerController != null) {
            playerController.showOnMaskLayer(25, (ViewGroup) activity.findViewById(IdResIds.idUpperS1), false);
            PlayerFlags danmakuPresenter = playerController.getDanmakuPresenter();
            if (danmakuPresenter != null && danmakuPresenter.isLocked()) {
                danmakuPresenter.setLocked(false);
                playerController.start(RequestParamFactory.userRequestParam());
            } else {
                if (danmakuPresenter != null) {
                    danmakuPresenter.setPending(true);
                }
                playerController.start(RequestParamFactory.userRequestParam());
                playerController.beginOutAudioAnim();
            }
            if (playerController != null) {
                playerController.setAutoPlay(false);
            }
        }
    }

    private void sendVipPingback() {
        // Opens the gold VIP page with fixed arguments, then sends a show pingback for page
        // full_ply, block vip and seat s_mode.
        PlayerPayHelper.openGoldVipWithArgs("a0226bd958843452", "lyfeh7jy54ogokdz", "", "", "84d38186f1d0d00c");
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("vip").rseat("s_mode"), true);
    }

}
