package callback;

/** A download request's callback, which a retry or a cancel can switch off. */
public interface DownloadCallback {

    boolean isActive();

    void cancel();

    /** When the request started, in ms. */
    long getStartTime();
}
