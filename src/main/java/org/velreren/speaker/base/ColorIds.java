package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** Colors ids used in the application. */
public final class ColorIds {
    /**
     * Public static and not final, so any caller can reassign this id.
     */
    public static int colorId1 = 2131101713;

    public static int rippleDefaultColor = R.color.ripple_default_color;
}
