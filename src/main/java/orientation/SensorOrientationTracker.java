/*
 * Singleton that owns a single accelerometer listener and keeps its last raw x, y and z readings
 * for CameraOrientation to read. start fetches the SensorManager on first use and registers the
 * listener, and stop unregisters it. The getters return 0 while not listening. Each event also
 * maps the reading to a quarter-turn value and stores it in a private field.
 */
package orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * <p>
 * Sensor utility class used for manage accelerometer sensor and provide values
 * for upper layer.
 */
public class SensorOrientationTracker {

    /**
     * Last accelerometer values in m/s², overwritten on every event and read through the getters.
     */
    private float accelX = 0;
    private float accelY = 0;
    private float accelZ = 0;
    private int orientation = 0;
    /**
     * Fetched on the first start and reused by every later start and stop.
     */
    private SensorManager sensorManager;
    private boolean listening = false;

    private SensorOrientationTracker() {

    }

    private static final SensorOrientationTracker instance = new SensorOrientationTracker();

    public static SensorOrientationTracker getInstance() {
        return instance;
    }

    /**
     * Does nothing before the first start, because the manager is still null and listening is
     * already false.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
            listening = false;
        }
    }

    /**
     * The context is used only on the first call, to look up the system sensor service.
     */
    public void start(final Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        listening = true;
    }

    /**
     * While stopped, this returns 0 rather than the last stored value, so callers see the device
     * as untilted.
     */
    public float getAccelX() {
        if (!listening) {
            return 0;
        }
        return accelX;
    }

    public float getAccelY() {
        if (!listening) {
            return 0;
        }
        return accelY;
    }

    public float getAccelZ() {
        if (!listening) {
            return 0;
        }
        return accelZ;
    }

    public boolean isListening() {
        return listening;
    }

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Ignores events from any other sensor type.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                accelX = x;
                accelY = y;
                accelZ = z;

                // Only trust the sensor if it is reliable.
                float threshold = 6;
                int rotation = 0;
                // Same thresholds and axis-to-value mapping as CameraOrientation.getRotation.
                if (Math.abs(x) > threshold || Math.abs(y) > threshold) {
                    if (Math.abs(x) > Math.abs(y)) {
                        if (x > 0) {
                            rotation = 0;
                        } else {
                            rotation = 2;
                        }
                    } else {
                        if (y > 0) {
                            rotation = 1;
                        } else {
                            rotation = 3;
                        }
                    }
                }

                // Shift the rotation back one step; 0 wraps around to 3.
                if ((rotation - 1) < 0) {
                    // For 0, XOR with 3 gives 3; otherwise one is subtracted, so 1, 2 and 3 become
                    // 0, 1 and 2.
                    rotation = rotation ^ 3;
                } else {
                    rotation = rotation - 1;
                }
                orientation = rotation;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

}
