package com.velreren.card.viewmodel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * Related search results shown as posters (show type "1": upright posters, "3": wide posters),
 * each with its title (see {@link HorizontalScrollCardModel}).
 */
public class RelatedSearchPluginVCardModel extends HorizontalScrollCardModel {

    private final String mShowType;

    public RelatedSearchPluginVCardModel(CardStatistics statistics, List<_B> items, CardModelHolder holder, String showType) {
        super(statistics, null, items, holder);
        mShowType = showType;
    }

    @Override
    protected float getPosterRatio() {
        return "1".equals(mShowType) ? 1.4f : super.getPosterRatio();
    }

    @Override
    public int getModelType() {
        return "1".equals(mShowType) ? 411 : 412;
    }
}
