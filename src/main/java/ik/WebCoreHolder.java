package ik;

/**
 * Holds the web container's pending core (such as a location request awaiting permission); it is
 * released when the permission request has been answered.
 */
public class WebCoreHolder {
    private static final WebCoreHolder INSTANCE = new WebCoreHolder();

    /** Something the web page started that must be let go; null when there is none. */
    public volatile Core core;

    public static WebCoreHolder instance() {
        return INSTANCE;
    }

    public interface Core {
        void release();
    }
}
