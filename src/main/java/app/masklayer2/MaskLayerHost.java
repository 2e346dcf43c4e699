/*
 * Gives a layer access to player state. AbsPlayerMaskLayer reads isMini and getScreenType from it
 * to choose its spacing.
 */
package app.masklayer2;

import android.app.Activity;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface MaskLayerHost {
    Activity getActivity();

    int getOrientation();

    int getScreenType();

    boolean isLocked();

    boolean isMini();

    void setScreenMode(int targetMode);

    /** The video playing under the layer. */
    PlayerInfo getPlayInfo();
}
