/*
 * Play policy with a fixed ability list (1, 24, 23, 27), where CardV3VideoUtils decides auto,
 * sequential and slide play from the element. Auto play is also granted whenever slide play is
 * allowed.
 */
package org.velreren.basecard.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoUtils;

public class PPVideoPolicy extends AbsCardV3VideoPolicy {

    public PPVideoPolicy(Video videoData) {
        super(videoData);
    }

    @Override
    protected List<Integer> initAbilites() {
        // Builds a new list on each call.
        List<Integer> abilities = new ArrayList<>();
        abilities.add(1);
        abilities.add(24);
        abilities.add(23);
        abilities.add(27);
        return abilities;
    }

    @Override
    public boolean autoPlay() {
        return CardV3VideoUtils.canAutoPlay(mVideoData) || slidePlay();
    }

    @Override
    public boolean canResumeOnScrollVisibile() {
        // autoPlay already includes slidePlay, so this returns the same value as autoPlay().
        return autoPlay() || slidePlay();
    }

    @Override
    public boolean sequentPlay() {
        return CardV3VideoUtils.canSequentPlay(mVideoData);
    }

    @Override
    public boolean slidePlay() {
        return CardV3VideoUtils.canSlidePlay(mVideoData);
    }
}
