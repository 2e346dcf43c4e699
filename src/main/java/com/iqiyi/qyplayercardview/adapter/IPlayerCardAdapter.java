/*
 * Declares the card operations a player card list adapter offers. These cover adding, sorting,
 * updating and removing view model holders, found by holder, internal name or feed id. They also
 * attach and detach a header and a footer view on the recycler view, and report the start
 * positions of the comment, feed, recommend and other sections, so callers can scroll to them or
 * insert cards there.
 */
package com.iqiyi.qyplayercardview.adapter;

import android.view.View;

import java.util.List;

import org.velreren.basecard.common.viewmodel.IViewModelHolder;

public interface IPlayerCardAdapter {
    /**
     * The caller picks where the comment cards go through the position index, while addFeedsCards
     * takes no position at all.
     */
    void addCommentCards(List<? extends IViewModelHolder> cardModelHolder, int cardViewPositionIndex);

    void addFeedsCards(List<? extends IViewModelHolder> cardModelHolder);

    void addPlayerCard(IViewModelHolder cardModelHolder, final int cardViewPositionIndex);

    void addPlayerCardWithSort(IViewModelHolder holder);

    void addPlayerCards(List<? extends IViewModelHolder> cardModelHolder, final int cardViewPositionIndex);

    void addRecyclerViewFooterView(View view);

    void addRecyclerViewHeadView(View view);

    void addSortedPlayerCardsToTail(List<? extends IViewModelHolder> cardModelHolder);

    void clearFeedsCards();

    /**
     * Both find-index methods return a plain int, so a missing card needs a sentinel; the method
     * of the same name in PlayerAdapterDetailPanelInternal returns -1.
     */
    int findCardIndexWithFeedId(final String feedId);

    int findCardIndexWithInternalName(String internalName);

    IViewModelHolder findCardWithInternalName(String internalName);

    List<IViewModelHolder> getCardModelHolderList();

    int getCommentItemStartPosition();

    int getCommonCommentItemStartPosition();

    int getExcellentCommentItemStartPosition();

    int getFeedItemStartPosition();

    int getPaoPaoCard2NoCommentCardStartPosition();

    int getPaoPaoCard3NoCommentCardStartPosition();

    int getPaoPaoV3CommonCommentStartPosition();

    int getPaoPaoV3CommonCommentTitleBodyPosition();

    int getPaoPaoV3CommonCommentTitleEndPosition();

    int getPaoPaoV3ExcellentCommentStartPosition();

    int getRecommendItemStartPosition();

    List<IViewModelHolder> getViewModelHolderList();

    void locatePaoPaoCard();

    void locateRecommendCard();

    void locateTopCard();

    void refreshFeeds(List<? extends IViewModelHolder> feedsCardModelHolders);

    void removeAllCards();

    void removeFeedCard(final String feedId);

    void removeFeedNoCommentCardIfContain();

    void removePlayerCard(String internalName);

    /**
     * Two overloads: one removes the given holder, the other finds the card by its internal name.
     */
    void removePlayerCard(final IViewModelHolder cardModelHolder);

    void removeRecyclerViewFooterView();

    void removeRecyclerViewHeadView();

    void updateFeedCard(IViewModelHolder cardModelHolder);

    void updatePlayerCard(IViewModelHolder cardModelHolder);
}
