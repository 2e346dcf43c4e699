/*
 * Reads the accelerometer, classifies samples as portrait, landscape or reverse landscape, and
 * asks an OrientationListener to turn the screen when that pose changes. handleSensorEvent
 * classifies each sample and filters it by the state field. changeScreen then checks the system
 * auto-rotate setting and the activity's requested orientation before calling the listener.
 * Samples arrive only between enable and disable or release, which register and unregister the
 * sensor listener.
 */
package video.orientation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;

import screen.OrientationCallback;

import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class GravityDetector {
    private final static int ORIENTATION_PORTRAIT = 0;
    private final static int ORIENTATION_LANDSCAPE = 1;
    private final static int ORIENTATION_REVERSE_LANDSCAPE = 2;

    private OrientationListener listener;

    private WeakReference<Activity> activityRef;

    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * -3 means unregistered, 3 registered, and 2 registered with portrait targets blocked;
     * handleSensorEvent also treats 1 as blocking both landscape targets.
     */
    private int state = -3;

    private int sampleCount = 0;
    /**
     * -1 until the first classified sample; afterwards it holds the last target given to
     * changeScreen, which stores it even when it ignores the change.
     */
    private int lastOrientation = -1;

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            try {
                // Exceptions, including those changeScreen rethrows in debug builds, stop here and
                // are printed only in debug builds.
                handleSensorEvent(sensorEvent);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    public GravityDetector(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.initSensor();
    }

    private void handleSensorEvent(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // only every fifth sample is evaluated
            if (this.sampleCount < 4) {
                ++this.sampleCount;
            } else {
                this.sampleCount = 0;
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                int newOrientation = -1;
                // Portrait needs x in [-4, 4), y above 5 and z at most 9; e.g. x=0, y=9.8, z=0.5
                // gives portrait, while x=9.5, y=0.5, z=2 falls through.
                if ((x < -4.0F || x >= 4.0F) || y <= 5.0F || z > 9.0F) {
                    // Landscape needs x above 4, y within ±3 and z at most 7, so x=9.5, y=0.5, z=2
                    // gives landscape.
                    if (x > 4.0F && y >= -3.0F && y <= 3.0F && z <= 7.0F) {
                        newOrientation = ORIENTATION_LANDSCAPE;
                    } else {
                        // Reverse landscape mirrors this with x below -4; a pose fitting none of
                        // the three, such as flat with x=0, y=0, z=9.8, is dropped without
                        // touching lastOrientation.
                        if (x >= -4.0F || y < -3.0F || y > 3.0F || z > 7.0F) {
                            return;
                        }
                        newOrientation = ORIENTATION_REVERSE_LANDSCAPE;
                    }
                } else {
                    newOrientation = ORIENTATION_PORTRAIT;
                }

                // The first classified sample only seeds lastOrientation, so it never triggers a
                // switch.
                if (this.lastOrientation == -1) {
                    this.lastOrientation = newOrientation;
                } else if (newOrientation != this.lastOrientation) {
                    int oldOrientation = this.getCurrentOrientation();
                    // Skipped when state is 2 and the target is portrait, or when state is 1 and
                    // the target is either landscape; lastOrientation then stays, so the change is
                    // tried again on the next evaluated sample.
                    if ((this.state != 2 || newOrientation != 0) && (this.state != 1 || newOrientation != 1 && newOrientation != 2)) {
                        this.changeScreen(oldOrientation, newOrientation);
                    }
                }
            }
        }
    }

    /**
     * Reverse landscape gives 2; landscape, sensor landscape and 11 give 1; anything else, or a
     * missing activity, gives 0.
     */
    private int getCurrentOrientation() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            int orientation = this.activityRef.get().getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                return 2;
            } else {
                return orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        && orientation != 11 ? 0 : 1;
            }
        } else {
            return 0;
        }
    }

    @SuppressLint({"WrongConstant"})
    private void initSensor() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            Context context = this.activityRef.get().getApplicationContext();
            if (this.sensorManager == null) {
                this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }

            if (this.sensorManager != null && this.sensor == null) {
                this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }

    }

    private String orientationName(int orientation) {
        switch (orientation) {
            case ORIENTATION_PORTRAIT:
                return "ORIENTATION_PORTRAIT";
            case ORIENTATION_LANDSCAPE:
                return "ORIENTATION_LANDSCAPE";
            case ORIENTATION_REVERSE_LANDSCAPE:
                return "ORIENTATION_REVERSE_LANDSCAPE";
            default:
                return orientation + "";
        }
    }

    /**
     * With auto-rotate on, every target goes to the listener. With it off, only landscape or
     * reverse-landscape targets are passed on, and only while the screen is already in one of
     * those; e.g. current 1 with target 0 is just logged. Every path that reaches the end stores
     * the target in lastOrientation.
     */
    private void changeScreen(int currentState, int destState) {
        try {
            if (PlayerDeviceUtils.isAutoRotationEnabled(activityRef.get())) {
                if (destState == ORIENTATION_PORTRAIT) {
                    if (this.listener != null) {
                        this.listener.switchToPortrait();
                    }
                } else if (destState == ORIENTATION_LANDSCAPE) {
                    if (this.listener != null) {
                        this.listener.switchToLandscape();
                    }
                } else if (destState == ORIENTATION_REVERSE_LANDSCAPE) {
                    if (this.listener != null) {
                        this.listener.switchToReverseLandscape();
                    }
                }
            } else if (currentState == ORIENTATION_LANDSCAPE
                    || currentState == ORIENTATION_REVERSE_LANDSCAPE) {
                if (destState == ORIENTATION_LANDSCAPE) {
                    if (this.listener != null) {
                        this.listener.switchToLandscape();
                    }
                } else if (destState == ORIENTATION_REVERSE_LANDSCAPE) {
                    if (this.listener != null) {
                        this.listener.switchToReverseLandscape();
                    }
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("VideoGravityDetechor", "ignore current screen change from gravity detector, because current= ",
                                this.orientationName(currentState), ", target= ", this.orientationName(destState));
                    }
                }
            } else if (DebugLog.isDebug()) {
                DebugLog.i("VideoGravityDetechor", "ignore current screen change from gravity detector, because current= ",
                        this.orientationName(currentState), ", target=", this.orientationName(destState));
            }

            this.lastOrientation = destState;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void setOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void setScreenCallback(@SuppressWarnings("unused") OrientationCallback callback) {

    }

    public void reset() {

    }

    public void disable() {
        if (this.state == -3) {
            DebugLog.i("VideoGravityDetechor", " prepare diable GravityDetector, but current is disable.");
        } else {
            DebugLog.i("VideoGravityDetechor", " disable GravityDetector.");
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this.sensorListener);
                this.state = -3;
            }
        }
    }

    /**
     * Keeps the sensor registered and blocks only portrait targets; enable sets state back to 3.
     */
    public void disablePortrait() {
        if (this.state == -3) {
            DebugLog.i("VideoGravityDetechor", " prepare diable portrait GravityDetector, but current is disable.");
        } else {
            DebugLog.i("VideoGravityDetechor", " disable portrait GravityDetector.");
            this.state = 2;
        }
    }

    /**
     * Only state 3 counts as enabled, so calling this while state is 2 lifts the portrait block.
     * State becomes 3 whenever a sensor manager exists, even with no accelerometer.
     */
    public void enable() {
        if (this.state == 3) {
            DebugLog.i("VideoGravityDetechor", " prepare enable GravityDetector, but current is enable.");
        } else {
            DebugLog.i("VideoGravityDetechor", "enable GravityDetector.");
            if (this.sensorManager != null) {
                if (this.sensor != null) {
                    this.sensorManager.registerListener(this.sensorListener, this.sensor, SensorManager.SENSOR_DELAY_UI);
                }

                this.state = 3;
            }
        }
    }

    /**
     * disable runs first, while sensorManager is still set, so the listener is unregistered; once
     * the fields are cleared, enable and disable find nothing to act on.
     */
    public void release() {
        this.disable();
        this.activityRef = null;
        this.listener = null;
        this.sensorManager = null;
        this.sensor = null;
    }
}
