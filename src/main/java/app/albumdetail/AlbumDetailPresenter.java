/*
 * Wires up the album detail panel: the constructor creates the view implementation, hands that
 * view this presenter, and keeps the player model it was given.
 */
package app.albumdetail;

import android.app.Activity;
import android.view.ViewGroup;

import player.core.PlayerModel;

import player.panel2.BasePresenter;
import player.panel2.RightPanelManager;

public class AlbumDetailPresenter extends BasePresenter<AlbumDetailView> implements AlbumDetailView {

    private PlayerModel detailModel;

    public AlbumDetailPresenter(Activity activity,
                                PlayerModel detailModel,
                                ViewGroup container,
                                RightPanelManager rightPanelManager) {
        // The view is created before the model is stored. setPresenter casts its argument to
        // AlbumDetailView, which works here because this class implements that interface.
        view = new AlbumDetailViewImpl(activity, container, rightPanelManager);
        view.setPresenter(this);
        this.detailModel = detailModel;
    }
}
