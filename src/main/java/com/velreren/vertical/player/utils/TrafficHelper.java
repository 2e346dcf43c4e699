package com.velreren.vertical.player.utils;

import org.velreren.context.mode.ModeContext;

import app.player.bridge.PlayerTrafficHelper;

/**
 * What the vertical player's mobile-traffic overlay asks about the region and the carrier's
 * free-traffic service, answered from the app's mode and its traffic plugin.
 */
public final class TrafficHelper {

    private static final TrafficHelper INSTANCE = new TrafficHelper();

    private TrafficHelper() {
    }

    public static TrafficHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the app runs in the Taiwan area mode. */
    public boolean isTaiwan() {
        return ModeContext.isTaiwanMode();
    }

    /** Whether ordering a free-traffic package is offered (false without a traffic plugin). */
    public boolean isFlowOrderEnabled() {
        return PlayerTrafficHelper.isFlowAvailableFunctionOpen();
    }

    /** Whether the free-traffic package still has traffic left (true without a traffic plugin). */
    public boolean isTrafficLeft() {
        return !PlayerTrafficHelper.isTrafficExhausted();
    }
}
