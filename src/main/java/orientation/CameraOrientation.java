/*
 * Singleton that combines the latest accelerometer reading from SensorOrientationTracker with a
 * stored CameraInfo to produce a quarter-turn rotation index from 0 to 3, and reports the camera's
 * mounting orientation and whether it faces front. The caller must call setCameraInfo with the
 * active camera's info and start the tracker before these methods give anything but 0. The
 * rotation is not cached, so it follows the newest sensor values.
 */
package orientation;

import android.hardware.Camera.CameraInfo;

/**
 * <p/>
 * Get info such as orientation, orientation of image etc from the Camera Info
 * from the system.
 */
public class CameraOrientation {

    private static final CameraOrientation instance = new CameraOrientation();

    /**
     * Stays null until setCameraInfo is called; while it is null, each getter below returns 0.
     */
    private CameraInfo cameraInfo = null;

    private CameraOrientation() {

    }

    public static CameraOrientation getInstance() {
        return instance;
    }

    public int getRotation() {
        int rotation = 0;

        if (!SensorOrientationTracker.getInstance().isListening() || cameraInfo == null) {
            return 0;
        }

        final float accelX = SensorOrientationTracker.getInstance().getAccelX();
        final float accelY = SensorOrientationTracker.getInstance().getAccelY();
        final float accelZ = SensorOrientationTracker.getInstance().getAccelZ();

        // Only trust the sensor if it is reliable.
        float threshold = 6;
        // A horizontal axis must exceed 6 m/s² (gravity is about 9.8) before the tilt counts;
        // otherwise rotation stays 0. The larger axis and its sign pick the value: +X gives 0, -X
        // gives 2, +Y gives 1, -Y gives 3.
        if (Math.abs(accelX) > threshold || Math.abs(accelY) > threshold) {
            if (Math.abs(accelX) > Math.abs(accelY)) {
                if (accelX > 0) {
                    rotation = 0;
                } else {
                    rotation = 2;
                }
            } else {
                if (accelY > 0) {
                    rotation = 1;
                } else {
                    rotation = 3;
                }
            }
        }

        // For a camera that is not front-facing, 0 and 2 swap, so a back camera with +X dominant
        // yields 2; 1 and 3 are left as they are.
        if (cameraInfo.facing != CameraInfo.CAMERA_FACING_FRONT && rotation == 0) {
            rotation = 2;
        } else if (cameraInfo.facing != CameraInfo.CAMERA_FACING_FRONT && rotation == 2) {
            rotation = 0;
        }

        // Example: sensor orientation 270 with rotation 1 becomes 3, and orientation 90 with
        // rotation 0 becomes 2; any other sensor orientation is left unchanged.
        if ((cameraInfo.orientation == 270 && (rotation & 1) == 1)
                || (cameraInfo.orientation == 90 && (rotation & 1) == 0)) {
            // flip to the opposite rotation (1 <-> 3, 0 <-> 2)
            rotation ^= 2;
        }
        return rotation;
    }

    public int getOrientation() {
        if (!SensorOrientationTracker.getInstance().isListening() || cameraInfo == null) {
            return 0;
        }
        return cameraInfo.orientation;
    }

    /**
     * Returns 1 or 0 rather than a boolean, and returns 0 when no camera info has been set.
     */
    public int isFrontFacing() {
        if (cameraInfo == null) {
            return 0;
        }
        return cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
    }

    public void setCameraInfo(CameraInfo info) {
        cameraInfo = info;
    }
}
