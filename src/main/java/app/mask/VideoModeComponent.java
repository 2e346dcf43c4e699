/*
 * Handles the video-mode mask layer, reported as component 26; it acts on close (1) and the mode
 * switch (39) and only reports other events.
 */
package app.mask;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.util.RequestParam;

import app.pingback2.SpeakerPingback;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import player.core.PlayerModel;

/**
 * 视频模式蒙层组件
 */
public class VideoModeComponent extends BaseMaskLayerComponent {

    VideoModeComponent(Context context, PlayerModel model, IMaskLayerComponentListener listener) {
        super(context, model, listener);
    }

    @Override
    public void onInteractChanged(int eventType) {
        if (listener != null) {
            listener.onComponentClickEvent(26, eventType);
        }

        switch (eventType) {
            case 1:
                onClose();
                break;

            case 39:
                switchToVideoMode();
                break;

            default:
                break;
        }
    }

    /**
     * 切换回视频模式
     */
    private void switchToVideoMode() {
        // activity must also be non-null, which holds only when the base constructor received an
        // Activity. The method calls showOnMaskLayer for layer 26 with the flag false and restarts
        // playback with RequestParam(4096). It then sends a show pingback for page full_ply, block
        // v_mode and seat s_mode.
        if (playerController == null) {
            return;
        }
        playerController.showOnMaskLayer(26, (ViewGroup) activity.findViewById(IdResIds.idUpperS1), false);
        playerController.start(new RequestParam(4096));

        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("v_mode").rseat("s_mode"), false);
    }
}
