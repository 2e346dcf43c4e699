/*
 * Keeps a card list's data in three structures that must stay in step: mCardList holds card
 * holders in display order, mDataSource flattens their models into one row list, and mCardMap maps
 * each row model back to its holder, while mVideoItemMap tracks video models separately. The bulk
 * setters and adders pass each holder through tryRebuildCardModel, then copy its models into
 * mDataSource and mCardMap. The removal paths delete a model from the row list and both maps, then
 * call its onRemove. Row offsets computed by addDataToCard and the pingback lookups assume each
 * card's models sit together in mDataSource, in card order. A main-looper handler and an optional
 * worker handler are exposed to callers.
 */
package org.velreren.basecore.card.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.norvabex.ads.AdsClient;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListenerFetcher;
import org.velreren.basecore.card.event.IOutClickListener;
import org.velreren.basecore.card.model.Card;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.basecore.card.tool.CardListParser;
import org.velreren.basecore.card.tool.CardWorkHandlerHolder;
import org.velreren.basecore.card.tool.ICardBuilder;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.WorkHandler;
import org.velreren.context.utils.SwitchUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CardAdapterInternal implements ICardAdapter {
    private static final String TAG = "CardAdapterInternal";
    /**
     * Used as a set: each video model maps to itself, and hasVideoCard only checks that the map is
     * non-empty. reset does not clear it, so entries leave only through the two remove helpers.
     */
    protected HashMap<AbstractCardModel, AbstractCardModel> mVideoItemMap = new HashMap<>();
    protected Context mContext;
    protected IDependenceHandler mDependence;
    protected CardBroadcastManager mCardBroadcastManager;

  

    /**
     * Flat row list in which each position is one model; getItem, getCount and getItemViewType all
     * index into it.
     */
    protected List<AbstractCardModel> mDataSource;

    protected List<CardModelHolder> mCardList;
    /**
     * Reverse lookup from a row model to its holder, filled wherever models are added in bulk and
     * read by getCardByModel and getPingbackList.
     */
    protected HashMap<AbstractCardModel, CardModelHolder> mCardMap;
    protected CardListEventListenerFetcher mDefaultListenerFactory;
    protected CardListEventListenerFetcher mCustomListenerFactory;
    protected Handler mUIHandler;
    /**
     * Taken from CardWorkHandlerHolder and stays null when no work handler is available there.
     */
    protected Handler mWorkerHandler;


    /**
     * While this is null, tryRebuildCardModel leaves every holder unchanged.
     */
    protected CardListParser.CardBuilderFactory mBuilderFactory;
    protected CardMode mCardMode;
    protected CardCache mCardCache;
    protected ICardVideoManager mCardVideoManager;

    private ICardAdapter mHostAdapter;
    protected IOutClickListener mOutClickListener;
    protected AdsClient mAdsClient;

  

    public CardAdapterInternal(Context context,
                               CardListEventListenerFetcher builderListenerFactory,
                               IDependenceHandler dependence, ICardAdapter host) {
        mHostAdapter = host;
        mContext = context;
        initHandler();
        // initData runs inside the constructor, so the row list, card list and model map are never
        // null once construction ends.
        initData();
        mCardBroadcastManager = CardBroadcastManager.getInstance();
        mDefaultListenerFactory = builderListenerFactory;
        mDependence = dependence;
        mCardCache = new CardCache();
    }

  
    protected void initHandler() {
        // Each handler is created only if unset, so calling this again does not replace an
        // existing one.
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        if (mWorkerHandler == null) {
            WorkHandler workHandler = CardWorkHandlerHolder.getCardWorkHandler();
            if (workHandler != null) {
                mWorkerHandler = workHandler.getWorkHandler();
            }
        }
    }
    protected void initData() {
        mCardList = new ArrayList<>();
        mDataSource = new ArrayList<>();
        mCardMap = new HashMap<>();
    }
    /**
     * Returns a bare FrameLayout; the resource tool argument is not used here.
     */
    protected View createEmptyItemView(Context mActivity, ResourcesToolForPlugin resourceTool){
        return new FrameLayout(mActivity);
    };

  
    //region 对外接口
    @Override
    public final int getAdapterType() {
        return 0;
    }

    @Override
    public Handler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public Handler getWorkerHandler() {
        return mWorkerHandler;
    }

    @Override
    public void setCardMode(CardMode cardMode) {
        mCardMode = cardMode;
    }

    @Override
    public CardMode getCardMode() {
        return mCardMode;
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        return mCardBroadcastManager;
    }

    @Override
    public final void setDefaultListenerFactory(CardListEventListenerFetcher factory) {
        mDefaultListenerFactory = factory;
    }

    @Override
    public final void setCustomListenerFactory(CardListEventListenerFetcher factory) {
        mCustomListenerFactory = factory;
    }

    @Override
    public final void setCardDependenceHandler(IDependenceHandler handler) {
        mDependence = handler;
    }

    @Override
    public IDependenceHandler getCardDependence() {
        return mDependence;
    }

    @Override
    public CardListEventListenerFetcher getDefaultListenerFactory() {
        return mDefaultListenerFactory;
    }

    @Override
    public CardListEventListenerFetcher getCustomListenerFactory() {
        return mCustomListenerFactory;
    }

  

    @Override
    public CardCache getCardCache() {
        return mCardCache;
    }

    public void putVideoModel(AbstractCardModel abstractCardModel) {
        // An existing entry is kept, so registering the same model twice changes nothing.
        if (!mVideoItemMap.containsKey(abstractCardModel)) {
            mVideoItemMap.put(abstractCardModel, abstractCardModel);
        }
    }

    @Override
    public boolean hasTopDivider() {
        // Only the first card's top_divider is consulted; an empty list or a missing or disabled
        // divider gives false.
        if (mCardList != null && !mCardList.isEmpty()) {
            Divider topDivider = mCardList.get(0).mCard.top_divider;
            if (topDivider != null && topDivider.has_divider) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVideo() {
        return hasVideoCard();
    }

    @Override
    public boolean hasVideoCard() {
        return !CollectionUtils.isMapNullOrEmpty(mVideoItemMap);
    }


    @Override
    public void setCardData(List<CardModelHolder> cards, boolean hasTopDivider) {
        // With the switch on, an empty input clears the current cards unless both sides are
        // already empty; with it off, an empty input is ignored and the old data stays.
        if(SwitchUtils.isCardListResetEnabled()){
            if ((cards == null || cards.isEmpty()) && (mCardList == null || mCardList.isEmpty())) {
                return;
            }
            mCardList.clear();
            addToDataSource(cards, true);
            // A null list has already wiped all data through the reset inside addToDataSource, so
            // returning here leaves the adapter empty.
            if (cards == null) {
                return;
            }
            mCardList.addAll(cards);
        }else {
            if (CollectionUtils.isNullOrEmpty(cards)) {
                return;
            }
            // The reset inside addToDataSource also clears mCardList, so the addAll below replaces
            // the cards rather than appending to them.
            addToDataSource(cards, true);
            mCardList.addAll(cards);
        }
    }

    @Override
    public void addCardData(List<CardModelHolder> cards, boolean hasTopDivider) {
        if (cards != null && !cards.isEmpty()) {
            // Rows are appended after the existing ones; a holder whose model list is null still
            // joins mCardList but adds no rows.
            addToDataSource(cards, false);
            mCardList.addAll(cards);
        }
    }

    public void addCardData( int position,List<CardModelHolder> cards, boolean hasTopDivider) {
        if(CollectionUtils.isNullOrEmpty(cards)){
            return;
        }
        // The same position is passed unchanged both to the row insert and to mCardList.addAll.
        addToDataSource(position,cards,false);
        mCardList.addAll(position, cards);
    }

    @Override
    public void addCardData(List<CardModelHolder> cards, int position, boolean hasTopDivider) {
        if (CollectionUtils.isNullOrEmpty(cards)) {
            return;
        }

        // position is a row index clamped to the range 0 to size; with 10 rows, -3 becomes 0 and
        // 15 becomes 10, and an empty row list forces 0.
        if (position < 0 || CollectionUtils.isNullOrEmpty(mDataSource)) {
            position = 0;
        } else if (position > mDataSource.size()) {
            position = mDataSource.size();
        }
        // New cards go just before the card that owns the row at position; if position is past the
        // end, or that card is not in mCardList, they go at the end. If row 4 belongs to the card
        // at index 1, cardIndex becomes 1.
        int cardIndex = mCardList.size();
        if (position < mDataSource.size()) {
            int found = mCardList.indexOf(mCardMap.get(mDataSource.get(position)));
            if (found >= 0) {
                cardIndex = found;
            }
        }
        Iterator<CardModelHolder> iterator = cards.iterator();
        while (iterator.hasNext()) {
            CardModelHolder ic = iterator.next();
            // Holders with no models are skipped entirely and do not join mCardList.
            if (CollectionUtils.isNullOrEmpty(ic.getModelList())) {
                continue;
            }
            List<AbstractCardModel> models = ic.getModelList();
            int addCount = models.size();
            tryRebuildCardModel(ic);

            mDataSource.addAll(position, models);
            Iterator<AbstractCardModel> modelIterator = models.iterator();
            while (modelIterator.hasNext()) {
                AbstractCardModel model = modelIterator.next();
                mCardMap.put(model, ic);
            }
            // Both indices advance so the next holder lands right after this one, keeping input
            // order; two holders of 3 and 2 models inserted at row 4 take rows 4 to 6 and 7 to 8.
            mCardList.add(cardIndex++, ic);
            position += addCount;
        }

    }

    @Override
    public void addDataToCard(List<CardModelHolder> cardModels) {
        if (cardModels == null || cardModels.isEmpty()) {
            return;
        }
        for (int i = 0; i < cardModels.size(); i++) {
            CardModelHolder cardModel = cardModels.get(i);
            if (cardModel.getModelList() == null || cardModel.getModelList().isEmpty()) {
                continue;
            }
            String cardId = cardModel.mCard.id;
            // positionOffset sums the model counts of the cards before the first one with a
            // matching id, giving the row index of that card's first model; preceding cards of 3
            // and 2 models give 5.
            int positionOffset = 0;
            CardModelHolder originCardModel = null;
            for (CardModelHolder model : mCardList) {
                if (model.mCard.id.equals(cardId)) {
                    originCardModel = model;
                    break;
                }
                List<AbstractCardModel> modelList = model.getModelList();
                positionOffset += (modelList == null ? 0 : modelList.size());
            }
            // When no card has the id, originCardModel is null and addToCard does nothing.
            addToCard(cardModel, originCardModel, positionOffset);
        }

    }

    /**
     * 将CardModelHolder的数据加到其所在的Card位置，以Card.id来区分
     */
    protected void addToCard(CardModelHolder cardModel, CardModelHolder originCardModel,
                             int positionOffset) {
        if (originCardModel == null || cardModel == null || cardModel.getModelList() == null) {
            return;
        }

        List<AbstractCardModel> models = cardModel.getModelList();
        if (models == null || models.isEmpty()) {
            return;
        }

        // The incoming list is trimmed in place: a leading divider, then a header and the divider
        // after it, are dropped so only body rows are appended to the existing card.
        AbstractCardModel firstModel = models.get(0);
        if (firstModel instanceof AbstractCardDivider) {
            models.remove(0);
        }
        if (models.isEmpty()) {
            return;
        }
        firstModel = models.get(0);
        if (firstModel instanceof AbstractCardHeader) {
            models.remove(0);
            //移除多余的分割线
            if (models.isEmpty()) {
                return;
            }
            if (models.get(0) instanceof AbstractCardDivider) {
                models.remove(0);
            }
        }
        if (models.isEmpty()) {
            return;
        }

        /*
         * 追加卡片时，判断原始Card中是否有footer，如果有则先将其移除
         */
        int count = originCardModel.getModelList().size();
        // The card's last model sits at row positionOffset + count - 1; with offset 5 and 4 models
        // that is row 8, which is removed together with the footer so both lists stay aligned.
        AbstractCardModel lastItem = originCardModel.getModelList().get(count - 1);
        if (lastItem instanceof AbstractCardFooter) {
            originCardModel.getModelList().remove(count - 1);
            mDataSource.remove(count + positionOffset - 1);
        } else if (lastItem instanceof AbstractCardDivider && count > 1) {
            AbstractCardModel pre = originCardModel.getModelList().get(count - 2);
            if (pre instanceof AbstractCardFooter) {
                originCardModel.getModelList().remove(count - 1);
                mDataSource.remove(count + positionOffset - 1);
                count = originCardModel.getModelList().size();
                originCardModel.getModelList().remove(count - 1);
                mDataSource.remove(count + positionOffset - 1);
            }
        }

        // After the trim, offset plus the card's remaining size is the row just past its last
        // model, which is where the new rows are inserted.
        positionOffset += originCardModel.getModelList().size();
        originCardModel.getModelList().addAll(models);
        //添加到Map中
        Iterator<AbstractCardModel> iterator = originCardModel.getModelList().iterator();
        while (iterator.hasNext()) {
            AbstractCardModel model = iterator.next();
            mCardMap.put(model, originCardModel);
        }
        //添加进DataSource中
        mDataSource.addAll(positionOffset, models);
    }

    @Override
    public AbstractCardModel getItem(int position) {
        if (position >= 0 && position < mDataSource.size()) {
            return mDataSource.get(position);
        }
        return null;
    }

    @Override
    public CardModelHolder getCardByModel(AbstractCardModel model) {
        if (null != model) {
            return mCardMap.get(model);
        }
        return null;
    }

    @Override
    public int getDataCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public void reset() {
        mDataSource.clear();
        mCardList.clear();
        mCardMap.clear();
    }

    public Map<AbstractCardModel, CardModelHolder> getCardMap() {
        return mCardMap;
    }

    protected void addToDataSource(List<CardModelHolder> cards, boolean clear) {
        // With clear set, reset empties the rows, the cards and the model map first, so callers
        // must re-add the holders to mCardList afterwards.
        if (clear) {
            reset();
        }
        if (cards != null) {
            for (CardModelHolder holder : cards) {
                // The rebuild runs before the models are read, so the rows copied below reflect
                // the adapter's current mode.
                tryRebuildCardModel(holder);
                if (holder.mModelList != null) {
                    mDataSource.addAll(holder.mModelList);
                    Iterator<AbstractCardModel> iterator = holder.mModelList.iterator();
                    while (iterator.hasNext()) {
                        AbstractCardModel model = iterator.next();
                        mCardMap.put(model, holder);
                    }
                }
            }
        }
    }
    protected void addToDataSource(int position,List<CardModelHolder> cards, boolean clear) {
        if (clear) {
            reset();
        }
        // Holders are inserted in reverse at one fixed index so they end up in input order:
        // A(a1,a2) and B(b1) at 3 put b1 at 3, then a1 and a2 at 3, so the rows read a1, a2, b1.
        for (int i = cards.size() - 1; i>=0;i--) {
            CardModelHolder holder = cards.get(i);
            tryRebuildCardModel(holder);
            if (holder.mModelList != null) {
                mDataSource.addAll(position,holder.mModelList);
                Iterator<AbstractCardModel> iterator = holder.mModelList.iterator();
                while (iterator.hasNext()) {
                    AbstractCardModel model = iterator.next();
                    mCardMap.put(model, holder);
                }
            }
        }
    }
    @Override
    public void switchCardData(String cardId) {
        if (null == mCardList) {
            return;
        }
        CardModelHolder target = null;
        // Only the first holder whose card id matches is switched; no match does nothing.
        for (CardModelHolder holder : mCardList) {
            if (holder.mCard.id.equals(cardId)) {
                target = holder;
                break;
            }
        }
        if (target != null) {
            target.switchCardData();
        }
    }

    @Override
    public List<CardModelHolder> getCardList() {
        return mCardList;
    }

    public void setModelList(List<AbstractCardModel> models) {
        // Replaces only the row list; mCardList and mCardMap are left as they were, and an empty
        // input is ignored.
        if (CollectionUtils.isNullOrEmpty(models)) {
            return;
        }
        mDataSource.clear();
        mDataSource.addAll(models);
    }

    @Override
    public List<AbstractCardModel> getModelList() {
        return mDataSource;
    }

    @Override
    public boolean removeItem(AbstractCardModel model, boolean removeWholeCard) {
        return removeByModel(model,removeWholeCard);
    }

    @Override
    public boolean removeItem(AbstractCardModel model) {
        return removeByModel(model, false);
    }

    private boolean removeByModel(AbstractCardModel model, boolean removeWholeCard) {
        if(model == null){
            return false;
        }
        // indexOf uses equals, so the first equal row is the one removed.
        int index =mDataSource.indexOf(model);
        if(index<0){
            return false;
        }
        return removeByPosition(index,removeWholeCard);
    }

    @Override
    public boolean removeCard(Card card) {
        if (card == null) {
            return false;
        }
        if (CollectionUtils.isNullOrEmpty(mCardList)) {
            return false;
        }
        CardModelHolder holder = null;
        Iterator<CardModelHolder> iterator = mCardList.iterator();
        // holder is reset to null after each mismatch, so when no card equals the argument, null
        // reaches removeCard(holder) and false is returned.
        while (iterator.hasNext()) {
            holder = iterator.next();
            if (card.equals(holder.mCard)) {
                break;
            }
            holder = null;
        }
        return removeCard(holder);
    }

    @Override
    public boolean removeCard(CardModelHolder holder) {
        if (holder == null) {
            return false;
        }

        // A holder with no models returns false and is left in mCardList.
        if (CollectionUtils.isNullOrEmpty(holder.getModelList())) {
            return false;
        }
        // Each model leaves the rows and both maps, then leaves the holder's own list through the
        // iterator, which lets the loop shrink that list while walking it.
        Iterator<AbstractCardModel> iterator = holder.getModelList().iterator();
        while (iterator.hasNext()) {
            remove(iterator.next());
            iterator.remove();
        }
        mCardList.remove(holder);
        return true;
    }

    @Override
    public boolean removeItem(int position, boolean removeWholeCard) {
        return removeByPosition(position, removeWholeCard);
    }

    @Override
    public boolean removeItem(int position) {
        return removeByPosition(position, false);
    }

    private boolean removeByPosition(int position, boolean removeWholeCard) {
        if (position<0 || position >= mDataSource.size()) {
            return false;
        }
        AbstractCardModel model = mDataSource.get(position);
        if(model == null){
            return false;
        }
        // The owning holder comes from the model itself, not from mCardMap.
        CardModelHolder holder = model.getCardModeHolder();
        if(holder == null || CollectionUtils.isNullOrEmpty(holder.getModelList())){
            return false;
        }
        if(removeWholeCard){
            // Every model of the card is removed, but the holder itself stays in mCardList.
            Iterator<AbstractCardModel> iterator = holder.getModelList().iterator();
            while (iterator.hasNext()) {
                remove(iterator.next());
                iterator.remove();
            }
        }else {
            // A divider right after this row that belongs to the same card is removed first;
            // deleting the higher index before position keeps position valid.
            if(position<mDataSource.size()-1){
                int nextPosition = position + 1;
                AbstractCardModel next = mDataSource.get(nextPosition);
                if(next instanceof AbstractCardDivider) {
                    if (holder.equals(next.getCardModeHolder())) {
                        remove(nextPosition,next,holder);
                    }
                }
            }
            remove(position, model, holder);
        }
        return true;
    }

    private void remove(AbstractCardModel model) {
        // A ConcurrentModificationException from the list or map removal is logged, and onRemove
        // still runs afterwards.
        try {
            mDataSource.remove(model);
            mCardMap.remove(model);
            mVideoItemMap.remove(model);
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            model.onRemove();
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Unlike remove(model), this deletes the row by index, so an equal model elsewhere in the list
     * is untouched; the same position is also passed to holder.removeItem.
     */
    private void remove(int position, AbstractCardModel model, CardModelHolder holder) {
        try {
            mDataSource.remove(position);
            mCardMap.remove(model);
            mVideoItemMap.remove(model);
            if (holder != null) {
                holder.removeItem(position);
            }
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            model.onRemove();
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public boolean addItem(int position, AbstractCardModel model, boolean isAfter) {
        // position may equal the size, which appends; the model goes into the row list only, is
        // not registered in mCardMap or any holder, and isAfter is not used.
        if (position < 0 || position > mDataSource.size()) {
            return false;
        }
        //将data添加至datasource
        mDataSource.add(position, model);
        return true;
    }

    @Override
    public void addModelList(int position, List<AbstractCardModel> models) {
        if (models != null&& !models.isEmpty()) {
            // An out-of-range position or an empty list is ignored without notice; as with
            // addItem, neither map nor any holder is updated.
            if (position >= 0 && position <= mDataSource.size()) {
                //将datas添加至datasource
                mDataSource.addAll(position, models);
            }
        }
    }

    /**
     * Does nothing here; the single-model overload forwards to it, so overriding this one covers
     * both.
     */
    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void notifyDataChanged(AbstractCardModel absModel) {
        notifyDataChanged();
    }

    @Override
    public void setOutClickListener(IOutClickListener listener) {
        mOutClickListener = listener;
    }

    @Override
    public IOutClickListener getOutClickListener() {
        return mOutClickListener;
    }

    @Override
    public void setPageVideoManager(ICardVideoManager manager) {
        mCardVideoManager = manager;
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        return mCardVideoManager;
    }
    @Override
    public ResourcesToolForPlugin getResourceTool() {
        // No resource tool exists at this level, so callers get null.
        return null;
    }

    @Override
    public void setAdsClient(AdsClient adsClient) {
        mAdsClient = adsClient;
    }

    @Override
    public AdsClient getAdsClient() {
        return mAdsClient;
    }

    @Override
    public void release() {
    }
    //endregion

    public int getItemViewType(int position) {
        // A position at or past the end gives type 0.
        if (mDataSource!= null && mDataSource.size() > position) {
            return mDataSource.get(position).mModelType;
        }
        return 0;
    }

    public int getCount() {
        return mDataSource.size();
    }

    public Object getCardVideoManager_2() {
        return getCardVideoManager();
    }

    CardModelHolder getPingbackData(String cardId, boolean justCheck) {
        // A null or empty id gives null.
        if (cardId == null || cardId.equals("")) {
            return null;
        }
        CardModelHolder cardHolder = null;
        Iterator<CardModelHolder> listItem = mCardList.iterator();
        while (listItem.hasNext()) {
            CardModelHolder holder = listItem.next();
            if (holder.mCard.id.equals(cardId)) {
                cardHolder = holder;
                break;
            }
        }

        if (cardHolder == null) {
            return null;
        }
        // justCheck returns the match without touching its pingback flag; otherwise the card is
        // returned only on the first call, after which the set flag makes later calls return null.
        if (justCheck) {
            return cardHolder;
        }
        if (cardHolder.getPingbackCache()) {
            return null;
        } else {
            cardHolder.setPingbackCache(true);
            return cardHolder;
        }
    }

    List<CardModelHolder> getPingbackList(int first, int last) {
        if (mDataSource == null) {
            return Collections.emptyList();
        }
        // maj is the inclusive row count: first 3 and last 7 give 5 rows, 3 to 7, and last below
        // first gives an empty list.
        int maj = last - first + 1;
        if (maj <= 0) {
            return Collections.emptyList();
        }

        List<CardModelHolder> ret = new ArrayList<CardModelHolder>();

        for (int i = 0; i < maj; i++) {
            // Rows outside the data source are skipped, so a range wider than the list is clipped.
            if ((first + i) >= 0 && (first + i) < mDataSource.size()) {
                AbstractCardModel headerModel = mDataSource.get(first + i);
                CardModelHolder card = mCardMap.get(headerModel);
                // Setting the pingback flag as soon as a card is collected means a card spanning
                // several rows in the range is returned once, and not again on later calls.
                if (card != null && !card.getPingbackCache()) {
                	// A card with a non-empty ad string but no ads client receives the adapter's
                	// client, if one is set, before being reported.
                	if(card.getAdsClient() == null && card.mCard != null && !TextUtils.isEmpty(card.mCard.getAdStr()) && mAdsClient != null ) {
                		card.setAdsClient(mAdsClient);
                        CardLog.d("adPingback","setAdsClient");
                    }
                    card.setPingbackCache(true);
                    ret.add(card);
                    CardLog.i("pingback", "show card : ", card);
                } else {
                    continue;
                }
            }
        }
        return ret;
    }


    protected void tryRebuildCardModel(CardModelHolder holder) {
        // Nothing happens when the holder's mode already equals the adapter's mode, or when no
        // builder factory or card is available.
        if (holder == null || holder.getCardMode().equals(mCardMode)) {
            return;
        }
        if (mBuilderFactory == null) {
            return;
        }
        if (holder.mCard == null) {
            return;
        }
        // The builder is chosen by the card's show_type and subshow_type and the adapter's mode; a
        // null builder leaves the holder unchanged.
        ICardBuilder builder = mBuilderFactory.getBuilder(holder.mCard.show_type, holder.mCard.subshow_type, mCardMode);
        if (builder != null) {
            builder.setCardMode(mCardMode);
            holder.reBuild(builder);
        }
    }
}
