package org.velreren.speaker.base;

/** Raw ids used in the application. */
public final class RawIds {
    /**
     * Public static and not final, so any caller can reassign this id.
     */
    public static int rawId1 = 2131623937;
}
