/*
 * Carries who asked for a player request and how urgent it is: a source flag and an integer
 * priority, both fixed at construction, with getters and a toString that names both. Each source
 * constant is a distinct single bit, but the class stores and names only one value; anything else,
 * including an OR of several flags, is printed as its decimal number.
 */
package org.teldetix.video.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RequestParam {

    /**
     * Source-retention marker on the source parameters and getter; the compiler discards it, and
     * it does not check or limit the int value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {

    }
    /**
     * Priorities are plain ints whose declaration order is not their numeric order: LOW is 1,
     * above DEFAULT at 0, while USER_REQUEST is 5 and HIGH is 10.
     */
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_USER_REQUEST = 5;
    public static final int PRIORITY_HIGH = 10;

    /**
     * Every source constant is a power of two, from 0x1 up to 0x8000, so no two share a bit.
     */
    public static final int SOURCE_DEFAULT = 0x1;

    public static final int SOURCE_ACTIVITY_LIFCYCLE = 0x2;

    public static final int SOURCE_SHARE = 0x4;

    public static final int SOURCE_DOWNLOAD = 0x8;

    public static final int SOURCE_SLEEP_ALARM = 0x10;

    public static final int SOURCE_PHONE = 0x20;

    public static final int SOURCE_VOICE = 0x40;

    public static final int SOURCE_CAPTURE = 0x80;

    public static final int SOURCE_NET_CHANGE = 0x100;

    public static final int SOURCE_DANMAKU = 0x200;

    public static final int SOURCE_GESTURE_GUIDE = 0x400;

    public static final int SOURCE_LOGIN = 0x800;

    public static final int SOURCE_AUDIO_NOTIFICATION = 0x1000;

    public static final int SOURCE_SPLICE_PHOTO = 0x2000;

    public static final int SOURCE_CONCURRENT = 0x4000;

    public static final int SOURCE_DOLBY_VISION = 0x8000;

    /**
     * Starts as SOURCE_DEFAULT, but both constructors overwrite it with the caller's value.
     */
    private int mRequestSource = SOURCE_DEFAULT;

    private int mPriority;

    public RequestParam(@Source int source) {
        this(source, PRIORITY_DEFAULT);
    }

    public RequestParam(@Source int source, int priority) {
        mRequestSource = source;
        mPriority = priority;
    }

    /**
     * Names only the four priority constants; any other value, for example 3, gives an empty
     * string rather than the number.
     */
    private String priority2String() {
        switch (mPriority) {
            case PRIORITY_DEFAULT:
                return "PRIORITY_DEFAULT";
            case PRIORITY_LOW:
                return "PRIORITY_LOW";
            case PRIORITY_HIGH:
                return "PRIORITY_HIGH";
            case PRIORITY_USER_REQUEST:
                return "PRIORITY_USER_REQUEST";
            default:
                return "";
        }
    }

    public int getPriority() {
        return mPriority;
    }

    public @Source  int getRequestSource() {
        return mRequestSource;
    }

    /**
     * Maps a single source flag to its constant name; a combined value such as 0x2 | 0x4 = 6
     * matches no case, falls out of the switch and is returned as "6".
     */
    public String source2String() {
        switch (mRequestSource) {
            case SOURCE_DEFAULT:
                return "SOURCE_DEFAULT";
            case SOURCE_ACTIVITY_LIFCYCLE:
                return "SOURCE_ACTIVITY_LIFCYCLE";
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
            case SOURCE_DANMAKU:
                return "SOURCE_DANMAKU";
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

        }
        return "" + mRequestSource;
    }

    /**
     * For example, new RequestParam(SOURCE_SHARE, PRIORITY_HIGH) prints
     * RequestParam{mRequestSource=SOURCE_SHARE, mPriority=PRIORITY_HIGH}.
     */
    @Override
    public String toString() {
        return "RequestParam{" +
                "mRequestSource=" + source2String() +
                ", mPriority=" + priority2String() +
                '}';
    }
}
