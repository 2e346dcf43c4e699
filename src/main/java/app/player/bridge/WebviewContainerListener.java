package app.player.bridge;

/**
 * Told about the web container opened for an app store page.
 */
public interface WebviewContainerListener {
    /** The user left the page's feedback form, having submitted it or not. */
    void onFeedbackResult(boolean submitted);
}
