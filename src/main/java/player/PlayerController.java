package player;

import android.view.View;

/** What the danmaku layer needs of the player: position, duration, video id, ad state, clicks. */
public interface PlayerController {

    boolean isAd();

    long getDuration();

    long getCurrentPosition();

    String getVideoId();

    /** The tv id of the video is its video id. */
    default String getTvId() {
        return getVideoId();
    }

    boolean onViewClick(View anchor);
}
