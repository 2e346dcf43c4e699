/*
 * Receives requests from detection to pause or start playback.
 */
package detection2;

/**
 * 检测回调
 */
public interface DetectionCallback {
    void doPauseFromDetection();
    void doPlayFromDetection();
}
