/*
 * Implements NetworkErrorCallback by forwarding each error unchanged to the static
 * NetworkErrorDeliverer.
 */
package app.network;

import networkapi.NetworkErrorCallback;

public class NetworkErrorDelivererImpl implements NetworkErrorCallback {
    @Override
    public void deliver(String tag, Throwable t, String event, String url) {
        NetworkErrorDeliverer.deliver(tag, t, event, url);
    }
}
