package detection2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import camera.preview.CameraPreview;
import detection.DetectionAiManager;

/**
 * Hand-gesture control of the player: while the page is in front, camera frames go to the
 * detector, and a shown hand toggles playback (pause, then play on the next gesture) through the
 * page's DetectionCallback. A gesture is taken at most once per COOL_DOWN_MS.
 */
public class DetectionPresenter implements ActivityDelegate, app.vision.parse.DetectionCallback {
    private static final int REQUEST_CAMERA = 0x4d01;
    private static final long COOL_DOWN_MS = 2000;
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private final Activity activity;
    private final DetectionCallback callback;
    private final FrameLayout container;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPreview cameraPreview;
    private SurfaceTexture surfaceTexture;
    private boolean resumed;
    private boolean released;
    private boolean pausedByGesture;
    private long lastGestureTime;

    public DetectionPresenter(Activity activity, ViewGroup rootView) {
        this.activity = activity;
        this.callback = activity instanceof DetectionCallback ? (DetectionCallback) activity : null;
        this.container = new FrameLayout(activity);
        if (rootView != null) {
            rootView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public FrameLayout getContainer() {
        return container;
    }

    @Override
    public void onActivityCreate() {
        DetectionAiManager.INSTANCE.prepare(activity);
        DetectionAiManager.INSTANCE.addCallback(this);
    }

    @Override
    public void onActivityResume() {
        resumed = true;
        if (!isEnabled()) {
            return;
        }
        if (hasCameraPermission()) {
            startCamera();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityPause() {
        resumed = false;
        stopCamera();
    }

    @Override
    public void onActivityDestroy() {
        release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && resumed && isEnabled()) {
            startCamera();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The camera orientation is read per frame, so a running preview needs no restart.
    }

    @Override
    public boolean isEnabled() {
        return !released && DetectionAiManager.INSTANCE.isSupported();
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        stopCamera();
        DetectionAiManager.INSTANCE.removeCallback(this);
        mainHandler.removeCallbacksAndMessages(null);
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    /** Detector output: any hand in the result counts as a gesture. */
    @Override
    public void onResult(String result) {
        if (!hasHand(result)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastGestureTime < COOL_DOWN_MS) {
            return;
        }
        lastGestureTime = now;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released || callback == null) {
                    return;
                }
                if (pausedByGesture) {
                    pausedByGesture = false;
                    callback.doPlayFromDetection();
                } else {
                    pausedByGesture = true;
                    callback.doPauseFromDetection();
                }
            }
        });
    }

    private static boolean hasHand(String result) {
        try {
            JSONArray hands = new JSONObject(result).optJSONArray("hands");
            return hands != null && hands.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        if (cameraPreview != null && cameraPreview.isCameraOpen()) {
            return;
        }
        if (!DetectionAiManager.INSTANCE.init(activity)) {
            return;
        }
        cameraPreview = new CameraPreview();
        cameraPreview.setContext(activity);
        cameraPreview.setListener(new CameraPreview.PreviewListener() {
            @Override
            public void onEvent(String event) {
            }

            @Override
            public boolean onPreviewData(byte[] data, String info) {
                CameraPreview preview = cameraPreview;
                if (preview == null || preview.getPreviewSize() == null) {
                    return false;
                }
                boolean back = preview.getCameraInfo().facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
                return DetectionAiManager.INSTANCE.detect(data, back, false,
                        preview.getPreviewSize().width, preview.getPreviewSize().height, true);
            }

            @Override
            public void onPreviewStalled() {
                DetectionAiManager.INSTANCE.notifyState(false);
            }
        });
        // Frames (NV21, a YUV 4:2:0 format) are only read, never shown: the preview goes to an offscreen texture.
        surfaceTexture = new SurfaceTexture(0);
        boolean started = cameraPreview.startPreview(surfaceTexture, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        DetectionAiManager.INSTANCE.notifyState(started);
    }

    private void stopCamera() {
        if (cameraPreview != null) {
            cameraPreview.stop();
            cameraPreview = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
