/*
 * Marker interface that extends PanelPresenter and adds no members.
 */
package app.video;

import player.panel2.PanelPresenter;

public interface DanmakuPanelBase extends PanelPresenter{
}
