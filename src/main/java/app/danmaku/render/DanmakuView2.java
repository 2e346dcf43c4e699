package app.danmaku.render;

import app.danmaku.cache.AppContext;
import app.image.DrawableTask;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuList;
import maskapi.DanmakuMask;

/**
 * A view that shows danmaku: the widgets (DanmakuView, DanmakuSurfaceView, DanmakuTextureView,
 * DanmakuGLSurfaceView, BulletGLSurfaceView) all drive a DanmakuDispatcher through these calls.
 */
public interface DanmakuView2 {

    /**
     * Told when the user taps one danmaku, or several at one place.
     */
    interface ClickListener {
        void onDanmakuClick(BaseDanmaku danmaku);

        void onDanmakuListClick(DanmakuList danmakus);
    }

    void setViewId(int id);

    void setDebugEnabled(boolean enabled);

    void setTouchFlag(boolean enabled);

    void setCallback(DanmakuDispatcher.DispatchCallback callback);

    void setDataSource(DrawableTask data, AppContext config);

    boolean isPrepared();

    boolean isPaused();

    void addDanmaku(BaseDanmaku item);

    void setVisibleDanmakus(DanmakuList items);

    DanmakuList getCurrentVisibleDanmakus();

    void resetDanmakus();

    void setDanmakuFrozen(boolean frozen);

    void setCacheEnabled(boolean enabled);

    void start();

    void startPlaying(long time);

    void stop();

    void pause();

    void resumeDrawing();

    void resumeAt(Long time);

    void show();

    void showAt(Long time);

    void hide();

    long hideAndCaptureTime();

    void release();

    void clear();

    boolean isShown();

    void setMaskSize(int width, int height);

    void setDanmakuMask(DanmakuMask mask);

    void setOnDanmakuClickListener(ClickListener listener);

    ClickListener getOnDanmakuClickListener();

    /**
     * Whether a tap must switch the view to continuous drawing (a GL view drawing on request
     * only while the dispatcher runs).
     */
    boolean needsContinuousRender();
}
