/*
 * Marker type for the album detail presenter that adds nothing to PanelPresenter.
 */
package app.albumdetail;

import player.panel2.PanelPresenter;

public interface AlbumDetailView extends PanelPresenter {
}
