/*
 * Drives one android.hardware.Camera: it opens the first camera matching a facing flag, picks a
 * landscape preview size near a requested area, rotates the display to match the screen, and
 * passes each preview frame to a PreviewListener with a hand-built JSON info string. An
 * accelerometer listener keeps a 0–3 orientation code in step with how the device is held,
 * adjusted for camera facing and mounting, and reports changes as camera_changed events. A
 * main-looper Handler re-arms itself every 5 seconds and calls onPreviewStalled when no frame
 * arrived in that window. Callers supply a context through start or setContext before
 * startPreview, and call stop to release the camera and the sensor.
 */
package camera.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

public class CameraPreview {

    private static final int INITIALIZING = 1;
    private final String tag = getClass().getSimpleName();
    /**
     * Message code for the stall check; removeMessages on this code cancels a pending check, so at
     * most one is queued.
     */
    private final int initialState = INITIALIZING;
    private Handler checkHandler;


    public interface CameraCallback {

    }

    public interface PreviewListener {

        void onEvent(String event);

        boolean onPreviewData(byte[] data, String info);

        void onPreviewStalled();

    }

    private Camera.Size previewSize;

    private Camera camera;

    private int cameraId;

    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    private Camera.PreviewCallback previewCallback;

    private SurfaceTexture surfaceTexture = null;

    /**
     * Facing flag as openCamera reads it: 0 picks a front camera and 1 a back one, so with the
     * default 0 start opens a front camera first.
     */
    private int cameraFacing;

    private Context context = null;

    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private float[] lastGravity;

    private int deviceOrientation = 0;
    private float sensorX = 0;
    private float sensorY = 0;
    private float sensorZ = 0;

    /**
     * Orientation code 0–3 derived in onSensorChanged and sent with every frame; a change fires a
     * camera_changed event.
     */
    private int orientation = 0;

    /**
     * Wall-clock time of the newest frame, 0 until the first one arrives, so a check 5 seconds
     * after opening reports a stall if no frame came.
     */
    private long lastFrameTime = 0;

    private PreviewListener listener;

    public CameraPreview() {
        previewCallback = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                lastFrameTime = System.currentTimeMillis();
                DebugLog.i(tag, "onPreviewFrame" + " === " + Thread.currentThread());
                if (listener != null) {
                    // The info JSON is built by string concatenation; front is 1 when cameraFacing
                    // is 0, matching openCamera's meaning of 0, and w/h come from the previewSize
                    // stored by startPreview.
                    String info = "{"
                            + "\"w\":" + previewSize.width + ", "
                            + "\"h\":" + previewSize.height + ", "
                            + "\"orientation\":" + orientation + ", "
                            + "\"sensorX\":" + sensorX + ", "
                            + "\"sensorY\":" + sensorY + ", "
                            + "\"sensorZ\":" + sensorZ + ", "
                            + "\"camera_orientation\":" + cameraInfo.orientation + ", "
                            + "\"front\":" + (cameraFacing == 0 ? 1 : 0)
                            + "}";

                    listener.onPreviewData(data, info);
                }
            }
        };

        sensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    sensorX = x;
                    sensorY = y;
                    sensorZ = z;
                    int sensorOrientationAbs;
                    // Buckets gravity into a code: if neither |x| nor |y| exceeds 6 the device is
                    // taken as near flat and the code is 0; otherwise the larger axis wins, giving
                    // 1 or 3 by the sign of y, or 0 or 2 by the sign of x.
                    if (!(Math.abs(x) > 6.0F || Math.abs(y) > 6.0F)) {
                        sensorOrientationAbs = 0;
                    } else if (!(Math.abs(x) > Math.abs(y))) {
                        if (y > 0.0F) {
                            sensorOrientationAbs = 1;
                        } else {
                            sensorOrientationAbs = 3;
                        }
                    } else if (x > 0.0F) {
                        sensorOrientationAbs = 0;
                    } else {
                        sensorOrientationAbs = 2;
                    }

                    // Steps the code back by one, 0→3, 1→0, 2→1, 3→2; the XOR with 3 runs only for
                    // 0.
                    int sensorOrientation90 = (sensorOrientationAbs - 1 < 0) ? (sensorOrientationAbs ^ 0x3) : (sensorOrientationAbs - 1);
                    deviceOrientation = sensorOrientation90;
                    // For a camera that is not front-facing, codes 0 and 2 trade places, mirroring
                    // the x direction.
                    if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        if (sensorOrientationAbs == 0) {
                            sensorOrientationAbs = 2;
                        } else if (sensorOrientationAbs == 2) {
                            sensorOrientationAbs = 0;
                        }
                    }
                    // Flipping bit 1 swaps 0↔2 and 1↔3 to offset the sensor mounting; e.g. a back
                    // camera at 90 with x=9.8, y=0 gives 0, becomes 2 after the swap above, then 0
                    // here.
                    if (cameraInfo.orientation == 270 && (sensorOrientationAbs & 0x1) == 1
                            || cameraInfo.orientation == 90 && (sensorOrientationAbs & 0x1) == 0) {
                        sensorOrientationAbs ^= 0x2;
                    }
                    if (orientation != sensorOrientationAbs) {
                        orientation = sensorOrientationAbs;
                        if (listener != null) {
                            listener.onEvent("{\"module\":\"camera\", \"event\":\"camera_changed\"}");
                        }
                    }
                    // Allocated on the first sample, so that sample is compared against zeros.
                    if (lastGravity == null) {
                        lastGravity = new float[3];
                    }
                    double distance = Math.sqrt(((x - lastGravity[0]) * (x - lastGravity[0])
                                    + (y - lastGravity[1]) * (y - lastGravity[1])
                                    + (z - lastGravity[2]) * (z - lastGravity[2])
                                )
                    );
                    if (distance > 0.8) {
                        // Large movement between samples; no motion callback is attached.
                    }
                    lastGravity[0] = x;
                    lastGravity[1] = y;
                    lastGravity[2] = z;
                }
            }
        };

        checkHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the stall-check code is handled; a newest frame 5000 ms or more old counts
                // as stalled, and onPreviewStalled fires only when a listener is set.
                if (msg.what == initialState) {
                    if (System.currentTimeMillis() - lastFrameTime >= 5000) {
                        if (listener != null) {
                            listener.onPreviewStalled();
                            DebugLog.e(tag, "Camera preview is not working");
                        }
                    } else {
                        DebugLog.i(tag, "Camera preview is working");
                    }
                    // Re-arms the check so it repeats every 5 seconds until stopPreviewDataCheck
                    // removes the pending message.
                    startPreviewDataCheck();
                }
            }
        };
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public Camera.Size getCurrentPreviewSize() {
        return previewSize;
    }


    /**
     * Keeps only sizes wider than tall, sorts them by how far their area is from width*height, and
     * returns the closest; e.g. for 1280x720 (921600) among 1920x1080, 1280x720 and 640x480 the
     * diffs are 1152000, 0 and 614400, so 1280x720 wins. With no landscape size, get(0) throws
     * IndexOutOfBoundsException.
     */
    private Camera.Size chooseLandscapePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        List<Camera.Size> proper = new ArrayList<>();

        for (Camera.Size item : sizes) {
            if (item.width > item.height) {
                proper.add(item);
            }
        }

        Collections.sort(proper, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size first, Camera.Size second) {
                return Math.abs(first.width * first.height - width * height) - Math.abs(second.width * second.height - width * height);
            }
        });

        return proper.get(0);
    }

    /**
     * Turns the screen rotation into degrees and combines it with the sensor mounting angle so the
     * preview appears upright on screen.
     */
    private void updateDisplayOrientation() {

        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front images are mirrored, so the sum is taken and then negated modulo 360; e.g.
            // mounting 270 at rotation 90 gives 360%360=0, and then 0.
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera: e.g. mounting 90 at rotation 0 gives 90; adding 360 keeps the
            // difference non-negative before the modulo.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);

    }

    /**
     * Removing first keeps a single pending check, so repeated calls only push the deadline 5000
     * ms further out.
     */
    private void startPreviewDataCheck() {
        stopPreviewDataCheck();

        DebugLog.i(tag, "startPreviewDataCheck");
        Message msg = checkHandler.obtainMessage(initialState);
        checkHandler.sendMessageDelayed(msg, 5000);
    }

    private void stopPreviewDataCheck() {
        DebugLog.i(tag, "stopPreviewDataCheck");

        checkHandler.removeMessages(initialState);
    }

    /**
     * Registers on each call; the SensorManager is fetched once and kept for later calls and for
     * stop.
     */
    private void registerSensors(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        }
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Detaches the frame callback before teardown; stopPreview and release run whether the probe
     * open succeeds or throws, and camera is set to null in finally. The stall check is cancelled
     * even when no camera was open.
     */
    private void releaseCamera() {
        if (camera != null && isCameraOpen()) {
            camera.setPreviewCallback(null);
            try {
                // Opening the same id again fails while the current camera still holds it.
                Camera reopened = Camera.open(cameraId);
                if (reopened != null) {
                    reopened.release();
                }
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                camera.stopPreview();
                camera.release();
            } finally {
                camera = null;
            }
        }

        stopPreviewDataCheck();
    }

    /**
     * Releases any open camera, then scans camera ids and opens the first whose facing matches (0
     * front, 1 back). Finding no match returns false, and any exception is swallowed and also
     * returns false.
     */
    private boolean openCamera(Context context, int facing) {

        try {
            if (camera != null) {
                releaseCamera();
            }
            camera = null;
            this.context = context;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                // info is one object refilled for each id; the break keeps it holding the chosen
                // camera's data once it becomes cameraInfo.
                Camera.getCameraInfo(i, info);
                if (facing == 0 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        || facing == 1 && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(i);
                    cameraId = i;
                    cameraFacing = facing;
                    cameraInfo = info;

                    // Relies on this.context having been set just above, because
                    // updateDisplayOrientation gets the window service from it.
                    updateDisplayOrientation();
                    camera.setPreviewCallback(previewCallback);
                    break;
                }
            }
            if (camera != null) {
                if (listener != null) {
                    listener.onEvent("{\"module\":\"camera\", \"event\":\"camera_changed\"}");
                }

                startPreviewDataCheck();

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public boolean isCameraOpen() {
        return camera != null;
    }

    /**
     * Registers the accelerometer before opening, so orientation updates run alongside the camera;
     * returns openCamera's result for the current facing.
     */
    public boolean start(Context context) {
        registerSensors(context);
        return openCamera(context, cameraFacing);
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Reopens the camera from the stored context, so start or setContext must have run first; a
     * camera opened by start is released and opened again here. Auto focus is set only where
     * supported. A null texture returns false after the parameters are applied, leaving the camera
     * open with no preview; previewSize is stored only once the preview has started.
     */
    public boolean startPreview(SurfaceTexture texture, int width, int height) {
        if (!openCamera(context, cameraFacing)) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = chooseLandscapePreviewSize(params, width, height);
        params.setPreviewSize(size.width, size.height);
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        if (params.isAutoExposureLockSupported()) {
            params.setAutoExposureLock(false);
        }
        camera.setParameters(params);
        try {
            if (texture == null) {
                surfaceTexture = null;
                return false;
            }
            camera.setPreviewTexture(texture);
            surfaceTexture = texture;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        camera.startPreview();
        previewSize = size;
        return true;
    }

    /**
     * Unregisters the accelerometer, then releases the camera, which also cancels the stall check.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        releaseCamera();
    }

    /**
     * Stores the new facing even if opening fails; the reopened camera gets no texture and no
     * preview, which startPreview supplies using the stored facing.
     */
    public void switchCamera(int facing) {
        cameraFacing = facing;
        openCamera(context, facing);
    }
}
