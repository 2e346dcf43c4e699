package player.listener;

/** Told when the player's control panel is shown (landscape or portrait) or hidden. */
public interface PlayerPanelShowStatusListener {

    void onPanelShow(boolean landscape, boolean movieStarted);

    void onPanelHide();
}
