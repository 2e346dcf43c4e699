/*
 * Lists what the subtitle panel needs from its presenter: the current subtitle data, a selection
 * callback and a way to hide the panel.
 */
package player.subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import player.panel2.PanelPresenter;

public interface SubtitleView extends PanelPresenter {
    SubtitleInfo getSubtitleInfo();

    void hide();

    void onSubtitleSelected(Subtitle subtitle);
}
