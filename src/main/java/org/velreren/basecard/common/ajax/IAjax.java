package org.velreren.basecard.common.ajax;

import android.os.Handler;

/**
 * Sends the background requests of a card page, at once, later or on the page's next resume,
 * and follows the page's lifecycle.
 */
public interface IAjax {

    /** Sends the requests waiting for the page to resume. */
    void onResume();

    void onPause();

    /** Drops waiting requests; later results report the ajax as destroyed. */
    void onDestroy();

    /**
     * Sends request at the time it asks for ({@link AjaxRequest#getRequestTime()}).
     *
     * @return false when the request was rejected
     */
    boolean request(AjaxRequest request);

    /** Handler of the main thread, on which results are delivered. */
    Handler getUIHandler();

    boolean isDestroyed();
}
