/*
 * Static entry points that turn cards into holders ready for display. For each card in a list, the
 * parser builds an attachment carrying the card's data manager when one exists. It then asks the
 * factory for a builder keyed by show type, subshow type and mode, builds the holder, initializes
 * it, and keeps it only if its model list is non-empty. The Page variants feed page.cards or
 * page.rightCards through the same path, using the default mode unless one is given.
 */
package org.velreren.basecore.card.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.custom.CustomCard;

public class CardListParserNew {

    /**
     * The constructor is private, so the class is only used through its static methods.
     */
    private CardListParserNew() {
    }

    public static List<CardModelHolder> parse(List<? extends BaseCard> dataList, IOptCardBuilderFactory optCardBuilderFactory, CardMode cardMode) {
        if (CollectionUtils.isEmpty(dataList)) {
            return Collections.emptyList();
        }
        // Holders are kept in input order, and cards that yield no models are left out.
        List<CardModelHolder> result = Collections.synchronizedList(new ArrayList<>());
        Iterator<? extends BaseCard> iterator = dataList.listIterator();
        if (iterator != null) {
            // The try wraps the whole loop: if the source list changes during iteration, the
            // exception is logged and the holders gathered so far are returned, with the remaining
            // cards skipped.
            try {
                while (iterator.hasNext()) {
                    // List elements must be non-null, because the card is dereferenced here before
                    // the single-card parse performs its null check.
                    BaseCard card = iterator.next();
                    BuilderAttachment builderAttachment = null;
                    if (card.getCardFromType() == BaseCard.CardFromType.ORIGINAL) {
                        Card c = (Card) card;
                        // The attachment is created only when a data manager exists; otherwise
                        // null is passed and the holder gets no manager.
                        if (c.getCardDataMgr() != null) {
                            builderAttachment = new BuilderAttachment();
                            builderAttachment.cardDataManager = c.getCardDataMgr();
                        }
                    }
                    CardModelHolder holder = parse(card, optCardBuilderFactory, cardMode, builderAttachment);
                    // This drops null holders and holders whose model list is null or empty, such
                    // as cards without items.
                    if (holder != null && CollectionUtils.isNotEmpty(holder.mModelList)) {
                        result.add(holder);
                    }
                }
            } catch (ConcurrentModificationException e) {
                CardLog.e("CardListParserNew", e);
            }
        }
        return result;
    }

    public static List<CardModelHolder> parse(Page page, IOptCardBuilderFactory optCardBuilderFactory) {
        return parse(page, optCardBuilderFactory, CardMode.DEFAULT());
    }

    public static List<CardModelHolder> parse(Page page, IOptCardBuilderFactory optCardBuilderFactory, CardMode mCardMode) {
        if (page == null || optCardBuilderFactory == null) {
            return Collections.emptyList();
        }
        return parse(page.cards, optCardBuilderFactory, mCardMode);
    }

    public static CardModelHolder parse(BaseCard card, IOptCardBuilderFactory optCardBuilderFactory,
                                        CardMode cardMode, BuilderAttachment builderAttachment) {

        CardModelHolder holder = null;
        if (card == null || optCardBuilderFactory == null) {
            return null;
        }
        // If the factory has no builder for this type combination, the result is null.
        IOptCardBuilder builder = optCardBuilderFactory.getBuilder(card.show_type, card.subshow_type, cardMode);
        if (builder != null) {
            // Cards of any other origin type get no holder.
            if (card.getCardFromType() == BaseCard.CardFromType.ORIGINAL) {
                holder = builder.build((Card) card, cardMode, builderAttachment);
            } else if (card.getCardFromType() == BaseCard.CardFromType.CUSTOM) {
                holder = builder.build((CustomCard) card, cardMode, builderAttachment);
            }
        }
        if (holder != null) {
            // initialized runs only after the model list has been built.
            holder.initialized();
        }
        return holder;
    }

    public static List<CardModelHolder> parseRightCards(Page page, IOptCardBuilderFactory optCardBuilderFactory) {
        return parseRightCards(page, optCardBuilderFactory, CardMode.DEFAULT());
    }

    /**
     * Same path as parse, but applied to page.rightCards.
     */
    public static List<CardModelHolder> parseRightCards(Page page, IOptCardBuilderFactory optCardBuilderFactory, CardMode mCardMode) {
        if (page == null || optCardBuilderFactory == null) {
            return Collections.emptyList();
        }
        return parse(page.rightCards, optCardBuilderFactory, mCardMode);
    }
}
