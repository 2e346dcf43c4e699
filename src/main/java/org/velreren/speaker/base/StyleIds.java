package org.velreren.speaker.base;

/** Style ids used in the application. */
public final class StyleIds {
    /**
     * Public static and not final, so any caller can reassign these ids.
     */
    public static int styleId1 = 2131887400;
    public static int styleId2 = 2131887408;
}
