package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;
import org.velreren.video.module.eventindex.Index_QYPassportUI;

public class EventIndex_passport {
    /**
     * Adds a new Index_QYPassportUI instance to the shared EventMetroManager on each call.
     */
    public static void addEventIndex() {
        EventMetroManager.getInstance().addEventIndex(new Index_QYPassportUI());
    }
}
