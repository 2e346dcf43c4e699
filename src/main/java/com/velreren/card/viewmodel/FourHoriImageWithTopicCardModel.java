package com.velreren.card.viewmodel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * Four posters under the topic of their block (see {@link FourVerticalImageWithTopicCardModel}).
 */
public class FourHoriImageWithTopicCardModel extends FourVerticalImageWithTopicCardModel {

    public FourHoriImageWithTopicCardModel(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    /** The block whose text is the topic. */
    public void setBlock(Block block) {
        setmBlock(block);
    }
}
