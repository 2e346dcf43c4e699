/*
 * Static helpers that reach the VideoPlayerPresenter behind a PlayerModel: one pushes a text tip
 * to the player, and the other sets the shared danmaku offset according to whether the control
 * panel or the control layout is visible.
 */
package app.video;

import com.velreren.video.iv.danmaku.pub.DanmakuSettingsHolder;

import player.control.ControlPanelView;
import player.core.PlayerModel;
import player.core.VideoPlayerModel;
import player.core.VideoPlayerPresenter;
import player.danmaku.PlayerTipItem;

public class DanmakuHelper {

    /**
     * Does nothing unless the model is a VideoPlayerModel whose presenter is non-null; the text is
     * passed unchanged into a new PlayerTipItem.
     */
    public static void sendText(PlayerModel model, String text) {
        if (model != null && model instanceof VideoPlayerModel) {
            VideoPlayerPresenter presenter = (VideoPlayerPresenter) ((VideoPlayerModel) model).presenter;
            if (presenter != null) {
                presenter.showTip(new PlayerTipItem(text));
            }
        }
    }

    /**
     * Applies the danmaku offset matching whether the player controls are showing.
     *
     * @param model player model
     */
    public static void refreshDanmaku(PlayerModel model) {
        if (model != null && model instanceof VideoPlayerModel) {
            VideoPlayerPresenter presenter = (VideoPlayerPresenter) ((VideoPlayerModel) model).presenter;
            ControlPanelView controlPanelView = presenter == null ? null : presenter.getControlPresenter();
            boolean showing = presenter != null && presenter.isControlLayoutShowing();
            // Offset -1 is chosen only when neither the control panel view nor the control layout
            // is showing; if either is visible, the offset is 30.
            if ((controlPanelView == null || !controlPanelView.isShowing()) && !showing) {
                DanmakuSettingsHolder.getInstance().getSettings().setOffset(-1);
            } else {
                DanmakuSettingsHolder.getInstance().getSettings().setOffset(30);
            }
        }
    }
}
