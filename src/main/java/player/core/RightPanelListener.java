package player.core;

/** Told when the player's right panel is shown or hidden, and of clicks on its components. */
public interface RightPanelListener {

    void onShowRightPanel(int panelId);

    void onHidingRightPanel(int panelId);

    void onRightPanelComponentClicked(int componentId, Object extra);
}
