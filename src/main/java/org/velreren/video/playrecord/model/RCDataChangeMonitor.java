package org.velreren.video.playrecord.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The listeners told when the player saves a play record: each gets the record's tvId and the
 * record. Listeners add and remove themselves on the list.
 */
public final class RCDataChangeMonitor {
    public static final List<OnRCDataChangedListener> mRCDataChangedListeners = new CopyOnWriteArrayList<>();

    private RCDataChangeMonitor() {
    }

    public interface OnRCDataChangedListener {
        void update(String tvId, RC rc);
    }
}
