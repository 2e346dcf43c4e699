package com.iqiyi.sensor;

import com.norvabex.player.nativemediaplayer.sensor.ISensorDataListener;

/**
 * A head-tracking engine for panorama video: it turns the device's orientation (and, in manual
 * mode, the user's drags) into a 4x4 head view matrix.
 */
public interface ISensor {

    /** In manual mode, turns the view by the given 4x4 rotation matrix (column major). */
    void changeView(float[] headView);

    /** The current head view matrix, for callers that pull frames themselves. */
    float[] getFrameParams();

    void registerListener(ISensorDataListener listener);

    /** Makes the current orientation the straight-ahead view again. */
    void reset();

    void setAutoModeEnabled(boolean autoModeEnabled);

    void setManualModeEnabled(boolean manualModeEnabled);

    /** Starts tracking and pushes each new view to the listener. */
    void start();

    /** Starts tracking only; frames are pulled with {@link #getFrameParams()}. */
    void start2();

    void stop();
}
