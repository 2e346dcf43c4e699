/*
 * Supplies the player's device-info layer with the WLAN MAC address read from QyContext;
 * everything else is inherited from DeviceInfoAdapter.
 */
package com.velreren.video.speaker.init;

import android.content.Context;

import player.adapter.DeviceInfoAdapter;

import org.velreren.context.QyContext;

public class SpeakerPlayerDeviceInfoAdapter extends DeviceInfoAdapter {
    @Override
    public String getWlanMacAddress(Context context) {
        return QyContext.getMacAddress(context);
    }
}
