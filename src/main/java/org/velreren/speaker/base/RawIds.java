package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** Raw ids used in the application. */
public final class RawIds {
    /**
     * Public static and not final, so any caller can reassign this id.
     */
    public static int rawId1 = 2131623937;

    public static int notificationProgressDrawable = R.drawable.notification_progress_drawable;
}
