// Stand-in for the native player core's head tracking data struct.
package com.norvabex.player.nativemediaplayer.sensor;

/**
 * Where the viewer looks: a 4x4 head view matrix, column major.
 */
public class SensorData {
    public float[] headView = new float[16];
}
