// Stand-in for a VR SDK's head tracker, on the platform's rotation vector sensor.
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

public class HeadTracker {
    private final SensorManager sensorManager;
    /** The latest head rotation as a 4x4 column-major matrix; identity until the sensor reports. */
    private final float[] headView = new float[16];
    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            synchronized (headView) {
                SensorManager.getRotationMatrixFromVector(headView, event.values);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private HeadTracker(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Matrix.setIdentityM(headView, 0);
    }

    public static HeadTracker createFromContext(Context context) {
        return new HeadTracker(context);
    }

    public void startTracking() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopTracking() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }

    /** Copies the latest head rotation matrix (16 floats) into headView from offset. */
    public void getLastHeadView(float[] headView, int offset) {
        synchronized (this.headView) {
            System.arraycopy(this.headView, 0, headView, offset, 16);
        }
    }

}
