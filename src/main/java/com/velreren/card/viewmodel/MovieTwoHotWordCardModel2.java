package com.velreren.card.viewmodel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * A row of two hot words in the second style: the words take the share of the line ratio type (see {@link MovieHotWordCardModel}).
 */
public class MovieTwoHotWordCardModel2 extends MovieHotWordCardModel {

    public MovieTwoHotWordCardModel2(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    @Override
    protected int getWordCount() {
        return 2;
    }

    @Override
    public int getModelType() {
        return 403;
    }
}
