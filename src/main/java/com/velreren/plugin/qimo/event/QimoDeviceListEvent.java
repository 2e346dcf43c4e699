package com.velreren.plugin.qimo.event;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/** Asks the player to show (true) or hide (false) the cast device list. */
public class QimoDeviceListEvent extends BaseEventBusMessageEvent<QimoDeviceListEvent> {
    private final boolean show;

    public QimoDeviceListEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
