package detection;

/**
 * Told whether camera detection is on after DetectionAiManager.notifyState.
 */
public interface CameraStateCallback {
    void onStateChanged(boolean started);
}
