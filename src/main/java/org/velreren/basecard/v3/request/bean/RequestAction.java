package org.velreren.basecard.v3.request.bean;

/**
 * Why a page requests its data.
 */
public enum RequestAction {
    /** The first load of the page. */
    INIT,
    /** Pulled down to refresh. */
    REFRESH,
    /** The next page, on scrolling to the end. */
    LOAD_MORE,
    /** Reloaded after an error. */
    RETRY
}
