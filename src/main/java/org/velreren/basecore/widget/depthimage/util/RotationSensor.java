package org.velreren.basecore.widget.depthimage.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's orientation from the rotation vector sensor, shared by every registered listener:
 * each reading is handed on as {azimuth, pitch, roll} in radians (SensorManager.getOrientation).
 * The sensor runs while at least one listener is registered, at the rate of the level.
 */
public final class RotationSensor {

    public interface RotationListener {
        void onDeviceRoationChange(float[] values);
    }

    /** Levels as the platform's sensor delays: 0 fastest, 1 game, 2 UI, 3 normal. */
    private static volatile int sLevel = SensorManager.SENSOR_DELAY_GAME;

    private static final CopyOnWriteArrayList<RotationListener> sListeners = new CopyOnWriteArrayList<>();
    private static SensorManager sSensorManager;

    private static final SensorEventListener sSensorListener = new SensorEventListener() {
        private final float[] rotation = new float[9];

        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            for (RotationListener listener : sListeners) {
                // Each listener gets its own array, as a listener may change it.
                float[] orientation = new float[3];
                SensorManager.getOrientation(rotation, orientation);
                listener.onDeviceRoationChange(orientation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private RotationSensor() {
    }

    public static synchronized void register(Context context, RotationListener listener) {
        if (context == null || listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        if (sListeners.size() == 1) {
            start(context);
        }
    }

    public static synchronized void unregister(RotationListener listener) {
        if (sListeners.remove(listener) && sListeners.isEmpty()) {
            stop();
        }
    }

    /** The rate of later registrations (0 fastest to 3 normal); other values are ignored. */
    public static void setLevel(int level) {
        if (level >= SensorManager.SENSOR_DELAY_FASTEST && level <= SensorManager.SENSOR_DELAY_NORMAL) {
            sLevel = level;
        }
    }

    private static void start(Context context) {
        SensorManager manager = (SensorManager) context.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = manager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        }
        if (sensor != null && manager.registerListener(sSensorListener, sensor, sLevel)) {
            sSensorManager = manager;
        }
    }

    private static void stop() {
        if (sSensorManager != null) {
            sSensorManager.unregisterListener(sSensorListener);
            sSensorManager = null;
        }
    }
}
