/*
 * Presenter contract through which the album detail view closes its panel and finds its video key.
 */
package app.speaker.panel;

import player.panel2.PanelPresenter;

public interface AlbumDetailContract extends PanelPresenter {
    void display();
    int getVideoHashCode();
}
