package app.biz;

import android.app.Activity;

import org.velreren.speaker.util.ActivityUtils;

/**
 * Questions about how the app is being used, for the usage statistics.
 */
public class AppQueryBiz {

    private AppQueryBiz() {
    }

    /** Whether a player screen is in front. */
    public static boolean isFromPlayer() {
        Activity top = ActivityUtils.getTopActivity();
        return top != null && top.getClass().getSimpleName().contains("Player");
    }
}
