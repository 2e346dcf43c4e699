/*
 * A GLSurfaceView that draws a panorama through PanoramaRenderer and turns it with device
 * orientation from OrientationSensor. The constructor reads XML attributes, builds an OpenGL ES 2
 * renderer with a default texture, and optionally loads a resource image. Images can also come
 * from a URL through ImageLoader or from a bitmap; the URL is remembered and reloaded whenever the
 * surface is recreated. Window attach, detach and focus changes drive onResume and onPause, which
 * start and stop the sensor. GyroListener feeds rotation matrices to the renderer, reports larger
 * angle changes to the DegreeObserver, and fires the load listener once.
 */
package org.velreren.basecore.widget.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import kotlin.Unit;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.gesture.PrimaryGestureDetector;
import org.velreren.basecore.widget.gesture.SecondaryGestureDetector;
import org.velreren.basecore.widget.panorama.R;
import org.velreren.basecore.widget.sensor.OrientationSensor;

public class GLPanoramaView extends GLSurfaceView {
    public static final Companion Companion = new Companion(null);

    private DegreeObserver degreeObserver;
    private float initialRotationX = 0.0f;
    private float initialRotationY = 0.0f;
    private float initialRotationZ = 0.0f;
    private int renderState = 1;
    /**
     * Starts true and is cleared by the first notifyPanoramaLoaded call, so the load listener
     * fires at most once per view.
     */
    private boolean pendingLoad = true;
    private PanoramaLoadListener panoramaLoadListener;
    private boolean gyroAvailable;
    private boolean gyroPaused;
    private boolean gyroEnabled = true;
    private float smoothing = 0.06F;
    private final float defaultSmoothing = 0.06F;
    private float currentScale;
    private final float initialScale = 1.0F;
    /**
     * Blend factor between the two newest sensor matrices; it eases toward transitionTarget, which
     * the code checks against 0 and 1.
     */
    private float transitionProgress;
    private int transitionTarget;
    /**
     * Holds the newest sensor matrix, and targetRotationMatrix holds the one before it; the two
     * are swapped forward on each sensor update.
     */
    private float[] rotationMatrix;
    private float[] targetRotationMatrix;
    private TextureLoader textureLoader;
    private PanoramaRenderer renderer;
    private int beginEvents = 0;
    private PrimaryGestureDetector primaryTouchHandler;
    private SecondaryGestureDetector secondaryTouchHandler;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private String mUrl;
    private final OrientationSensor panoramaSensor = new OrientationSensor();
    private final GyroListener gyroListener = new GyroListener();

    public GLPanoramaView(Context context) {
        this(context, null);
    }

    public GLPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // -1 means no glp_src attribute was set, and only then is the resource load at the end
        // skipped.
        int src = -1;
        TypedArray array = null;
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            array = theme.obtainStyledAttributes(attrs, R.styleable.GLPanoramaView, 0, 0);
        }
        if (array != null) {
            src = array.getResourceId(R.styleable.GLPanoramaView_glp_src, -1);
            initialRotationX = array.getFloat(R.styleable.GLPanoramaView_glp_initialRotationX, 0.0f);
            initialRotationY = array.getFloat(R.styleable.GLPanoramaView_glp_initialRotationY, 0.0f);
            initialRotationZ = array.getFloat(R.styleable.GLPanoramaView_glp_initialRotationZ, 0.0f);
            gyroEnabled = array.getBoolean(R.styleable.GLPanoramaView_glp_gyroEnabled, true);
            // The TypedArray is recycled only after all attributes are read; reading from it after
            // recycle is not allowed.
            array.recycle();
        }

        currentScale = initialScale;

        Resources resources = getResources();
        textureLoader = new TextureLoader(resources);
        // Texture the renderer uses until a panorama image is set.
        int defaultTexture = R.raw.ball;
        renderer = new PanoramaRenderer(context, textureLoader, defaultTexture, initialRotationX, initialRotationY, initialRotationZ);
        renderer.setScale(initialScale);

        // GLSurfaceView needs the client version and config chooser set before setRenderer, and
        // setRenderer may be called only once.
        setEGLContextClientVersion(2);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer.
        super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(renderer);

        if (src != -1) {
            setPanoramaResourceId(src);
        }
    }

    /**
     * Linear blend from start to stop: with fraction 0.25, start 0 and stop 4, the result is
     * 0*0.75 + 4*0.25 = 1.
     */
    private final float lerp(float fraction, float start, float stop) {
        return (start * (1 - fraction)) + stop * fraction;
    }

    private final void notifyPanoramaLoaded() {
        if (pendingLoad) {
            PanoramaLoadListener listener = panoramaLoadListener;
            if (listener != null) {
                listener.onPanoramaLoaded();
            }
            pendingLoad = false;
        }
    }

    /**
     * Posting defers the sensor start to the view's message queue, so it runs after the current
     * call finishes and reads the context at that time.
     */
    private final void registerGyroSensor() {
        if (gyroEnabled) {
            post(new Runnable() {
                @Override
                public final void run() {
                    panoramaSensor.start(getContext(), gyroListener);
                }
            });
        }
    }

    private final float[] getMVPMatrix() {
        return renderer.getMVPMatrix();
    }

    private final void setModelRotationMatrix(float[] matrix) {
        renderer.setModelRotationMatrix(matrix);
    }

    public void loadPanorama(String url, final AbstractImageLoader.ImageListener imageListener) {
        // Stored so that surfaceCreated can reload the same image after the surface has been
        // rebuilt.
        mUrl = url;

        ImageLoader.loadImage(getContext(), url, new AbstractImageLoader.SimpleImageListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                super.onErrorResponse(errorCode);
                DebugLog.e("GLPanoramaView", Integer.valueOf(errorCode));
                if (imageListener != null) {
                    imageListener.onErrorResponse(errorCode);
                }
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String imageUrl) {
                super.onSuccessResponse(bitmap, imageUrl);
                if (bitmap != null) {
                    renderer.setBitmap(bitmap);
                    if (imageListener != null) {
                        imageListener.onSuccessResponse(bitmap, imageUrl);
                    }
                } else {
                    // A null bitmap is treated as a failure: this calls the overridden
                    // onErrorResponse above with 999, which logs it and forwards it to
                    // imageListener.
                    onErrorResponse(999);
                }
            }
        });
    }

    /**
     * Blends arrays element by element with lerp. The result always has the length of start, and
     * it stays all zeros when end is null. Example: progress 0.5, start {0, 4}, end {2, 0} gives
     * {1, 2}.
     */
    public final float[] interpolateMatrices(float[] start, float[] end, float progress) {
        float[] result = new float[(start != null ? start.length : 0)];
        if (start != null && end != null) {
            int length = start.length;
            for (int index = 0; index < length; ++index) {
                result[index] = lerp(progress, start[index], end[index]);
            }
        }
        return result;
    }

    public final boolean isGyroAvailable() {
        return gyroAvailable;
    }

    public final int getBeginEvents() {
        return beginEvents;
    }

    public final DegreeObserver getDegreeObserver() {
        return degreeObserver;
    }

    public PanoramaLoadListener getPanoramaLoadListener() {
        return panoramaLoadListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching resumes the GL thread and sensor, and detaching pauses them, so the sensor
        // runs only while the view is in a window.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so that onWindowFocusChanged resumes the view when focus comes back.
        gyroPaused = true;
        panoramaSensor.stop();
    }

    @Override
    public void onResume() {
        // In the layout editor it returns before super.onResume, so no GL thread or sensor is
        // started there.
        if(isInEditMode()) {
            return;
        }
        super.onResume();
        renderState = 2;

        // Availability is assumed on each resume; GyroListener.onGyroUnavailable sets it back to
        // false.
        gyroAvailable = true;
        gyroPaused = false;
        if (gyroEnabled) {
            registerGyroSensor();
        } else if (!gyroEnabled) {
            notifyPanoramaLoaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return super.onTouchEvent(event);
        }
        // Every detector sees the event; the view's own handling runs only if none consumed it.
        PrimaryGestureDetector primary = primaryTouchHandler;
        boolean primaryHandled = primary != null ? primary.onTouchEvent(event) : false;

        ScaleGestureDetector scaleGestureDetector = scaleDetector;
        // The detector call is the left operand of each ||, so it runs even when an earlier
        // detector has already handled the event; a null detector counts as not handled.
        boolean scaleHandled = (scaleGestureDetector != null && scaleGestureDetector.onTouchEvent(event)) || primaryHandled;

        SecondaryGestureDetector secondary = secondaryTouchHandler;
        boolean secondaryHandled = (secondary != null && secondary.onTouchEvent(event)) || scaleHandled;

        GestureDetector gestureDetector = this.gestureDetector;
        boolean handled = (gestureDetector != null && gestureDetector.onTouchEvent(event)) || secondaryHandled;

        if (handled) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus loss always pauses; focus gain resumes only after a pause, which avoids resuming
        // twice after onAttachedToWindow.
        if (hasWindowFocus) {
            if (gyroPaused) {
                onResume();
            }
        } else {
            onPause();
        }
    }

    public final void setBeginEvents(int events) {
        beginEvents = events;
    }

    public final void setDegreeObserver(DegreeObserver observer) {
        degreeObserver = observer;
    }

    public final void setGyroAvailable(boolean available) {
        gyroAvailable = available;
    }

    public final void setGyroEnabled(boolean enabled) {
        gyroEnabled = enabled;
    }

    public final void setGyroPause(boolean paused) {
        gyroPaused = paused;
    }

    public void setPanoramaBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            renderer.setBitmap(bitmap);
        }
    }

    public void setPanoramaLoadListener(kotlin.jvm.functions.Function0<Unit> listener) {
        // Wraps the Kotlin lambda and replaces any listener set earlier.
        setPanoramaLoadListener(new GLPanoramaView$com2(listener));
    }

    public void setPanoramaLoadListener(PanoramaLoadListener listener) {
        panoramaLoadListener = listener;
    }

    public void setPanoramaResourceId(int resId) {
        renderer.setResourceId(resId);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        CharSequence url = mUrl;

        // An empty string counts as no URL. The reload passes a null imageListener, so only the
        // renderer receives the bitmap.
        boolean hasUrl = url != null && url.length() != 0;

        if (hasUrl) {
            loadPanorama(mUrl, null);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);

        // After this release, a later surfaceCreated reloads the image from mUrl when one is set.
        renderer.release();
    }

    public interface DegreeObserver {
        void onDegreeChanged(double angleX, double angleY, double angleZ);
    }

    public interface PanoramaLoadListener {
        void onPanoramaLoaded();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * A single instance per view is handed to the sensor on each start; it keeps the last angles
     * between callbacks.
     */
    private final class GyroListener implements OrientationSensor.Listener {

        /**
         * Null until the first callback, so the first reading adds no change and never notifies
         * the observer.
         */
        private Double lastAngleX;
        private Double lastAngleY;
        private Double lastAngleZ;

        public GyroListener() {
        }

        @Override
        public void onGyroUnavailable() {
            setGyroAvailable(false);
        }

        @Override
        public void onOrientationChanged(double angleX, double angleY, double angleZ) {
            // Sums the absolute change on each axis since the previous reading. Example: last (10,
            // 20, 30), now (10.5, 20.4, 30.2) gives 0.5 + 0.4 + 0.2 = 1.1, which is above 1, so
            // the observer is told. The last angles are replaced on every call, so many small
            // changes below the threshold never add up.
            double totalDelta = 0.0D;

            Double lastX = lastAngleX;
            totalDelta += lastX != null ? Math.abs(lastX.doubleValue() - angleX) : 0.0D;
            Double lastY = lastAngleY;
            totalDelta += lastY != null ? Math.abs(lastY.doubleValue() - angleY) : 0.0D;
            Double lastZ = lastAngleZ;
            totalDelta += lastZ != null ? Math.abs(lastZ.doubleValue() - angleZ) : 0.0D;

            if (totalDelta > 1) {
                DegreeObserver observer = degreeObserver;
                if (observer != null) {
                    observer.onDegreeChanged(angleX, angleY, angleZ);
                }
            }

            this.lastAngleX = angleX;
            this.lastAngleY = angleY;
            this.lastAngleZ = angleZ;
        }

        @Override
        public void onRotationMatrixUpdate(float[] matrix) {
            if (isGyroAvailable()) {
                // Shifts the history: the previous newest matrix becomes the target, and the
                // incoming matrix becomes the newest.
                targetRotationMatrix = rotationMatrix;
                rotationMatrix = matrix;

                // Ease the blend factor towards its target and snap it once it is close enough.
                transitionProgress = lerp(0.01F, transitionProgress, (float) transitionTarget);
                if (((double) transitionProgress) < 0.01D && transitionTarget == 0) {
                    transitionProgress = 0.0F;
                }

                if (((double) transitionProgress) > 0.99D && transitionTarget == 1) {
                    transitionProgress = 1.0F;
                }

                // On the first update the previous matrix is still null, so nothing is sent to the
                // renderer until a second matrix arrives.
                if (rotationMatrix == null || targetRotationMatrix == null) {
                    return;
                }
                // A progress of 0 yields the newest matrix, and 1 yields the previous one.
                float[] modelMatrix = interpolateMatrices(rotationMatrix, targetRotationMatrix, transitionProgress);
                setModelRotationMatrix(modelMatrix);
            }

            // Runs on every update, even when the gyro is unavailable, but the pendingLoad flag
            // lets the listener fire only once.
            notifyPanoramaLoaded();
        }
    }
}
