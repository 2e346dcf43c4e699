package app.masklayer2;

import android.app.Activity;

/**
 * The layer reads isMini and getScreenType from here to choose margins and padding.
 */
public interface MaskLayerHost {
    Activity getActivity();

    int getOrientation();

    int getScreenType();

    boolean isLocked();

    boolean isMini();

    void setScreenMode(int targetMode);
}
