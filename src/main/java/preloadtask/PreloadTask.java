package preloadtask;

import preload2.PageHolder;
import preload2.PreloadHandler;
import preload2.PreloadParams;

/**
 * A preload that the preload cache starts and releases. Subclasses start and cancel the actual
 * preload and report when it starts and when it is over; while one runs, the task is not
 * available for another start.
 */
public abstract class PreloadTask<T> implements PreloadHandler {

    private final PageHolder pageHolder;
    private volatile boolean preloading;

    protected PreloadTask(PageHolder pageHolder) {
        this.pageHolder = pageHolder;
    }

    public abstract void startPreload(T params);

    public abstract void cancelPreload();

    protected void onPreloadStarted() {
        preloading = true;
    }

    protected void onPreloadFinished() {
        preloading = false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void start(PreloadParams params) {
        startPreload((T) params);
    }

    @Override
    public boolean isAvailable() {
        return !preloading;
    }

    @Override
    public void release() {
        cancelPreload();
        if (pageHolder != null) {
            pageHolder.clearPage();
        }
    }
}
