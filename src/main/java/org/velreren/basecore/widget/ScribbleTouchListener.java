/*
 * Lets the user draw a white freehand stroke over a ViewGroup, then tells a listener whether the
 * gesture was a tap or a finished stroke. The constructor styles the paint and installs itself as
 * the host's touch listener. onTouch grows one Path from touch events and starts a stroke once the
 * summed movement passes the system touch slop. drawPath paints the path, called either by an
 * overlay ScribbleView that overlay mode adds to the host or by code that redraws the host;
 * setDrawingEnabled gates everything.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import io.DensityUtils;

/**
 * <pre>
 * 作用：画一个涂鸦线条
 * 
 * 用法：
 * 1. 实例化 ScribbleTouchListener, 并挂到任意 ViewGroup 对象上。
 * 2. 对于要涂鸦的对象调用: setOverlayMode(true) 并设置监听器。 默认对自身进行涂鸦
 * 3. 对于需要 含涂鸦线条 进行绘制的 View , 需要时调用： ScribbleTouchListener.drawPath 进行重绘
 * 4. 设置 setDrawingEnabled 可以控制，是否启动此功能
 * 5. reset() 可以使利用本类覆盖层涂鸦的 Path 路径从头开始
 * 6. cancel() 恢复初始状态
 * 
 * </pre>
 */
public class ScribbleTouchListener implements View.OnTouchListener {

    public interface ScribbleListener {
        void onTap(View view, boolean isScribble, MotionEvent event);
        void onDrawEnd(View view, MotionEvent event);
    }

    public interface ScribbleChangeListener {
        void onPathChanged();
    }

    private Paint paint = new Paint();
    /**
     * -1 means no position since the last setDrawingEnabled call; ACTION_MOVE ignores events until
     * an ACTION_DOWN stores real coordinates.
     */
    private float lastX = -1, lastY = -1;
    private Path path = new Path();
    private boolean drawing = false;
    private boolean drawingEnabled = false;
    private ViewGroup host;
    /**
     * Checked on each handled move: when true, that move adds the overlay if absent and clears the
     * flag.
     */
    private boolean overlayMode = false;

    private ViewConfiguration touchConfig;

    // 覆盖模式下加入 host 的涂鸦 View
    private ScribbleView scribbleView;
    private ScribbleListener listener;
    private ScribbleChangeListener changeListener;

    private Vibrator vibrator;

    /**
     * Summed absolute movement per axis, compared with the touch slop to tell a stroke from a tap.
     * ACTION_DOWN and reset() clear it, so it covers one gesture.
     */
    private float totalDx;
    private float totalDy;

    /**
     * <pre>
     * 构造函数
     * host：必须为 ScribbleView 当前所覆盖的控件或容器
     * overlayMode: 是否使用覆盖模式， 此模式下新增的覆盖 View 会加入到 host 容器中，请注意是否对 布局 产生影响
     *           否则只进行原生控件操作
     * </pre>
     */
    public ScribbleTouchListener(ViewGroup host, boolean overlayMode) {
        this.host = host;
        this.overlayMode = overlayMode;
        init();
    }

    public ScribbleTouchListener(ViewGroup host) {
        this(host, false);
    }

    private void notifyEnd(final MotionEvent event) {
        vibrate(100);

        if (listener != null) {
            listener.onDrawEnd(host, event);
        }
    }

    /**
     * Needs a non-null host, whose context gives the 3 dp stroke width and the touch slop;
     * setOnTouchListener replaces any listener the host already had.
     */
    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtils.dpToPxByContext(host.getContext(), 3));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        host.setOnTouchListener(this);
        touchConfig = ViewConfiguration.get(host.getContext());

        host.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 结束绘制并复位 drawing 状态
     */
    public boolean cancel() {
        // With no stroke in progress it changes nothing and returns false; otherwise it reports
        // the end with a null event and stays off until setDrawingEnabled(true).
        if (drawing) {
            notifyEnd(null);
            drawing = false;
            drawingEnabled = false;
            return true;
        }
        return false;
    }

    /**
     * 绘制涂鸦
     */
    public void drawPath(Canvas canvas) {
        if (drawing) {
            // Integer.MIN_VALUE as an ARGB color is 0x80000000, a half-transparent black, so the
            // view is dimmed under the stroke.
            canvas.drawColor(Integer.MIN_VALUE);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The path is emptied and drawing goes false, so drawPath shows nothing until a new stroke
     * passes the slop.
     */
    public void reset() {
        if (path != null) {
            path.reset();
        }

        if (scribbleView != null) {
            scribbleView.invalidate();

        } else if (host != null) {
            host.invalidate();
        }

        drawing = false;
        totalDy = totalDx = 0;
    }

    /**
     * 设置OverlayMode
     */
    public void setOverlayMode(boolean mode) {
        overlayMode = mode;
    }

    /**
     * <pre>
     * 控制开关
     * 每调用一次都会重置上次的 x, y 坐标
     *
     * </pre>
     */
    public void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
        lastX = -1;
        lastY = -1;

        // onTouch cleared overlayMode when it added the overlay, so after this removal call
        // setOverlayMode(true) again or later moves invalidate the host instead.
        if (!enabled && scribbleView != null) {
            host.removeView(scribbleView);
            scribbleView = null;
        }
    }

    /**
     * <pre>
     * 设置 涂鸦完毕的 回调
     * </pre>
     */
    public void setScribbleListener(ScribbleListener listener) {
        this.listener = listener;
    }

    public void setScribbleChangeListener(ScribbleChangeListener listener) {
        changeListener = listener;
    }

    @SuppressLint("MissingPermission")
    public void vibrate(long millis) {
        // The vibrator is fetched once and cached; API 26 and up use a one-shot effect at default
        // amplitude.
        if (vibrator == null) {
            vibrator = (Vibrator) host.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(millis);
            }
        }
    }

    public class ScribbleView extends View {

        public ScribbleView(Context context) {
            super(context);
            // Touches on the overlay feed the same onTouch, so a stroke goes on after it is added;
            // listener callbacks still receive the host.
            setOnTouchListener(ScribbleTouchListener.this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawPath(canvas);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!drawingEnabled) return false;

        // getAction() is unmasked, so ACTION_CANCEL, secondary-pointer actions and anything
        // besides down, move and up return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                lastX = event.getX();
                lastY = event.getY();
                totalDy = totalDx = 0;
                // moveTo opens a new subpath, so earlier strokes stay in the path until reset().
                path.moveTo(lastX, lastY);

                return true;

            case MotionEvent.ACTION_MOVE:

                if (lastX != -1 || lastY != -1) {
                    float x = event.getX(), y = event.getY();
                    // Absolute steps are summed, so jitter counts: moves of +5 and -5 give 10
                    // though the finger ends where it began.
                    totalDx += Math.abs(x - lastX);
                    totalDy += Math.abs(y - lastY);

                    // With a slop of 8 px, three 3 px moves give totals 3, 6, 9; only the third
                    // adds a line, straight from the down point.
                    if (totalDx > touchConfig.getScaledTouchSlop() || totalDy > touchConfig.getScaledTouchSlop()) {
                        path.lineTo(x, y);
                        drawing = true;

                        if (changeListener != null) {
                            changeListener.onPathChanged();
                        }
                    }

                    lastX = x;
                    lastY = y;

                    // The first move in overlay mode only adds the overlay, even before the slop
                    // is passed; later moves invalidate it.
                    if (overlayMode) {
                        overlayMode = false;
                        if (scribbleView == null) {
                            scribbleView = new ScribbleView(host.getContext());
                            host.addView(scribbleView, -1,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                    } else if (scribbleView != null) {
                        scribbleView.invalidate();

                    } else {
                        host.invalidate();
                    }

                    return true;
                }

                break;

            case MotionEvent.ACTION_UP:

                // 移动距离未超过阈值时视为点击
                if (totalDx > touchConfig.getScaledTouchSlop() || totalDy > touchConfig.getScaledTouchSlop()) {
                    // Ends with a 100 ms vibration and onDrawEnd; path and drawing stay set until
                    // reset().
                    notifyEnd(event);

                } else {
                    if (listener != null) {
                        listener.onTap(host, false, event);
                    }
                }

                return true;
        }
        return false;
    }
}
