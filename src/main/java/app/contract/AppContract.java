/*
 * Adds no members; it gives PanelPresenter the app's contract name.
 */
package app.contract;

import player.panel2.PanelPresenter;

public interface AppContract extends PanelPresenter {
}
