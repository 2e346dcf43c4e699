package player;

/** Captures frames of a local video file. */
public final class FrameCapturer {

    private FrameCapturer() {
    }

    /** Told the path of the captured frame, or null when none could be captured. */
    public interface Callback<T> {
        void onResult(T result);
    }
}
