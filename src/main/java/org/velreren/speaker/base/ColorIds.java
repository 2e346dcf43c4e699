package org.velreren.speaker.base;

/** Colors ids used in the application. */
public final class ColorIds {
    /**
     * Public static and not final, so any caller can reassign this id.
     */
    public static int colorId1 = 2131101713;
}
