package p30;

import org.velreren.net.Request;

/**
 * Lets go of a request that has answered: cancels it, so that it keeps no callback.
 */
public class RequestCleaner {

    public static void release(Request<?> request) {
        if (request != null) {
            request.cancel();
        }
    }
}
