package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;

/**
 * Statistics event 1100: Buffering started or ended.
 */
public class OnBufferStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 1100;
    private final Buffer buffer;

    public OnBufferStatisticsEvent(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public Buffer getBuffer() {
        return buffer;
    }
}
