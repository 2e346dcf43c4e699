/*
 * Wraps the platform orientation listener and forwards each raw angle reading to a single
 * callback. Once the sensor is enabled, readings reach the listener given at construction.
 */
package org.velreren.basecard.common.video.sensor;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 方向传感器
 */
class CardPageOrientationSensor extends OrientationEventListener {

    /**
     * Callback that receives each orientation value unchanged, including ORIENTATION_UNKNOWN.
     */
    protected interface IOrientationChangedListener {

        void onOrientationChanged(int orientation);
    }

    protected IOrientationChangedListener orientationListener;

    /**
     * @param rate one of
     * {@link android.hardware.SensorManager#SENSOR_DELAY_UI},
     * {@link android.hardware.SensorManager#SENSOR_DELAY_NORMAL},
     * {@link android.hardware.SensorManager#SENSOR_DELAY_GAME},
     * {@link android.hardware.SensorManager#SENSOR_DELAY_FASTEST}
     */
    public CardPageOrientationSensor(Context context, int rate, IOrientationChangedListener listener) {
        super(context, rate);
        orientationListener = listener;
    }

    public CardPageOrientationSensor(Context context, IOrientationChangedListener listener) {
        super(context);
        orientationListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // With no listener, readings are dropped.
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(orientation);
        }


    }

}
