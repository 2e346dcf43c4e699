/*
 * Adds abilities 22 and 31 to the hotspot list and allows at most 4 items in
 * getMaxSkipAllItemCount.
 */
package org.velreren.card.v3.video.policy;

import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

/**
 * 说明：具备播放结束处推荐的短视频策略
 */
public class HotspotVideoPolicy_B74 extends HotspotVideoPolicy {
    public HotspotVideoPolicy_B74(Video video) {
        super(video);
    }

    @Override
    protected List<Integer> initAbilites() {
        // super returns a new list on each call, so appending here only affects this policy's
        // result.
        List<Integer> abilites = super.initAbilites();
        abilites.add(22);
        abilites.add(31);
        return abilites;
    }

    @Override
    public int getMaxSkipAllItemCount() {
        return 4;
    }
}
