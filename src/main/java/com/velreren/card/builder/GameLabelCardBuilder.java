/*
 * Splits the first card_shownum items into rows, following the comma-separated lines_style in the
 * card's key-value pairs. Style "1" takes three items and any other style takes two. A row turns
 * into a GameLabelCardModel only for style "1". Each created row can get a ratio type from
 * lines_ratio_type, and a 1dp decorate model is placed after it unless it is the last style entry.
 * A row's bounds error is logged, and it is rethrown only in debug mode.
 */
package com.velreren.card.builder;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.viewmodel.GameLabelCardModel;
import com.velreren.card.viewmodel.special.GameLabelDecorateModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.QyContext;

public class GameLabelCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * The static instance is returned when getInstance is asked for a singleton.
     */
    private static final IOptCardBuilder instance = new GameLabelCardBuilder();


    @Override
    protected List<_B> getItems(Card card) {
        // Returns null because rows are built in onCreateOriginalCardItems from lines_style.
        return null;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }


    @Override
    protected AbstractCardModel newModel(CardModelHolder holderContext, Card card, List<_B> list, int cardRow, int cellCount, int modelType) {
        return null;
    }

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new GameLabelCardBuilder();
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holderContext, Card card, CardMode mode, BuilderAttachment builderAttachment) {
        // Returns null, not an empty list, for a null card or an item list that fails the isEmpty
        // check.
        if (card == null || StringUtils.isEmpty(card.bItems, 1)) {
            return null;
        }
        final int shownum = card.card_shownum;
        final int size = card.bItems.size();
        // Caps the items at card_shownum. Example: 7 items with shownum 5 gives end 5.
        int end = Math.min(size, shownum);

        final List<AbstractCardModel> list = new ArrayList<>();

        String style[] = null;
        String ratio[] = null;
        // Ratios are parsed only when a style string exists. With no styles, no rows are made and
        // the empty list is returned.
        if (card.kvpairs != null && !StringUtils.isEmpty(card.kvpairs.lines_style)) {
            style = card.kvpairs.lines_style.split(",");
            if (!StringUtils.isEmpty(card.kvpairs.lines_ratio_type)) {
                ratio = card.kvpairs.lines_ratio_type.split(",");
            }
        }

        if (!StringUtils.isEmptyArray(style)) {
            List<_B> items = card.bItems.subList(0, end);
            int startIndex = 0;
            int lineNumber;

            // Example: lines_style "1,2" with 5 items. Row 0 takes items 0 to 2 and startIndex
            // becomes 3. Row 1 takes items 3 and 4, but style "2" yields no model.
            for (int i = 0; i < style.length; i++) {
                if ("1".equals(style[i])) {
                    lineNumber = 3;
                } else {
                    lineNumber = 2;
                }

                try {

                    GameLabelCardModel model = null;
                    // A full row moves startIndex forward by lineNumber even when no model is made
                    // for its style. A shorter remainder is used only when show_all is 1.
                    if (items.size() >= startIndex + lineNumber) {
                        model = getCardModelBytype(style[i], card, items.subList(startIndex, startIndex + lineNumber), holderContext);
                        startIndex += lineNumber;
                    } else {
                        //剩余不足一行时，只有 show_all 为 1 才显示
                        if (card.show_all == 1) {
                            model = getCardModelBytype(style[i], card, items.subList(startIndex, items.size()), holderContext);
                        }
                    }

                    if (model != null) {
                        list.add(model);
                        // ratio[i] is applied only when the isEmpty check on ratio with i + 1
                        // passes. Otherwise the row keeps its default ratio type.
                        if (!StringUtils.isEmpty(ratio, i + 1)) {
                            model.setLineRatioType(ratio[i]);
                        }


                        // The divider is keyed on the style index, so it goes after every created
                        // row except one built for the final style entry.
                        if (i < style.length - 1) {
                            //不是最后一个row加上下线
                            list.add(new GameLabelDecorateModel(UIUtils.dip2px(QyContext.sAppContext, 1), holderContext));
                        }
                    }

                } catch (IndexOutOfBoundsException ex) {
                    // A subList bounds error skips only this row in release builds. In debug
                    // builds it is rethrown so it surfaces.
                    CardLog.d(getClass().getName(), ex.getLocalizedMessage());
                    if (CardContext.isDebug()) {
                        throw ex;
                    }
                }
            }
        }

        return list;
    }


    /**
     * Only style "1" gives a model, and every other style value returns null, so that row is not
     * shown.
     */
    private GameLabelCardModel getCardModelBytype(String style,
                                                  Card card, List<_B> items, CardModelHolder holderContext) {
        GameLabelCardModel m = null;
        switch (style) {
            case "1":
                m = new GameLabelCardModel(card.statistics, items, holderContext);
                break;
        }
        return m;
    }
}
