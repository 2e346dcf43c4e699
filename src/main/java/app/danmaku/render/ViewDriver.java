package app.danmaku.render;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;

import app.danmaku.cache.AppContext;
import app.image.DrawableTask;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuList;
import danmaku.render.DanmakuLayer;
import maskapi.DanmakuMask;
import touch.TouchHandler;
import touch.VisibleDanmakuTouchHandler;

/**
 * What the canvas widgets (DanmakuView, DanmakuSurfaceView, DanmakuTextureView,
 * DanmakuGLSurfaceView) share: the dispatcher on its own drawing thread, the data source and
 * engine settings, showing and hiding, the click listener and the tap handling over the visible
 * items.
 */
public class ViewDriver {
    private final View view;
    private final TouchControl control;
    private DanmakuDispatcher dispatcher;
    private HandlerThread drawThread;
    private DanmakuDispatcher.DispatchCallback callback;
    private DrawableTask data;
    private AppContext config;
    private DanmakuView2.ClickListener clickListener;
    private TouchHandler touchHandler;
    private DanmakuLayer maskLayer;
    private boolean shown = true;
    private boolean touchEnabled = true;
    private boolean cacheEnabled = true;
    private boolean debugEnabled;

    public ViewDriver(View view, TouchControl control) {
        this.view = view;
        this.control = control;
    }

    public DanmakuDispatcher getDispatcher() {
        return dispatcher;
    }

    private void ensureDispatcher() {
        if (dispatcher != null) {
            return;
        }
        drawThread = new HandlerThread("DFM Handler Thread #" + Process.THREAD_PRIORITY_DEFAULT);
        drawThread.start();
        Looper looper = drawThread.getLooper();
        dispatcher = new DanmakuDispatcher(looper, control, shown);
        dispatcher.init(null);
        dispatcher.setConfig(config);
        dispatcher.setDataSource(data);
        dispatcher.setCallback(callback);
        if (touchHandler == null) {
            touchHandler = VisibleDanmakuTouchHandler.create((DanmakuView2) view);
        }
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setTouchFlag(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setCallback(DanmakuDispatcher.DispatchCallback callback) {
        this.callback = callback;
        if (dispatcher != null) {
            dispatcher.setCallback(callback);
        }
    }

    public void setDataSource(DrawableTask data, AppContext config) {
        this.data = data;
        this.config = config;
        ensureDispatcher();
        dispatcher.setConfig(config);
        dispatcher.setDataSource(data);
        dispatcher.prepare();
        if (maskLayer != null) {
            maskLayer.setScene(config);
        }
    }

    public AppContext getConfig() {
        return config;
    }

    public boolean isPrepared() {
        return dispatcher != null && dispatcher.isActive();
    }

    public boolean isPaused() {
        return dispatcher == null || dispatcher.isPaused();
    }

    public void addDanmaku(BaseDanmaku item) {
        if (dispatcher != null) {
            dispatcher.addDanmaku(item);
        }
    }

    public void setVisibleDanmakus(DanmakuList items) {
        if (dispatcher != null) {
            dispatcher.setVisible(items);
        }
    }

    public DanmakuList getCurrentVisibleDanmakus() {
        return dispatcher != null ? dispatcher.getVisibleDanmakus() : null;
    }

    public void resetDanmakus() {
        if (dispatcher != null) {
            dispatcher.clearDanmakus();
        }
    }

    public void setDanmakuFrozen(boolean frozen) {
        if (dispatcher != null) {
            dispatcher.setFrozen(frozen);
        }
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void startPlaying(long time) {
        ensureDispatcher();
        dispatcher.removeCallbacksAndMessages(null);
        if (!dispatcher.isActive()) {
            dispatcher.prepare();
        }
        dispatcher.obtainMessage(DanmakuDispatcher.START, time).sendToTarget();
    }

    public void stop() {
        if (dispatcher != null) {
            dispatcher.release();
            dispatcher = null;
        }
        if (drawThread != null) {
            drawThread.quit();
            drawThread = null;
        }
        control.clear();
    }

    public void pause() {
        if (dispatcher != null) {
            dispatcher.pause();
        }
    }

    /**
     * Resumes a paused dispatcher, or starts a stopped view again from 0.
     */
    public void resumeDrawing() {
        if (dispatcher != null && dispatcher.isRunning()) {
            dispatcher.resume();
        } else if (dispatcher == null) {
            startPlaying(0L);
        } else {
            dispatcher.resume();
        }
    }

    public void resumeAt(Long time) {
        if (dispatcher != null) {
            dispatcher.seekTo(time);
            dispatcher.resume();
        }
    }

    public void showAt(Long time) {
        shown = true;
        view.setVisibility(View.VISIBLE);
        if (dispatcher != null) {
            dispatcher.showAt(time);
        }
    }

    public void hide() {
        shown = false;
        if (dispatcher != null) {
            dispatcher.hideAndCaptureTime(false);
        }
    }

    public long hideAndCaptureTime() {
        shown = false;
        return dispatcher == null ? 0L : dispatcher.hideAndCaptureTime(true);
    }

    public boolean isShownFlag() {
        return shown;
    }

    public void release() {
        stop();
    }

    public void setMaskSize(int width, int height) {
        if (maskLayer != null) {
            maskLayer.updateSize(width, height);
        }
    }

    /**
     * Keeps the mask's layer (its video size and scene); the canvas widgets draw no mask image.
     */
    public void setDanmakuMask(DanmakuMask mask) {
        maskLayer = new DanmakuLayer(mask, view.getContext(), null);
        maskLayer.initEngine();
        if (config != null) {
            maskLayer.setScene(config);
        }
    }

    public void setOnDanmakuClickListener(DanmakuView2.ClickListener listener) {
        clickListener = listener;
    }

    public DanmakuView2.ClickListener getOnDanmakuClickListener() {
        return clickListener;
    }

    /**
     * True when the tap hit visible items (the listener has then been told).
     */
    public boolean onTouchEvent(MotionEvent event) {
        return shown && touchEnabled && touchHandler != null && touchHandler.onTouchEvent(event);
    }

    public void updateSize(int width, int height) {
        if (dispatcher != null) {
            dispatcher.updateSize(width, height);
        }
    }
}
