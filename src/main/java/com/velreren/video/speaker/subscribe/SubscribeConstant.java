/*
 * Holds message code 1 for delete-count updates, readable as a static constant or through the
 * INSTANCE getter.
 */
package com.velreren.video.speaker.subscribe;

public final class SubscribeConstant {
    public static final SubscribeConstant INSTANCE = new SubscribeConstant();
    public static final int MSG_UPDATE_DELETE_COUNT = 1;

    private SubscribeConstant() {
    }

    public final int getMSG_UPDATE_DELETE_COUNT() {
        return MSG_UPDATE_DELETE_COUNT;
    }
}
