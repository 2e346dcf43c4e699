/*
 * Contract for a sensor event source: listeners subscribe, and start and stop control delivery.
 */
package app.sensor;

import android.hardware.SensorEventListener;

public interface SensorSource {
    void registerListener(SensorEventListener listener);

    void start();

    void stop();

    void unregisterListener(SensorEventListener listener);
}
