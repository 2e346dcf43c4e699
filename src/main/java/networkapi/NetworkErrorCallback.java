package networkapi;

/**
 * Told of a failed network fetch: who fetched, the error, the kind of fetch and the address.
 */
public interface NetworkErrorCallback {
    void deliver(String tag, Throwable throwable, String event, String url);
}
