package org.velreren.video.module.event.passport;

/**
 * An account event of the passport module: 1 login, 2 logout, 3 user info changed.
 */
public class PassportEvent {
    /** The passport module id that event beans carry above their action bits. */
    private static final int MODULE_PASSPORT = 12582912;

    private final int mEvent;

    public PassportEvent(int event) {
        mEvent = event;
    }

    public int getEvent() {
        return mEvent;
    }

    public int getModule() {
        return MODULE_PASSPORT;
    }
}
