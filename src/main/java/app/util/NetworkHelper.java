/*
 * Small networking helpers: a non-null fallback for responses, and a proxy built from the JVM
 * http.proxyHost and http.proxyPort properties.
 */
package app.util;

import app.network2.NetworkResponse2;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class NetworkHelper {

    private NetworkHelper() {
    }

    public static final NetworkHelper instance = new NetworkHelper();


    public final NetworkResponse2 orFailedResponse(NetworkResponse2 response) {
        // A null response becomes a failure response with code -1, so callers never have to handle
        // null.
        return response != null ? response : new NetworkResponse2(-1, "Network Failed!");
    }

    public final Proxy getSystemProxy() {
        String host = System.getProperty("http.proxyHost", "");
        int port = -1;
        try {
            // A missing or non-numeric port leaves port at -1, which makes the method return null
            // below.
            port = Integer.parseInt(System.getProperty("http.proxyPort", ""));
        } catch (NumberFormatException ignore) {
        }
        if (host.length() > 0 && port > 0) {
            InetSocketAddress address = new InetSocketAddress(host, port);
            return new Proxy(Proxy.Type.HTTP, address);
        }
        return null;
    }
}
