package com.velreren.card.viewmodel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * A row of two hot words (see {@link MovieHotWordCardModel}).
 */
public class MovieTwoHotWordCardModel extends MovieHotWordCardModel {

    public MovieTwoHotWordCardModel(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    @Override
    protected int getWordCount() {
        return 2;
    }

    @Override
    public int getModelType() {
        return 402;
    }
}
