package org.velreren.basecard.v3.builder.card;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds the card model holders (the rows of each card) of a page, a card list or a card, and
 * hands them to a callback.
 */
public interface ICardBuilder {

    void build(List<Card> cards, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isRefresh, ICardBuildCallback callback);

    void build(Card card, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isRefresh, ICardBuildCallback callback);

    void build(Page page, ICardHelper helper, ICardMode cardMode, boolean isRefresh, ICardBuildCallback callback);

    /**
     * With the default helper and the layout of the page.
     */
    void build(Page page, boolean synchronous, ICardBuildCallback callback);

    /**
     * Receives the built holders; null when nothing could be built.
     */
    interface ICardBuildCallback {
        void onBuildResult(List<CardModelHolder> cardModelHolders);
    }

    /**
     * A build callback that is also told why a build failed.
     */
    abstract class AbstractCardBuildCallback implements ICardBuildCallback {

        /**
         * One of the CardBuilder BUILD_ERROR_CODE values. Does nothing by default.
         */
        public void onBuildError(String errorCode) {
        }
    }
}
