package app.popup3;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 基础弹窗：提供显示、隐藏与定时任务调度。
 * <p>
 * Base class for popups, providing lifecycle management and delayed task support.
 */
public abstract class BasePopup {
    /**
     * Only a flag: showing or hiding actual views is left to subclasses.
     */
    private boolean shown;

    /**
     * Bound to the main looper, so delayed runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 标记当前弹窗为已隐藏。
     * <p>
     * Marks the popup as hidden.
     */
    public void hide() {
        shown = false;
    }

    /**
     * 返回当前弹窗是否处于显示状态。
     * <p>
     * Returns whether the popup is currently visible.
     *
     * @return true when the popup is considered shown.
     */
    public boolean isShowing() {
        return shown;
    }

    /**
     * 取消已经调度的任务。
     * <p>
     * Cancels a scheduled task if possible.
     *
     * @param runnable target runnable.
     */
    public void cancelDelayed(Runnable runnable) {

        try {
            if (runnable != null && handler != null) {
                handler.removeCallbacks(runnable);
            }
        } catch (NullPointerException e) {
            Log.e("IPop", "remove Runnable error:" + e);
        }
    }

    /**
     * 延迟指定的秒数后执行任务。
     * <p>
     * Schedules a runnable with a delay (seconds).
     *
     * @param runnable delayed task.
     * @param delay delay seconds.
     */
    public void runDelayed(Runnable runnable, int delay) {
        if (runnable != null && handler != null) {
            // delay is in seconds and becomes milliseconds, e.g. 6 -> 6000; zero or negative runs
            // as soon as the queue allows.
            handler.postDelayed(runnable, delay * 1000);
        }
    }

    /**
     * 标记弹窗展示，留给具体子类细化 UI。
     * <p>
     * Marks the popup as shown; subclasses implement specific UI.
     */
    public void show() {
        shown = true;
    }
}
