package com.velreren.plugin.qimo.event;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * Asks the open device list to select a device. The type tells how the value is read: 1 a device
 * uuid, 2 a position in the list, 3 a device name.
 */
public class QimoDeviceSelectEvent extends BaseEventBusMessageEvent<QimoDeviceSelectEvent> {
    private final int type;
    private final String value;

    public QimoDeviceSelectEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
