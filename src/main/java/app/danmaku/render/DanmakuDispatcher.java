package app.danmaku.render;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.danmaku.model.AbsDanmakuSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.danmaku.cache.AppContext;
import app.danmaku.cache.CanvasTarget;
import app.danmaku.cache.DanmakuArrayList;
import app.danmaku.cache.DanmakuRenderer;
import app.danmaku2.Logger2;
import app.image.DrawableTask;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuConfig;
import danmaku.model.DanmakuIterator;
import danmaku.model.DanmakuList;
import danmaku.model.DanmakuView2;

/**
 * Runs one danmaku view: keeps the play clock (its own, or the player's through the AppContext's
 * sync), the items loaded from the data source and added later, and on each frame picks the items
 * whose time has come, gives each a line and draws them through the AppContext's drawer. It runs
 * on the looper it is given; the looper thread asks it for frames while it plays.
 */
public class DanmakuDispatcher extends Handler {

    /**
     * Told what the dispatcher does: prepared, items loaded, shown, removed, the clock moved, the
     * visible items changed, and the end.
     */
    public interface DispatchCallback {
        void onPrepared();

        void onDanmakusLoaded(DanmakuList danmakus);

        void onDanmakuShown(BaseDanmaku danmaku);

        void onDanmakusUpdated(boolean byUser, DanmakuList danmakus);

        void onConfigUpdated(DanmakuConfig timer);

        void onDanmakuRemoved(BaseDanmaku danmaku);

        void onFinished();
    }

    public static final int START = 1;
    public static final int UPDATE = 2;
    public static final int RESUME = 3;
    public static final int SEEK_POS = 4;
    public static final int PREPARE = 5;
    public static final int QUIT = 6;
    public static final int PAUSE = 7;

    private static final long FRAME_MS = 16L;

    public DanmakuLooperThread looperThread;
    private final TouchControl view;
    private volatile boolean shown;
    private AppContext config;
    private DrawableTask<?, ? extends DanmakuList> dataSource;
    private DispatchCallback callback;
    private BulletEngine engine;
    private final PerformanceMonitor performanceMonitor = new PerformanceMonitor();
    private final DanmakuConfig ownTimer = new DanmakuConfig();

    private final DanmakuArrayList items = new DanmakuArrayList();
    private final DanmakuArrayList visible = new DanmakuArrayList(DanmakuArrayList.KIND_PLAIN);
    private final Map<BaseDanmaku, Integer> lineOf = new IdentityHashMap<>();
    private final Set<BaseDanmaku> shownItems = java.util.Collections.newSetFromMap(new IdentityHashMap<BaseDanmaku, Boolean>());
    private final CanvasTarget canvasTarget = new CanvasTarget();

    private volatile boolean prepared;
    private volatile boolean started;
    private volatile boolean paused = true;
    private volatile boolean quit;
    private volatile boolean frozen;
    /**
     * The own clock: the position at the last start, seek or pause, and when that was.
     */
    private long basePosition;
    private long baseRealtime;

    public DanmakuDispatcher(Looper looper, TouchControl view, boolean shown) {
        super(looper);
        this.view = view;
        this.shown = shown;
    }

    /**
     * Sets the thread that asks for frames; null gives a thread of the dispatcher's own.
     */
    public void init(DanmakuLooperThread thread) {
        this.looperThread = thread != null ? thread : new DanmakuLooperThread("DFM Update", this, FRAME_MS);
    }

    public void setEngine(BulletEngine engine) {
        this.engine = engine;
    }

    public BulletEngine getEngine() {
        return engine;
    }

    public void setConfig(AppContext config) {
        this.config = config;
    }

    public AppContext getConfig() {
        return config;
    }

    public void setDataSource(DrawableTask<?, ? extends DanmakuList> dataSource) {
        this.dataSource = dataSource;
    }

    public void setCallback(DispatchCallback callback) {
        this.callback = callback;
    }

    public PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    private DanmakuConfig timer() {
        return config != null ? config.getTextColor() : ownTimer;
    }

    /**
     * Loads the data source on the dispatcher's thread; onPrepared follows.
     */
    public void prepare() {
        sendEmptyMessage(PREPARE);
    }

    public boolean isActive() {
        return prepared;
    }

    public boolean isRunning() {
        return started && !quit;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The play position in milliseconds: the player's while the sync says it plays, otherwise the
     * own clock, which stands still while paused or frozen.
     */
    public long getPosition() {
        AbsDanmakuSync sync = config != null ? config.getPlayerSync() : null;
        if (sync != null && sync.getSyncState() == AbsDanmakuSync.SYNC_STATE_PLAYING) {
            return sync.getUptimeMillis();
        }
        if (paused || frozen || !started) {
            return basePosition;
        }
        float speed = config != null ? config.getPlaybackSpeed() : 1f;
        return basePosition + (long) ((SystemClock.elapsedRealtime() - baseRealtime) * speed);
    }

    private void setPosition(long position) {
        basePosition = position;
        baseRealtime = SystemClock.elapsedRealtime();
    }

    public void requestFrame() {
        if (!quit && !hasMessages(UPDATE)) {
            sendEmptyMessage(UPDATE);
        }
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        synchronized (items) {
            items.add(item);
        }
        if (callback != null) {
            callback.onDanmakusUpdated(true, visible);
        }
        requestFrame();
    }

    /**
     * Takes a loaded part: its items join the ones to show.
     */
    public void setVisible(DanmakuList list) {
        if (list == null) {
            return;
        }
        synchronized (items) {
            DanmakuIterator it = list.iterator();
            while (it.hasNext()) {
                BaseDanmaku item = it.next();
                if (item != null && !items.contains(item)) {
                    items.add(item);
                }
            }
        }
        if (callback != null) {
            callback.onDanmakusLoaded(list);
        }
        requestFrame();
    }

    public DanmakuList getVisibleDanmakus() {
        return visible;
    }

    /**
     * Drops every item, shown or not.
     */
    public void clearDanmakus() {
        synchronized (items) {
            items.clear();
        }
        clearVisible();
        view.clear();
    }

    private void clearVisible() {
        synchronized (visible) {
            for (BaseDanmaku gone : lineOf.keySet()) {
                if (config != null) {
                    config.getDisplayer().releaseItem(gone);
                }
                if (callback != null) {
                    callback.onDanmakuRemoved(gone);
                }
            }
            visible.clear();
            lineOf.clear();
            shownItems.clear();
        }
    }

    public void setFrozen(boolean frozen) {
        if (frozen && !this.frozen) {
            setPosition(getPosition());
        } else if (!frozen && this.frozen) {
            baseRealtime = SystemClock.elapsedRealtime();
        }
        this.frozen = frozen;
    }

    public void seekTo(Long position) {
        obtainMessage(SEEK_POS, position).sendToTarget();
    }

    public void pause() {
        sendEmptyMessage(PAUSE);
    }

    public void resume() {
        sendEmptyMessage(RESUME);
    }

    public void showAt(Long position) {
        shown = true;
        if (position != null) {
            seekTo(position);
        }
        requestFrame();
    }

    /**
     * Hides the items; with pause the clock stops too. Returns the position at that moment.
     */
    public long hideAndCaptureTime(boolean pause) {
        shown = false;
        long position = getPosition();
        if (pause) {
            pause();
        }
        clearVisible();
        view.clear();
        return position;
    }

    public void updateSize(int width, int height) {
        if (config != null) {
            config.getDisplayer().setSize(width, height);
        }
    }

    public void release() {
        quit = true;
        removeCallbacksAndMessages(null);
        if (looperThread != null) {
            looperThread.quit();
            looperThread = null;
        }
        if (dataSource != null) {
            dataSource.release();
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PREPARE:
                loadData();
                break;
            case START:
                setPosition(msg.obj instanceof Long ? (Long) msg.obj : 0L);
                started = true;
                quit = false;
                paused = false;
                startLooper();
                requestFrame();
                break;
            case RESUME:
                if (paused) {
                    baseRealtime = SystemClock.elapsedRealtime();
                }
                paused = false;
                started = true;
                startLooper();
                requestFrame();
                break;
            case SEEK_POS:
                setPosition(msg.obj instanceof Long ? (Long) msg.obj : getPosition());
                clearVisible();
                if (looperThread != null) {
                    looperThread.setPaused(paused);
                }
                requestFrame();
                break;
            case PAUSE:
                setPosition(getPosition());
                paused = true;
                if (looperThread != null) {
                    looperThread.setPaused(true);
                }
                break;
            case UPDATE:
                updateFrame();
                break;
            default:
                break;
        }
    }

    private void startLooper() {
        if (looperThread == null) {
            init(null);
        }
        looperThread.setPaused(false);
        if (looperThread.getState() == Thread.State.NEW) {
            looperThread.start();
        }
    }

    private void loadData() {
        if (config != null) {
            DanmakuView2 displayer = config.getDisplayer();
            displayer.setSize(view.getWidth(), view.getHeight());
        }
        if (dataSource != null) {
            if (config != null) {
                dataSource.setHost(config);
                dataSource.setTextColor(config.getTextColor());
                dataSource.setView(config.getDisplayer());
            }
            DanmakuList loaded = dataSource.getDrawable();
            if (loaded != null) {
                setVisible(loaded);
            }
        }
        prepared = true;
        if (callback != null) {
            callback.onPrepared();
        }
    }

    private void updateFrame() {
        if (quit) {
            return;
        }
        DanmakuConfig timer = timer();
        timer.update(getPosition());
        if (callback != null) {
            callback.onConfigUpdated(timer);
        }
        if (!shown) {
            return;
        }
        // The items due now are the visible ones whether or not a surface draws them (the GL
        // view's engine draws them itself).
        if (config != null) {
            layoutDue(config.getDisplayer(), false);
        }
        if (!view.isSurfaceReady()) {
            return;
        }
        long cost = view.checkDrawTimeout();
        if (cost >= 0) {
            performanceMonitor.recordFrameTime(System.nanoTime());
        }
    }

    /**
     * Lays out the items due at the clock's time and draws them onto the canvas. Returns how many
     * were drawn.
     */
    public int draw(Canvas canvas) {
        if (config == null || canvas == null) {
            return 0;
        }
        DanmakuView2 displayer = config.getDisplayer();
        canvasTarget.setCanvas(canvas);
        if (displayer instanceof DanmakuRenderer) {
            ((DanmakuRenderer) displayer).setTarget(canvasTarget);
        }
        displayer.setSize(canvas.getWidth(), canvas.getHeight());
        canvasTarget.clear();
        if (!shown) {
            return 0;
        }
        return layoutDue(displayer, true);
    }

    /**
     * Lays out the items due at the clock's time as the visible ones, each on a line, and with draw
     * draws them onto the target. Returns how many were drawn.
     */
    private int layoutDue(DanmakuView2 displayer, boolean draw) {
        long now = timer().timeMs;
        List<BaseDanmaku> due = new ArrayList<>();
        synchronized (items) {
            DanmakuIterator it = items.iterator();
            int index = 0;
            while (it.hasNext()) {
                BaseDanmaku item = it.next();
                index++;
                if (item == null || item.config == null || item.isTimeOut(now)) {
                    continue;
                }
                if (config.isFiltered(item, index, timer())) {
                    continue;
                }
                due.add(item);
            }
        }
        int drawn = 0;
        synchronized (visible) {
            Set<BaseDanmaku> before = new HashSet<>(lineOf.keySet());
            visible.clear();
            Map<Integer, BaseDanmaku[]> lines = new HashMap<>();
            float lineHeight = displayer.getLineHeight();
            for (BaseDanmaku item : due) {
                if (item.paintWidth <= 0 && item.paintHeight <= 0) {
                    item.drawTo(displayer, false);
                }
                float height = item.paintHeight > 0 ? item.paintHeight : lineHeight;
                if (height <= 0) {
                    continue;
                }
                int mode = item.getTextMode();
                int maxLines = maxLinesFor(mode, displayer.getHeight(), height);
                BaseDanmaku[] occupants = lines.get(mode);
                if (occupants == null) {
                    occupants = new BaseDanmaku[maxLines];
                    lines.put(mode, occupants);
                }
                Integer line = lineOf.get(item);
                // A kept line must still be free for this item.
                if (line == null || line >= occupants.length || !isLineFree(occupants[line], displayer, now)) {
                    line = freeLine(occupants, displayer, now);
                    if (line < 0) {
                        continue;
                    }
                }
                occupants[line] = item;
                lineOf.put(item, line);
                float y = mode == 4 ? displayer.getHeight() - (line + 1) * height : line * height;
                item.layout(displayer, 0, y);
                visible.add(item);
                if (draw && item.accept(displayer) > 0) {
                    drawn++;
                }
                if (!shownItems.contains(item)) {
                    shownItems.add(item);
                    if (callback != null) {
                        callback.onDanmakuShown(item);
                    }
                }
                before.remove(item);
            }
            for (BaseDanmaku gone : before) {
                lineOf.remove(gone);
                shownItems.remove(gone);
                displayer.releaseItem(gone);
                if (callback != null) {
                    callback.onDanmakuRemoved(gone);
                }
            }
        }
        return drawn;
    }

    private int maxLinesFor(int mode, int viewHeight, float lineHeight) {
        int fit = Math.max(1, (int) (viewHeight / lineHeight));
        Integer configured = config.getMaxLines().get(mode);
        return configured != null && configured > 0 ? Math.min(fit, configured) : fit;
    }

    /**
     * The first line whose last item has fully entered the screen (scrolling items) or is gone
     * (fixed ones); -1 when all are taken.
     */
    private int freeLine(BaseDanmaku[] occupants, DanmakuView2 displayer, long now) {
        for (int i = 0; i < occupants.length; i++) {
            if (isLineFree(occupants[i], displayer, now)) {
                return i;
            }
        }
        Logger2.logVerbose("DanmakuDispatcher", "no free line at %d", now);
        return -1;
    }

    /** A line is free when it has no item, its item has timed out, or its scrolling item is fully on screen. */
    private boolean isLineFree(BaseDanmaku last, DanmakuView2 displayer, long now) {
        return last == null || last.isTimeOut(now)
                || (last.getTextMode() == 1 && last.getDisplayWidth() < displayer.getWidth());
    }
}
