package playerror;

import android.view.ViewGroup;

/** What the vertical player's error layer shows: in which container, for which video, with which error code. */
public class PlayErrorData {

    private final ViewGroup container;
    private final String videoId;
    private final String errorCode;

    public PlayErrorData(ViewGroup container, String videoId, String errorCode) {
        this.container = container;
        this.videoId = videoId;
        this.errorCode = errorCode;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
