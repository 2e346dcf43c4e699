// Stand-in for the native player core's head tracking callback.
package com.norvabex.player.nativemediaplayer.sensor;

public interface ISensorDataListener {
    void onSensorDataChanged(SensorData data);
}
