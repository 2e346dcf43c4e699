/*
 * Builds cards on the calling thread and hands the result straight to the callback. All three
 * public overloads reduce to the protected list form, which checks inputs, runs buildCards and
 * reports either the list or null with an error code. An empty page card list is caught earlier
 * and reported with E00001, before the list form would report E00002.
 */
package org.velreren.basecard.v3.builder.card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsPageModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class SyncCardBuilder extends CardBuilder {
    public SyncCardBuilder() {
    }

    protected void build(List<Card> cardList, PageBase pageBase, ICardHelper cardHelper, ICardMode cardMode, ICardBuildCallback callback) {
        // Without a callback no build happens, since the result would have nowhere to go.
        if (callback == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(cardList) && cardHelper != null && cardMode != null) {
            callback.onBuildResult(buildCards(cardList, pageBase, cardHelper, cardMode, callback));
            return;
        }
        // An empty or null list, or a missing helper or mode, gives null followed by E00002 for
        // AbstractCardBuildCallback.
        callback.onBuildResult(null);
        if (callback instanceof AbstractCardBuildCallback) {
            ((AbstractCardBuildCallback) callback).onBuildError(BUILD_ERROR_CODE_PARAMS_INVALID);
        }
    }


    @Override
    public void build(List<Card> cards, PageBase pageBase, final ICardHelper helper, final ICardMode cardMode, final boolean isRefresh, final ICardBuildCallback callback) {
        build(cards, pageBase, helper, cardMode, callback);
    }

    @Override
    public void build(Card card, PageBase pageBase, final ICardHelper helper, final ICardMode cardMode, final boolean isRefresh, final ICardBuildCallback callback) {
        if (card != null) {
            // A single card is wrapped in a one-element list; a null card gets an empty list
            // instead of null.
            List<Card> list = new ArrayList<>(1);
            list.add(card);
            build(list, pageBase, helper, cardMode, callback);
        } else if (callback != null) {
            callback.onBuildResult(Collections.<CardModelHolder>emptyList());
        }
    }

    @Override
    public void build(Page page, final ICardHelper helper, final ICardMode cardMode, final boolean isRefresh, final ICardBuildCallback callback) {
        // A null page returns without calling the callback.
        if (page != null) {
            if (CollectionUtils.isEmpty(page.cardList)) {
                CardV3ExceptionHandler.onPageException(new Exception(), page, "card_list_not_found", "", 20, 100);
                // Besides the handler report, an exception statistic is sent; this runs even with
                // a null callback.
                CardExStatsPageModel.obtain().setPage(page).setExType("page_card_list_is_empty").setExDes("card list is empty").setCt("runerr").send();
                if (callback != null) {
                    callback.onBuildResult(null);
                    if (callback instanceof ICardBuilder.AbstractCardBuildCallback) {
                        ((ICardBuilder.AbstractCardBuildCallback) callback).onBuildError(BUILD_ERROR_CODE_EMPTY);
                    }
                }
                return;
            }
            build(page.cardList, page.pageBase, helper, cardMode, callback);
        }
    }
}
