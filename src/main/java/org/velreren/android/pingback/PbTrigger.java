package org.velreren.android.pingback;

/**
 * What set off a round of pingback handling.
 */
public enum PbTrigger {
    ADD,
    RETRY,
    DELAY_TIME_UP,
    CLIENT_START
}
