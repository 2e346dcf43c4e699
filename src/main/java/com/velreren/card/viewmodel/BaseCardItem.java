package com.velreren.card.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A card of items whose view is the layout it names ({@link #getViewLayoutString()}).
 */
public abstract class BaseCardItem<VH extends AbstractCardModel.ViewHolder> extends AbstractCardItem<VH> {

    public BaseCardItem(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    /** The name of the layout of the card. */
    public abstract String getViewLayoutString();

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return inflateView(parent, resourcesTool, getViewLayoutString());
    }
}
