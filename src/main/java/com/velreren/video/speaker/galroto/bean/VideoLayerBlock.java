/*
 * Block subtype for video layers, adding a type and end-layer statistics.
 */
package com.velreren.video.speaker.galroto.bean;

import java.util.Map;

public class VideoLayerBlock extends Block {
    public int type;
    public Map<String, Object> mEndLayerStatisticsMap;
    public CardStatistics mEndLayerStatistics;
}
