/*
 * Cancels a network request, doing nothing when given null.
 */
package org.velreren.speaker.util;

import org.velreren.net.Request;

public class RequestUtils {

    public static void cancelRequest(Request request) {
        if (request != null) {
            request.cancel();
        }
    }

}
