package com.velreren.card.viewmodel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * Related search words, a row of tags that each start the search of its item (see {@link MovieHotWordCardModel}).
 */
public class RelatedSearchPluginSCardModel extends MovieHotWordCardModel {

    public RelatedSearchPluginSCardModel(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    @Override
    protected int getWordCount() {
        return mBList == null ? 0 : mBList.size();
    }

    @Override
    public int getModelType() {
        return 413;
    }
}
