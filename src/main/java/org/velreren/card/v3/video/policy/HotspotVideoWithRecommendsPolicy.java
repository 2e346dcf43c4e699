/*
 * Uses the B74 ability list with ability 18 taken out and otherwise keeps B74 behaviour.
 */
package org.velreren.card.v3.video.policy;

import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

/**
 * 具有推荐功能的短视频策略
 */
public class HotspotVideoWithRecommendsPolicy extends HotspotVideoPolicy_B74 {
    public HotspotVideoWithRecommendsPolicy(Video video) {
        super(video);
    }

    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilites = super.initAbilites();
        // Integer.valueOf selects remove(Object), so this removes the value 18, not index 18, and
        // removes only its first occurrence.
        abilites.remove(Integer.valueOf(18));
        return abilites;
    }
}
