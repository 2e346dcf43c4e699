package detailvideo;

import android.app.Activity;
import android.view.View;

/**
 * The host's side of the splash: told when the splash ends (and whether the ad goes on into its
 * detail video), and asked whether the ad was skipped or its detail video can be closed.
 */
public interface DetailVideoHandler {

    void onAdFinished(int adType, boolean needToOpenDetailVideo, String adCategory, View adView, Activity adActivity);

    boolean hasSkipped();

    /** Closes the detail video if one shows; true when it did. */
    boolean tryCloseDetailVideo();
}
