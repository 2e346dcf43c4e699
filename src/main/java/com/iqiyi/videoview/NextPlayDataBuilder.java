package com.iqiyi.videoview;

import java.util.HashMap;

import org.teldetix.video.mode.PlayData;

/** Builds the play data of the next short video from its statistics. */
public final class NextPlayDataBuilder {

    public static final NextPlayDataBuilder instance = new NextPlayDataBuilder();

    private NextPlayDataBuilder() {
    }

    /**
     * The next video of album aid with tv id tvId, played with the given ctype and play source;
     * stats already carry the resource type as r_source.
     */
    public PlayData build(int playerId, HashMap<String, String> stats, int ctype, int playSource, String aid,
                          String tvId, String resourceType) {
        return PlayDataFactory.INSTANCE.createBuilder(playerId, aid, tvId, ctype, stats)
                .playSource(playSource)
                .build();
    }
}
