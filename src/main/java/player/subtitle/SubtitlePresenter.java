/*
 * Connects the subtitle panel to the player model. It creates the panel and registers itself as
 * the panel's presenter. It forwards the panel's requests for subtitle data and its selections to
 * the model, and hides the panel through the manager inherited from BasePresenter.
 */
package player.subtitle;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import player.core.PlayerModel;
import player.panel2.BasePresenter;

public class SubtitlePresenter extends BasePresenter<SubtitleView> implements SubtitleView {
    private PlayerModel controller;

    public SubtitlePresenter(Activity activity, PlayerModel controller2, ViewGroup parentGroup) {
        this.view = new SubtitlePanel(activity, parentGroup);
        this.view.setPresenter(this);
        this.controller = controller2;
    }

    @Override
    public void hide() {
        if (this.manager != null) {
            // When no manager is attached this does nothing and the panel stays visible.
            this.manager.hidePanel(true);
        }
    }

    @Override
    public void onSubtitleSelected(Subtitle subtitle) {
        if (this.controller != null) {
            this.controller.selectSubtitle(subtitle);
        }
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (this.controller != null) {
            return this.controller.getSubtitleInfo();
        }
        return null;
    }
}
