/*
 * Holds string keys for block types and states, and string resource ids for the today, last-week
 * and earlier section titles; the private constructor throws, so the class is used only through
 * its static members.
 */
package org.velreren.video.playrecord.utils;

import org.velreren.video.qycloudrecord.R;

public class AddTimeTypeConstants {
    private AddTimeTypeConstants() {
        throw new IllegalStateException("Utility class");
    }

    public static final String BLOCK_TYPE_CHECKBOX = "BLOCK_TYPE_CHECKBOX";
    public static final String BLOCK_TYPE_EARLIER = "BLOCK_TYPE_EARLIER";
    public static final String BLOCK_TODAY_STATE = "BLOCK_TODAY_STATE";
    public static final String BLOCK_LAST_WEEK_STATE = "BLOCK_LAST_WEEK_STATE";

    /**
     * 今天
     */
    public static final int TODAY = R.string.my_main_record_today_title;
    /**
     * 更早
     */
    public static final int EARLIER = R.string.my_main_record_earlier_title;
    /**
     * 上周
     */
    public static final int LAST_WEEK = R.string.my_main_record_last_week_title;
}
