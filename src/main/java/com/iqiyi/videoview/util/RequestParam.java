package com.iqiyi.videoview.util;

/**
 * Pairs a request source with a priority, and can render both as constant names for logging. Each
 * source is a distinct power of two, from 1 through 1 << 15 with 1 << 9 unassigned, so the values
 * do not overlap. Name lookup only matches exact single values, though: a combined value like
 * SOURCE_SHARE | SOURCE_PHONE (4 | 32 = 36) prints as "36".
 */
public class RequestParam {
    public static final int SOURCE_DEFAULT = 1;
    public static final int SOURCE_ACTIVITY_LIFCYCLE = 1 << 1;
    public static final int SOURCE_SHARE = 1 << 2;
    public static final int SOURCE_DOWNLOAD = 1 << 3;
    public static final int SOURCE_SLEEP_ALARM = 1 << 4;
    public static final int SOURCE_PHONE = 1 << 5;
    public static final int SOURCE_VOICE = 1 << 6;
    public static final int SOURCE_CAPTURE = 1 << 7;
    public static final int SOURCE_NET_CHANGE = 1 << 8;
    public static final int SOURCE_GESTURE_GUIDE = 1 << 10;
    public static final int SOURCE_LOGIN = 1 << 11;
    public static final int SOURCE_AUDIO_NOTIFICATION = 1 << 12;
    public static final int SOURCE_SPLICE_PHOTO = 1 << 13;
    public static final int SOURCE_CONCURRENT = 1 << 14;
    public static final int SOURCE_DOLBY_VISION = 1 << 15;

    /**
     * Priority values are plain ints and are stored unchecked, so any int is accepted.
     */
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_NORMAL = 3;
    public static final int PRIORITY_USER_REQUEST = 5;
    public static final int PRIORITY_HIGH = 10;

    private int requestSource;
    private int priority;

    /**
     * The default priority 0 is the value of PRIORITY_DEFAULT.
     */
    public RequestParam(int source) {
        this(source, 0);
    }

    public RequestParam(int source, int priority) {
        this.requestSource = source;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public int getRequestSource() {
        return requestSource;
    }

    /**
     * Returns the constant's name for an exact match, and otherwise the decimal value, so unknown
     * or combined sources still print something useful.
     */
    public String getRequestSourceName() {
        switch (requestSource) {
            case SOURCE_DEFAULT:
                return "SOURCE_DEFAULT";

            case SOURCE_SHARE:
                return "SOURCE_SHARE";

            case SOURCE_DOWNLOAD:
                return "SOURCE_DOWNLOAD";

            case SOURCE_SLEEP_ALARM:
                return "SOURCE_SLEEP_ALARM";

            case SOURCE_PHONE:
                return "SOURCE_PHONE";

            case SOURCE_VOICE:
                return "SOURCE_VOICE";

            case SOURCE_CAPTURE:
                return "SOURCE_CAPTURE";

            case SOURCE_NET_CHANGE:
                return "SOURCE_NET_CHANGE";

            case SOURCE_ACTIVITY_LIFCYCLE:
                return "SOURCE_ACTIVITY_LIFCYCLE";

            case SOURCE_GESTURE_GUIDE:
                return "SOURCE_GESTURE_GUIDE";

            case SOURCE_LOGIN:
                return "SOURCE_LOGIN";

            case SOURCE_AUDIO_NOTIFICATION:
                return "SOURCE_AUDIO_NOTIFICATION";

            case SOURCE_SPLICE_PHOTO:
                return "SOURCE_SPLICE_PHOTO";

            case SOURCE_CONCURRENT:
                return "SOURCE_CONCURRENT";

            case SOURCE_DOLBY_VISION:
                return "SOURCE_DOLBY_VISION";

            default:
                break;
        }

        return "" + requestSource;
    }

    /**
     * PRIORITY_NORMAL (3) has no case here, so it, like any unlisted value, yields an empty
     * string.
     */
    private String getPriorityName() {
        switch (priority) {
            case PRIORITY_DEFAULT:
                return "PRIORITY_DEFAULT";

            case PRIORITY_LOW:
                return "PRIORITY_LOW";

            case PRIORITY_USER_REQUEST:
                return "PRIORITY_USER_REQUEST";

            case PRIORITY_HIGH:
                return "PRIORITY_HIGH";

            default:
                break;
        }
        return "";
    }

    @Override
    public String toString() {
        // For example, new RequestParam(SOURCE_PHONE, PRIORITY_HIGH) prints as
        // "RequestParam{mRequestSource=SOURCE_PHONE, mPriority=PRIORITY_HIGH}".
        final StringBuilder sb = new StringBuilder("RequestParam{");
        sb.append("mRequestSource=").append(getRequestSourceName());
        sb.append(", mPriority=").append(getPriorityName());
        sb.append('}');
        return sb.toString();
    }
}
