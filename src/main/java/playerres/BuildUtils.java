package playerres;

import com.velreren.video.speaker.R;

/** The no-network tip of the player's ad views. */
public final class BuildUtils {
    public static int noNetworkTip = R.string.net_error_tips;

    private BuildUtils() {
    }
}
