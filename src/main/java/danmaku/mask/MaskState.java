package danmaku.mask;

import app.danmaku.render.BulletRenderer;

/**
 * The mask shows only when the switch is on, a player is set, it is visible, and the renderer is
 * not in compat mode. All flags start false.
 */
public class MaskState {
    private boolean hasPlayer;
    private boolean maskSwitch;
    private boolean visible;

    private boolean isAllowed() {
        return !BulletRenderer.sCompatMode;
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
