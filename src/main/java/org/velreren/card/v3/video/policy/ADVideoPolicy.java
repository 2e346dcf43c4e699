/*
 * Keeps HotspotVideoPolicy's play decisions but replaces the whole ability list with the single
 * ability 27.
 */
package org.velreren.card.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

public class ADVideoPolicy extends HotspotVideoPolicy {
    public ADVideoPolicy(Video video) {
        super(video);
    }

    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilites = new ArrayList<>();
        abilites.add(27);
        return abilites;
    }
}
