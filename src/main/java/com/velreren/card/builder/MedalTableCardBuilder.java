/*
 * Builds a medal table card by handing the card's items to the base builder with one cell per row,
 * wrapping each row list in a MedalTableCardModel. A custom divider is requested below every item.
 * It is one anonymous line divider with a white background, a -23 left padding and model type 4.
 * The builder holds that divider through a weak reference and reuses it across calls until it has
 * been collected.
 */
package com.velreren.card.builder;

import android.content.Context;
import android.graphics.Color;

import com.velreren.card.viewmodel.MedalTableCardModel;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * description:奖牌榜
 */
public class MedalTableCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new MedalTableCardBuilder();

    /**
     * Passing true returns the shared INSTANCE, whose cached divider is then shared by every card
     * that instance builds.
     */
    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? INSTANCE : new MedalTableCardBuilder();
    }

    /**
     * A weak reference, so the cached divider can be collected. A new one is made when get()
     * returns null.
     */
    private WeakReference<LineDividerCardModel> lineDividerCardModel;

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel cardModel, int cardRow, int cellCount) {
        // True for every item, so each one is followed by the custom divider below.
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holderContext, Card card, AbstractCardModel cardModel, int cardRow, int cellCount) {
        // The cached divider was built from the Divider of the card being built at creation time,
        // and it is reused for later cards until it is collected.
        if (lineDividerCardModel == null || lineDividerCardModel.get() == null) {
            lineDividerCardModel = new WeakReference<>(new LineDividerCardModel(new Divider(card), holderContext) {
                @Override
                public void bindViewData(Context context, LineDividerCardModel.ViewHolder holder, ResourcesToolForPlugin rTool, IDependenceHandler dependence) {
                    super.bindViewData(context, holder, rTool, dependence);
                    // The background is set after super.bindViewData so the white background wins
                    // over whatever the base binding applied.
                    holder.mRootView.setBackgroundColor(Color.WHITE);
                    setPadding(context, holder.mRootView, -23F, 0, 0, 0);
                }

                @Override
                public int getModelType() {
                    // Fixed model type 4 for this divider subclass.
                    return 4;
                }
            });
        }
        return lineDividerCardModel.get();
    }


    @Override
    protected List<_B> getItems(Card card) {
        // The card's items as they stand, so this builder does not filter them.
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // One cell per row, so each row list passed to newModel holds one item.
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holderContext, Card card, List<_B> list, int cardRow, int cellCount, int modelType) {
        // Each row list is wrapped with the card's statistics.
        return new MedalTableCardModel(card.statistics, list, holderContext);
    }
}
