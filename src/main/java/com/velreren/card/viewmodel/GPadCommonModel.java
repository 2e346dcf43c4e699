package com.velreren.card.viewmodel;

import android.widget.ImageView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Base of the card models on pads, whose posters the shared pad views load.
 */
public abstract class GPadCommonModel<VH extends AbstractCardModel.ViewHolder> extends AbstractCardItem<VH> {

    public GPadCommonModel(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    @Override
    public void setPoster(_B cardItem, ImageView imageView, int placeHolderResourceId) {
        super.setPoster(cardItem, imageView, placeHolderResourceId);
    }
}
