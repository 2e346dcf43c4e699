package org.velreren.basecore.widget.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device orientation (azimuth, pitch and roll in degrees) from the rotation vector
 * sensor, or that there is no such sensor.
 */
public class OrientationSensor implements SensorEventListener {

    public interface Listener {
        void onGyroUnavailable();

        void onOrientationChanged(double angleX, double angleY, double angleZ);

        /** The device rotation as a 4x4 matrix. */
        void onRotationMatrixUpdate(float[] matrix);
    }

    private SensorManager sensorManager;
    private Listener listener;
    private final float[] rotationMatrix = new float[16];
    private final float[] orientation = new float[3];

    public void start(Context context, Listener listener) {
        stop();
        this.listener = listener;
        sensorManager = context != null ? (SensorManager) context.getSystemService(Context.SENSOR_SERVICE) : null;
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        if (sensor == null) {
            sensorManager = null;
            if (listener != null) {
                listener.onGyroUnavailable();
            }
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Listener current = listener;
        if (current == null || event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        current.onOrientationChanged(Math.toDegrees(orientation[0]), Math.toDegrees(orientation[1]),
                Math.toDegrees(orientation[2]));
        current.onRotationMatrixUpdate(rotationMatrix.clone());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
