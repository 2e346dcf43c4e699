/*
 * Records one player milestone as an integer type code, the System.nanoTime reading taken when the
 * object is built, and a readable name for logs. Paired begin/end codes let a consumer subtract
 * the two timestamps to get how long a step took.
 */
package com.iqiyi.video.qyplayersdk.debug;

public class DebugEvent {
    public static final int EVENT_BEGIN_PLAY = 1;
    public static final int EVENT_INIT_BEGIN = 2;
    public static final int EVENT_INIT_END = 3;
    public static final int EVENT_SET_WINDOW_BEGIN = 4;
    public static final int EVENT_SET_WINDOW_END = 5;
    public static final int EVENT_PREPARE_MOVIE = 6;
    public static final int EVENT_START = 7;
    public static final int EVENT_RELEASE_BEGIN = 8;
    public static final int EVENT_RELEASE_END = 9;
    public static final int EVENT_CORE_BEGIN_PLAY = 10;
    public static final int EVENT_CORE_WAIT_SURFACE = 11;

    /**
     * doPlay之前的停止播放事件。
     **/
    public static final int EVENT_DOPLAY_STOP_PLAY_BACK_START = 12;
    /**
     * Pairs with the code above; the gap between the two timestamps is the stop-playback time
     * spent before doPlay.
     */
    public static final int EVENT_DOPLAY_STOP_PLAY_BACK_END = 13;

    private final int mEventType;

    /**
     * This is a monotonic clock reading, so it is meaningful only as a difference against another
     * event's reading, never as a wall-clock time.
     */
    private long mEventTimeNs;

    private String mDescription;

    /**
     * The timestamp is taken here, so an event should be built at the exact moment it marks and
     * not earlier.
     */
    public DebugEvent(int eventType) {
        mEventType = eventType;
        mEventTimeNs = System.nanoTime();
        mDescription = generateDescription(eventType);
    }

    /**
     * Maps a code to its constant's name. Codes with no case, including the release and
     * stop-playback codes and any unknown value, fall to the default and keep the initial value.
     */
    private String generateDescription(int eventType) {
        String description = "";
        switch (eventType) {
            case EVENT_BEGIN_PLAY:
                description = "EVENT_BEGIN_PLAY";
                break;
            case EVENT_INIT_BEGIN:
                description = "EVENT_INIT_BEGIN";
                break;
            case EVENT_INIT_END:
                description = "EVENT_INIT_END";
                break;
            case EVENT_SET_WINDOW_BEGIN:
                description = "EVENT_SET_WINDOW_BEGIN";
                break;
            case EVENT_SET_WINDOW_END:
                description = "EVENT_SET_WINDOW_END";
                break;
            case EVENT_PREPARE_MOVIE:
                description = "EVENT_PREPARE_MOVIE";
                break;
            case EVENT_START:
                description = "EVENT_START";
                break;
            case EVENT_CORE_BEGIN_PLAY:
                description = "EVENT_CORE_BEGIN_PLAY";
                break;
            case EVENT_CORE_WAIT_SURFACE:
                description = "EVENT_CORE_WAIT_SURFACE";
                break;
            default:
                break;
        }
        return description;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getEventTimeNs() {
        return mEventTimeNs;
    }

    public int getEventType() {
        return mEventType;
    }
}
