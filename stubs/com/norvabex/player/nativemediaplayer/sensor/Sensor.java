// Stand-in for the native player core's head tracker for panorama video, built on the Android rotation vector sensor.
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns rotation vector readings into head view matrices for the registered listeners.
 */
public class Sensor implements SensorEventListener {
    private static final Sensor INSTANCE = new Sensor();

    private final CopyOnWriteArrayList<ISensorDataListener> listeners = new CopyOnWriteArrayList<>();
    private SensorManager sensorManager;
    private android.hardware.Sensor rotationSensor;
    private boolean registered;

    public static Sensor getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (context == null || sensorManager != null) {
            return;
        }
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            rotationSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    public synchronized void startListener(ISensorDataListener listener) {
        if (listener == null) {
            return;
        }
        listeners.addIfAbsent(listener);
        if (!registered && sensorManager != null && rotationSensor != null) {
            registered = sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void stopListener(ISensorDataListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    public synchronized void Release() {
        listeners.clear();
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorData data = new SensorData();
        SensorManager.getRotationMatrixFromVector(data.headView, event.values);
        for (ISensorDataListener listener : listeners) {
            listener.onSensorDataChanged(data);
        }
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }
}
