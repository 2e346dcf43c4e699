/*
 * Turns off auto and slide play and replaces the ability list with 27 and 30. Because the
 * inherited canResumeOnScrollVisibile is autoPlay() || slidePlay(), it is always false here too.
 */
package org.velreren.card.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

/**
 * 支持半个模态/模态窗的播放策略
 */
public class VideoPolicyMaskWindow extends HotspotVideoPolicy {
    public VideoPolicyMaskWindow(Video video) {
        super(video);
    }

    @Override
    public boolean autoPlay() {
        return false;
    }

    @Override
    public boolean slidePlay() {
        return false;
    }

    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilites = new ArrayList<>();
        abilites.add(27);
        abilites.add(30);
        return abilites;
    }
}
