package org.teldetix.video.player;

/**
 * App-wide player state: the hash code of the current player and whether the mobile data tip
 * has been shown.
 */
public class QYAPPStatus {
    private static final QYAPPStatus INSTANCE = new QYAPPStatus();

    private int hashCode;
    private boolean showMobileTrafficTip;
    private int mobileTrafficTipSource;
    private boolean needShowHideNetLayerToast;

    public static QYAPPStatus getInstance() {
        return INSTANCE;
    }

    /** Hash code of the player whose data the shared data centers serve. */
    public int getHashCode() {
        return hashCode;
    }

    public boolean hasShowMobileTrafficTip() {
        return showMobileTrafficTip;
    }

    public void setShowMobileTrafficTip(boolean hasShow) {
        this.showMobileTrafficTip = hasShow;
    }

    /** source tells which screen showed (or hid) the tip. */
    public void setShowMobileTrafficTip(int source, boolean hasShow) {
        this.mobileTrafficTipSource = source;
        this.showMobileTrafficTip = hasShow;
    }

    /** The mobile network layer is shown until the user has seen the traffic tip once. */
    public boolean isNeedShowNetLayer() {
        return !showMobileTrafficTip;
    }

    public boolean isNeedShowHideNetLayerToast() {
        return needShowHideNetLayerToast;
    }

    public void setNeedShowHideNetLayerToast(boolean need) {
        this.needShowHideNetLayerToast = need;
    }
}
