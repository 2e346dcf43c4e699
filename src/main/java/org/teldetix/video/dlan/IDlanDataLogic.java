/*
 * Contract for supplying the episode items around the video at a given index, plus a deprecated
 * query for the blocks of the subject being played.
 */
package org.teldetix.video.dlan;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecore.card.model.item._B;

public interface IDlanDataLogic {

    /**
     * 获取剧集数据
     * @param currentVideoIndex 当前播放视频的index
     */
    List<_B> getEpisodeData(int currentVideoIndex);

    /**
     * 获取当前播放的专题数据
     */
    @Deprecated
    List<Block> getSubjectPlayingData();
}
