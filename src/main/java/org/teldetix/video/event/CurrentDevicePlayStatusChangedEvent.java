package org.teldetix.video.event;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

/**
 * The cast device in use (null: none) and whether it plays.
 */
public class CurrentDevicePlayStatusChangedEvent {
    private final QimoDevicesDesc currentDevice;
    private final boolean playingStatus;

    public CurrentDevicePlayStatusChangedEvent(QimoDevicesDesc currentDevice, boolean playingStatus) {
        this.currentDevice = currentDevice;
        this.playingStatus = playingStatus;
    }

    public QimoDevicesDesc getCurrentDevice() {
        return currentDevice;
    }

    public boolean getPlayingStatus() {
        return playingStatus;
    }
}
