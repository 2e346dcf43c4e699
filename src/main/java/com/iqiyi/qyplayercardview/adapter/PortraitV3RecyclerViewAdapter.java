/*
 * Drives the card list of a portrait player page by extending the base card adapter with one
 * optional header view and one optional footer view, so every row position handed to the base
 * adapter is shifted by getHeaderViewCount(). Two structures are kept in step: the base adapter's
 * flat row models, where each card holder spans getModelSize() rows, and the holder list owned by
 * mInternal, indexed by card. Mutating methods first add or remove rows, then edit the holder
 * list, then send RecyclerView change notifications with header-adjusted positions. Interface
 * methods forward to mInternal, while the Impl and protected methods do the list work. Cards added
 * by priority rely on the holder list staying sorted ascending.
 */
package com.iqiyi.qyplayercardview.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.block.blockmodel.CustomADModelHolder;
import com.iqiyi.qyplayercardview.cardv3.AbstractPlayerCardV3;
import com.iqiyi.qyplayercardview.cardv3.PortraitEpisodesCardV3;
import com.iqiyi.qyplayercardview.cardv3.feed.AbstractFeedCardV3;
import com.iqiyi.qyplayercardview.portraitv3.utils.FeedDataV3Utils;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.AlbumSeriesCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.DefaultCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.FocusCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.RecommendCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardItem;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsViewModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Two position spaces meet here: data positions inside the base adapter's row list, and adapter
 * positions seen by RecyclerView, which are data positions plus one when a header view is set;
 * with a footer set, the last adapter position belongs to it.
 */
public class PortraitV3RecyclerViewAdapter extends RecyclerViewCardAdapter implements IPlayerCardAdapter{

    /**
     * Holds the card holder list and the UI handler used for delayed scrolls; it is built once in
     * the constructor with this adapter and is never reassigned, though most methods still check
     * it for null.
     */
    private PlayerAdapterInternal mInternal;
    /**
     *  头部View 只有一个, 服务于RecyclerView.Adapter
     */
    protected View mHeaderView;
    /**
     *  底部View 只有一个, 服务于RecyclerView.Adapter
     */
    protected View mFooterView;
    /**
     * Used only by the scroll helpers; the offset scroll and the scroll-to-top act only when its
     * layout manager is a LinearLayoutManager, while the smooth scroll goes through the view
     * itself.
     */
    private RecyclerView mRecyclerView;
    /**
     * View type codes returned by getItemViewType for the header and footer slots and checked
     * again in onCreateViewHolder and onBindViewHolder, so those slots never reach the base
     * adapter.
     */
    private static final int HEADER_VIEW = 0x01000000;
    private static final int FOOTER_VIEW = 0x01000001;

    public PortraitV3RecyclerViewAdapter(Context context, ICardHelper helper , RecyclerView recyclerView) {
        super(context, helper);

        mRecyclerView = recyclerView;
        // The internal adapter is registered with the base class right after creation, so the base
        // adapter and mInternal work on the same row data.
        mInternal = new PlayerAdapterInternal(context, helper, this);
        setInternalAdapter(mInternal);
    }

    /**
     * 二分查找算法找出插入的位置
     * 默认从小到大排序
     * @param targetPriority
     * @return
     */
    private int binarySearchAddIndex(int targetPriority){

        // Expects the holder list sorted by ascending card priority. A match returns the index of
        // one holder with that priority, so a new card lands before it; otherwise low ends as the
        // first index whose priority is larger. Example with priorities 1, 3, 5 and target 4: mid
        // 1 gives 3 < 4, so low becomes 2; mid 2 gives 5 > 4, so high becomes 1; the loop stops
        // and 2 is returned, between 3 and 5. A null or empty list gives 0.
        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        if (CollectionUtils.isNullOrEmpty(modelHolderList)) {
            return 0;
        }
        int low = 0;
        int high = modelHolderList.size() - 1;
        int mid = -1;
        int priority = -1;

        while (low <= high) {
            mid = (low + high)/2 ;
            IViewModelHolder midModel = modelHolderList.get(mid);
            // Holders that are neither CardModelHolder nor CustomADModelHolder get a fresh Card
            // from getCardFromHolder, so their priority is whatever a newly built Card carries.
            priority = (getCardFromHolder(midModel) != null ? getCardFromHolder(midModel).priority : -1);
            if (priority == targetPriority) {
                return mid;
            } else if (priority > targetPriority) {
                high = mid -1;
            } else {
                low = mid + 1;
            }
        }

        // When the target exceeds every priority, low reaches the list size, which insertCardAt
        // then handles as an append.
        return low ;
    }


    /**
     * 判断MD5是否相同
     * @param newCard
     * @param oldCard
     * @return
     */
    private boolean isMd5Same(Card newCard, Card oldCard) {
        // Both cards and both kvPair maps must be present; otherwise the cards count as different
        // and updateExistingCard goes on to its other checks.
        if ((newCard != null && newCard.kvPair != null) && (oldCard != null && oldCard.kvPair != null)) {
            DebugLog.log("cardUpdate", "start", TextUtils.isEmpty(newCard.alias_name) ? "" : newCard.alias_name);
            String md5New = newCard.kvPair.get("MD5");
            String md5Old = oldCard.kvPair.get("MD5");

            // An empty or missing new MD5 never counts as equal, even when the old one is also
            // empty, so cards without an MD5 are always re-laid out.
            if((!TextUtils.isEmpty(md5New)) && (TextUtils.equals(md5New, md5Old))){
                DebugLog.log("cardUpdate", "end", true, TextUtils.isEmpty(newCard.alias_name) ? "" : newCard.alias_name);
                return true;
            }
        }
        return false;
    }


    /**
     * 添加异步数据时，判断CustomADModelHolder是否相同，相同则不更新
     * @param newCard
     * @param oldCard
     * @return
     */
    private boolean isSameCustomAdModel(IViewModelHolder newCard, IViewModelHolder oldCard){
        // Only two CustomADModelHolder instances can be judged equal; for any other pair the
        // answer is false and the normal update continues.
        if((newCard instanceof CustomADModelHolder) && (oldCard instanceof CustomADModelHolder)){
            return ( (CustomADModelHolder) newCard ).isSameCustomAdModelHolder((CustomADModelHolder)oldCard);
        }
        return false;
    }


    /**
     * The runnable runs later on the UI handler after the given delay; position -1, the not-found
     * value of the lookup methods, is ignored inside it, and the item is aligned to the top edge
     * with offset 0.
     */
    private void scrollToPositionWithOffsetDelay(final int position, long delay) {
        if (mInternal != null) {
            mInternal.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (position != -1 && mRecyclerView != null) {
                        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
            }, delay);
        }
    }


    /**
     * Given an adapter position where rows were inserted: if it is 0 or 1 and the list currently
     * shows its first or second row at the top, the list is scrolled back to position 0 so rows
     * inserted at the very top come into view. Positions further down leave the scroll untouched.
     */
    private void scrollToTopIfNecessary(int position) {
        if (position <= 1) {
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition <= 1) {
                    layoutManager.scrollToPosition(0);
                }
            }
        }
    }


    /**
     * Same delay and -1 guard as scrollToPositionWithOffsetDelay, but animated and without the
     * layout manager type check.
     */
    private void smoothScrollToPosition(final int position, long delay) {
        if (mInternal != null) {
            mInternal.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (position != -1 && mRecyclerView != null ) {
                        mRecyclerView.smoothScrollToPosition(position);
                    }
                }
            }, delay);
        }
    }


    /**
     * Replaces the holder at holder index position with a new one in place. The adapter position
     * is the header count plus the row counts of every holder before it; with a header and two
     * earlier holders of 2 and 3 rows, likePosition is 1 + 2 + 3 = 6 and the rows go in at data
     * position 5. After center positions are set and a possible scroll to top, a change
     * notification, not an insertion, covers the new rows.
     */
    private void updateLikeCard(IViewModelHolder likeCard, int position, IViewModelHolder newModelHolder) {
        if (mInternal != null) {
            mInternal.removeCard((CardItem) likeCard);

            // 获取数据源
            List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();

            int headerViewCount = getHeaderViewCount();
            int likePosition = headerViewCount;
            for (int i = 0; i < position; i++) {
                IViewModelHolder holder = getViewModelHolderList().get(i);
                int size = holder != null ? holder.getModelSize() : 0;
                likePosition += size;
            }
            // 执行增加操作
            addCard(likePosition - headerViewCount, (CardItem) newModelHolder, false);

            modelHolderList.add(position, newModelHolder);
            updateCenterPositions(newModelHolder);
            scrollToTopIfNecessary(likePosition);
            notifyItemRangeChanged(likePosition, newModelHolder.getModelSize());
        }
    }


    // --------------------------------外部API-----------------------------------------------

    // 按内部名称移除卡片
    protected void removeCardByInternalName(String internalName) {
        removeCardHolder(findCardWithInternalName(internalName));
    }

    // 移除相同feed的卡片并返回其位置
    int getCardPositionWithFeedId(String feedId) {
        // Returns -1 when no card carries the feed id; otherwise the card is removed and its
        // former adapter position, header included, is returned.
        int position = findCardIndexWithFeedId(feedId);
        if (position == -1) {
            return -1;
        } else {
            IViewModelHolder playerCard = mInternal.getViewModelHolderList().get(position);
            return removeCardAndReturnIndex(playerCard);
        }
    }

    /**
     * Never returns null: holder types without a card of their own get a new Card, which lets
     * callers read alias_name and priority without null checks.
     */
    protected Card getCardFromHolder(IViewModelHolder holder){
        Card card = null;
        if (holder instanceof CardModelHolder) {
            card = ((CardModelHolder) holder).getCard();
        } else if (holder instanceof CustomADModelHolder) {
            card = ((CustomADModelHolder) holder).getCard() ;
        } else {
            card = new Card();
        }
        return card;
    }


    /**
     * Inserts one card so that it becomes holder index cardIndex; null holders and holders with no
     * rows are ignored. Index 0 or an empty list puts it first, right after the header. Otherwise,
     * when moreThanSize holds for cardIndex, the row position is the header count plus the rows of
     * all holders before cardIndex; with no header and earlier holders of 1, 4 and 2 rows,
     * cardIndex 3 maps to row 7. Any other index appends after the last data row. Each branch adds
     * rows, updates the holder list, sets center positions, notifies, and may scroll to top.
     */
    protected void insertCardAt(IViewModelHolder card, int cardIndex) {
        if (card == null || card.getModelSize() == 0) {
            return;
        }
        if (mInternal == null) {
            return;
        }
        // 内部数据源
        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        // The emptiness test reads the same holder list as modelHolderList, but through the
        // null-checked getter.
        if (cardIndex == 0 || CollectionUtils.isNullOrEmpty(getViewModelHolderList())) {
            addCard(0, (CardItem) card, false);
            modelHolderList.add(0, card);
            updateCenterPositions(card);
            notifyItemRangeInserted(getHeaderViewCount(), card.getModelSize());
            scrollToTopIfNecessary(0);
            return;
        }
        // cardIndex 超出列表长度时追加到末尾
        if (CollectionUtils.moreThanSize(getCardModelHolderList(), cardIndex)) {
            // 获取当前位置
            int actualIndex = getHeaderViewCount();
            // Rows of the holders before cardIndex are summed; a null holder adds none.
            for (int i = 0; i < cardIndex; i++) {
                IViewModelHolder holder = getViewModelHolderList().get(i);
                int size = holder != null ? holder.getModelSize() : 0;
                actualIndex += size;
            }
            addCard(actualIndex - getHeaderViewCount(), (CardItem) card, false);
            modelHolderList.add(cardIndex, card);
            updateCenterPositions(card);
            notifyItemRangeInserted(actualIndex, card.getModelSize());
            scrollToTopIfNecessary(actualIndex);
        }else{
            // The append position is taken before addCard runs, while getDataCount() still holds
            // the old row count; read afterwards it would point past the new rows.
            int insertPos = getHeaderViewCount() + getDataCount();
            addCard((CardItem) card, false);
            modelHolderList.add(card);
            updateCenterPositions(card);
            notifyItemRangeInserted(insertPos, card.getModelSize());
            scrollToTopIfNecessary(insertPos);
        }
    }


// -------------------------评论------------------------------

    @Override
    public void addCommentCards(List<? extends IViewModelHolder> modelHolders, int index) {
        if (mInternal == null) {
            return;
        }
        mInternal.addCommentCards(modelHolders, index);
    }

// --------------------------信息流------------------------------

    /**
     * 添加信息流卡片数据
     * 上拉加载信息流
     * @param holders
     */
    @Override
    public void addFeedsCards(List<? extends IViewModelHolder> holders) {
        if (mInternal == null) {
            return;
        }
        mInternal.addFeedsCards(holders);
    }

    /**
     * addFeedsCards 的内部实现
     * @param internalCards
     */
    public synchronized void addFeedsCardsImpl(List<IViewModelHolder> internalCards) {
        // Row counts before and after come from super.getItemCount(), which leaves out header and
        // footer, so their difference is exactly the number of rows added; the start is then
        // shifted by the header. With 10 rows, a header and cards holding 4 rows, the notification
        // covers positions 11 to 14. Notifying comes last so RecyclerView sees a count that
        // already includes the new rows.
        int countStart = super.getItemCount();
        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        addCards((List) internalCards, false);
        modelHolderList.addAll(internalCards);

        int countEnd = super.getItemCount();
        notifyItemRangeInserted(getHeaderViewCount() + countStart, countEnd - countStart);
    }

    /**
     * 添加footerView
     * @param footerView
     */
    protected void addFooterView(View footerView) {
        // getItemCount() already counts the footer once mFooterView is set, so getItemCount() - 1
        // is the footer slot both when replacing and when adding. Passing null, or the view
        // already shown, does nothing.
        if (footerView == null) {
            return;
        }
        if (mFooterView != null) {
            if (mFooterView != footerView) {
                mFooterView = footerView;
                notifyItemChanged(getItemCount() - 1);
            }
        } else {
            mFooterView = footerView;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * 添加headerView
     * @param headerView
     */
    protected void addHeaderView(View headerView) {
        // The header always sits at adapter position 0: a different view triggers a change there,
        // a first header an insertion there, which shifts every data row by one.
        if (headerView == null) {
            return;
        }
        if (mHeaderView != null) {
            if (mHeaderView != headerView) {
                mHeaderView = headerView;
                notifyItemChanged(0);
            }
        } else {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }
    }


    public synchronized void addNextPagePaoPaoExcellentCardsImpl(List<IViewModelHolder> internalCards) {
        // Only acts when a "hot_comment_footer" card is found at a position above 0 and there are
        // cards to add; that card is removed first, the new holders are recorded after any holder
        // with that alias (or at the end), and their rows are inserted from the position the
        // footer card had.
        int paoPaoV3ExcellentCommentStartPosition = mInternal.getPaoPaoV3SelectTypeCommentStartPosition("hot_comment_footer");
        if (paoPaoV3ExcellentCommentStartPosition > 0 && !CollectionUtils.isNullOrEmpty(internalCards)) {
            mInternal.removeCard("hot_comment_footer"); //先删除 hot_comment_footer 卡片
            addPlayerFakeList(internalCards, "hot_comment_footer");
            addCards(paoPaoV3ExcellentCommentStartPosition, (List) internalCards, true);
        }
    }

    /**
     * @param internalCards
     * @param containEmptyCard
     */
    public synchronized void addPaoPaoFakeCards(List<IViewModelHolder> internalCards, boolean containEmptyCard, int commonCommentCount) {
        // The three positions are read up front, before any removal can move them. If an
        // empty-comment card is present at a position above 0, the last row model is dropped, the
        // new cards are appended at the end and the list scrolls to the first of them half a
        // second later. Otherwise, if the common comment title ends above position 0, the count
        // shown in the title is raised by commonCommentCount and the cards are inserted right
        // after the title. With neither, nothing happens.
        int paoPaoCardEmptyStartPosition = mInternal.getPaoPaoV3SelectTypeCommentStartPosition("comment_empty_card");
        int v3CommonCommentTitleBodyPosition = mInternal.getPaoPaoV3CommonCommentTitleBodyPosition();
        int v3CommonCommentTitleEndPosition = mInternal.getPaoPaoV3CommonCommentTitleEndPosition();

        if (paoPaoCardEmptyStartPosition > 0) {
            mInternal.removeModel(mInternal.getModelList().size() - 1); //删除空card
            int countStart = super.getItemCount();
            addCards((List) internalCards, true);
            addPlayerFakeList(internalCards, "common_comment_title");
            int countEnd = super.getItemCount();
            notifyItemRangeInserted(getHeaderViewCount() + countStart, countEnd - countStart);
            // The scroll target is the adapter position of the first appended row: the row count
            // before appending plus the header.
            scrollToPositionWithOffsetDelay(countStart + getHeaderViewCount(), 500);
        } else if (v3CommonCommentTitleEndPosition > 0) {   //普通评论
            updateCommonCommentTitleNum(v3CommonCommentTitleBodyPosition, commonCommentCount);
            addCards(v3CommonCommentTitleEndPosition, (List) internalCards, true);
            addPlayerFakeList(internalCards, "common_comment_title");
            // One before the title end, so the row just above the inserted cards is aligned to the
            // top.
            scrollToPositionWithOffsetDelay(v3CommonCommentTitleEndPosition - 1, 500);
        }
    }

    // ---------------------------播放卡片---------------------------------

    @Override
    public void addPlayerCard(IViewModelHolder card, int pos) {
        if (mInternal == null) {
            return;
        }
        mInternal.addPlayerCard(card, pos);
    }


    /**
     * 按priority排序的方式增加卡片
     * @param card
     */
    @Override
    public void addPlayerCardWithSort(IViewModelHolder card) {
        if (mInternal == null) {
            return;
        }
        mInternal.addPlayerCardWithSort(card);
    }

    // addPlayerCardWithSort 的内部实现：已存在则更新，否则按priority插入
    protected synchronized void addPlayerCardWithSortImpl(IViewModelHolder card) {
        // An existing card with the same alias is updated in place rather than added twice; only
        // new aliases are placed by priority. Null cards and cards with no rows are dropped.
        if (mInternal == null || card == null || card.getModelSize() == 0) {
            return;
        }
        final String name = getCardFromHolder(card).alias_name;

        int cardIndex = findCardIndexWithInternalName(name);
        if(cardIndex != -1){
            updateExistingCard(card);
            return;
        }

        //二分查找插入位置
        int insertIndex = binarySearchAddIndex(getCardFromHolder(card).priority);
        insertCardAt(card, insertIndex);
    }


    @Override
    public void addPlayerCards(List<? extends IViewModelHolder> cards, int index) {
        if (mInternal == null) {
            return;
        }
        mInternal.addPlayerCards(cards, index);
    }

    /**
     * Touches only the holder list held by mInternal: no rows are added and nothing is notified,
     * so callers add the rows themselves. The holders go right after the first holder whose card
     * alias equals internalName, keeping their order; when no holder matches, they go to the end.
     */
    public void addPlayerFakeList(List<IViewModelHolder> pagerCards, String internalName) {
        List<IViewModelHolder> list = mInternal.getViewModelHolderList();
        int index = -1;
        for (int i = 0, size = list.size(); i < size; i++) {
            IViewModelHolder playCard = list.get(i);
            if (playCard != null && playCard.getCard() != null
                    && TextUtils.equals(internalName, playCard.getCard().getAliasName())) {
                index = i;
                break;
            }
        }
        if (index > -1) {
           list.addAll(index + 1, pagerCards);
        } else {
            //添加到最后
            list.addAll(pagerCards);
        }
    }


    @Override
    public void addRecyclerViewFooterView(View v) {
        if (mInternal == null) {
            return;
        }
        mInternal.addRecyclerViewFooterView(v);
    }

    @Override
    public void addRecyclerViewHeadView(View v) {
        if (mInternal == null) {
            return;
        }
        mInternal.addRecyclerViewHeadView(v);
    }


    @Override
    public void addSortedPlayerCardsToTail(List<? extends IViewModelHolder> cards) {
        if (mInternal == null) {
            return;
        }
        mInternal.addSortedPlayerCardsToTail(cards);
    }



    // ----------------------------通用方法----------------------------------

    /**
     * @param models
     */
    public synchronized void addViewModels(List<? extends IViewModel> models) {
        // The position and the Integer payload describe the added rows: starting at 20 data rows
        // with a header and adding 3 models, item 21 is notified as changed with payload 3. No
        // holders are recorded for these models.
        int size = super.getItemCount();
        addModels((List) models, false);
        int sizeNow = super.getItemCount();
        notifyItemChanged(getHeaderViewCount() + size, Integer.valueOf(sizeNow - size));
    }


    /** 用于刷新卡片数据
     * @param card
     */
    protected void updateExistingCard(IViewModelHolder card) {
        // Cards without an alias are ignored because the lookup runs by alias. The outcome depends
        // on three checks in order: a same MD5 keeps the shown card and only re-initialises its
        // data manager with the old card; an equal custom ad is left as is; anything else is
        // replaced.
        if(card == null || StringUtils.isEmpty(getCardFromHolder(card).alias_name)){
            return;
        }
        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        int index = findCardIndexWithInternalName(getCardFromHolder(card).alias_name);
        if (index == -1) {
            return;
        }
        IViewModelHolder card_old = modelHolderList.get(index);
        Card oldCard = (Card) card_old.getCard();
        Card newCard = (Card) card.getCard();

        if(isMd5Same(newCard, oldCard)){ // 1. md5判断相同
            // CardV3InternalName.valueOf throws IllegalArgumentException for an alias that is not
            // one of its constants, so this path needs a known alias.
            AbstractCardDataMgr cardDataMgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(getCardFromHolder(card).alias_name));
            if(cardDataMgr != null){
                cardDataMgr.initWithCard(oldCard);
            }
        }else if(isSameCustomAdModel(card, card_old)){  // 2. 自定义广告卡
            return ;
        }else{
            // The alias is read from the card already shown; only cards named "play_interaction"
            // or "play_detail" go through updateLikeCard, which sends a change notification
            // instead of remove plus insert.
            String name_new = card_old.getCard().getAliasName();
            if(TextUtils.equals(name_new, "play_interaction") || TextUtils.equals(name_new, "play_detail")){ //interaction/detail 卡片走更新逻辑
                updateLikeCard(card_old, index, card);
            }else{
                removeCardHolder(card_old); //先删除老的卡片数据
                int number = card.getModelSize();
                // A replacement without rows is not inserted into the rows; a custom ad holder
                // that reports isNeedShow() is still put back into the holder list at the old
                // index, so a later update can find it by alias.
                if (number == 0) {
                    if (card instanceof CustomADModelHolder && ((CustomADModelHolder) card).isNeedShow()) {
                        modelHolderList.add(index, card);
                    }
                    return;
                }

                insertCardAt(card, index); //再插入新的卡片
            }
        }
    }


    /**
     * Batch form of insertCardAt with the same three branches: front, before holder cardIndex, or
     * append. The notification count is the summed rows of the non-null holders; unlike
     * insertCardAt it sets no center positions and never scrolls to top.
     */
    protected synchronized void insertCardsAt(List<IViewModelHolder> cards, int cardIndex){
        if(CollectionUtils.isNullOrEmpty(cards)){
            return;
        }

        // Null entries add no rows to the count, yet they are still passed on to addCards and the
        // holder list.
        int size = 0;
        for (IViewModelHolder node : cards) {
            if(node == null) {
                continue;
            }
            size += node.getModelSize();
        }

        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        if (cardIndex == 0 || CollectionUtils.isNullOrEmpty(getViewModelHolderList())) {
            addCards(0, (List) cards, false);
            modelHolderList.addAll(0, cards);
            notifyItemRangeInserted(getHeaderViewCount(), size);

            return;
        }
        // cardIndex 超出列表长度时追加到末尾
        if (CollectionUtils.moreThanSize(getCardModelHolderList(), cardIndex)) {
            // 获取当前位置
            int actualIndex = getHeaderViewCount();
            for (int i = 0; i < cardIndex; i++) {
                IViewModelHolder holder = getViewModelHolderList().get(i);
                int holderSize = holder != null ? holder.getModelSize() : 0;
                actualIndex += holderSize;
            }
            addCards(actualIndex - getHeaderViewCount(), (List) cards, false);
            modelHolderList.addAll(cardIndex, cards);
            notifyItemRangeInserted(actualIndex, size);

            return;
        }else{
            int insertPos = getHeaderViewCount() + getDataCount();
            addCards((List) cards, false);
            modelHolderList.addAll(cards);
            notifyItemRangeInserted(insertPos, size);

            return;
        }

    }



    @Override
    public void clearFeedsCards() {
        if (mInternal == null) {
            return;
        }
        mInternal.clearFeedsCards();
    }


    /**
     * Looks the card up through the position of its first row model; -1 means no rows or not
     * present. The returned value is an adapter position including the header, taken before the
     * card is removed. Example: a first row at data position 4 with a header gives 5, and the
     * card's rows are announced as removed from there.
     */
    protected synchronized int removeCardHolder(IViewModelHolder holder) {
        if (mInternal == null) {
            return -1;
        }
        if (holder == null || holder.getModelSize() == 0) {
            return  -1;
        }
        // Only the first row model is located; the card's rows are taken to be contiguous, since
        // the whole count is removed from that start.
        int cardPos = indexOf((CardModel) holder.getModelList().get(0));
        if (cardPos == -1) {
            return  -1;
        }
        if(cardPos >= 0){
            cardPos += getHeaderViewCount();
            int countToRemove = holder.getModelSize();
            mInternal.removeCard((CardItem) holder);
            notifyItemRangeRemoved(cardPos, countToRemove);
        }
        return cardPos;
    }

    /**
     * 设置当前中心播放位置
     * @param cardHolder
     */
    protected void updateCenterPositions(final IViewModelHolder cardHolder){
        // Sets, for each horizontal scroll row of a card with one of the listed aliases, which
        // item should be centered and how wide that item is in pixels. The position mostly comes
        // from the card's data manager for the tvid currently playing in the player data center of
        // the app's hash code. Aliases not listed are left unchanged, cards without rows return at
        // once, and a row whose data manager is missing is skipped.
        if(cardHolder == null || cardHolder.getCard() == null || cardHolder.getModelList() == null || cardHolder.getModelList().isEmpty()){
            return;
        }
        final String cardAliasName = cardHolder.getCard().getAliasName();
        List modelList = cardHolder.getModelList();

        if(cardAliasName.equals(CardV3InternalName.play_collection.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    final HorizontalScrollRowModel abstractRowModel_collection = (HorizontalScrollRowModel)modelList.get(i);
                    final EpisodeCardV3DataMgr episodeCardV3DataMgr = (EpisodeCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_collection);
                    if(abstractRowModel_collection == null || episodeCardV3DataMgr == null){
                        continue;
                    }

                    // The hash code selects the PlayerDataCenter instance, and the 80 dp width is
                    // converted to pixels once and captured by the listener below.
                    final int mHashCode = QYAPPStatus.getInstance().getHashCode();
                    final int centerItemWidth = PlayTools.dpTopx(80);

                    // When the playing tvid changes, this listener marks every row of an episodes
                    // card as changed, recomputes the center position for the new tvid, stores it
                    // with the width on the same row, and posts a
                    // "NOTIFY_CARD_DATA_POSITION_CHANGED" event carrying the data manager's card
                    // id, so receivers for that card id learn the new center.
                    PlayerDataCenter.IPlayerTvidChangedListener changeListener =  new PlayerDataCenter.IPlayerTvidChangedListener() {
                        @Override
                        public void onTvidChanged(String newTvid) {
                            //刷新UI数据界面
                            if(cardHolder instanceof PortraitEpisodesCardV3){
                                List<AbsRowModel> rowModels = ((PortraitEpisodesCardV3)cardHolder).getModelList();
                                if(rowModels != null && (!rowModels.isEmpty())){
                                    for(AbsRowModel model1 : rowModels){
                                        model1.setModelDataChanged(true);
                                    }
                                }
                            }
                            int position = episodeCardV3DataMgr.getCurrentPosition(newTvid);
                            abstractRowModel_collection.setCenterPos(position);
                            abstractRowModel_collection.setCenterItemWidth(centerItemWidth);

                            //通知剧集卡片中心位置变化
                            CardEventBusManager.getInstance().post(new HorizontalScrollRowModelMessageEvent().setPosition(position).setCenterItemWidth(centerItemWidth).setAction("NOTIFY_CARD_DATA_POSITION_CHANGED").setRelatedId(episodeCardV3DataMgr.getCardID()));
                        }
                    };
                    PlayerDataCenter centerListener = PlayerDataCenter.getInstance(mHashCode);

                    // The listener is handed over in the same call that reads the current tvid;
                    // the returned tvid gives the initial center.
                    String videoTvid = centerListener.getCurrentPlayVideoTvId(changeListener);
                    int position = episodeCardV3DataMgr.getCurrentPosition(videoTvid);
                    abstractRowModel_collection.setCenterPos(position);
                    abstractRowModel_collection.setCenterItemWidth(centerItemWidth);
                }
            }
        }


        if(cardAliasName.equals(CardV3InternalName.play_series.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_series_single_line = (HorizontalScrollRowModel)modelList.get(i);
                    AlbumSeriesCardV3DataMgr albumSeriesCardV3DataMgr = (AlbumSeriesCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_series);
                    if(abstractRowModel_series_single_line == null || albumSeriesCardV3DataMgr == null){
                        continue;
                    }
                    int position = albumSeriesCardV3DataMgr.getCurrentPosition();
                    abstractRowModel_series_single_line.setCenterPos(position);
                    abstractRowModel_series_single_line.setCenterItemWidth(PlayTools.dpTopx(112));
                }
            }
        }

        if(cardAliasName.equals(CardV3InternalName.play_old_program.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_old_program = (HorizontalScrollRowModel)modelList.get(i);
                    EpisodeCardV3DataMgr episodeCardV3DataMgr_old_program = (EpisodeCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_old_program);
                    if(abstractRowModel_old_program == null || episodeCardV3DataMgr_old_program == null){
                        continue;
                    }
                    int mHashCode = QYAPPStatus.getInstance().getHashCode();
                    int position = episodeCardV3DataMgr_old_program.getCurrentPosition(PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
                    // When the current video is not found in the list (negative position) and the
                    // StringUtils check on the episode count passes, the last episode is centered
                    // instead: with 20 episodes the center becomes 19.
                    if (position < 0 && !StringUtils.isEmpty(episodeCardV3DataMgr_old_program.getEpisodeMaxSize(), 1)) {
                        //尾集样式
                        position = episodeCardV3DataMgr_old_program.getEpisodeMaxSize() - 1;
                    }
                    abstractRowModel_old_program.setCenterPos(position);
                    abstractRowModel_old_program.setCenterItemWidth(PlayTools.dpTopx(150));
                }
            }

        }

        if(cardAliasName.equals(CardV3InternalName.play_multi_collection.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_multi_collection = (HorizontalScrollRowModel)modelList.get(i);
                    EpisodeCardV3DataMgr episodeCardV3DataMgr_multi_collection = (EpisodeCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_multi_collection);
                    if(abstractRowModel_multi_collection == null || episodeCardV3DataMgr_multi_collection == null){
                        continue;
                    }

                    int mHashCode = QYAPPStatus.getInstance().getHashCode();
                    int position = episodeCardV3DataMgr_multi_collection.getCurrentPosition(PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
                    if (position < 0 && !StringUtils.isEmpty(episodeCardV3DataMgr_multi_collection.getEpisodeMaxSize(), 1)) {
                        //尾集样式
                        position = episodeCardV3DataMgr_multi_collection.getEpisodeMaxSize() - 1;
                    }
                    abstractRowModel_multi_collection.setCenterPos(position);
                    abstractRowModel_multi_collection.setCenterItemWidth(PlayTools.dpTopx(150));
                }
            }

        }

        if(cardAliasName.equals(CardV3InternalName.play_section.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_multi_collection = (HorizontalScrollRowModel)modelList.get(i);
                    EpisodeCardV3DataMgr episodeCardV3DataMgr_multi_collection = (EpisodeCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_section);
                    if(abstractRowModel_multi_collection == null || episodeCardV3DataMgr_multi_collection == null){
                        continue;
                    }

                    int mHashCode = QYAPPStatus.getInstance().getHashCode();
                    int position = episodeCardV3DataMgr_multi_collection.getCurrentPosition(PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
                    if (position < 0 && !StringUtils.isEmpty(episodeCardV3DataMgr_multi_collection.getEpisodeMaxSize(), 1)) {
                        //尾集样式
                        position = episodeCardV3DataMgr_multi_collection.getEpisodeMaxSize() - 1;
                    }
                    abstractRowModel_multi_collection.setCenterPos(position);
                    abstractRowModel_multi_collection.setCenterItemWidth(PlayTools.dpTopx(150));
                }
            }

        }

        if(cardAliasName.equals(CardV3InternalName.play_focus.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_focus = (HorizontalScrollRowModel)modelList.get(i);
                    FocusCardV3DataMgr focusCardV3DataMgr = (FocusCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_focus);
                    if(abstractRowModel_focus == null || focusCardV3DataMgr == null){
                        continue;
                    }
                    int mHashCode = QYAPPStatus.getInstance().getHashCode();
                    int position = focusCardV3DataMgr.getCurrentPosition(PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
                    abstractRowModel_focus.setCenterPos(position);
                    abstractRowModel_focus.setCenterItemWidth(PlayTools.dpTopx(112));
                }
            }

        }

        if(cardAliasName.equals(CardV3InternalName.play_rap_custom.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_rap_custom = (HorizontalScrollRowModel)modelList.get(i);
                    DefaultCardV3DataMgr rapCustomCardV3DataMgr = (DefaultCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_rap_custom);
                    if(abstractRowModel_rap_custom == null || rapCustomCardV3DataMgr == null){
                        continue;
                    }
                    int mHashCode = QYAPPStatus.getInstance().getHashCode();
                    int position = rapCustomCardV3DataMgr.getCurrentPosition(PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
                    abstractRowModel_rap_custom.setCenterPos(position);
                    abstractRowModel_rap_custom.setCenterItemWidth(PlayTools.dpTopx(112));
                }
            }

        }

        if(cardAliasName.equals(CardV3InternalName.play_variety_custom_2.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_variety_custom_2 = (HorizontalScrollRowModel)modelList.get(i);
                    DefaultCardV3DataMgr varietyCustomCardV3DataMgr_2 = (DefaultCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_variety_custom_2);
                    if(abstractRowModel_variety_custom_2 == null || varietyCustomCardV3DataMgr_2 == null){
                        continue;
                    }
                    int mHashCode = QYAPPStatus.getInstance().getHashCode();
                    int position = varietyCustomCardV3DataMgr_2.getCurrentPosition(PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
                    abstractRowModel_variety_custom_2.setCenterPos(position);
                    abstractRowModel_variety_custom_2.setCenterItemWidth(PlayTools.dpTopx(112));
                }
            }

        }

        if(cardAliasName.equals(CardV3InternalName.play_variety_custom_3.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_variety_custom_3 = (HorizontalScrollRowModel)modelList.get(i);
                    DefaultCardV3DataMgr varietyCustomCardV3DataMgr_3 = (DefaultCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_variety_custom_3);
                    if(abstractRowModel_variety_custom_3 == null || varietyCustomCardV3DataMgr_3 == null){
                        continue;
                    }
                    int mHashCode = QYAPPStatus.getInstance().getHashCode();
                    int position = varietyCustomCardV3DataMgr_3.getCurrentPosition(PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
                    abstractRowModel_variety_custom_3.setCenterPos(position);
                    abstractRowModel_variety_custom_3.setCenterItemWidth(PlayTools.dpTopx(112));
                }
            }

        }


        if(cardAliasName.equals(CardV3InternalName.play_subject_horizon.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_play_subject_horizon = (HorizontalScrollRowModel)modelList.get(i);
                    RecommendCardV3DataMgr play_subject_horizonCardV3DataMgr = (RecommendCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_subject_horizon);
                    if(abstractRowModel_play_subject_horizon == null || play_subject_horizonCardV3DataMgr == null){
                        continue;
                    }

                    int position = play_subject_horizonCardV3DataMgr.getCurrentPosition();
                    abstractRowModel_play_subject_horizon.setCenterPos(position);
                    abstractRowModel_play_subject_horizon.setCenterItemWidth(PlayTools.dpTopx(112));
                }
            }

        }

        if(cardAliasName.equals(CardV3InternalName.play_subject_album.name())){
            for(int i = 0; i < modelList.size(); i++){
                if(modelList.get(i) instanceof HorizontalScrollRowModel){
                    HorizontalScrollRowModel abstractRowModel_play_subject_album = (HorizontalScrollRowModel)modelList.get(i);
                    RecommendCardV3DataMgr play_subject_albumCardV3DataMgr = (RecommendCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_subject_album);
                    if(abstractRowModel_play_subject_album == null || play_subject_albumCardV3DataMgr == null){
                        continue;
                    }

                    // Here the center is always the last item: a data manager reporting 12
                    // episodes gives center 11, whatever is playing.
                    int position = play_subject_albumCardV3DataMgr.getEpisodeMaxSize();
                    abstractRowModel_play_subject_album.setCenterPos(position - 1);
                    abstractRowModel_play_subject_album.setCenterItemWidth(PlayTools.dpTopx(112));
                }
            }

        }
    }

    /**
     * clear 掉footerView
     */
    protected void clearFooterView() {
        // The removal is announced before the field is cleared, because getItemCount() - 1 only
        // points at the footer while mFooterView is still set.
        if (mFooterView == null) {
            return;
        }
        notifyItemRemoved(getItemCount() - 1);
        mFooterView = null;
    }

    protected void scrollToRecommendCard() {
        // A missing recommend card gives -1, which the delayed scroll ignores.
        int position = getRecommendItemStartPosition();
        scrollToPositionWithOffsetDelay(position, 500);
    }

    protected void scrollToTopSmooth() {
        smoothScrollToPosition(0, 500);
    }

    /**
     * 移除所有信息流卡片
     */
    protected synchronized void removeAllFeedCards() {
        // Collects feed cards first and removes them afterwards, so no removal runs inside the
        // loop over the holder list. The removal notification starts at header plus the remaining
        // row count and spans the rows that disappeared, which matches the removed rows only when
        // all feed cards come after every other row. Example: 30 rows before and 20 after, with a
        // header, gives a removal of 10 items from position 21.
        List<IViewModelHolder> modelHolderList = getViewModelHolderList();
        if (CollectionUtils.isNullOrEmpty(modelHolderList)) {
            return;
        }
        if (mInternal == null) {
            return;
        }
        int countBeforeRemove = getDataCount();
        List<IViewModelHolder> feedCards = new LinkedList<>();
        for (int i = 0, count = modelHolderList.size(); i < count; i++) {
            IViewModelHolder card = modelHolderList.get(i);
            if (card instanceof AbstractFeedCardV3) {
                feedCards.add(card);
            }
        }
        for (int i = 0; i < feedCards.size(); i++) {
            mInternal.removeCard((CardItem) feedCards.get(i));

        }
        int countAfterRemove = getDataCount();
        notifyItemRangeRemoved(getHeaderViewCount() + countAfterRemove,
                countBeforeRemove - countAfterRemove);
    }

    /**
     * Swaps the card that has the same feed id as the new one: the old card is removed, which
     * notifies its rows as removed, and the new rows are inserted at the same adapter position and
     * holder index. Unknown feed ids, failed removals and cards without rows change nothing.
     */
    synchronized void replaceFeedCard(IViewModelHolder card) {
        if (card == null || card.getModelSize() == 0) {
            return;
        }
        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        int position = findCardIndexWithFeedId(FeedDataV3Utils.getFeedId(card));
        if (position == -1) {
            return;
        }
        IViewModelHolder oldCard = modelHolderList.get(position);
        int cardActualIndex = removeCardAndReturnIndex(oldCard);
        if (cardActualIndex == -1) {
            return;
        }
        // The removal returned an adapter position, so the header is taken off again for addCard.
        addCard(cardActualIndex - getHeaderViewCount(), (CardItem) card, false);
        modelHolderList.add(position, card);
        notifyItemRangeInserted(cardActualIndex, card.getModelSize());
    }

    @Override
    public int findCardIndexWithFeedId(String feedId) {
        if (mInternal != null) {
            return mInternal.findCardIndexWithFeedId(feedId);
        }
        return -1;
    }

    @Override
    public int findCardIndexWithInternalName(@NonNull String internalName) {
        if (mInternal == null) {
            return -1;
        }
        return mInternal.findCardIndexWithInternalName(internalName);
    }

    @Override
    public IViewModelHolder findCardWithInternalName(@NonNull String internalName) {
        if (mInternal == null) {
            return null;
        }
        return mInternal.findCardWithInternalName(internalName);
    }

    /**
     * 传入卡片数据 删除卡片
     * @param holder
     * @return removed card's index, or -1 when card not found
     */
    int removeCardAndReturnIndex(IViewModelHolder holder) {
        // Same lookup and removal as removeCardHolder; -1 covers a missing internal adapter, a
        // null or empty holder, and a card whose first row is not found.
        if (mInternal == null) {
            return -1;
        }
        if (holder == null || holder.getModelSize() == 0) {
            return -1;
        }
        int cardPos = indexOf((CardModel) holder.getModelList().get(0));
        if (cardPos == -1) {
            return -1;
        }
        if(cardPos >= 0){
            int countToRemove = holder.getModelSize();
            cardPos += getHeaderViewCount();
            mInternal.removeCard((CardItem) holder);
            notifyItemRangeRemoved(cardPos, countToRemove);
        }
        return cardPos;
    }

    /**
     * Builds a debug string of alias:priority pairs for each AbstractPlayerCardV3 in holder order,
     * for example "play_detail:1,play_series:5", with the trailing comma cut off. It is empty when
     * no such holder exists and null if building throws.
     */
    public String getCardListStr(){
        StringBuffer sb = new StringBuffer("");
        String rsStr = null;
        try {
            if (mInternal != null && mInternal.viewModelHolders != null) {
                for (IViewModelHolder holder : mInternal.viewModelHolders) {
                    if (holder instanceof AbstractPlayerCardV3) {
                        sb.append(holder.getCard().getAliasName() + ":" + ((Card) holder.getCard()).priority + ",");
                    }
                }
            }

            rsStr = sb.toString();
            if (rsStr.lastIndexOf(",") != -1) {
                rsStr = rsStr.substring(0, sb.lastIndexOf(","));
            }

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return rsStr;

    }


    @Override
    public List<IViewModelHolder> getCardModelHolderList() {
        if (mInternal == null) {
            return null;
        }
        return mInternal.getCardModelHolderList();
    }

    @Override
    public int getCommentItemStartPosition() {
        if (mInternal == null) {
            return -1;
        }
        return mInternal.getCommentItemStartPosition();
    }

    @Override
    public int getCommonCommentItemStartPosition() {
        // Always 0, independent of the cards present.
        return 0;
    }

    @Override
    public int getExcellentCommentItemStartPosition() {
        if (mInternal == null) {
            return -1;
        }
        return mInternal.getExcellentCommentItemStartPosition();
    }

    @Override
    public int getFeedItemStartPosition() {
        if (mInternal == null) {
            return -1;
        }
        return mInternal.getFeedItemStartPosition();
    }

    public int getFirstVisiblePosition(RecyclerView rv) {
        return RecyclerViewUtils.getFirstVisiblePosition(rv);
    }


    public int getFooterViewCount() {
        return mFooterView == null ? 0 : 1;
    }


    public int getHeaderViewCount() {
        return mHeaderView == null ? 0 : 1;
    }


    @Override
    public int getItemCount() {
        // Example: a header, 10 data rows and a footer give 12 items, with the footer at position
        // 11.
        return super.getItemCount() + getHeaderViewCount() + getFooterViewCount();
    }


    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return HEADER_VIEW;
        } else if (mFooterView != null && position == (super.getItemCount() + getHeaderViewCount())) {
            return FOOTER_VIEW;
        }
        // Data rows go to the base adapter with the header removed, so row 0 of the base list is
        // adapter position 1 when a header exists.
        return super.getItemViewType(position - getHeaderViewCount());
    }


    public int getLastVisiblePosition(RecyclerView v) {
        return RecyclerViewUtils.getLastVisiblePosition(v);
    }

    @Override
    public int getPaoPaoCard2NoCommentCardStartPosition() {
        return mInternal.getPaoPaoCard2NoCommentCardStartPosition();
    }

    @Override
    public int getPaoPaoCard3NoCommentCardStartPosition() {
        return mInternal.getPaoPaoCard3NoCommentCardStartPosition();
    }


    /**
     * Looks up the fixed alias "paopao_sns_head"; -1 when there is no internal adapter.
     */
    public int getPaoPaoCircleStartPosition() {
        if(mInternal == null){
            return -1;
        }
        return mInternal.getPaoPaoCircleStartPosition("paopao_sns_head");
    }

    @Override
    public int getPaoPaoV3CommonCommentStartPosition() {
        if (mInternal == null) {
            return -1;
        }
        return mInternal.getPaoPaoV3CommonCommentStartPosition();
    }

    @Override
    public int getPaoPaoV3CommonCommentTitleBodyPosition() {
        return mInternal.getPaoPaoV3CommonCommentTitleBodyPosition();
    }

    @Override
    public int getPaoPaoV3CommonCommentTitleEndPosition() {
        return mInternal.getPaoPaoV3CommonCommentTitleEndPosition();
    }

    @Override
    public int getPaoPaoV3ExcellentCommentStartPosition() {
        if(mInternal == null){
            return -1;
        }

        return mInternal.getPaoPaoV3ExcellentCommentStartPosition();
    }

    @Override
    public int getRecommendItemStartPosition() {
        if (mInternal == null) {
            return -1;
        }
        return mInternal.getRecommendItemStartPosition();
    }

    @Override
    public List<IViewModelHolder> getViewModelHolderList() {
        if (mInternal == null) {
            return null;
        }
        return mInternal.getViewModelHolderList();
    }

    protected synchronized void addSortedCards(List<? extends IViewModelHolder> newCards) {
        if (CollectionUtils.isNullOrEmpty(newCards)) {
            return;
        }

        // Sorts the incoming list itself by ascending priority before appending, so the caller's
        // list order changes. The sorted block is not merged with existing cards; it is only
        // placed after them.
        Collections.sort(newCards, new Comparator<IViewModelHolder>() {
            @Override
            public int compare(IViewModelHolder computeCard, IViewModelHolder card) {
                //按priority从小到大排序
                Card computeHolderCard = getCardFromHolder(computeCard);
                Card holderCard = getCardFromHolder(card);

                return computeHolderCard.priority - holderCard.priority;
            }
        });

        // Center positions are set before the rows are added; the notification spans the summed
        // rows of non-null holders, starting right after the existing rows.
        int size = 0;
        for (IViewModelHolder node : newCards) {
            if(node == null) {
                continue;
            }
            size += node.getModelSize();
            updateCenterPositions(node);
        }

        int countStart = getDataCount();
        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        addCards((List) newCards, false);
        modelHolderList.addAll(newCards);
        notifyItemRangeInserted(countStart + getHeaderViewCount(), size);
    }

    //判断是否是数字
    public boolean isNumeric(String text){
        // Matches only when the whole text is digits 0 to 9; an empty text also matches, so
        // callers check emptiness first.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(text).matches();
    }



    @Override
    public void locatePaoPaoCard() {
        if (mInternal == null) {
            return;
        }
        mInternal.locatePaoPaoCard();
    }

    public void locatePaoPaoCardImpl() {
        // Scrolls to the start of the feed cards after 500 ms; -1 when there are none leaves the
        // list where it is.
        scrollToPositionWithOffsetDelay(getFeedItemStartPosition(), 500);
    }

    @Override
    public void locateRecommendCard() {
        if (mInternal == null) {
            return;
        }
        mInternal.locateRecommendCard();
    }

    @Override
    public void locateTopCard() {
        if (mInternal == null) {
            return;
        }
        mInternal.locateTopCard();
    }


    @Override
    public void onBindViewHolder(CardEventSubscriber holder, int position) {
        // Header and footer views are supplied ready-made in onCreateViewHolder, so there is
        // nothing to bind for them.
        if (getItemViewType(position) == HEADER_VIEW
                || getItemViewType(position) == FOOTER_VIEW) {
            return;
        }
        super.onBindViewHolder(holder, position - getHeaderViewCount());
    }



    @Override
    public CardEventSubscriber onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Header and footer wrap the stored views without a resource tool; every other type is
        // created by the base adapter.
        switch (i) {
            case HEADER_VIEW:
                return new CustomViewHolder(mHeaderView, null);
            case FOOTER_VIEW:
                return new CustomViewHolder(mFooterView, null);
        }
        return super.onCreateViewHolder(viewGroup, i);
    }

    /**
     * Unlike addFeedsCardsImpl, this refreshes the whole list instead of announcing a range.
     */
    public synchronized void refreshFeedCardsImpl(List<IViewModelHolder> internalCards) {
        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        addCards((List) internalCards, false);
        modelHolderList.addAll(internalCards);
        notifyDataChanged();
    }

    @Override
    public void refreshFeeds(List<? extends IViewModelHolder> holders) {
        if (mInternal == null) {
            return;
        }
        mInternal.refreshFeeds(holders);
    }

    @Override
    public void removeAllCards() {
        if (mInternal != null) {
            mInternal.removeAllCards();
        }
    }

    public void removeAllCardsImpl() {
        // Base rows are reset first, then the holder list is cleared, and only then is the view
        // refreshed, so the refresh sees both empty.
        reset();
        if (mInternal != null) {
            mInternal.viewModelHolders.clear();
        }
        notifyDataChanged();
    }

    /**
     * 移除信息流卡片
     * @param feedId
     */
    @Override
    public void removeFeedCard(String feedId) {
        if (mInternal != null) {
            mInternal.removeFeedCard(feedId);
        }
    }

    @Override
    public void removeFeedNoCommentCardIfContain() {
        if (mInternal != null) {
            mInternal.removeFeedNoCommentCardIfContain();
        }
    }

    /**
     * remove headerView
     */
    protected void removeHeaderView() {
        if (mHeaderView == null) {
            return;
        }
        // As with the footer, position 0 is announced as removed while the header still counts.
        notifyItemRemoved(0);
        mHeaderView = null;
    }


    /* -----------------------播放卡片---------------------- */
    @Override
    public void removePlayerCard(String alasName) {
        if (mInternal == null) {
            return;
        }
        mInternal.removePlayerCard(alasName);
    }

    @Override
    public void removePlayerCard(IViewModelHolder card) {
        if (mInternal == null) {
            return;
        }
        mInternal.removePlayerCard(card);
    }

    @Override
    public void removeRecyclerViewFooterView() {
        if (mInternal == null) {
            return;
        }
        mInternal.removeRecyclerViewFooterView();
    }

    @Override
    public void removeRecyclerViewHeadView() {
        if (mInternal == null) {
            return;
        }
        mInternal.removeRecyclerViewHeadView();
    }



    public void setFeedsData(List<? extends IViewModelHolder> holders) {
        // Null or empty input leaves the current feed cards in place instead of clearing them.
        if (holders == null || holders.isEmpty()) {
            return;
        }
        clearFeedsCards();
        addFeedsCards(holders);
    }

    //把假数据写入到数据中去
    public void updateCommonCommentTitleNum( int titleBodyPos, int number){

        // titleBodyPos is a row index in mInternal's model list. The second meta of the first
        // block holds the count in full-width parentheses, and that count is increased by number:
        // "（12）" with number 3 becomes "（15）". Text without both parentheses, or with a
        // non-numeric count, is left as is, but the row is still marked changed and the list
        // refreshed whenever it is a CommonRowModel.
        IViewModel model = (IViewModel) mInternal.getModelList().get(titleBodyPos);

        if(model instanceof CommonRowModel){
            List blocks = ((CommonRowModel) model).getBlockData();
            if (blocks != null && blocks.size() > 0) {
                Block block = (Block) blocks.get(0);
                List<Meta> metas = block.metaItemList;
                if (metas != null && metas.size() > 1) {
                    Meta meta = metas.get(1);
                    String replyCommentCount = meta.text;
                    // The closing parenthesis must come after position 0 and an opening one must
                    // exist; the count is the text between the first opening and the first closing
                    // parenthesis.
                    if (!TextUtils.isEmpty(replyCommentCount) && replyCommentCount.indexOf("）") > 0 && replyCommentCount.indexOf("（") > -1) {
                        String count = replyCommentCount.substring(replyCommentCount.indexOf("（") + 1, replyCommentCount.indexOf("）"));
                        if (!TextUtils.isEmpty(count) && isNumeric(count)) {
                            long replyCount = Long.parseLong(count);
                            meta.text = "（" + (replyCount + number) + "）";
                        }
                    }
                }
            }

            model.setModelDataChanged(true);
            notifyDataChanged();
        }

    }

    /**
     * Refreshes one row found in the row list; rows not in the list are ignored.
     */
    public void updateFeedAgreeAndCommentCount(AbsViewModel model) {
        if (model == null) {
            return;
        }
        int index = indexOf(model);
        if (index == -1) {
            return;
        }
        notifyItemChanged(index + getHeaderViewCount());
    }

    public void updateFeedCard(String feedId) {
        int position = findCardIndexWithFeedId(feedId);
        if (position == -1) {
            return;
        }
        IViewModelHolder cardFound = mInternal.getViewModelHolderList().get(position);
        int cardPos = indexOf((CardModel) cardFound.getModelList().get(0));
        // Both -1 and 0 are skipped.
        if (cardPos > 0) {
            notifyItemRangeChanged(cardPos, cardFound.getModelSize());
        }
    }

    @Override
    public void updateFeedCard(IViewModelHolder card) {
        if (mInternal != null) {
            mInternal.updateFeedCard(card);
        }
    }

    public synchronized void updatePaoPaoFakeCardsImpl(List<IViewModelHolder> internalCards) {
        // Works only with exactly one holder; it replaces the card with the same feed id the way
        // replaceFeedCard does, then scrolls the new card to the top after 500 ms.
        if (internalCards == null || internalCards.size() != 1) {
            return;
        }
        IViewModelHolder modelHolder = internalCards.get(0);
        List<IViewModelHolder> modelHolderList = mInternal.getViewModelHolderList();
        int position = findCardIndexWithFeedId(FeedDataV3Utils.getFeedId(modelHolder));
        if (position == -1) {
            return;
        }
        IViewModelHolder currentCard = modelHolderList.get(position);
        int cardActualIndex = removeCardAndReturnIndex(currentCard);
        if (cardActualIndex == -1) {
            return;
        }
        addCard(cardActualIndex - getHeaderViewCount(), (CardItem) modelHolder, false);
        modelHolderList.add(position, modelHolder);
        notifyItemRangeInserted(cardActualIndex, modelHolder.getModelSize());
        scrollToPositionWithOffsetDelay(cardActualIndex, 500);
    }

    @Override
    public void updatePlayerCard(IViewModelHolder playerCard) {
        if (mInternal == null) {
            return;
        }
        mInternal.updatePlayerCard(playerCard);
    }

    /**
     * FooterView & HeaderView's ViewHolder
     */
    private static class CustomViewHolder extends AbsViewHolder {

        /**
         * Plain holder for the header and footer views; it carries no video player, so
         * getVideoHolder returns null.
         */
        public CustomViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
        }

        @Override
        public ICardVideoViewHolder getVideoHolder() {
            return null;
        }
    }
}
