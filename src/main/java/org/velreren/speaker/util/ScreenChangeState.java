package org.velreren.speaker.util;

/**
 * Set when a screen has been laid out again after a configuration change (e.g. rotation).
 */
public class ScreenChangeState {

    public static volatile boolean changed = false;

    private ScreenChangeState() {
    }
}
