/*
 * Marker interface for the banner presenter; it adds nothing to PanelPresenter.
 */
package player.banner;

import player.panel2.PanelPresenter;

public interface BannerContract extends PanelPresenter {
}
