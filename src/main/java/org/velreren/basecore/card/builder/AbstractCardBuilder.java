/*
 * Turns one card into a CardModelHolder whose model list always follows the same order: top
 * divider, header with an optional divider after it, the card's item models, footer with an
 * optional divider after it, then the bottom divider. The three-argument build wraps the card in a
 * holder by its origin type, stores the mode and data manager, and then calls the four-argument
 * build to fill mModelList; the one- and two-argument overloads reach it with the default mode and
 * no attachment. Subclasses supply header, footer and item models through abstract hooks and turn
 * on the optional dividers through the has… predicates. A feature switch decides whether an
 * effective bottom banner is shown as the header or as the footer.
 */
package org.velreren.basecore.card.builder;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.custom.CustomCard;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.basecore.card.tool.CardBuilder;
import org.velreren.basecore.card.tool.CardDividerBuilder;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.context.utils.FeatureSwitchUtils;

public abstract class AbstractCardBuilder extends CardBuilder implements IOptCardBuilder
{
    /*模型创建器*/
    protected PadModelCreater modelCreater;

    /**
     * Returns null for a null card, and also for a card whose origin type is neither ORIGINAL nor
     * CUSTOM. A holder is still returned when the model list comes back null, for example when the
     * card has no items, so callers must check mModelList themselves.
     */
    @Override
    public CardModelHolder build(BaseCard card, CardMode cardMode, BuilderAttachment builderAttachment) {
        if (card == null) {
            return null;
        }
        CardModelHolder holder = null;
        BaseCard.CardFromType type = card.getCardFromType();
        // The cast relies on the type tag matching the card's real class; a card tagged ORIGINAL
        // that is not a Card fails here with a ClassCastException.
        if (type == BaseCard.CardFromType.ORIGINAL) {
            holder = new CardModelHolder((Card) card);
        } else if (type == BaseCard.CardFromType.CUSTOM) {
            holder = new CardModelHolder((CustomCard) card);
        }
        if (holder != null) {
            holder.setCardMode(cardMode);
            // The attachment is optional; without one the holder gets no card data manager.
            if (builderAttachment != null) {
                holder.setCardMgr(builderAttachment.cardDataManager);
            }
            // Mode and manager are set before the models are built, so hooks that read them from
            // the holder already see them.
            holder.mModelList = build(holder, card, cardMode, builderAttachment);
        }
        return holder;
    }

    /**
     * Returns null when the card is null or when no item models are produced; only ORIGINAL cards
     * ever get a header or footer.
     */
    public LinkedList<AbstractCardModel> build(CardModelHolder h, BaseCard card,
                                               CardMode cardMode, BuilderAttachment builderAttachment) {
        if (card == null) {
            return null;
        }
        BaseCard.CardFromType type = card.getCardFromType();
        LinkedList<AbstractCardModel> models = new LinkedList<>();
        if (hasTopDivider(card, cardMode)) {
            AbstractCardDivider div = CardDividerBuilder.createDivider(card.top_divider, h);
            if (div != null) {
                models.add(div);
            }
        }

        //创建CardHeader的条件: 原生Card 且 顶部栏有效, 或开关开启时底部栏有效且不放在底部
        if (type == BaseCard.CardFromType.ORIGINAL) {
            final Card c = (Card) card;
            // With the switch off, only an effective top banner yields a header. With it on, an
            // effective bottom banner whose layBottom is false also yields a header, even when
            // top_banner is null.
            if ((c.top_banner != null && c.top_banner.effective) ||
                    (FeatureSwitchUtils.isEnabled() && c.bottom_banner != null && c.bottom_banner.effective
                            && !c.bottom_banner.layBottom)) {
                // 添加CardHeader
                AbstractCardModel t = createCardHeader(h, card, cardMode, builderAttachment);
                if (t != null) {
                    models.add(t);
                    // The divider below the header is only considered once a header model exists.
                    if (hasCustomDividerBelowHeader(c.top_banner)) {
                        t = createCustomDividerBelowHeader(h, c.top_banner);
                        if (t != null) {
                            models.add(t);
                        }
                    }
                }
            }
        }

        //创建CardItem
        List<AbstractCardModel> cards = createCardItems(h, card, cardMode, builderAttachment);
        // An empty or null item list aborts the whole card, dropping any divider or header already
        // collected.
        if (CollectionUtils.isNotEmpty(cards)) {
            models.addAll(cards);
        } else {
            return null;
        }

        //添加CardFooter的条件
        if (type == BaseCard.CardFromType.ORIGINAL) {
            final Card c = (Card) card;
            // This condition mirrors the header test. With the switch on, a bottom banner becomes
            // the footer only when layBottom is true, so it never yields both a header and a
            // footer. With the switch off, layBottom is ignored.
            boolean hasSearchBar = (c.bottom_banner != null) && (c.bottom_banner.effective);
            // 开关开启时，底部栏还需放在底部
            if (FeatureSwitchUtils.isEnabled()) {
                // bottom_banner is only dereferenced when hasSearchBar is already true, because &&
                // short-circuits, so a null banner is never touched here.
                hasSearchBar = hasSearchBar && (c.bottom_banner.layBottom);
            }
            if (hasSearchBar) {
                AbstractCardModel t = createCardFooter(h, card, cardMode, builderAttachment);
                if (t != null) {
                    models.add(t);
                    // The custom footer divider is only considered once a footer model exists, and
                    // it is appended directly after the footer.
                    if (hasCustomDividerAboveFooter(c.bottom_banner)) {
                        t = createCustomDividerAboveFooter(h, c.bottom_banner);
                        if (t != null) {
                            models.add(t);
                        }
                    }
                }
            }
        }
        if (hasBottomDivider(card, cardMode)) {
            AbstractCardDivider div = CardDividerBuilder.createDivider(card.bottom_divider, h);
            if (div != null) {
                models.add(div);
            }
        }
        return models;
    }

    /**
     * 子类适合覆写该方法进行builder的定制
     */
    protected boolean hasTopDivider(BaseCard card, CardMode mode) {
        // Default rule: the mode is ignored and only the card's own top_divider flag counts.
        return card != null && card.top_divider != null && card.top_divider.has_divider;
    }

    /**
     * 子类适合覆写该方法进行builder的定制
     */
    protected boolean hasBottomDivider(BaseCard card, CardMode mode) {
        // Default rule: the mode is ignored and only the card's bottom_divider flag counts.
        return card != null && card.bottom_divider != null && card.bottom_divider.has_divider;
    }


    /**
     * 子类适合覆写该方法进行builder的定制
     */
    protected List<AbstractCardModel> createCardItems(CardModelHolder holder, BaseCard card,
                                                     CardMode cardMode, BuilderAttachment builderAttachment) {
        // Any type other than ORIGINAL is cast to CustomCard and routed to the custom hook.
        if (card.getCardFromType() == BaseCard.CardFromType.ORIGINAL) {
            return onCreateOriginalCardItems(holder, (Card) card, cardMode, builderAttachment);
        } else {
            return onCreateCustomCardItems(holder, (CustomCard) card, cardMode, builderAttachment);
        }
    }

    /**
     * 子类适合覆写该方法进行builder的定制
     *
     */
    protected AbstractCardModel createCustomDividerBelowHeader(CardModelHolder h, CardTopBanner topBanner) {
        // The default divider is built from the holder's card and is only used when
        // hasCustomDividerBelowHeader returns true.
        return new LineDividerCardModel(new Divider(h.mCard), h);
    }
    /**
     * 子类适合覆写该方法进行builder的定制
     *
     */
    protected AbstractCardModel createCustomDividerAboveFooter(CardModelHolder h, CardBottomBanner bottomBanner) {
        return new LineDividerCardModel(new Divider(h.mCard), h);
    }

    /**
     * 子类适合覆写该方法进行builder的定制
     *
     */
    protected boolean hasCustomDividerBelowHeader(CardTopBanner topBanner) {
        // False by default, so no divider follows the header unless a subclass overrides this.
        return false;
    }

    /**
     * 子类适合覆写该方法进行builder的定制
     *
     */
    protected boolean hasCustomDividerAboveFooter(CardBottomBanner bottomBanner) {
        // False by default, so no divider follows the footer unless a subclass overrides this.
        return false;
    }

    /**
     * 子类只需要覆写该方法进行builder的定制，如果需要支持CardMode特性，
     * 该方法中可以根据mode的不同进行相应的处理
     *
     */
    protected abstract AbstractCardModel createCardHeader(CardModelHolder h, BaseCard card,
                                                          CardMode cardMode, BuilderAttachment builderAttachment);

    /**
     * 子类只需要覆写该方法进行builder的定制，如果需要支持CardMode特性，
     * 该方法中可以根据mode的不同进行相应的处理
     *
     */
    protected abstract List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card,
                                                                        CardMode cardMode, BuilderAttachment builderAttachment);

    /**
     * 子类只需要覆写该方法进行builder的定制，如果需要支持CardMode特性，
     * 该方法中可以根据mode的不同进行相应的处理
     *
     */
    protected abstract List<AbstractCardModel> onCreateCustomCardItems(CardModelHolder holder, CustomCard card,
                                                                            CardMode cardMode, BuilderAttachment builderAttachment);
    /**
     * 子类只需要覆写该方法进行builder的定制，如果需要支持CardMode特性，
     * 该方法中可以根据mode的不同进行相应的处理
     *
     */

    protected abstract AbstractCardModel createCardFooter(CardModelHolder h, BaseCard card,
                                                          CardMode cardMode, BuilderAttachment builderAttachment);

    /**
     * Uses the default mode and, through the next overload, no attachment.
     */
    @Override
    public CardModelHolder build(BaseCard card) {
        return build(card, CardMode.DEFAULT());
    }

    @Override
    public CardModelHolder build(BaseCard card, CardMode cardMode) {
        return build(card, cardMode, null);
    }

    /**
     * Returns this so the call can be chained.
     */
    @Override
    public IOptCardBuilder setModelCreater(PadModelCreater modelCreater) {
        this.modelCreater = modelCreater;
        return this;
    }


}
