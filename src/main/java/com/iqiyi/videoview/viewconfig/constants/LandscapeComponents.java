package com.iqiyi.videoview.viewconfig.constants;

/**
 * Component bits of the landscape top bar's danmaku button: shown or not, and the two states the
 * button is told to show. They sit on bits no other landscape component uses.
 */
public final class LandscapeComponents {

    /** Bit 27. */
    public static final long COMPONENT_DANMAKU_BUTTON_VISIBLE = 134217728L;
    /** Bit 29. */
    public static final long COMPONENT_DANMAKU_OPEN = 536870912L;
    /** Bit 30. */
    public static final long COMPONENT_DANMAKU_CLOSE = 1073741824L;

    private LandscapeComponents() {
    }
}
