/*
 * Replaces the ability list with 24 and 27 and allows at most 4 items in getMaxSkipAllItemCount.
 * canResumeOnScrollVisibile always returns true, whatever autoPlay and slidePlay report.
 */
package org.velreren.card.v3.video.policy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Video;

public class VideoPolicy_B208 extends HotspotVideoPolicy {
    public VideoPolicy_B208(Video video) {
        super(video);
    }

    @Override
    public int getMaxSkipAllItemCount() {
        return 4;
    }

    @Override
    protected List<Integer> initAbilites() {
        List<Integer> abilites = new ArrayList<>();
        abilites.add(24);
        abilites.add(27);
        return abilites;
    }

    @Override
    public boolean canResumeOnScrollVisibile() {
        return true;
    }

}
