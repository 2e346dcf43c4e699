/*
 * Named shortcuts for building RequestParam. They cover the default source at default priority, a
 * given source at default, high, low or normal priority, and the default source at user-request
 * priority. Each call returns a new object.
 */
package com.iqiyi.videoview.util;

public class RequestParamFactory {

    public static RequestParam defaultParam() {
        return new RequestParam(RequestParam.SOURCE_DEFAULT);
    }

    public static RequestParam withSource(int source) {
        return new RequestParam(source);
    }

    public static RequestParam highPriority(int source) {
        return new RequestParam(source, RequestParam.PRIORITY_HIGH);
    }

    public static RequestParam lowPriority(int source) {
        return new RequestParam(source, RequestParam.PRIORITY_LOW);
    }

    /**
     * Uses PRIORITY_NORMAL, which toString prints as an empty priority name.
     */
    public static RequestParam mediumPriority(int source) {
        return new RequestParam(source, RequestParam.PRIORITY_NORMAL);
    }

    public static RequestParam userRequestParam() {
        return new RequestParam(RequestParam.SOURCE_DEFAULT, RequestParam.PRIORITY_USER_REQUEST);
    }
}
