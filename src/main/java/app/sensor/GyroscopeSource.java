/*
 * Streams accelerometer and gyroscope events to any number of registered listeners. start creates
 * one internal listener and a dedicated HandlerThread, and registers both sensors on that thread's
 * looper. The internal listener fans each event out to every registered listener while holding the
 * list's lock. Listeners can be added or removed at any time. The started flag makes repeated
 * start or stop calls do nothing, and stop unregisters the internal listener and quits the thread.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class GyroscopeSource implements SensorSource {

    private static final String TAG = "b";

    private SensorManager sensorManager;
    private Looper looper;
    /**
     * Guarded by its own monitor. Dispatch holds the same lock, so adding or removing a listener
     * waits for an in-progress fan-out to finish.
     */
    private final ArrayList<SensorEventListener> listeners = new ArrayList<>();
    private boolean started;
    private SensorEventListener listener;

    public GyroscopeSource(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    private Sensor getUncalibratedGyroscope() {
        if (Build.MANUFACTURER.equals("HTC")) {
            return null;
        }
        return this.sensorManager.getDefaultSensor(16);
    }

    @Override
    public void registerListener(SensorEventListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
            return;
        }
    }

    @Override
    public void start() {
        if (!this.started) {
            // Assigned before the thread starts, so the internal listener already exists when
            // onLooperPrepared registers it on the new thread.
            this.listener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    synchronized (GyroscopeSource.this.listeners) {
                        for (Iterator iterator = GyroscopeSource.this.listeners.iterator(); iterator.hasNext();) {
                            SensorEventListener eventListener = (SensorEventListener) iterator.next();
                            eventListener.onAccuracyChanged(sensor, accuracy);
                        }
                    }
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    synchronized (GyroscopeSource.this.listeners) {
                        for (Iterator iterator = GyroscopeSource.this.listeners.iterator(); iterator.hasNext();) {
                            SensorEventListener eventListener = (SensorEventListener) iterator.next();
                            eventListener.onSensorChanged(event);
                        }
                    }
                }
            };
            // Registration happens in onLooperPrepared so the Handler is bound to this thread's
            // looper, and all sensor callbacks arrive on this thread.
            HandlerThread handlerThread = new HandlerThread("sensor") {
                @Override
                protected void onLooperPrepared() {
                    Handler handler = new Handler(Looper.myLooper());
                    Sensor accelerometer = GyroscopeSource.this.sensorManager.getDefaultSensor(1);
                    Log.i(GyroscopeSource.TAG, "mytesttest");
                    GyroscopeSource.this.sensorManager.registerListener(GyroscopeSource.this.listener, accelerometer, 1, handler);
                    Sensor gyroscope = GyroscopeSource.this.getUncalibratedGyroscope();
                    if (gyroscope == null) {
                        Log.i(GyroscopeSource.TAG, "Uncalibrated gyroscope unavailable, default to regular gyroscope.");
                        gyroscope = GyroscopeSource.this.sensorManager.getDefaultSensor(4);
                    }
                    GyroscopeSource.this.sensorManager.registerListener(GyroscopeSource.this.listener, gyroscope, 1, handler);
                }
            };
            handlerThread.start();
            // getLooper waits until the thread has a looper, so looper is non-null here. The
            // sensor registrations in onLooperPrepared may still be running at this point.
            this.looper = handlerThread.getLooper();
            this.started = true;
        }
    }

    @Override
    public void stop() {
        if (this.started) {
            // Unregistering the single internal listener detaches it from both sensors. The looper
            // is then quit so the handler thread ends.
            this.sensorManager.unregisterListener(this.listener);
            this.listener = null;
            this.looper.quit();
            this.looper = null;
            this.started = false;
        }
    }

    @Override
    public void unregisterListener(SensorEventListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
            return;
        }
    }
}
