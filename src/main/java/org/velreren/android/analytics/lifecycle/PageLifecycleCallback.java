package org.velreren.android.analytics.lifecycle;

/**
 * Start, restart and end of a page's statistics lifecycle, as reported by {@link PageLifecycleHelper}.
 */
public interface PageLifecycleCallback {
    void onPageStarted();

    void onPageRestarted();

    /**
     * @param duration milliseconds since the page last started.
     */
    void onPageEnded(long duration);
}
