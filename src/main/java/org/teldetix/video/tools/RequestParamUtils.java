/*
 * Factories for RequestParam: the no-argument forms use bizId 1, and the high, low and user
 * variants pass 10, 1 and 5 as the second constructor argument.
 */
package org.teldetix.video.tools;

import org.teldetix.video.player.RequestParam;

public class RequestParamUtils {

    /**
     * Static-only, so it cannot be instantiated.
     */
    private RequestParamUtils() {
    }

    public static RequestParam createDefault() {
        return new RequestParam(1);
    }

    public static RequestParam createDefault(int bizId) {
        return new RequestParam(bizId);
    }

    public static RequestParam createHighPriority(int bizId) {
        return new RequestParam(bizId, 10);
    }

    public static RequestParam createLowPriority(int bizId) {
        return new RequestParam(bizId, 1);
    }

    public static RequestParam createUserRequest() {
        return new RequestParam(1,5);
    }

}
