/*
 * Builds hot-word rows from the first card_shownum items, following the comma-separated
 * lines_style. Style "1" takes three items and makes a three-word model. Styles "2" and "3" take
 * two items and make two different two-word models. Any other style takes two items but makes no
 * model. Ratio types come from lines_ratio_type, and bounds errors are logged, then rethrown only
 * in debug mode. One 10dp decorate model goes at the end when there is no bottom banner and at the
 * start when there is no top banner.
 */
package com.velreren.card.builder;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.viewmodel.MovieHotWordCardModel;
import com.velreren.card.viewmodel.MovieThreeHotWordCardModel;
import com.velreren.card.viewmodel.MovieTwoHotWordCardModel;
import com.velreren.card.viewmodel.MovieTwoHotWordCardModel2;
import com.velreren.card.viewmodel.special.CardDecorateModel;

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

/**
 * description:热词卡片创建
 */
public class MovieHotWordCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * The static instance is returned when getInstance is asked for a singleton.
     */
    private static final IOptCardBuilder instance = new MovieHotWordCardBuilder();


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
        return singleton ? instance : new MovieHotWordCardBuilder();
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
        // Example: 4 items with shownum 10 gives end 4, so all four items are used.
        int end = Math.min(size, shownum);

        final List<AbstractCardModel> list = new ArrayList<>();

        String style[] = null;
        String ratio[] = null;
        // Ratios are parsed only when a style string exists. Without styles, only the decorate
        // models are added.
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

            // Example: lines_style "1,3" with 5 items. Row 0 makes a three-word model from items 0
            // to 2. Row 1 makes the style-"3" two-word model from items 3 and 4.
            for (int i = 0; i < style.length; i++) {
                if ("1".equals(style[i])) {
                    lineNumber = 3;
                } else {
                    lineNumber = 2;
                }

                try {

                    MovieHotWordCardModel model = null;
                    // A full row moves startIndex forward by lineNumber even when its style has no
                    // model. A shorter remainder is used only when show_all is 1.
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
                        // passes.
                        if (!StringUtils.isEmpty(ratio, i + 1)) {
                            model.setLineRatioType(ratio[i]);
                        }
                    }

                } catch (IndexOutOfBoundsException ex) {
                    // A subList bounds error skips only this row in release builds, and it is
                    // rethrown in debug builds.
                    CardLog.d(getClass().getName(), ex.getLocalizedMessage());
                    if (CardContext.isDebug()) {
                        throw ex;
                    }
                }
            }
        }

        // card is non-null here because of the early return. One instance is made, so when both
        // banners are missing the same object is added at both ends.
        CardDecorateModel model = new CardDecorateModel(UIUtils.dip2px(QyContext.sAppContext, 10), holderContext);
        if (card.bottom_banner == null) {
            list.add(model);
        }

        if (card.top_banner == null) {
            // Inserted at index 0, so it goes before all rows and before any trailing decorate
            // model.
            list.add(0, model);
        }

        return list;
    }


    /**
     * Only styles "1", "2" and "3" map to a model; every other value returns null.
     */
    private MovieHotWordCardModel getCardModelBytype(String style,
                                                     Card card, List<_B> items, CardModelHolder holderContext) {
        MovieHotWordCardModel m = null;
        switch (style) {
            case "1":
                m = new MovieThreeHotWordCardModel(card.statistics, items, holderContext);
                break;
            case "2":
                m = new MovieTwoHotWordCardModel(card.statistics, items, holderContext);
                break;
            case "3":
                m = new MovieTwoHotWordCardModel2(card.statistics, items, holderContext);
                break;
        }
        return m;
    }
}
