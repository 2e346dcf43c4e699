package com.velreren.card.viewmodel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * A row of three game labels (see {@link MovieHotWordCardModel}).
 */
public class GameLabelCardModel extends MovieHotWordCardModel {

    public GameLabelCardModel(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    @Override
    protected int getWordCount() {
        return 3;
    }

    @Override
    public int getModelType() {
        return 404;
    }
}
