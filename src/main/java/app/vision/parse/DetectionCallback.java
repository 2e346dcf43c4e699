package app.vision.parse;

/**
 * Told the result of a human feature detection, as JSON text.
 */
public interface DetectionCallback {
    void onResult(String result);
}
