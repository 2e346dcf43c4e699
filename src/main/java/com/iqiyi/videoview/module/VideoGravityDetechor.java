/*
 * Reads the accelerometer, turns its samples into a portrait, landscape or reverse-landscape
 * target, and asks a listener to rotate the screen. The sensor listener feeds
 * calculateOrientation, which evaluates every fifth event, classifies it by axis thresholds, and
 * drops repeats of the last orientation. It then applies the current gravity mode and hands off to
 * performScreenChange. The mode field is set by the enable and disable methods, which also
 * register or unregister the sensor listener. The sensor manager and sensor are looked up only at
 * construction, so after release enableGravityDetector has nothing to register with and leaves the
 * mode unchanged.
 */
package com.iqiyi.videoview.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.iqiyi.videoview.viewcomponent.ICustomGravityListener;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class VideoGravityDetechor {
    private static final String TAG = "VideoGravityDetechor";
    /**
     * Mode values held in mGravityModel. The methods compare mGravityModel against these same
     * numbers written as literals, so any change here must be mirrored there.
     */
    private static final int GRAVITY_MODEL_DISABLE = -3;
    private static final int GRAVITY_MODEL_ENABLE = 3;
    private static final int GRAVITY_MODEL_ENABLE_LANDSCAPE = 2;
    private static final int GRAVITY_MODEL_ENABLE_PORTRAIT = 1;

    /**
     * Orientation codes shared by calculateOrientation, getCurrentOrientation and
     * performScreenChange.
     */
    private static final int ORIENTATION_LANDSCAPE = 1;
    private static final int ORIENTATION_PORTRAIT = 0;
    private static final int ORIENTATION_REVERSE_LANDSCAPE = 2;
    private Activity mActivity;
    private ICustomGravityListener mCustomGravityListener;
    private int mGravityModel = -3;
    private GravityDetectorListener mGravityDetectorListener;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * Count of accelerometer events skipped since the last evaluated one, running from 0 to 4.
     */
    private int isValidData = 0;
    /**
     * -1 means no sample has been classified yet; the first classified sample only seeds this
     * value and triggers no rotation.
     */
    private int mLastOrientation = -1;
    private SensorEventListener mSensorListener = new GravitySensorListener();

    /**
     * Any exception thrown while handling a sample is caught here and printed only in debug
     * builds, so it never reaches the sensor callback thread.
     */
    class GravitySensorListener implements SensorEventListener {
        GravitySensorListener() {
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            try {
                VideoGravityDetechor.this.calculateOrientation(event);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    private void calculateOrientation(SensorEvent event) {
        // Type 1 is Sensor.TYPE_ACCELEROMETER; events from any other sensor are ignored and are
        // not counted.
        if (event.sensor.getType() != 1) {
            return;
        }
        // only every fifth sample is evaluated
        if (this.isValidData < 4) {
            this.isValidData++;
            return;
        }
        int orientation = 0;
        this.isValidData = 0;
        float[] values = event.values;
        // Portrait, which keeps orientation 0, needs x in [-4, 4), y above 5 and z at most 9; for
        // example (0.5, 9.6, 1.2) matches.
        if (!(values[0] >= -4.0F) || !(values[0] < 4.0F) || !(values[1] > 5.0F) || !(values[2] <= 9.0F)) {
            // Landscape needs x above 4, y within [-3, 3] and z at most 7; for example (9.5, 0.3,
            // 2.0) gives 1.
            if (values[0] > 4.0F && values[1] >= -3.0F && values[1] <= 3.0F && values[2] <= 7.0F) {
                orientation = 1;
            } else {
                // Reverse landscape mirrors that with x below -4, for example (-9.5, 0.3, 2.0).
                // Any other reading, such as a phone lying flat with z near 9.8, matches no case
                // and returns without a change.
                if (!(values[0] < -4.0F) || !(values[1] >= -3.0F) || !(values[1] <= 3.0F) || !(values[2] <= 7.0F)) {
                    return;
                }
                orientation = 2;
            }
        }
        if (this.mLastOrientation == -1) {
            this.mLastOrientation = orientation;
            return;
        }
        // Only a change from the last handled orientation goes on. That value is updated in
        // performScreenChange, so a steady pose reaches it once.
        if (orientation == this.mLastOrientation) {
            return;
        }
        int currentOrientation = getCurrentOrientation();
        // Mode 2 allows landscape only, so portrait targets are dropped. mLastOrientation is not
        // updated here, so a blocked target is checked again on every evaluated sample.
        if (this.mGravityModel == 2 && orientation == 0) {
            return;
        }
        // Mode 1 allows portrait only, so both landscape targets are dropped.
        if (this.mGravityModel == 1 && (orientation == 1 || orientation == 2)) {
            return;
        }
        performScreenChange(currentOrientation, orientation);
    }

    /**
     * Maps the activity's requested orientation onto the local codes. 8 (reverse landscape) gives
     * 2, and 0, 6 and 11 (landscape, sensor landscape, user landscape) give 1. Every other value,
     * and a null activity, counts as portrait.
     */
    private int getCurrentOrientation() {
        int i = 0;
        if (this.mActivity == null) {
            return 0;
        }
        int orientation = this.mActivity.getRequestedOrientation();
        if (orientation == 8) {
            i = 2;
        } else if (orientation == 0 || orientation == 6 || orientation == 11) {
            i = 1;
        }
        return i;
    }

    @SuppressLint("WrongConstant")
    private void init() {
        if (this.mActivity != null) {
            Context appContext = this.mActivity.getApplicationContext();
            if (this.mSensorManager == null) {
                this.mSensorManager = (SensorManager) appContext.getSystemService("sensor");
            }
            if (this.mSensorManager != null && this.mSensor == null) {
                this.mSensor = this.mSensorManager.getDefaultSensor(1);
            }
        }
    }

    public VideoGravityDetechor(Activity activity) {
        this.mActivity = activity;
        init();
    }

    /**
     * Used only to build debug log text; an unknown code is printed as its number.
     */
    private String orientationToString(int orientation) {
        switch (orientation) {
            case 0:
                return "ORIENTATION_PORTRAIT";
            case 1:
                return "ORIENTATION_LANDSCAPE";
            case 2:
                return "ORIENTATION_REVERSE_LANDSCAPE";
            default:
                return orientation + "";
        }
    }

    /**
     * When PlayerTools.isOpenAutoRotationSwitch is true, a portrait target goes to the custom
     * listener if one is set, otherwise to the detector listener, while landscape targets go only
     * to the detector listener. When it is false, only landscape-to-landscape flips are forwarded,
     * and only if the requested orientation is already landscape. Anything else is logged and
     * ignored.
     */
    private void performScreenChange(int currentOrientation, int targetOrientation) {
        if (PlayerTools.isOpenAutoRotationSwitch(this.mActivity)) {
            if (targetOrientation == 0) {
                if (this.mCustomGravityListener != null) {
                    this.mCustomGravityListener.onScreenChangeToPortrait();
                } else if (this.mGravityDetectorListener != null) {
                    this.mGravityDetectorListener.onScreenChangeToPortrait();
                }
            } else if (targetOrientation == 1) {
                if (this.mGravityDetectorListener != null) {
                    this.mGravityDetectorListener.onScreenChangeToLandscape();
                }
            } else if (targetOrientation == 2 && this.mGravityDetectorListener != null) {
                this.mGravityDetectorListener.onScreenChangeToReverseLandscape();
            }
        } else if (currentOrientation == 1 || currentOrientation == 2) {
            if (targetOrientation == 1) {
                if (this.mGravityDetectorListener != null) {
                    this.mGravityDetectorListener.onScreenChangeToLandscape();
                }
            } else if (targetOrientation == 2) {
                if (this.mGravityDetectorListener != null) {
                    this.mGravityDetectorListener.onScreenChangeToReverseLandscape();
                }
            } else if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "ignore current screen change from gravity detector, because current= ", orientationToString(currentOrientation), ", target= ", orientationToString(targetOrientation));
            }
        } else if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "ignore current screen change from gravity detector, because current= ", orientationToString(currentOrientation), ", target=", orientationToString(targetOrientation));
        }
        // Recorded even when the change was ignored, so the same reading is not acted on again
        // until the device moves to another orientation.
        this.mLastOrientation = targetOrientation;
    }

    /**
     * The custom listener takes precedence only for portrait targets with the auto-rotation switch
     * on.
     */
    public void registerCustomGravityListener(ICustomGravityListener customGravityListener) {
        this.mCustomGravityListener = customGravityListener;
    }

    public void unRegisterCustomGravityListener() {
        this.mCustomGravityListener = null;
    }

    public void setGravityDetectorListener(GravityDetectorListener gravityDetectorListener) {
        this.mGravityDetectorListener = gravityDetectorListener;
    }

    /**
     * Rate 2 is SensorManager.SENSOR_DELAY_UI. The mode becomes 3 whenever a sensor manager
     * exists, even if no accelerometer was found and nothing got registered.
     */
    public void enableGravityDetector() {
        if (this.mGravityModel == 3) {
            DebugLog.i(TAG, " prepare enable GravityDetector, but current is enable.");
            return;
        }
        DebugLog.i(TAG, "enable GravityDetector.");
        if (this.mSensorManager != null) {
            if (this.mSensor != null) {
                this.mSensorManager.registerListener(this.mSensorListener, this.mSensor, 2);
            }
            this.mGravityModel = 3;
        }
    }

    /**
     * Sets mode 1, which allows portrait only. While detection is fully disabled this is a no-op,
     * so it can never turn detection on, and it leaves the sensor registration as it is.
     */
    public void disableLandscapeGravityDetector() {
        if (this.mGravityModel == -3) {
            DebugLog.i(TAG, "current state is disable both portrait/landscape. no need to change again");
            return;
        }
        DebugLog.i(TAG, "disble [portrait --> landscape]");
        this.mGravityModel = 1;
    }

    /**
     * Sets mode 2, which allows landscape only, under the same rule as
     * disableLandscapeGravityDetector.
     */
    public void disablePortraitGravityDetector() {
        if (this.mGravityModel == -3) {
            DebugLog.i(TAG, " prepare diable portrait GravityDetector, but current is disable.");
            return;
        }
        DebugLog.i(TAG, " disable portrait GravityDetector.");
        this.mGravityModel = 2;
    }

    /**
     * Unregisters the listener and sets mode -3 only when a sensor manager exists; otherwise the
     * mode stays as it was.
     */
    public void disableGravityDetector() {
        if (this.mGravityModel == -3) {
            DebugLog.i(TAG, " prepare diable GravityDetector, but current is disable.");
            return;
        }
        DebugLog.i(TAG, " disable GravityDetector.");
        if (this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this.mSensorListener);
            this.mGravityModel = -3;
        }
    }

    public void release() {
        // Must run before the sensor manager is cleared, because disableGravityDetector needs it
        // to unregister.
        disableGravityDetector();
        this.mGravityDetectorListener = null;
        this.mSensorManager = null;
        this.mSensor = null;
        this.mActivity = null;
    }
}
