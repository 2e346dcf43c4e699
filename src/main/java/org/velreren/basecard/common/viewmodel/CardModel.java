package org.velreren.basecard.common.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.interfaces.ICardHelperBase;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * The view model of a card row, linked to the models before and after it in the list.
 */
public interface CardModel<VH extends CardEventSubscriber, H extends ICardHelperBase, A> extends IViewModel<VH, H, A> {

    void setPreViewModel(CardModel model);

    void setNextViewModel(CardModel model);

    @Override
    CardModel getPreViewModel();

    @Override
    CardModel getNextViewModel();

    @Override
    CardItem getModelHolder();

    /** Redeclared so that callers holding a raw CardModel get a CardEventSubscriber. */
    @Override
    VH createViewHolder(A adapter, View view);

    @Override
    default void setPreViewModel(IViewModel model) {
        setPreViewModel((CardModel) model);
    }

    @Override
    default void setNextViewModel(IViewModel model) {
        setNextViewModel((CardModel) model);
    }

    @Override
    default View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return createView(parent);
    }

    @Override
    default VH onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesTool) {
        return createViewHolder(null, itemView);
    }
}
