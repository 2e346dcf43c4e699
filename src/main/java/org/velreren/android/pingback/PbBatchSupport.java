package org.velreren.android.pingback;

/**
 * Whether a POST pingback may share one request with others for the same host.
 */
public enum PbBatchSupport {
    BATCH,
    NO_BATCH
}
