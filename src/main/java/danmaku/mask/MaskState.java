package danmaku.mask;

/**
 * The mask shows only when the switch is on, a player is set, it is visible, and the renderer is
 * not in compat mode. All flags start false.
 */
public class MaskState {
    private boolean hasPlayer;
    private boolean maskSwitch;
    private boolean visible;

    // The GL renderer's compat mode; that renderer (app.danmaku.render.BulletRenderer) is kept out
    // of the build and nothing else sets it, so it stays false.
    static boolean sCompatMode;

    private boolean isAllowed() {
        return !sCompatMode;
    }

    public boolean shouldShow() {
        return maskSwitch && hasPlayer && visible && isAllowed();
    }

    public void setHasPlayer(boolean flag) {
        hasPlayer = flag;
    }

    public void setMaskSwitch(boolean flag) {
        maskSwitch = flag;
    }

    public void setVisible(boolean flag) {
        visible = flag;
    }
}
