/*
 * Supplies player configuration switches that are fixed, except the high frame policy, which reads
 * an app preference each time it is asked.
 */
package com.velreren.video.speaker.init;

import player.adapter.PlayerConfigSwitches;

import org.velreren.context.QyContext;

import player.module.AppPreferences;

public final class HMPlayerSwitchAdapter extends PlayerConfigSwitches {
    @Override
    public int getSupportHighFramePolicy() {
        // Not cached, so a change to the stored preference takes effect at the next query.
        if (AppPreferences.hasZqyhUrl(QyContext.getAppContext())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getSupportCuvaEdr() {
        return 1;
    }

    @Override
    public boolean isOpenCloudCinemaNoTrail() {
        return false;
    }

    @Override
    public boolean isSupportPridaViaCodec() {
        return true;
    }


}
