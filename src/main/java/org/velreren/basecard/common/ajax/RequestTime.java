package org.velreren.basecard.common.ajax;

/**
 * When an ajax request is sent.
 */
public enum RequestTime {
    /** at once */
    REAL_TIME,
    /** when the page resumes next */
    LIFE_RESUME,
    /** after the request's delay */
    DELAY
}
