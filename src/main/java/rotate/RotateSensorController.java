/*
 * Turns device rotation sensor readings into a rotation angle and a ratio, both applied to a
 * weakly held RotatableView. The constructor captures the context and the screen size, obtains a
 * SensorManager and picks a sensor. start() then registers this object as the listener and stop()
 * unregisters it. Each event is converted to a rotation matrix and passed through
 * SphereModel.computeRotation. The resulting roll drives updateRotation, which rotates the view
 * and applies a ratio from the ShapeCalculator, and the listener also receives the roll as an int.
 */
package rotate;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import geometry.ShapeCalculator;
import geometry.ShapeCalculatorImpl;

import io.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;

import vecmath.Matrix4;

import rotateview.RotateConfig;
import rotateview.RotateState;
import rotateview.RotatableView;

/**
 * 管理传感器以及旋转动画控制
 */
public class RotateSensorController implements SensorEventListener {

    public interface RotationListener {
        void onAngleChanged(int angle);
    }

    private ShapeCalculator angleCalculator;
    private RotateConfig config;
    private Context context;
    private boolean firstEvent = true;
    /**
     * Negated roll of the latest event; registerSensor and unregisterSensor reset it to 0.
     */
    private float lastRoll = 0.0F;
    float[] lastValues = null;
    private float[] orientation = new float[3];
    private boolean registered = false;
    private final float[] rotationMatrix = new float[16];
    private SphereModel model;
    private Sensor sensor;
    private SensorManager sensorManager;
    private Matrix4 tempMatrix = new Matrix4();
    /**
     * Held weakly so the controller does not keep the view alive; the view accessors check for a
     * cleared reference.
     */
    private WeakReference<RotatableView> viewRef;
    /**
     * Screen size captured at construction, used whenever the view reports a height or width of 0
     * or less.
     */
    private int viewHeight;
    private int viewWidth;

    private RotationListener listener;

    public RotateSensorController(Context context, RotatableView view, RotationListener listener) {
        init(context, view);
        this.listener = listener;
    }

    private RotatableView getView() {
        return viewRef != null && viewRef.get() != null? viewRef.get() : null;
    }

    /**
     * Fetches the SensorManager once and selects a sensor. It returns false only when a manager
     * was just requested but no sensor came back. A null context, or a manager obtained earlier,
     * returns true without doing anything.
     */
    private boolean initSensorManager() {
        if (context != null && sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (chooseSensor(sensorManager) == null) {
                DebugLog.w("rotatevideo.SensorController", "no valid sensor");
                return false;
            } else {
                rotationMatrix[0] = 1.0f;
                rotationMatrix[4] = 1.0f;
                rotationMatrix[8] = 1.0f;
                rotationMatrix[12] = 1.0f;
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 选择传感器
     *
     * @param manager
     * @return 选中则返回传感器对象，否则null
     */
    private Sensor chooseSensor(SensorManager manager) {

        if (manager == null)
            return null;

        // Prefers sensor type 15 and falls back to type 11. The pick, even null, is stored in the
        // sensor field so start() can reuse it.
        Sensor sensor = manager.getDefaultSensor(15);
        if (sensor == null) {
            sensor = manager.getDefaultSensor(11);
        }
        this.sensor = sensor;
        return sensor;
    }

    private void init(Context context, RotatableView view) {
        this.viewRef = new WeakReference<>(view);
        this.context = context;
        this.config = new RotateState();
        this.model = new SphereModel();
        this.angleCalculator = new ShapeCalculatorImpl();
        Point size = new Point();
        DensityUtils.getScreenSize(context, size);
        this.viewWidth = size.x;
        this.viewHeight = size.y;
        initSensorManager();
    }

    private void registerSensor(Sensor sensor) {
        // The registered flag blocks double registration, so repeated start() calls are ignored
        // until stop() clears it. The third argument is the sampling period in microseconds, here
        // 10 ms.
        if (sensorManager != null && sensor != null && !registered) {
            registered = true;
            sensorManager.registerListener(this, sensor, 10000);
            lastRoll = 0.0F;
        }
    }

    /**
     * 旋转视图，并设置旋转角度，并设置透明度比率
     */
    private void updateRotation(float angle) {
        setViewRotation(angle);
        // The ratio depends on the angle plus the video and view sizes; the helpers below
        // substitute defaults when a size is unknown.
        setViewAlpha(angleCalculator.computeRatio(angle, getVideoWidth2(), getVideoHeight2(), getViewWidth(), getViewHeight()));
    }

    /**
     * 获取视频的高度
     */
    private int getVideoHeight2() {
        long height = getView() != null ? this.viewRef.get().getVideoHeight() : 0L;
        // Falls back to 1280 when the view is gone or reports a height outside 1 to
        // Integer.MAX_VALUE; for example, 0 gives 1280.
        return (int) (height > 0L && height <= 2147483647L ? height : 1280L);
    }

    /**
     * 获取视频的宽度
     */
    private int getVideoWidth2() {
        long width = this.viewRef != null && this.viewRef.get() != null ? this.viewRef.get().getVideoWidth() : 0L;
        // Same rule for width, with 720 as the fallback.
        return (int) (width > 0L && width <= 2147483647L ? width : 720L);
    }

    private int getViewHeight() {
        RotatableView view = this.getView();
        int height = view != null ? view.getHeight() : 0;
        return height <= 0 ? this.viewHeight : height;
    }

    private int getViewWidth() {
        RotatableView view = this.getView();
        int width = view != null ? view.getWidth() : 0;
        return width <= 0 ? this.viewWidth : width;
    }

    /**
     * 设置view旋转
     */
    private void setViewRotation(float angle) {
        RotatableView view = getView();
        if (view != null) {
            view.applyRotation(angle);
        }
    }

    /**
     * 设置view的alpha
     */
    private void setViewAlpha(float alpha) {
        RotatableView view = getView();
        if (view != null) {
            view.applyRatio(alpha);
        }
    }

    /**
     * view旋转恢复初始状态
     */
    private void resetRotation() {
        // Angle 0 and ratio 1 return the view to its unrotated state.
        setViewRotation(0.0F);
        setViewAlpha(1f);
    }

    private void unregisterSensor() {
        // Does nothing when no SensorManager was obtained. Otherwise it clears registered so a
        // later start() can register again.
        if (sensorManager != null) {
            registered = false;
            sensorManager.unregisterListener(this);
            lastRoll = 0.0F;
        }

    }

    /**
     * 启动传感器
     */
    public void start() {
        Sensor sensor = this.sensor;
        // Retries sensor selection when none is cached. With a null manager, chooseSensor returns
        // null and registerSensor then does nothing.
        if (sensor == null) {
            sensor = this.chooseSensor(this.sensorManager);
        }

        registerSensor(sensor);
    }

    /**
     * 停止传感器
     */
    public void stop() {
        unregisterSensor();
    }

    // SEONSOR CALLBACK BEGIN
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 传感器移动时的回调方法
     *
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Ignores null or empty events. The vector is turned into a rotation matrix, copied into a
        // Matrix4 and run through the sphere model with mode 0. Output index 2 is the roll in
        // degrees: either 0 or a multiple of 0.5 between 3 and 357.
        if (event != null && event.values != null && event.values.length >= 1) {
            float[] values = event.values;
            SensorManager.getRotationMatrixFromVector(this.rotationMatrix, values);
            this.tempMatrix.setValues(this.rotationMatrix);
            this.model.computeRotation(this.tempMatrix, 0, this.orientation);
            float roll = this.orientation[2];
            this.lastRoll = -roll;
            if (this.firstEvent) {
                // The view receives the negated roll while the listener gets the roll truncated to
                // int. For example, a roll of 12.5 rotates the view by -12.5 and reports 12.
                this.updateRotation(-roll);
                if (listener != null) {
                    listener.onAngleChanged((int) roll);
                }
            } else {
                this.resetRotation();
            }
        }
    }


}
