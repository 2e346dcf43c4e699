package org.velreren.basecard.v3.request;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the card page requests: each request result takes the next id, so a page can tell the
 * answer of its latest request from older ones.
 */
public final class RequestSequence {

    public static final AtomicInteger sCurrentRequestId = new AtomicInteger(0);

    private RequestSequence() {
    }
}
