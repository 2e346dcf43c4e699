/*
 * Hands a new Index_player instance to the shared EventMetroManager each time addEventIndex is
 * called.
 */
package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;
import org.velreren.video.module.eventindex.Index_player;

public class EventIndex_player {
    public static void addEventIndex() {
        EventMetroManager.getInstance().addEventIndex(new Index_player());
    }
}
