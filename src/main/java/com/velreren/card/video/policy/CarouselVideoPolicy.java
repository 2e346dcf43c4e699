package com.velreren.card.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.video.constants.CardVideoAbility;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.video.policy.AbsCardV2VideoPolicy;

/**
 * Play policy of the videos of a carousel card: they start by themselves, muted in the banner, and can be paused.
 */
public class CarouselVideoPolicy extends AbsCardV2VideoPolicy {

    public CarouselVideoPolicy(_B videoData) {
        super(videoData);
    }

    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilities = new ArrayList<>();
        abilities.add(CardVideoAbility.ABILITY_USER_PAUSE);
        abilities.add(CardVideoAbility.ABILITY_LINE_PROGRESS);
        return abilities;
    }

    @Override
    public boolean autoPlay() {
        return true;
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
