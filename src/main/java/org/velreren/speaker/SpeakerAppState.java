package org.velreren.speaker;

import android.app.Activity;

import org.velreren.speaker.activity.BasePingbackActivity;
import org.velreren.speaker.util.ActivityUtils;

/**
 * App-wide state read by pingbacks.
 */
public class SpeakerAppState {
    private static final SpeakerAppState INSTANCE = new SpeakerAppState();

    public static SpeakerAppState getInstance() {
        return INSTANCE;
    }

    /** The rpage of the page in front; "" when it reports none. */
    public String getCurrentPage() {
        Activity top = ActivityUtils.getTopActivity();
        if (top instanceof BasePingbackActivity) {
            return ((BasePingbackActivity) top).getRpage();
        }
        return "";
    }
}
