/*
 * Replaces the ability list with five fixed ids, allows at most 4 items in getMaxSkipAllItemCount,
 * and never resumes when scrolled back into view. Auto, sequential and slide play stay inherited.
 */
package org.velreren.card.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

public class VideoPolicyMovieGallery extends HotspotVideoPolicy {

    public VideoPolicyMovieGallery(Video video) {
        super(video);
    }

    @Override
    public int getMaxSkipAllItemCount() {
        return 4;
    }

    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilites = new ArrayList<>();
        abilites.add(11);
        abilites.add(1);
        abilites.add(31);
        abilites.add(28);
        abilites.add(27);
        return abilites;
    }

    @Override
    public boolean canResumeOnScrollVisibile() {
        return false;
    }
}
