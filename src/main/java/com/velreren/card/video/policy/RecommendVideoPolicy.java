package com.velreren.card.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.video.constants.CardVideoAbility;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.video.policy.AbsCardV2VideoPolicy;

/**
 * Play policy of recommended videos: played on a tap, with full screen and seeking.
 */
public class RecommendVideoPolicy extends AbsCardV2VideoPolicy {

    public RecommendVideoPolicy(_B videoData) {
        super(videoData);
    }

    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilities = new ArrayList<>();
        abilities.add(CardVideoAbility.ABILITY_USER_PAUSE);
        abilities.add(CardVideoAbility.ABILITY_PORTRAIT_TO_LANDSCAPE);
        abilities.add(CardVideoAbility.ABILITY_LANDSCAPE_VIDEO_TITLE);
        abilities.add(CardVideoAbility.ABILITY_SEEK_VIDEO);
        abilities.add(CardVideoAbility.ABILITY_FOOTER_LANDSCAPE);
        abilities.add(CardVideoAbility.ABILITY_LINE_PROGRESS);
        abilities.add(CardVideoAbility.ABILITY_COMPLETION_TO_PORTRAIT);
        return abilities;
    }

    @Override
    public boolean autoPlay() {
        return false;
    }

    @Override
    public boolean sequentPlay() {
        return false;
    }

    @Override
    public boolean slidePlay() {
        return false;
    }
}
