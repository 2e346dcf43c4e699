/*
 * Turns a card's items into one model per block listed in the card's key-value index. Items are
 * keyed by their 1-based position, and each block's id list picks the items for its group. A group
 * of exactly two items becomes a two-vertical-image model, and any other count becomes a
 * four-horizontal-image model. The footer is built from the card's statistics and bottom banner.
 * The generic item, cell-count and model hooks return empty, zero or null.
 */
package com.velreren.card.builder;

import com.velreren.card.common.viewmodel.MyVipPrivilegeCardFooterModel;
import com.velreren.card.viewmodel.FourHoriImageWithTopicCardModel;
import com.velreren.card.viewmodel.TwoVerticalImageWithTopicCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.block.Index;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;

public class FourHoriImageWithTopicCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new FourHoriImageWithTopicCardBuilder();

    /**
     * Passing true returns the one shared static builder, and passing false returns a new builder
     * each call.
     */
    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new FourHoriImageWithTopicCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        // Returns an empty list because items are chosen in onCreateOriginalCardItems through the
        // index blocks, not through this hook.
        return Collections.emptyList();
    }

    @Override
    protected AbstractCardModel createCardFooter(CardModelHolder holderContext, Card card, CardMode mode, BuilderAttachment builderAttachment) {
        return new MyVipPrivilegeCardFooterModel(card.statistics, card.bottom_banner,
                holderContext);
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holderContext, Card card, CardMode mode, BuilderAttachment builderAttachment) {
        // LinkedHashMap keeps items in card order, keyed by the string form of their 1-based
        // position.
        Map<String, _B> itemMap = new LinkedHashMap<>();
        List<AbstractCardModel> models = new ArrayList<>();
        // A null card, key-value pairs or index gives an empty list, never null.
        if (card != null && card.kvpairs != null && card.kvpairs.index != null) {
            if (CollectionUtils.isNullOrEmpty(card.bItems)) {
                return Collections.emptyList();
            } else {
                int size = card.bItems.size();
                for (int i = 0; i < size; i++) {
                    // For three items the keys are "1", "2" and "3", so a block id "3" picks the
                    // third item.
                    itemMap.put(String.valueOf(i + 1), card.bItems.get(i));
                }
                Index index = card.kvpairs.index;
                if (index.blocks != null && !index.blocks.isEmpty()) {
                    // ids lives outside the loop, so a block with null or empty ids reuses the
                    // previous block's list. If the first block has none, ids stays null and that
                    // block adds no model.
                    List<String> ids = null;

                    for (int j = 0; j < index.blocks.size(); ++j) {
                        List<_B> ItemModelList = new ArrayList<>();
                        Block block = index.blocks.get(j);
                        if (block != null && block.ids != null && !block.ids.isEmpty()) {
                            ids = block.ids;
                        }

                        if (ids != null && !ids.isEmpty()) {
                            for (String id : ids) {
                                // An id with no matching key, such as "9" for three items, is
                                // skipped. A repeated id adds the same item again.
                                _B item = itemMap.get(id);
                                if (item != null) {
                                    ItemModelList.add(item);
                                }
                            }

                            AbstractCardItem cardModel;
                            // Exactly two matched items choose the two-vertical model. Zero, one,
                            // three or more choose the four-horizontal model. Example: ids "1","2"
                            // gives two items, so the two-vertical model is used.
                            if (CollectionUtils.equalSize(ItemModelList, 2)) {
                                TwoVerticalImageWithTopicCardModel model4 = new TwoVerticalImageWithTopicCardModel(card.statistics, ItemModelList, holderContext);
                                cardModel = model4;
                                // The current block is attached even when its ids were inherited
                                // from an earlier block, so it can be null here.
                                model4.setmBlock(block);
                            } else {
                                FourHoriImageWithTopicCardModel model3 = new FourHoriImageWithTopicCardModel(card.statistics, ItemModelList, holderContext);
                                cardModel = model3;
                                model3.setBlock(block);
                            }

                            // Models follow block order, one for each block that has a usable id
                            // list.
                            models.add(cardModel);
                        }
                    }

                    return models;
                } else {
                    return Collections.emptyList();
                }
            }
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    protected int getCellCount() {
        // Zero cells, since rows are not laid out through the generic cell path here.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holderContext, Card card, List<_B> list, int cardRow, int cellCount, int cardModelType) {
        // No per-row model is made here; all models come from onCreateOriginalCardItems.
        return null;
    }
}
