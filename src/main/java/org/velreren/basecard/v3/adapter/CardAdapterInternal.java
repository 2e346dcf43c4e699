/*
 * Keeps the flat, display-ordered list of row models for a card page, with lookup maps from each
 * model, card and alias name to the card item that produced it. It offers the add, remove, lookup
 * and visible-range queries that a host adapter builds on. Add methods clamp the position, create
 * the containers through checkList and insert through addDataToSource, which fills the maps.
 * Remove methods go through removeByPosition or removeCard down to remove, which keeps the list,
 * the model map and the holder list in step. Visible-range queries pass each row to the block
 * pingback assistant and then signal that collection is done, and a main-thread handler delays
 * multi-window notices and afterwards marks every row for relayout.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.card.pingback.utils.PingbackHelper;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.card.v3.CardShowEventData;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.data.BaseCard;
import org.velreren.basecard.common.data.CardPage;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.tracker.ObjTracker;
import org.velreren.basecard.common.thread.TaskExecutor;
import org.velreren.basecard.common.thread.TaskExecutorFactory;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.viewmodel.CardItem;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBlockModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.AbsViewModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.ICustomViewModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodel.row.LogoFootRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

/**
 * Acts as the data side of a card adapter and as its own row block range listener, so
 * getRowBlockRangeUpdateListener hands out this object and a range update on a row feeds the
 * pingback assistant directly.
 */
public class CardAdapterInternal implements ICardAdapter, IRowBlockRangeUpdateListener {

    public static final String   TAG             = CardAdapterInternal.class.getName();

    /**
     * Position value that the add methods read as "append at the end", and that invalidDataSource
     * reads as "from the first row" or "to the last row".
     */
    private static final int LIST_TAIL_POSITION = -1;

    /**
     * Held weakly so the adapter does not keep the context alive; getCardContext and
     * switchCardData read it with get() at call time.
     */
    protected WeakReference<Context>       mContext;

    /**
     * Rows in display order; checkList creates it lazily, so it stays null until the first add,
     * and most readers check for null or go through isEmpty.
     */
    protected List<CardModel>              mDataSource;

    /**
     * Maps each inserted model to the card item it came from; remove drops the entry for the
     * removed model.
     */
    protected HashMap<CardModel, CardItem> mModelHolderMap;

    protected WeakReference<ViewGroup>     mRecycleViewGroup;

    /**
     * Maps each card to its card item; checkList creates it as a LinkedHashMap, so iteration
     * follows the order in which cards were first added.
     */
    protected HashMap<BaseCard, CardItem>  mCardHolderMap;

    protected IEventListener               mOuterListener;

    protected CardCache                    mCardCache;

    protected ICardHelper                  mCardHelper;

    protected CardBroadcastManager               mCardBroadcastManager;

    /**
     * Maps alias names to card items; a later item with the same alias replaces the earlier entry.
     */
    protected HashMap<String, CardItem>    mAliasNameCardMap;

    /**
     * When this is null, invalidDataSource returns without marking any row.
     */
    protected ICardAdapter                 mHostAdapter;

    protected ICardAdsClient               mAdsClient;

    protected TaskExecutor mWorkerHandler;

    protected Handler                      mUIHandler;

    protected Object                       mCardVideoManager;

    private IAjax                       mAjax;

    private EventBinder                    eventBinder;

    /**
     * Cached result of the identity hash; 0 means it has not been computed yet.
     */
    private int                            mHashCode;
    protected ICardMode                    mCardMode;
    protected ICardEventBusRegister        mCardEventBusRegister;
    protected IActionListenerFetcher       mIActionListenerFetcher;
    private CardContext                    mCardContext;
    private IPageFragmentFactory           mFragmentFactory;
    /**
     * Key-value extras turned into a fresh Bundle each time blocks are collected; created lazily
     * by putPingbackExtra or removePingbackExtra.
     */
    private PingbackExtra                 mPingbackExtra;
    //Pingback的总开关
    private boolean isClassicPingbackEnabled = true;
    /**
     * Off by default; switchCardData sends its show event only while this is true.
     */
    private boolean isNewPingbackEnabled = false;

    protected IAnalyticsEventTransmitter mTransmitter;

    private IPageLifeCycleObservable mPageLifeCycleObservable;
    /**
     * Distinct card items in the order they were first added; the contains checks before each add
     * keep out duplicates.
     */
    private List<CardItem>              mCardModelHolderList;

    /**
     * While false, getPageSessionId and updatePageSessionId both return null.
     */
    private boolean mPageSessionIdEnabled = false;
    private String mSessionId;

    protected BlockPingbackAssistant mBlockPingbackAssistant;

    /**
     * Wires up the handlers and the event binder; when the helper is itself a CardContext it also
     * becomes the card context, so getCardHelper returns the same object either way.
     */
    public CardAdapterInternal(Context context, ICardAdapter adapter, ICardHelper helper) {
        mContext = new WeakReference<Context>(context);
        mHostAdapter = adapter;
        mCardHelper = helper;
        mCardCache = new CardCache();
        mCardBroadcastManager = CardBroadcastManager.getInstance();
        initHandler();
        eventBinder = new EventBinder();
        if (mCardHelper instanceof CardContext) {
            setCardContext((CardContext) mCardHelper);
        }
    }

    @Override
    public IAjax ajax() {
        return this.mAjax;
    }

    @Override
    public void notifyDataChanged() {
    }

    /**
     * Records the card-to-item entry and, only for v3 cards with a non-empty msg_key, registers
     * the item on the card event bus so that removeHolderFormMap and reset can unregister it
     * later.
     */
    private void addCardModelHolderToMap(BaseCard card, CardItem holder) {
        if (card == null || mCardHolderMap == null) {
            return;
        }
        mCardHolderMap.put(card, holder);
        if ((card instanceof Card)
                && !TextUtils.isEmpty(((Card) card).msg_key)) {
            getCardEventBusRegister().register(holder);
        }
    }

    /**
     * Inserts one model at pos, or appends when pos is negative, then registers its card item in
     * the maps only when the model is an AbsViewModel with a non-null item.
     */
    private void addDataToSource(int pos, CardModel data) {
        if (pos >= 0) {
            mDataSource.add(pos, data);
        } else {
            mDataSource.add(data);
        }
        if (data instanceof AbsViewModel) {
            CardItem modelHolder = ((AbsViewModel) data).getModelHolder();
            if (modelHolder != null) {
                mModelHolderMap.put(data, modelHolder);
                BaseCard card = modelHolder.getCard();
                if(card != null) {
                    addCardModelHolderToMap(card, modelHolder);
                    if (!StringUtils.isEmpty(card.getAliasName())) {
                        mAliasNameCardMap.put(card.getAliasName(), modelHolder);
                    }
                }

                // One item can own several models and so arrive once per model; the check keeps a
                // single entry for it.
                if(!mCardModelHolderList.contains(modelHolder)) {
                    mCardModelHolderList.add(modelHolder);
                }
            }
        }
    }
    /**
     * Collects one row's blocks only while an assistant is set and started; the extras bundle is
     * rebuilt on every call from the current extras.
     */
    private void doCollectBlocks(AbsRowModel model) {
        if(mBlockPingbackAssistant != null && mBlockPingbackAssistant.isStarted()) {
            Bundle extra = null;
            if (mPingbackExtra != null) {
                extra = mPingbackExtra.toBundle();
            }
            mBlockPingbackAssistant.collectBlocks(model, extra);
        }
    }

    /**
     * Collects every row of every holder and then signals completion; an empty list still triggers
     * the completion signal when the assistant is started.
     */
    private void doCollectBlocksFromCardModelHolder(List<CardModelHolder> holderList) {
        if (holderList != null && mBlockPingbackAssistant != null && mBlockPingbackAssistant.isStarted()) {
            Bundle extra = null;
            if (mPingbackExtra != null) {
                extra = mPingbackExtra.toBundle();
            }
            for (CardModelHolder holder : holderList) {
                for (AbsRowModel rowModel : holder.getModelList()) {
                    mBlockPingbackAssistant.collectBlocks(rowModel, extra);
                }
            }
            doneCollectPingbacks();
        }
    }

    private void doCollectBlocksFromRows(List<AbsRowModel> rowList) {
        if (rowList != null && mBlockPingbackAssistant != null && mBlockPingbackAssistant.isStarted()) {
            Bundle extra = null;
            if (mPingbackExtra != null) {
                extra = mPingbackExtra.toBundle();
            }
            for (AbsRowModel model : rowList) {
                mBlockPingbackAssistant.collectBlocks(model, extra);
            }
            doneCollectPingbacks();
        }
    }

    /**
     * Tells a started assistant that a round of collection is finished, passing the same extras
     * bundle as the collect calls.
     */
    private void doneCollectPingbacks() {
        if(mBlockPingbackAssistant != null && mBlockPingbackAssistant.isStarted()) {
            Bundle extra = null;
            if (mPingbackExtra != null) {
                extra = mPingbackExtra.toBundle();
            }
            mBlockPingbackAssistant.onCardCollectionDone(extra);
        }

    }

    /**
     * Marks a clamped range of rows as changed. A negative start means 0, and an end of 0 or below
     * means the last row. With 5 rows, (-1, -1) marks 0..4, (2, 10) marks 2..4 and (3, 1) marks
     * nothing. requestLayout is called only when autoChangRow is set.
     */
    private void invalidDataSource(int startIndex, int endIndex, boolean autoChangRow) {
        if (mHostAdapter == null)
            return;
        int size = CollectionUtils.size(mDataSource);
        if(startIndex < 0) {
            startIndex = 0;
        }
        if(endIndex <= 0) {
            endIndex = size - 1;
        }
        endIndex = Math.min(endIndex, size - 1);
        if(startIndex > endIndex) {
            return;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            CardModel data = mDataSource.get(i);
            if (autoChangRow) {
                data.requestLayout();
            }
            data.setModelDataChanged(true);
        }
    }

    /**
     * Marks the whole list, since LIST_TAIL_POSITION is read as both ends.
     */
    private void invalidDataSource(boolean autoChangRow) {
        invalidDataSource(LIST_TAIL_POSITION, LIST_TAIL_POSITION, autoChangRow);
    }

    @Override
    public void notifyDataChanged(AbsBlockModel model) {
        notifyDataChanged();
    }

    @Override
    public void notifyDataChanged(CardModel model) {
        notifyDataChanged();
    }

    /**
     * Only marks the rows here; the other notifyDataChanged overloads forward to the empty
     * no-argument version.
     */
    @Override
    public void notifyDataChanged(boolean autoChangRow) {
        invalidDataSource(autoChangRow);
    }

    /**
     * Removes the card's entry and unregisters its item from the event bus under the same msg_key
     * rule used at registration.
     */
    private void removeHolderFormMap(BaseCard card) {
        if(card != null && mCardHolderMap != null) {
            CardItem holder = mCardHolderMap.remove(card);
            unRegister(card, holder);
        }
    }

    private void unRegister(BaseCard card, CardItem holder) {
        if (card instanceof Card && !TextUtils.isEmpty(((Card) card).msg_key)) {
            getCardEventBusRegister().unRegister(holder);
        }
    }

    /**
     * A position outside 0..size, or any position on an empty list, turns into an append. With 3
     * rows, pos 3 inserts at index 3, and pos 4 or -2 appends.
     */
    @Override
    public void addCard(int pos, CardItem data, boolean notify) {
        int size = (mDataSource == null ? 0 : mDataSource.size());
        if (size <= 0 || pos < 0 || pos > size) {
            pos = -1;
        }
        // The containers may still be null before the first insert, so checkList must run before
        // addDataToSource.
        checkList();
        addDataToSource(pos, data);
    }

    @Override
    public void addCard(int pos, ViewModelHolder data, boolean notify) {
        this.addCard(pos, (CardItem) data, notify);
    }

    @Override
    public void addCard(CardItem data, boolean notify) {
        this.addCard(LIST_TAIL_POSITION, data, notify);
    }

    /**
     * @Deprecated Replace with addModels
     */
    @Deprecated
    @Override
    public void addCardData(List<CardModel> datas, boolean notify) {
        this.addModels(datas, notify);
    }

    @Override
    public void addCardData(CardModel data, boolean notify) {
        this.addModel(data, notify);
    }

    /**
     * Inserts items back to back: each call returns how many models it added and pos moves past
     * them. For example, pos 2 with a first item of 3 models fills indices 2 to 4, and the next
     * item starts at 5; an item that adds nothing leaves pos unchanged.
     */
    @Override
    public void addCards(int pos, List<? extends CardItem> list, boolean notify) {
        if(CollectionUtils.isNullOrEmpty(list)){
            return;
        }
        int size = (mDataSource == null ? 0 : mDataSource.size());
        if (size <= 0 || pos < 0 || pos > size) {
            pos = -1;
        }
        checkList();
        for (CardItem holder : list) {
            int count = addDataToSource(pos, holder);
            if (pos != -1) {
                pos += count;
            }
        }
    }

    @Override
    public void addCards(List<? extends CardItem> list, boolean notify) {
        this.addCards(LIST_TAIL_POSITION, list, notify);
    }

    /**
     * Inserts all models of one item in their own order, each mapped back to the item, then
     * records the card and alias. It returns the model count, or 0 with nothing inserted for a
     * null or empty item.
     */
    protected int addDataToSource(int pos, CardItem holder) {
        if (holder == null || holder.getModelSize() == 0) {
            return 0;
        }
        List<CardModel> datas = holder.getModelList();
        if (pos >= 0) {
            for (CardModel data : datas) {
                mDataSource.add(pos, data);
                mModelHolderMap.put(data, holder);
                pos += 1;
            }
        } else {
            for (CardModel data : datas) {
                mDataSource.add(data);
                mModelHolderMap.put(data, holder);
            }
        }
        BaseCard card = holder.getCard();
        if(card != null) {
            addCardModelHolderToMap(card, holder);
            if (!StringUtils.isEmpty(card.getAliasName())) {
                mAliasNameCardMap.put(card.getAliasName(), holder);
            }
        }
        if(!mCardModelHolderList.contains(holder)) {
            mCardModelHolderList.add(holder);
        }
        return holder.getModelSize();
    }

    /**
     * Null models are ignored; the position is clamped the same way as in addCard, using
     * LIST_TAIL_POSITION for append.
     */
    @Override
    public void addModel(int pos, CardModel data, boolean notify) {
        if (data == null) {
            return;
        }
        int size = mDataSource == null ? 0 : mDataSource.size();
        if (size <= 0 || pos < 0 || pos > size) {
            pos = LIST_TAIL_POSITION;
        }
        checkList();
        addDataToSource(pos, data);
    }

    @Override
    public void addModel(CardModel data, boolean notify) {
        this.addModel(LIST_TAIL_POSITION, data, notify);
    }

    @Override
    public void addModels(int pos, List<? extends CardModel> list, boolean notify) {
        if(CollectionUtils.isNullOrEmpty(list)){
            return;
        }
        int size = mDataSource == null ? 0: mDataSource.size();
        if(size <= 0 || pos < 0 || pos > size){
            pos = LIST_TAIL_POSITION;
        }
        checkList();
        // Null entries are skipped without moving pos, so the next model takes the slot.
        for(CardModel data : list){
            if(data == null){
                continue;
            }
            addDataToSource(pos, data);
            // Only a real index advances; appended models keep using the tail marker.
            if(pos != LIST_TAIL_POSITION){
                pos += 1;
            }
        }
    }

    @Override
    public void addModels(List<? extends CardModel> list, boolean notify) {
        this.addModels(LIST_TAIL_POSITION, list, notify);
    }

    @Override
    public void addModels(List<? extends CardModel> list, boolean notify, final Runnable uiTask) {
        this.addModels(LIST_TAIL_POSITION, list, notify);
    }

    public void attachTransmitter(IAnalyticsEventTransmitter transmitter) {
        mTransmitter = transmitter;
    }

    /**
     * Creates any container that is still null; calling it again keeps existing contents.
     */
    protected void checkList() {
        if (mDataSource == null) {
            mDataSource = new ArrayList<>();
        }
        if (mModelHolderMap == null) {
            mModelHolderMap = new HashMap<>();
        }
        if (mCardHolderMap == null) {
            mCardHolderMap = new LinkedHashMap<>();
        }
        if (mAliasNameCardMap == null) {
            mAliasNameCardMap = new HashMap<>();
        }
        if (mCardModelHolderList == null) {
            mCardModelHolderList = new ArrayList<>();
        }
    }

    /**
     * Clears actions only when both the fetcher and the finder it returns exist.
     */
    @Override
    public void clearCardActions() {
        if(mIActionListenerFetcher != null) {
            IActionFinder finder = mIActionListenerFetcher.obtainActionFinder();
            if(finder != null) {
                finder.clearActions();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return mIActionListenerFetcher;
    }

    @Override
    public BlockPingbackAssistant getBlockPingbackAssistant() {
        return mBlockPingbackAssistant;
    }

    @Override
    public ICardAdsClient getCardAdsClient() {
        return mAdsClient;
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        return mCardBroadcastManager;
    }

    @Override
    public CardCache getCardCache() {
        return mCardCache;
    }

    /**
     * Builds a card context from the current context on first use when none was set; the result is
     * kept for later calls.
     */
    @Override
    public CardContext getCardContext() {
        if(mCardContext == null) {
            mCardContext = new CardContext(mContext.get(), null);
        }
        return mCardContext;
    }

    @Override
    public ICardEventBusRegister getCardEventBusRegister() {
        return mCardEventBusRegister;
    }

    /**
     * Prefers the card context once one is set, falling back to the helper given to the
     * constructor.
     */
    @Override
    public ICardHelper getCardHelper() {
        return mCardContext == null ? mCardHelper : mCardContext;
    }

    @Override
    public ICardMode getCardMode() {
        return mCardMode;
    }

    /**
     * Returns the live holder list when it has entries, otherwise an immutable empty list that
     * callers must not add to.
     */
    public List<CardItem> getCardModelHolders() {
        if(CollectionUtils.isNotEmpty(mCardModelHolderList)) {
            return mCardModelHolderList;
        }
        return Collections.emptyList();
    }

    @Override
    public int getDataCount() {
        return mDataSource == null ? 0: mDataSource.size();
    }

    protected List<CardModel> getDataSource() {
        return mDataSource;
    }

    @Override
    public IEventBinder getEventBinder() {
        return eventBinder;
    }

    @Override
    public IPageFragmentFactory getFragmentFactory() {
        return mFragmentFactory;
    }

    @Override
    public CardModel getItemAt(int position) {
        return getItemModel(position);
    }

    @Override
    public CardModel getItemModel(int position) {
        // Positions outside the list, or a null list, give null instead of an exception.
        if (CollectionUtils.isValidPosition(mDataSource, position)) {
            return mDataSource.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 for a position outside the list; otherwise the model's own type code.
     */
    public int getItemViewType(int position) {
        if (CollectionUtils.isValidPosition(mDataSource, position)) {
            return mDataSource.get(position).getModelType();
        }
        return -1;
    }

    /**
     * Same rule as getCardModelHolders: the live list when non-empty, otherwise an immutable empty
     * list.
     */
    @Override
    public List<CardModel> getModelList() {
        if (CollectionUtils.isNotEmpty(mDataSource)) {
            return mDataSource;
        }
        return Collections.emptyList();
    }

    /**
     * Returns null when the adapter has no rows and an empty list when the page has no cards.
     * Otherwise it lists the feed_id of each page card that this adapter holds, that has a feed_id
     * in its kvPair, that has no Cupid card data and whose feed_id is not in hasPvRseatSet.
     */
    @Override
    public List<String> getNoPvCardFeedId(Set<String> hasPvRseatSet, Page page) {
        if (isEmpty()) {
            return null;
        }
        List<String> noPvRseatList = new ArrayList<>();
        if (page == null || CollectionUtils.isNullOrEmpty(page.getCards())) {
            return noPvRseatList;
        }
        for (Card card : page.getCards()) {
            if(mCardHolderMap.get(card) != null && (card.kvPair != null && card.kvPair.get("feed_id") != null) && !CupidDataUtils.hasCupidCard(card)) {
                if(!hasPvRseatSet.contains(card.kvPair.get("feed_id"))) {
                    noPvRseatList.add(card.kvPair.get("feed_id"));
                }
            }
        }
        return noPvRseatList;
    }

    @Override
    public ObjTracker getObjTracker() {
        return null;
    }

    @Override
    public IEventListener getOutEventListener() {
        return this.mOuterListener;
    }

    @Override
    public IPageLifeCycleObservable getPageLifeCycleObservable() {
        return mPageLifeCycleObservable;
    }

    /**
     * Generates an id on first request while enabled; later calls return the same id until
     * updatePageSessionId replaces it.
     */
    @Override
    public String getPageSessionId() {
        if(!mPageSessionIdEnabled) {
            return null;
        }
        if(TextUtils.isEmpty(mSessionId)) {
            updatePageSessionId();
        }
        return mSessionId;
    }

    @Override
    public PingbackExtra getPingbackExtras() {
        return mPingbackExtra;
    }

    /**
     * Returns the holders in the range that still need a section show report, and feeds each row
     * in the range to the block pingback assistant along the way.
     */
    @Override
    public List<CardModelHolder> getPingbackList(int startPosition, int endPosition) {
        List<CardModelHolder> holderList = new ArrayList<>();
        // A negative or out-of-range bound gives an empty result, but collection is still
        // signalled as done through doCollectBlocksFromCardModelHolder.
        if (startPosition < 0 || endPosition < 0) {
            doCollectBlocksFromCardModelHolder(holderList);
            return holderList;
        }
        if (!CollectionUtils.isValidPosition(mDataSource, endPosition)) {
            doCollectBlocksFromCardModelHolder(holderList);
            return holderList;
        } else if (!CollectionUtils.isValidPosition(mDataSource, startPosition)) {
            doCollectBlocksFromCardModelHolder(holderList);
            return holderList;
        }
        try {
            for (int i = startPosition; i <= endPosition; i++) {
                if (i < mDataSource.size()) {
                    CardModel model = mDataSource.get(i);
                    if (model instanceof AbsRowModel) {
                        AbsRowModel rowModel = (AbsRowModel) model;
                        CardModelHolder pingbackItem = rowModel.getCardHolder();
                        doCollectBlocks(rowModel);
                        // A holder is reported once: after being added its pingback cache flag is
                        // set, so later calls over the same rows skip it. Holders whose card
                        // reports section shows per item are never added.
                        if (pingbackItem != null && !pingbackItem.getPingbackCache()) {
                            CardModelHolder cardHolder = ((AbsRowModel) model).getCardHolder();
                            if (cardHolder != null && !PingbackHelper.sendSectionShowByItem(cardHolder.getCard())) {
                                holderList.add(pingbackItem);
                                pingbackItem.setPingbackCache(true);
                            }
                        }
                    }
                }
            }
            doneCollectPingbacks();
        } catch (RuntimeException e) {
            if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                return Collections.emptyList();
            }
        }
        return holderList;
    }

    /**
     * Returns null when no view group was set or the referenced one has been collected.
     */
    public ViewGroup getRecycleViewGroup() {
        if(mRecycleViewGroup != null)
            return mRecycleViewGroup.get();
        return null;
    }

    @Override
    public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
        return this;
    }

    @Override
    public IAnalyticsEventTransmitter getTransmitter() {
        return mTransmitter;
    }

    @Override
    public Handler getUIHandler() {
        return mUIHandler;
    }

    /**
     * Returns null for an empty adapter, an empty alias or an empty alias map; otherwise the item
     * last stored under that alias.
     */
    public CardItem getViewModelHolder(String aliasName) {
        if (isEmpty()) {
            return null;
        }
        if (StringUtils.isEmpty(aliasName)) {
            return null;
        }
        if (CollectionUtils.isEmptyMap(mAliasNameCardMap)) {
            return null;
        }
        return mAliasNameCardMap.get(aliasName);
    }

    /**
     * Same guards as the alias lookup, keyed by the card object in the card map.
     */
    public CardItem getViewModelHolder(BaseCard card) {
        if (isEmpty()) {
            return null;
        }
        if (card == null) {
            return null;
        }
        if (CollectionUtils.isEmptyMap(mCardHolderMap)) {
            return null;
        }
        return mCardHolderMap.get(card);
    }

    /**
     * get position of the first model of the card with this alias name
     * return -1 if it is not found.
     */
    @Override
    public int getViewModelPosition(String aliasName) {
        if (CollectionUtils.isEmptyMap(mAliasNameCardMap)) {
            return -1;
        }
        CardItem cardItem = mAliasNameCardMap.get(aliasName);
        if (cardItem == null || CollectionUtils.isNullOrEmpty(cardItem.getModelList())) {
            return -1;
        }
        // The position comes from a linear indexOf over the rows, so it is -1 when the item's
        // first model is no longer in the list.
        return indexOf((CardModel) cardItem.getModelList().get(0));
    }

    /**
     * Returns each holder once, in order of its first row within the range; unlike getPingbackList
     * it sets no cache flag, so repeated calls return the same holders.
     */
    @Override
    public List<CardModelHolder> getVisibleCardHolders(int startPosition, int endPosition) {
        List<CardModelHolder> holderList = new ArrayList<>();
        if (startPosition < 0 || endPosition < 0) {
            doCollectBlocksFromCardModelHolder(holderList);
            return holderList;
        }
        if (!CollectionUtils.isValidPosition(mDataSource, endPosition)) {
            doCollectBlocksFromCardModelHolder(holderList);
            return holderList;
        } else if (!CollectionUtils.isValidPosition(mDataSource, startPosition)) {
            doCollectBlocksFromCardModelHolder(holderList);
            return holderList;
        }
        try {
            for (int i = startPosition; i <= endPosition; i++) {
                if (i >= mDataSource.size()) {
                    break;
                }
                CardModel model = mDataSource.get(i);
                if (model instanceof AbsRowModel) {
                    AbsRowModel rowModel = (AbsRowModel) model;
                    // Every row in the range is collected for block pingbacks, even when its
                    // holder is null or already listed.
                    doCollectBlocks(rowModel);
                    CardModelHolder cardHolder = rowModel.getCardHolder();
                    if (cardHolder != null && !holderList.contains(cardHolder)) {
                        holderList.add(cardHolder);
                    }
                }
            }
            doneCollectPingbacks();
        } catch (RuntimeException e) {
            if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                // Debug builds rethrow the failure; release builds return an empty list and drop
                // what was gathered.
                throw new RuntimeException(e);
            } else {
                return Collections.emptyList();
            }
        }
        return holderList;
    }

    /**
     * Works on a copy of the rows, so inserts or removals made while collecting cannot shift the
     * indices being read; only AbsRowModel entries are returned.
     */
    @Override
    public List<AbsRowModel> getVisibleModelList(int startPosition, int endPosition) {
        if(mDataSource == null){
            return Collections.emptyList();
        }
        List<CardModel> dataSource = new ArrayList<>(mDataSource);
        List<AbsRowModel> visibleRowModels = new ArrayList<>();
        // Invalid bounds return an empty list after signalling collection done with nothing
        // collected.
        if(startPosition < 0 || endPosition < 0){
            doCollectBlocksFromRows(visibleRowModels);
            return visibleRowModels;
        }
        if(!CollectionUtils.isValidPosition(dataSource, startPosition)){
            doCollectBlocksFromRows(visibleRowModels);
            return visibleRowModels;
        }
        if(!CollectionUtils.isValidPosition(dataSource, endPosition)){
            doCollectBlocksFromRows(visibleRowModels);
            return visibleRowModels;
        }
        try {
            for(int i = startPosition; i <= endPosition; i++){
                CardModel model = dataSource.get(i);
                if(model instanceof AbsRowModel){
                    AbsRowModel rowModel = (AbsRowModel) model;
                    doCollectBlocks(rowModel);
                    visibleRowModels.add(rowModel);
                }
            }
            doneCollectPingbacks();
        } catch (RuntimeException e) {
            if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                return Collections.emptyList();
            }
        }
        return visibleRowModels;
    }

    @Override
    public TaskExecutor getWorkerHandler() {
        return mWorkerHandler;
    }

    /**
     * Scans the rows in order and stops at the first model that reports a video; an empty adapter
     * gives false.
     */
    public boolean hasVideo() {
        int len = this.getDataCount();
        for(int i = 0; i < len; ++i) {
            CardModel model = this.mDataSource.get(i);
            if(model.hasVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false here whatever the rows contain; hasVideo is the method that scans the models.
     */
    @Override
    public boolean hasVideoCard() {
        return false;
    }

    /**
     * Computes the identity hash once and caches it; a computed value of 0 is simply recomputed
     * next time.
     */
    @Override
    public int hashCode() {
        if (mHashCode == 0) {
            mHashCode = super.hashCode();
        }
        return mHashCode;

    }

    /**
     * getModelList gives an empty list when there are no rows, so a missing model or an empty
     * adapter both yield -1.
     */
    @Override
    public int indexOf(CardModel model) {
        try {
            return getModelList().indexOf(model);
        } catch (IndexOutOfBoundsException e) {
            if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                throw e;
            }
            CardLog.e(TAG, e);
            return -1;
        }
    }

    void initAjax(IAjax ajax) {
        this.mAjax = ajax;
    }

    /**
     * Keeps any handler already set; the UI handler is tied to the main looper. Failures are
     * swallowed, logged only in debug, and leave the field null.
     */
    protected void initHandler() {
        try {
            if(mUIHandler == null) {
                mUIHandler = new InternallUIHandler(this);
            }
            if(mWorkerHandler == null) {
                mWorkerHandler = TaskExecutorFactory.getWorkerExecutor();
            }
        } catch (Exception e) {
            if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                CardLog.e(TAG, e);
            }
        }
    }

    /**
     * Returns whether the classic pingback is enabled
     * @return "true" if the classic pingback is enabled; otherwise "false"
     */
    @Override
    public boolean isClassicPingbackEnabled() {
        return isClassicPingbackEnabled;
    }

    @Override
    public boolean isEmpty() {
        return mDataSource == null || mDataSource.isEmpty();
    }

    /**
     * Returns whether the new pingback is enabled
     * @return "true" if the new pingback is enabled; otherwise "false"
     */
    public boolean isNewPingbackEnabled() {
        return isNewPingbackEnabled;
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mPageSessionIdEnabled;
    }

    @Override
    public void onItemClick(View child) {

    }

    /**
     * Entering multi-window is reported at once, while leaving is reported 500 ms later. The
     * pending "leave" message is cancelled first, so a quick toggle back cancels the leave:
     * leaving at t=0 queues a report for t=500, and re-entering at t=300 removes it and reports
     * true. Each call also queues a full relayout after 200 ms.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        mUIHandler.removeMessages(InternallUIHandler.MSG_OUT_MULTIWINDOW);
        if(isInMultiWindowMode) {
            org.velreren.basecard.common.statics.CardContext.onMultiWindowModeChanged(true);
        }else{
            mUIHandler.sendEmptyMessageDelayed(InternallUIHandler.MSG_OUT_MULTIWINDOW, 500);
        }
        mUIHandler.sendEmptyMessageDelayed(InternallUIHandler.MSG_MULTIWINDOW_CHANED, 200);
    }

    /**
     * Reports the block of the first CommonRowModel whose first block model is non-null, both to
     * the exception handler and as a stats event, then stops. Errors while reporting are only
     * logged.
     */
    void onNotifyException(Exception e) {
        try {
            List<CardModel> modelList = getModelList();
            for (CardModel model : modelList) {
                if (model instanceof CommonRowModel) {
                    List<AbsBlockModel> blockModelList = ((CommonRowModel) model).getBlockModelList();
                    if (blockModelList != null) {
                        AbsBlockModel blockModel = CollectionUtils.safeGet(blockModelList, 0);
                        if (blockModel != null) {
                            Block block = blockModel.getBlock();
                            if (block != null) {
                                CardV3ExceptionHandler.onBlockException(e, block, "page_notifyDataSetChanged", "", 100, 100);
                                CardExStatsBlockModel.obtain().setBlock(block).setExType("page_notify_exception").setExDes("block data is not empty when page notifyDataSetChanged").setCt("runerr").send();
                            }
                            break;
                        }
                    }
                }
            }
        } catch (RuntimeException e1) {
            CardLog.e(TAG, e1);
        }
    }


    /**
     * Recollects the whole row and signals completion; the added blocks and the start and end
     * range are not used here.
     */
    @Override
    public void onRangeUpdated(AbsRowModelBlock rowModelBlock, List<Block> addedBlocks, int start, int end) {
        doCollectBlocks(rowModelBlock);
        doneCollectPingbacks();
    }

    /**
     * Creates the extras holder on first use; later collection calls include the value in their
     * bundle.
     */
    @Override
    public void putPingbackExtra(String key, String extra) {
        if (mPingbackExtra == null) {
            mPingbackExtra = new PingbackExtra();
        }
        mPingbackExtra.set(key, extra);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void release() {

    }

    /**
     * Removes the model at pos from the data source and the maps.
     * A non-null holder is dropped from the holder list and, with notify, told to remove pos.
     */
    protected void remove(int pos, CardModel model, CardItem holder, boolean notify) {
        // -1 is what indexOf returns for a model that is not in the list, so such calls do
        // nothing.
        if(pos == -1) {
            return;
        }
        try {
            // The model map and holder list are updated alongside the row list so that lookups do
            // not return a removed model.
            mDataSource.remove(pos);
            mModelHolderMap.remove(model);
            if(holder != null) {
                mCardModelHolderList.remove(holder);
            } else if(model instanceof AbsRowModel) {
                CardModelHolder modelHolder = ((AbsRowModel) model).getCardHolder();
                mCardModelHolderList.remove(modelHolder);
            }
            if (holder != null && notify) {
                holder.remove(pos);
            }
        } catch (RuntimeException e) {
            if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                throw e;
            }
        }
        // onRemove runs in its own try so the row still gets its removal callback when the list
        // update above failed.
        try {
            if (model instanceof AbsRowModel) {
                ((AbsRowModel) model).onRemove();
            }
        } catch (RuntimeException e) {
            if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                throw e;
            }
        }

    }

    /**
     * Looks up the model's current index and delegates; an empty adapter, a null model or a model
     * not in the list gives false.
     */
    protected boolean removeByModel(CardModel model, boolean notify) {
        if (isEmpty()) {
            return false;
        }
        if (model == null) {
            return false;
        }
        int pos = mDataSource.indexOf(model);
        if (pos < 0) {
            return false;
        }
        return removeByPosition(pos, notify);

    }

    /**
     * Removes the row at position. Models that do not belong to a card item are removed alone;
     * otherwise the whole item is removed when notify is set, or just the row plus its trailing
     * divider when it is not.
     */
    protected boolean removeByPosition(int position, boolean notify) {
        if(mDataSource == null || position < 0 || position >= mDataSource.size()) {
            return false;
        }
        CardModel model = mDataSource.get(position);
        if (model == null) {
            return false;
        }

        // Logo footers, models that are not AbsViewModel and custom view models are removed on
        // their own, without touching any card item.
        if (model instanceof LogoFootRowModel || !(model instanceof AbsViewModel) || model instanceof ICustomViewModel) {
            remove(position, model, null, false);
            return true;
        }

        CardItem cardItem = ((AbsViewModel) model).getModelHolder();
        if (cardItem == null || CollectionUtils.isNullOrEmpty(cardItem.getModelList())) {
            return false;
        }
        if (notify) {
            // Each model of the item is found by its current index at removal time, so the earlier
            // removals shifting later rows does not matter.
            for (CardModel data : (List<CardModel>) cardItem.getModelList()) {
                remove(mDataSource.indexOf(data), data, null, false);

            }
        } else {
            // The divider at position + 1 is removed first so that position still points at the
            // row afterwards. With rows [A, D(A), B], removing 0 drops D at 1, then A at 0,
            // leaving [B].
            if (position < mDataSource.size() - 1) {
                int dividerPosition = position + 1;
                CardModel dividerModel = mDataSource.get(dividerPosition);
                // The divider is removed only when it belongs to the same card item.
                if (dividerModel instanceof DividerRowModel && cardItem.equals(((DividerRowModel) dividerModel).getModelHolder())) {
                    remove(dividerPosition, dividerModel, cardItem, notify);
                }
            }
            remove(position, model, cardItem, notify);


        }
        return true;
    }

    /**
     * Resolves the alias to its item and delegates; an empty adapter, an empty alias or an empty
     * alias map gives false.
     */
    @Override
    public boolean removeCard(String aliasName) {
        if (isEmpty()) {
            return false;
        }
        if (StringUtils.isEmpty(aliasName)) {
            return false;
        }
        if (CollectionUtils.isEmptyMap(mAliasNameCardMap)) {
            return false;
        }
        CardItem cardModelHolder = mAliasNameCardMap.get(aliasName);
        return removeCard(cardModelHolder);
    }

    /**
     * Resolves the card to its item; a null list, null card or empty card map gives false.
     */
    @Override
    public boolean removeCard(BaseCard card) {
        if (mDataSource == null) {
            return false;
        }
        if (card == null) {
            return false;
        }
        if (CollectionUtils.isEmptyMap(mCardHolderMap)) {
            return false;
        }
        CardItem cardModelHolder = mCardHolderMap.get(card);
        return removeCard(cardModelHolder);
    }

    /**
     * Removes each of the item's models at its current index, then the card map entry with its
     * event bus registration, then the alias entry. Returns true once the item has models, even if
     * some were no longer in the list.
     */
    @Override
    public boolean removeCard(CardItem data) {
        if (mDataSource == null || data == null || CollectionUtils.isNullOrEmpty(data.getModelList())) {
            return false;
        }
        for (CardModel model : (List<CardModel>) data.getModelList()) {
            remove(mDataSource.indexOf(model), model, null, false);
        }
        BaseCard card = data.getCard();
        removeHolderFormMap(card);
        if(card != null && !StringUtils.isEmpty(card.getAliasName()) && mAliasNameCardMap != null) {
            mAliasNameCardMap.remove(card.getAliasName());
        }
        return true;
    }

    @Override
    public boolean removeCard(CardItem data, boolean notify) {
        return this.removeCard(data);
    }

    /**
     * Removes every entry even after a failure and returns the AND of the results; a null or empty
     * list returns true.
     */
    @Override
    public boolean removeCards(List<? extends CardItem> datas, boolean notify) {
        int count = CollectionUtils.size(datas);
        boolean isSuccess = true;
        for(int i = 0; i < count; i++) {
            isSuccess &= this.removeCard(datas.get(i));
        }
        return isSuccess;
    }

    @Override
    public boolean removeModel(int pos) {
        return this.removeByPosition(pos, false);
    }

    @Override
    public boolean removeModel(int pos, boolean notify) {
        return this.removeByPosition(pos, notify);
    }

    @Override
    public boolean removeModel(CardModel model) {
        return this.removeByModel(model, false);
    }

    @Override
    public boolean removeModel(CardModel data, boolean notify) {
        return this.removeByModel(data, notify);
    }

    /**
     * Uses the non-notify removal for each model, so each card item is reduced row by row rather
     * than removed whole.
     */
    @Override
    public boolean removeModels(List<? extends CardModel> datas, boolean notify) {
        int count = CollectionUtils.size(datas);
        boolean isSuccess = true;
        for(int i = 0; i < count; i++) {
            isSuccess &= this.removeModel(datas.get(i));
        }
        return isSuccess;
    }

    /**
     * Removes the rows of one page: from the first model of its first card to the last model of
     * its last card, extended over any following rows whose card belongs to the same page, then
     * drops each card's map entries.
     */
    @Override
    public boolean removePage(CardPage data) {
        if(isEmpty()) {
            return false;
        }
        List<? extends BaseCard> cards = data.getCards();
        if(CollectionUtils.isNullOrEmpty(cards)) {
            return false;
        }
        int startPos = -1;
        int endPos = -1;
        // startPos is the index of the first card's first model, or -1 when the card, its item or
        // its models are missing.
        BaseCard card = cards.get(0);
        if (card != null) {
            CardItem holder = mCardHolderMap.get(card);
            if (holder != null) {
                List<CardModel> models = holder.getModelList();
                if (!CollectionUtils.isNullOrEmpty(models)) {
                    startPos = mDataSource.indexOf(models.get(0));
                }
            }
        }
        // endPos is the index of the last card's last model, found the same way.
        card = (BaseCard) CollectionUtils.safeGet(cards, cards.size() - 1);
        if (card != null) {
            CardItem holder = mCardHolderMap.get(card);
            if (holder != null) {
                List<CardModel> models = holder.getModelList();
                if (!CollectionUtils.isNullOrEmpty(models)) {
                    endPos = mDataSource.indexOf(models.get(models.size() - 1));
                }
            }
        }
        if (endPos > 0 || startPos >= 0) {
            // find extra count
            int pos = (endPos > 0 ? endPos : startPos);
            int size = mDataSource.size();
            // Stops at the first row whose card is missing or belongs to another page, and ends
            // the range just before it.
            while (++pos < size) {
                Card extraCard = CardDataUtils.getCard(mDataSource.get(pos));
                if (extraCard == null || !data.equals(extraCard.page)) {
                    endPos = pos - 1;
                    break;
                }
            }
            // When the scan runs off the end, the range ends at the last row.
            if (pos >= size) {
                endPos = size - 1;
            }
        }
        // Removal needs a range of at least two rows. For rows [x, A1, A2, B1, B2, y, z] where y
        // belongs to the page, startPos 1 and endPos 4 extend to 5, so rows 1 to 5 are removed and
        // [x, z] remain.
        if (startPos < endPos && startPos >= 0) {
            List<? extends CardModel> models = CollectionUtils.subList(mDataSource, startPos, endPos + 1);
            // Works from a separate copy of the range so that removals from the row list do not
            // disturb the iteration.
            List<? extends CardModel> models2 = new ArrayList<>(models);
            for(CardModel model : models2) {
                removeModel(model);
            }
            for(BaseCard item : cards) {
                removeCard(item);
            }
            return true;
        }
        return false;
    }

    /**
     * Creates an empty extras holder when none exists, then removes the key from it.
     */
    @Override
    public void removePingbackExtra(String key) {
        if (mPingbackExtra == null) {
            mPingbackExtra = new PingbackExtra();
        }
        mPingbackExtra.remove(key);
    }

    /**
     * Removes one row and drops its card item from the holder list without telling the item; the
     * model must be an AbsViewModel with a non-empty card item, otherwise false.
     */
    public boolean removeSingleModel(int pos) {
        if (mDataSource == null || pos < 0 || pos >= mDataSource.size()) {
            return false;
        }
        CardModel model = mDataSource.get(pos);
        if (model == null) {
            return false;
        }
        CardItem cardItem = ((AbsViewModel) model).getModelHolder();
        if (cardItem == null || CollectionUtils.isNullOrEmpty(cardItem.getModelList())) {
            return false;
        }
        remove(pos, model, cardItem, false);
        return true;
    }

    /**
     * Unregisters each card's event bus entry before clearing the card map, then empties all
     * containers while keeping them allocated.
     */
    @Override
    public void reset() {
        if (!CollectionUtils.isNullOrEmpty(mDataSource)) {
            mDataSource.clear();
        }
        if (!CollectionUtils.isEmptyMap(mModelHolderMap)) {
            mModelHolderMap.clear();
        }
        if (!CollectionUtils.isEmptyMap(mCardHolderMap)) {
            for (Map.Entry<BaseCard, CardItem> entry : mCardHolderMap.entrySet()) {
                unRegister(entry.getKey(), entry.getValue());
            }
            mCardHolderMap.clear();
        }
        if (!CollectionUtils.isEmptyMap(mAliasNameCardMap)) {
            mAliasNameCardMap.clear();
        }

        if (!CollectionUtils.isNullOrEmpty(mCardModelHolderList)) {
            mCardModelHolderList.clear();
        }
    }

    @Override
    public void setActionListenerFetcher(IActionListenerFetcher fetcher) {
        mIActionListenerFetcher = fetcher;
    }

    /**
     * The old assistant is detached only when null is passed while one is set; a non-null
     * assistant is attached to this adapter after being stored.
     */
    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant assistant) {
        if(assistant == null && mBlockPingbackAssistant != null) {
            mBlockPingbackAssistant.detachAdapter(this);
        }
        mBlockPingbackAssistant = assistant;
        if(assistant != null) {
            assistant.onAttachToAdapter(this);
        }
    }

    @Override
    public void setCardAdsClient(ICardAdsClient adsClient) {
        mAdsClient = adsClient;
    }

    @Override
    public void setCardContext(CardContext cardContext) {
        this.mCardContext = cardContext;
    }

    @Override
    public void setCardData(List<CardModel> data, boolean notify) {
        this.setModels(data, notify);
    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister eventBus) {
        mCardEventBusRegister = eventBus;
    }

    @Override
    public void setCardMode(ICardMode mode) {
        this.mCardMode = mode;
    }

    /**
     * Appends through addCards without clearing the existing rows.
     */
    @Override
    public void setCards(List<? extends CardItem> data, boolean notify) {
        this.addCards(data, notify);
    }

    @Override
    public void setFragmentFactory(IPageFragmentFactory factory) {
        this.mFragmentFactory = factory;
    }

    /**
     * Appends through addModels without clearing the existing rows.
     */
    @Override
    public void setModels(List<? extends CardModel> data, boolean notify) {
        this.addModels(data, notify);
    }

    @Override
    public void setOutEventListener(IEventListener listener) {
        this.mOuterListener = listener;
    }

    @Override
    public void setPageLifeCycleObservable(IPageLifeCycleObservable observable) {
        this.mPageLifeCycleObservable = observable;
    }

    /**
     * A new id is generated only when switching from disabled to enabled; enabling again while
     * already enabled keeps the current id.
     */
    @Override
    public void setPageSessionIdEnabled(boolean enabled) {
        boolean preEnabled = mPageSessionIdEnabled;
        mPageSessionIdEnabled = enabled;
        if(!preEnabled && enabled) {
            updatePageSessionId();
        }
    }

    @Override
    public void setPageVideoManager(Object manager) {
        mCardVideoManager = manager;
    }

    /**
     * Returns the stored manager only when it implements the card video manager interface,
     * otherwise null.
     */
    public org.velreren.basecard.common.video.player.abs.ICardVideoManager getCardVideoManager() {
        return mCardVideoManager instanceof org.velreren.basecard.common.video.player.abs.ICardVideoManager
                ? (org.velreren.basecard.common.video.player.abs.ICardVideoManager) mCardVideoManager : null;
    }

    /**
     * A null view group is ignored and the previous reference is kept.
     */
    public void setPtrViewGroup(ViewGroup viewGroup) {
        if (viewGroup != null) {
            mRecycleViewGroup = new WeakReference<>(viewGroup);
        }
    }

    /**
     * Switches the holder's data using the current context; with the new pingback switch on and a
     * transmitter attached, a card show event for the holder follows.
     */
    @Override
    public void switchCardData(CardModelHolder modelHolder, int position) {
        if (modelHolder != null) {
            modelHolder.switchCardData(mContext.get(), position);
            if(isNewPingbackEnabled()) {
                IAnalyticsEventTransmitter transmitter  = mTransmitter;
                if(transmitter != null) {
                    transmitter.triggerEvent(200, new CardShowEventData(modelHolder));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "CardAdapterInternal{mContext=" + mContext
                + "mRecycleViewGroup="  + mRecycleViewGroup + " serviceManager: }";
    }

    @Override
    public void unregisterCardEventBus() {
        if(mCardEventBusRegister != null) {
            mCardEventBusRegister.unregisterAll();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    /**
     * Generates a new page session id if page session ids are enabled.
     * @return session id, or null if disabled
     */
    @Override
    public String updatePageSessionId() {
        if(!mPageSessionIdEnabled) {
            return null;
        }
        // Each call yields a fresh random id, which getPageSessionId keeps returning until the
        // next call.
        mSessionId = UUID.randomUUID().toString();
        return mSessionId;
    }

    /**
     * 更新经典和新版打点开关
     * @param c 经典打点开关
     * @param newPingback 新版打点开关
     */
    @Override
    public void updatePingbackSwitch(boolean c, boolean newPingback) {
        // Only stores the two switches; in debug builds it logs when both are on or both are off.
        isClassicPingbackEnabled = c;
        isNewPingbackEnabled = newPingback;
        if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
            if (isClassicPingbackEnabled && isNewPingbackEnabled) {
                CardLog.d("Classic and new Pingback are both ENABLED!");
            } else if (!(isClassicPingbackEnabled || isNewPingbackEnabled)) {
                CardLog.d("Classic and new Pingback are both DISABLED!");
            }
        }
    }

    /**
     * Runs the delayed multi-window messages on the main thread and holds the adapter weakly, so
     * queued messages do not keep it alive.
     */
    private static class InternallUIHandler extends Handler {

        /**
         * Delayed "left multi-window" report, cancelled by the next mode change.
         */
        private static final int MSG_OUT_MULTIWINDOW = 100001;
        /**
         * Delayed request to mark every row for relayout.
         */
        private static final int MSG_MULTIWINDOW_CHANED = 100002;

        private WeakReference<CardAdapterInternal> mAdatperRefs;

        public InternallUIHandler(CardAdapterInternal adapter) {
            super(Looper.getMainLooper());
            mAdatperRefs = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) {
                return;
            }
            // The leave report goes to the shared static context and needs no adapter; the
            // relayout message is dropped when the adapter has been collected.
            if(MSG_OUT_MULTIWINDOW == msg.what) {
                org.velreren.basecard.common.statics.CardContext.onMultiWindowModeChanged(false);
            } else if(MSG_MULTIWINDOW_CHANED == msg.what) {
                CardAdapterInternal adapter = mAdatperRefs.get();
                if(adapter != null) {
                    adapter.invalidDataSource(true);
                }
            }
        }
    }
}
