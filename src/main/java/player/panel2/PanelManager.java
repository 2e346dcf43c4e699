package player.panel2;

/** What a right panel's presenter may ask of the panel manager: to close the panel. */
public interface PanelManager {

    void hidePanel(boolean animate);
}
