package netrequest;

import org.velreren.net.Request;

/**
 * Readies a request for the gateway send policy and gives its address with the chosen scheme.
 */
public class HttpRequestUtils {

    /** Marks the request as sent through the gateway policy. */
    public static void prepareRequest(Request request) {
        request.addMarker("gateway send policy");
    }

    /** The request's address, switched to https or http as asked. */
    public static String buildUrl(Request request, boolean https) {
        String url = request.getUrl();
        if (url == null) {
            return null;
        }
        if (https && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        if (!https && url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }
}
