/*
 * Turns cards into CardModelHolder objects and chooses between synchronous and asynchronous
 * builders. The public build overloads create a SyncCardBuilder or AsyncCardBuilder per call and
 * delegate to it. Those subclasses end in buildCards, which runs the protected single-card build
 * for each card through the helper's row builder factory. Failures are reported to
 * CardV3ExceptionHandler and exception statistics and rethrown in debug builds. Otherwise they
 * become skipped cards or a shortened list, with error codes sent to AbstractCardBuildCallback
 * callbacks.
 */
package org.velreren.basecard.v3.builder.card;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.android.corejar.debug.DebugLog;

public class CardBuilder implements ICardBuilder {
    /**
     * Error codes passed to onBuildError: E00001 for an empty page card list, E00002 for missing
     * inputs, E00003 for a runtime failure while looping over cards.
     */
    public static final String BUILD_ERROR_CODE_EMPTY = "E00001";
    public static final String BUILD_ERROR_CODE_EXCEPTION = "E00003";
    public static final String BUILD_ERROR_CODE_PARAMS_INVALID = "E00002";

    public CardBuilder() {
    }

    public static String getLayoutName(Page page) {
        // A null page, null pageBase or null layout name all give an empty string, which is what
        // CardMode receives for them.
        return page == null || page.pageBase == null ? "" : getLayoutName(page.pageBase);
    }

    public static String getLayoutName(PageBase pageBase) {
        if (pageBase == null ||
                pageBase.getLayoutName() == null) {
            return "";
        }
        return pageBase.getLayoutName();
    }

    protected CardModelHolder build(Card card, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode) {
        CardModelHolder cardModelHolder;
        try {
            // The holder from createCardModelHolder, null in this class, is passed to the row
            // builder chosen for this card and mode, which returns the built holder.
            cardModelHolder = cardHelper.getCardRowBuilderFactory().getBuilder(card, cardMode)
                    .build(createCardModelHolder(card, pageBase), card, cardHelper, cardMode);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            // Outside debug a failing card yields null, which buildCards skips, so one bad card
            // does not end the list.
            cardModelHolder = null;
            CardV3ExceptionHandler.onBuildFailed(e, card, "card build exception at [build]");
            CardExStatsCardModel.obtain().setCard(card).setExType("card_build_failed").setExDes("card build exception at [build]").setCt("runerr").send();
        }
        return cardModelHolder;
    }

    public void build(List<Card> cardList, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode, boolean isUseAsync, ICardBuildCallback callback) {
        ICardBuilder build;
        if (isUseAsync) {
            build = new SyncCardBuilder();
        } else {
            build = new AsyncCardBuilder();
        }
        build.build(cardList, pageBase, cardHelper, cardMode, isUseAsync, callback);
    }

    public void build(Card card, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode, boolean isUseAsync, ICardBuilder.ICardBuildCallback callback) {
        ICardBuilder build;
        if (isUseAsync) {
            build = new SyncCardBuilder();
        } else {
            build = new AsyncCardBuilder();
        }
        build.build(card, pageBase, cardHelper, cardMode, isUseAsync, callback);
    }

    public void build(Card card, boolean isUseAsync, ICardBuilder.ICardBuildCallback callback) {
        // card.page must not be null; its layout name picks the CardMode, and the shared
        // CardHelper is used.
        build(card, card.page.pageBase, CardHelper.getInstance(), new CardMode(getLayoutName(card.page)), isUseAsync, callback);
    }

    @Override
    public void build(Page page, ICardHelper cardHelper, ICardMode cardMode, boolean synchronous, ICardBuilder.ICardBuildCallback callback) {
        ICardBuilder builder;
        // Each call gets a fresh builder, so the field-based AsyncCardBuilder never shares state
        // between calls.
        if (synchronous) {
            builder = new SyncCardBuilder();
        } else {
            builder = new AsyncCardBuilder();
        }
        builder.build(page, cardHelper, cardMode, synchronous, callback);
    }

    @Override
    public void build(Page page, boolean uese_async, ICardBuilder.ICardBuildCallback callback) {
        // A null page still reaches the chosen builder with an empty layout name; both builders
        // then do nothing with it.
        build(page, CardHelper.getInstance(), new CardMode(page != null ? getLayoutName(page) : ""), uese_async, callback);
    }

    List<CardModelHolder> buildCards(List<Card> cardList, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode) {
        return buildCards(cardList,pageBase,cardHelper,cardMode,null);
    }

    List<CardModelHolder> buildCards(List<Card> cardList, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode, ICardBuildCallback callback) {
        Card targetCard = null;
        DebugLog.log("s3", "buildCards", pageBase, cardList != null ? cardList.size() : "");
        List<CardModelHolder> cards = new ArrayList<>();
        try {
            // Example: for four cards where getting or finishing the third throws a
            // RuntimeException, the loop stops. Outside debug the two holders already built are
            // returned, and targetCard names the third card in the report.
            for (int i = 0, size = CollectionUtils.size(cardList); i < size; i++) {
                targetCard = cardList.get(i);
                CardModelHolder rowModel = build(targetCard, pageBase, cardHelper, cardMode);
                if (rowModel != null) {
                    // onBuildEnd runs only for holders that are kept.
                    rowModel.onBuildEnd();
                    cards.add(rowModel);
                }
            }
        } catch (RuntimeException e) {
            if(callback != null && callback instanceof ICardBuilder.AbstractCardBuildCallback) {
                ((ICardBuilder.AbstractCardBuildCallback) callback).onBuildError(BUILD_ERROR_CODE_EXCEPTION);
            }
            CardV3ExceptionHandler.onBuildFailed(e, targetCard, "ConcurrentModificationException");
            CardExStatsCardModel.obtain().setCard(targetCard).setExType("card_build_failed").setExDes("ConcurrentModificationException").setCt("runerr").send();
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        return cards;
    }

    protected CardModelHolder createCardModelHolder(Card card, PageBase pageBase) {
        // The base version gives the row builder no holder; subclasses can override to supply one.
        return null;
    }
}
