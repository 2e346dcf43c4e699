package org.velreren.context.applink;

/**
 * The page currently able to show an app-link token (H5 token) dialog registers here; it is
 * asked before such a dialog is shown over it.
 */
public class H5TokenUtil {

    /** A token read from an app link: its text and the page url it opens. */
    public static class H5TokenInfo {
        public String token;
        public String url;
    }

    /** Lets the current page prepare for (or refuse) a token dialog. */
    public interface Callback {
        boolean canShowH5TokenDialog(H5TokenInfo h5TokenInfo);
    }

    private static volatile Callback sCallback;

    private H5TokenUtil() {
    }

    public static void registerCallback(Callback callback) {
        sCallback = callback;
    }

    public static void unregisterCallback() {
        sCallback = null;
    }
}
