/*
 * Declares five abstract callbacks (readiness, release, prepare, and speed and resolution changes)
 * for subclasses to implement.
 */
package cast.panel;

public abstract class PanelCallback {

    public abstract boolean isReady();

    public abstract void onRelease();

    public abstract void onSpeedChanged(int playerSpeed, int panId, boolean isalert);

    public abstract void onPrepare();

    public abstract void onResolutionChanged(int resolution, int flag, boolean isalert);
}
