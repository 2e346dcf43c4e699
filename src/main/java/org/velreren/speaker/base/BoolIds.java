package org.velreren.speaker.base;

/** Bool ids used in the application. */
public final class BoolIds {
    /**
     * Public static and not final, so any caller can reassign these ids.
     */
    public static int boolId1 = 2131755008;
    public static int boolId2 = 2131755009;
}
