package app.player.bridge;

/**
 * Told about the web container opened for an app store page.
 */
public interface WebviewContainerListener {
}
