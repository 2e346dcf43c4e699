package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.player.state.Pause;

/**
 * Statistics event 1000: Playback paused.
 */
public class OnPausedStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 1000;
    private final Pause pause;

    public OnPausedStatisticsEvent(Pause pause) {
        this.pause = pause;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public Pause getPause() {
        return pause;
    }
}
