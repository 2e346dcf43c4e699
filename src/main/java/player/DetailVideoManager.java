package player;

import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * What the splash ad files need of the player: whether the free-traffic (direct flow) plan lets
 * them download on cellular, and last-frame capture of a video. Capturing needs the full ffmpeg
 * library of the player core, which this build does not have, so capture is off and a capture
 * request answers no frame.
 */
public final class DetailVideoManager {

    private static final DetailVideoManager INSTANCE = new DetailVideoManager();

    private DetailVideoManager() {
    }

    public static DetailVideoManager getInstance() {
        return INSTANCE;
    }

    private static ITrafficApi traffic() {
        return ModuleManager.getModule("traffic", ITrafficApi.class);
    }

    /** The user's free-traffic plan really applies now. */
    public boolean isZalmeLioValidActually() {
        ITrafficApi api = traffic();
        return api != null && api.isZalmeLioValidActually();
    }

    /** The user has a free-traffic plan, so cellular downloads are allowed. */
    public boolean isZalmeLioAllowed() {
        ITrafficApi api = traffic();
        return api != null && api.isZalmeLioValid();
    }

    public boolean isFrameCaptureEnabled() {
        return checkIsFullFfmpegExist();
    }

    public boolean checkIsFullFfmpegExist() {
        return false;
    }

    /** Captures the frame at positionMs of the video into framePath; without ffmpeg, no frame. */
    public void captureLastFrame(String videoPath, String framePath, int positionMs, int durationMs,
                                 FrameCapturer.Callback<String> callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
