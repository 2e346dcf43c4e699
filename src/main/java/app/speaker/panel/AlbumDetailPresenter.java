/*
 * Presenter for the album detail panel. It creates the view, links itself to it, and serves the
 * video hash code that the view uses to look up character data.
 */
package app.speaker.panel;

import android.app.Activity;
import android.view.ViewGroup;

import player.core.PlayerModel;
import player.panel2.BasePresenter;
import player.panel2.RightPanelManager;

public class AlbumDetailPresenter extends BasePresenter<AlbumDetailContract>
        implements AlbumDetailContract {

    PlayerModel video;

    public AlbumDetailPresenter(Activity activity, PlayerModel video,
            ViewGroup parent, RightPanelManager playerController) {
        this.view = new AlbumDetailView(activity, parent, playerController);
        this.video = video;
        this.view.setPresenter(this);
    }

    @Override
    public void display() {
        // Hides the panel through the manager, and does nothing while no manager is set.
        if (manager != null) {
            manager.hidePanel(true);
        }
    }

    @Override
    public int getVideoHashCode() {
        // Returns 0 when no video model was given.
        if (video != null) {
            return video.getHashcode();
        }
        return 0;
    }
}
