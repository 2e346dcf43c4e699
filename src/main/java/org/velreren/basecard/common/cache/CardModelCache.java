package org.velreren.basecard.common.cache;

import java.util.List;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * A store of card models built ahead of time, taken out in order when they are shown.
 */
public interface CardModelCache {

    /** Number of models held. */
    int getSize();

    /** Adds models at the end. */
    void offer(List<AbstractCardModel> models);

    /** Removes and returns at most maxNum models from the front. */
    List<AbstractCardModel> take(int maxNum);
}
