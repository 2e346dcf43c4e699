/*
 * Defines the integer event types passed to onDataEvent, grouped into request, success and failure
 * triples for full, partly and part reflaction data and for episodes, plus feed and display
 * events.
 */
package org.teldetix.video.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDataV3EventListener {
    /**
     * Discarded after compilation; it only marks values as one of the codes below and does not
     * restrict them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DATA_CHANGE_EVENT {
    }

    public static final int UNKNOW = 0;
    public static final int ALL_REFLACTION_REQUEST = 1;
    public static final int ALL_REFLACTION_BACK_SUCC = 2;
    public static final int ALL_REFLACTION_BACK_FAIL = 3;

    public static final int PARTLY_REFLACTION_REQUEST = 4;
    public static final int PARTLY_REFLACTION_BACK_SUCC = 5;
    public static final int PARTLY_REFLACTION_BACK_FAIL = 6;

    public static final int LOCAL_EPISODE = 7;

    public static final int FULL_EPISODE_REQUEST = 8;
    public static final int FULL_EPISODE_BACK_SUCC = 9;
    public static final int FULL_EPISODE_BACK_FAIL = 10;

    public static final int PART_REFLACTION_REQUEST = 11;
    public static final int PART_REFLACTION_BACK_SUCC = 12;
    public static final int PART_REFLACTION_BACK_FAIL = 13;

    public static final int FEED_INIT = 14;
    public static final int FEED_CLEAR = 15;

    public static final int EPISODE_SELECTED = 16;

    public static final int START_INFO_DISPLAY = 17;

    public static final int COMMENT_PANEL_DISPLAY = 18;

    public static final int FEED_BACK_SUCESS = 19;

    /**
     * The object carries the event payload and part tells which block the event concerns.
     */
    void onDataEvent(int type, Object object, int part);

}
