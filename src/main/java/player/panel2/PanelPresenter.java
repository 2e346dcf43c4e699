/*
 * Lifecycle calls RightPanelManager makes on whichever panel presenter is current.
 */
package player.panel2;

public interface PanelPresenter {
    void start7();
    void release();
    void pause();
    void onActivityResume();
    void attach(PanelManager panelManager);
}
