package cast.panel;

/**
 * Abstract set of callbacks a panel uses to report selections, refreshes and closing.
 */
public abstract class PanelCallback {

    public abstract boolean isAvailable();

    public abstract void onClosed();

    public abstract void onSpeedSelected(int playerSpeed, int panId, boolean isalert);

    public abstract void onRefreshed();

    public abstract void onResolutionSelected(int resolution, int flag, boolean isalert);
}
