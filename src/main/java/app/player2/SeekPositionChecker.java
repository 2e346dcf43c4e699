/*
 * Singleton that keeps the latest accepted playback position and gates suspicious positions by
 * time since reset. reset opens a 20-second window during which seekAllowed stays false. canSeek
 * sets it true once the window passes. While the window is open, pushPosition replaces a position
 * equal to the data center's start time or volume value with the last position plus one.
 */
package app.player2;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.Stack;

/**
 * 记录seek到播放的ms序列，并且提前判断useTime操作是否能够进行的实现类
 */
public class SeekPositionChecker {
    /**
     * Once set to true this stays true until reset. Because lastTime starts at 0, the first
     * canSeek call without a reset finds the window long past.
     */
    private boolean seekAllowed = false; //刚启动的时候不允许seek，第一个指令同时不允许异常位置
    private long lastTime = 0; //原始时间是0，总是允许
    private String tag = "DlnaSeekChecker";

    private static int timeoutMs = 20000; //防止被锁死
    /**
     * Holds at most one element, since every push follows either an empty check or a pop.
     */
    private final Stack<Integer> positions = new Stack<>();

    /**
     * SingletonHolder 静态内部类，支持延迟加载
     */
    private final static class SingletonHolder {
        private final static SeekPositionChecker instance = new SeekPositionChecker();
    }

    public static SeekPositionChecker getInstance() {
        return SingletonHolder.instance;
    }

    //判断前上一次seek到现在的跨度是否已经超过了声明TIME_OUT
    public boolean canSeek() {
        // For a reset at time t, a call at t+19999 ms leaves the flag false, while one at t+20000
        // ms sets it true.
        if (System.currentTimeMillis() - lastTime >= timeoutMs) {
            seekAllowed = true;
        }
        DebugLog.i(tag, "canSeekOrPushNext: " + seekAllowed);
        return seekAllowed;
    }

    public int getCurrentPosition() {
        synchronized (positions) {
            return positions.isEmpty() ? 0 : positions.peek();
        }
    }

    /**
     * 设置pos，p>0,且canSeek只维护useTime，所以这里维护seek状态
     */
    public void pushPosition(int pos) {
        // Negative positions are dropped here, so the later pos >= 0 test always holds.
        if (pos < 0) {
            return;
        }
        synchronized (positions) {
            if (positions.isEmpty()) {
                positions.push(pos);
            } else {
                int lastPos = positions.peek();
                // A repeated position is ignored without consulting canSeek.
                if (lastPos == pos) return;
                positions.pop();

                //如果是start和end时间，或者是负数的story，不能记录。
                long start = DlanPlayDataCenter.getInstance().getStartTime();
                long end = DlanPlayDataCenter.getInstance().getVolume();

                // The very first position after a reset is always accepted, because this check
                // runs only when an earlier position exists.
                if (canSeek() || (pos != start && pos != end && pos >= 0)) {
                    //do nohting
                } else {
                    DebugLog.i(tag, "position is not legal!!!");
                    // The rejected value is replaced by the last one plus one: last 5000 and
                    // rejected start time give 5001.
                    positions.push(lastPos + 1);
                    return;
                }
                positions.push(pos);
            }
        }
    }

    /**
     * Restarts the 20-second window, disallows seeking and forgets the position, so
     * getCurrentPosition returns 0 until the next push.
     */
    public void reset() {
        synchronized (positions) {
            lastTime = System.currentTimeMillis();
            seekAllowed = false;
            positions.clear();
        }
    }

}
