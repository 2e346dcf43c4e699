/*
 * Lays out the items of an original card as rows of models. getItems supplies the data,
 * getCellCount sets how many items share one model, and newModel turns each slice into a model,
 * which addItem surrounds with optional dividers. card_shownum caps how many items are used, and
 * show_all decides whether a short last row is kept. Custom cards get an empty item list,
 * non-original cards get no header or footer, and the Card-typed header and footer hooks return
 * null unless overridden. When the feature switch is on, dividers below items and below the header
 * get an explicit style.
 */
package org.velreren.basecore.card.builder;

import com.velreren.card.common.viewmodel.EmptyViewCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.custom.CustomCard;
import org.velreren.basecore.card.model.item._ITEM;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.context.utils.FeatureSwitchUtils;

public abstract class AbstractOriginalCardBuilder<T extends _ITEM>
        extends AbstractCardBuilder {

    /**
     * Any non-positive cell count, including this value, selects adaptive mode, which puts every
     * shown item into a single model.
     */
    public final static int CELL_COUNT_AUTO = 0;

    /**
     * Returns an empty list when mCard is null; otherwise it routes through the private overload,
     * which uses the holder's mode and no attachment.
     */
    @Override
    protected final List<AbstractCardModel> createCardItems(CardModelHolder holder) {
        if (mCard == null) {
            return Collections.emptyList();
        }
        return createCardItems(holder, mCard.card_shownum, mCard.show_all);
    }

    /**
     * This path delegates to the four-argument createCardItems, so the item limits are read from
     * the card itself inside onCreateOriginalCardItems.
     */
    private List<AbstractCardModel> createCardItems(CardModelHolder holder, int showNum, int showAll) {
        if (mCard == null) {
            return Collections.emptyList();
        }
        return createCardItems(holder, mCard, holder.getCardMode(), null);
    }

    /**
     * Custom cards produce no items, so AbstractCardBuilder.build returns null for them.
     */
    @Override
    protected List<AbstractCardModel> onCreateCustomCardItems(CardModelHolder holder, CustomCard card, CardMode cardMode,
                                                              BuilderAttachment builderAttachment) {
        return Collections.emptyList();
    }

    /**
     * Returns a list of row models when items exist. When there are no items but an ad string is
     * present, it returns a single EmptyViewCardModel. Otherwise it returns null, which makes the
     * card build produce no models.
     */
    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode cardMode,
                                                                BuilderAttachment builderAttachment) {
        if (card == null) {
            return Collections.emptyList();
        }
        List<AbstractCardModel> list = new ArrayList<>();
        // 获取数据
        List<T> items = getItems(card);

        if (CollectionUtils.isNotEmpty(items)) {
            // 显示个数不超过数据个数
            int cShowNum = Math.min(card.card_shownum, items.size());
            int cellCount = getCellCount();
            if (cellCount > 0) {//如果不是自适应ColumnMode
                if (cellCount == 1) {//如果是单列模式
                    // In single-column mode each item gets its own model, with row equal to its
                    // index and rows equal to cShowNum.
                    for (int i = 0; i < cShowNum; i++) {
                        addItem(list, holder, card, cardMode, items.subList(i, i + 1), i, i, cShowNum);
                    }
                } else {// 多列模式
                    if (cShowNum >= cellCount) {
                        // Example: cShowNum 7 and cellCount 3 give row 2, so items [0,3) and [3,6)
                        // become models with rows 2. The leftover item 6 becomes a third model
                        // with row 2 and rows 3, unless it is discarded.
                        int row = cShowNum / cellCount;
                        for (int i = 0, j = 0; j < row; i+=cellCount,j++) {
                            addItem(list, holder, card, cardMode, items.subList(i, i + cellCount), i, j, row);
                        }
                        // 如果个数上行之后未被除尽，未到下一个cellCount，需要特殊处理add
                        if (cShowNum % cellCount > 0) {
                            if (!shouldDiscardedOnLessThanCellCount(card)) {
                                addItem(list, holder, card, cardMode, items.subList(row * cellCount, cShowNum), row * cellCount, row, row + 1);
                            }
                        }
                    } else if (shouldDiscardedOnLessThanCellCount(card)) {//如果子类要求丢弃未达到cellCount的card元素，则不处理
                        //DO NOTHING
                    } else {
                        addItem(list, holder, card, cardMode, items.subList(0, cShowNum), 0, 0, cShowNum);
                    }
                }
            } else {  //如果是自适应 ColumnMode
                // Adaptive mode puts every shown item into one model at row 0.
                addItem(list, holder, card, cardMode,items.subList(0, cShowNum), 0, 0, cShowNum);
            }
        } else if (card.getAdStr() != null) {
            list.add(new EmptyViewCardModel(0, holder));
        } else {
            return null;
        }
        return list;
    }

    /**
     * 这里支持对分割线的定制
     */
    private void addItem(final List<AbstractCardModel> list, final CardModelHolder holder, Card card,
                         CardMode cardMode,final List<T> items, int startPoint, int row, int rows) {
        if (items.isEmpty()) {
            return;
        }
        final AbstractCardModel item = newModel(holder, card, new ArrayList<>(items), startPoint, row, rows);
        if (item != null) {
            // The order is the divider above, then the item, then the divider below; neither
            // divider is added if newModel returns null.
            if (hasCustomDividerAboveCardItem(card, item, row, rows)) {
                AbstractCardModel divider = createCustomDividerAboveCardItem(holder, card, item, row, rows);
                if (divider != null) {
                    list.add(divider);
                }
            }
            list.add(item);
            if (hasCustomDividerBelowCardItem(card, item, row, rows)) {
                AbstractCardModel divider = createCustomDividerBelowCardItem(holder, card, item, row, rows);
                if (divider != null) {
                    list.add(divider);
                }
            }
        }
    }

    /**
     * 对于未达到cellCount的数据是否全部丢弃
     */
    protected boolean shouldDiscardedOnLessThanCellCount(Card card) {

        // A show_all of 0 means a short trailing row, or a single row short of cellCount, is
        // dropped.
        return card.show_all == 0;
    }

    /**
     * The number of items packed into one model; 1 means single column and a value of 0 or less
     * means adaptive.
     */
    protected abstract int getCellCount();

    protected abstract List<T> getItems(Card card);

    /**
     * items 保证非空
     */
    protected abstract AbstractCardModel newModel(CardModelHolder holder, Card card, List<T> items,
                                                  final int startPoint, final int row, final int rows);

    /**
     * 这里子类可以通过获取 model[row,rows]获取位置,以此类推细化每个row,或者每个column的divider的定制
     * 当然子类也可以通过获取 model,如果是Rowmodel(head,foot)之类的然进行分割线的定制
     * 分割线的设置等,这样就方便用户对于分割的细化的定制了
     */
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel model, int row, int rows) {
        return false;
    }

    protected AbstractCardModel createCustomDividerAboveCardItem(CardModelHolder h, Card card,
                                                                 AbstractCardModel item, int row, int rows) {
        // The default divider is built from the card and is only used when
        // hasCustomDividerAboveCardItem returns true.
        return new LineDividerCardModel(new Divider(card), h);
    }

    /**
     * 这里支持对分割线的定制
     */
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel model, int row, int rows) {
        return false;
    }

    /**
     * 这里支持对分割线的定制
     */
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder h, Card card, AbstractCardModel item, int row, int rows) {
        // When the switch is on, the divider gets fixed style values: a horizontal line of size 1
        // and a set color. Otherwise the card's default Divider is used.
        if (FeatureSwitchUtils.isEnabled()) {
            Divider divider = new Divider(card);
            divider.style = new Divider.DividerStyle();
            divider.style.color = 16777216;
            divider.style.size = 1;
            divider.style.horizontal = true;
            return new LineDividerCardModel(divider, h);
        }
        return new LineDividerCardModel(new Divider(card), h);
    }

    /**
     * 只为原生Card创建Header
     */
    @Override
    protected final AbstractCardModel createCardHeader(CardModelHolder h, BaseCard card, CardMode cardMode,
                                                       BuilderAttachment attachment) {
        // Final, so subclasses customize through the Card-typed overload, which is only reached
        // for original cards.
        if (card.getCardFromType() == BaseCard.CardFromType.ORIGINAL) {
            return createCardHeader(h, (Card) card, cardMode, attachment);
        }
        return null;
    }

    /**
     * 根据CardMode创建Header，这个可以由子类处理
     */
    protected AbstractCardModel createCardHeader(CardModelHolder h, Card card, CardMode cardMode, BuilderAttachment attachment) {
        return null;
    }

    /**
     * 只为原生Card创建Footer
     */
    @Override
    protected final AbstractCardModel createCardFooter(CardModelHolder h, BaseCard card, CardMode cardMode,
                                                       BuilderAttachment attachment) {
        // Final for the same reason as the header dispatch; non-original cards get no footer.
        if (card.getCardFromType() == BaseCard.CardFromType.ORIGINAL) {
            return createCardFooter(h, (Card) card, cardMode, attachment);
        }
        return null;
    }

    /**
     * 根据CardMode创建Footer，这个可以由子类处理
     */
    protected AbstractCardModel createCardFooter(CardModelHolder h, Card card, CardMode cardMode, BuilderAttachment attachment) {
        return null;
    }

    /**
     * 这里支持对分割线的定制
     */
    @Override
    protected AbstractCardModel createCustomDividerBelowHeader(CardModelHolder h, CardTopBanner topBanner) {
        // When the switch is on, the divider needs topBanner.card and is skipped when it is
        // missing; otherwise it is styled like the item divider. When the switch is off, the base
        // version builds the divider from the holder's card.
        if (FeatureSwitchUtils.isEnabled()) {
            Card card = null;
            if (topBanner != null && topBanner.card != null) {
                card = topBanner.card;
            }
            if (card == null) {
                return null;
            }
            Divider divider = new Divider(card);
            divider.style = new Divider.DividerStyle();
            divider.style.color = 16777216;
            divider.style.size = 1;
            divider.style.horizontal = true;
            return new LineDividerCardModel(divider, h);
        }
        return super.createCustomDividerBelowHeader(h, topBanner);
    }

    /**
     * The holder-only overloads required by CardBuilder produce nothing in this class.
     */
    @Override
    protected AbstractCardModel createCardFooter(CardModelHolder h){
        return null;
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder h){
        return null;
    }

}
