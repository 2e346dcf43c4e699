package com.velreren.card.viewmodel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * The schedule entries of an olympic tab, a row of tags that each open its entry (see {@link MovieHotWordCardModel}).
 */
public class OlympicScheduleCardModel extends MovieHotWordCardModel {

    public OlympicScheduleCardModel(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    @Override
    protected int getWordCount() {
        return mBList == null ? 0 : mBList.size();
    }

    @Override
    public int getModelType() {
        return 414;
    }
}
