/*
 * Hands a new Index_QYCloudRecord instance to the shared EventMetroManager each time addEventIndex
 * is called.
 */
package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;
import org.velreren.video.module.eventindex.Index_QYCloudRecord;

public class EventIndex_playrecord {
    public static void addEventIndex() {
        EventMetroManager.getInstance().addEventIndex(new Index_QYCloudRecord());
    }
}
