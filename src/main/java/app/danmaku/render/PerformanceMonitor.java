package app.danmaku.render;

import java.util.LinkedList;

/**
 * Keeps the times of the last frames drawn (in nanoseconds, System.nanoTime) and gives the frame
 * rate over them.
 */
public class PerformanceMonitor {
    private static final int MAX_FRAMES = 60;
    private final LinkedList<Long> frameTimes = new LinkedList<>();

    public synchronized void recordFrameTime(long nanoTime) {
        frameTimes.addLast(nanoTime);
        if (frameTimes.size() > MAX_FRAMES) {
            frameTimes.removeFirst();
        }
    }

    /**
     * Frames per second over the kept frames, 0 with fewer than two.
     */
    public synchronized float getFps() {
        if (frameTimes.size() < 2) {
            return 0f;
        }
        long span = frameTimes.getLast() - frameTimes.getFirst();
        return span <= 0 ? 0f : (frameTimes.size() - 1) * 1_000_000_000f / span;
    }

    public synchronized void reset() {
        frameTimes.clear();
    }
}
