/*
 * Supplies card view models to a LinearCardLayout and builds their item views, while nearly all
 * data and service calls are forwarded to a CardAdapterInternal created in the constructor. Each
 * forwarding method treats a missing internal as a no-op and returns null, false, zero or an empty
 * list. Methods that change the data pass their notify flag on to the internal and, when it is
 * true, call notifyMe. notifyMe first alerts the DataSetObservable observers and then the
 * internal. getView turns a model into a view, links the model to its neighbours and binds data
 * only when the model changed or the holder shows another model.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecard.common.tracker.ObjTracker;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.event.IEventListenerFetcher;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecard.v3.widget.LinearCardLayout;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Card adapter backed by a {@link LinearCardLayout},
 * it implements the {@link ICardAdapter} interface
 */
public class LinearCardAdapter implements ICardAdapter {
    /**
     * Holds the data source and every collaborator this adapter exposes. It is set in the
     * constructor, and each method still checks it for null before use.
     */
    protected CardAdapterInternal mInternal;

    protected ViewTypeContainer mViewContainer;

    /**
     * Observers added through registerDataSetObserver are told of changes through notifyMe and of
     * invalidation through notifyDataSetInvalidated.
     */
    private final DataSetObservable mDataSetObservable;

    /**
     * One flag is reused by every getView call: createViewWithNoException writes it and getView
     * reads it right after, so view creation must not interleave between calls.
     */
    private AtomicBoolean normalInflated = new AtomicBoolean(true);

    public LinearCardLayout mLayout;

    /**
     * The internal must exist before initAjax is called on it, and the CardV3Ajax gets this
     * adapter, so the order of these steps matters. The layout is also handed this adapter so that
     * it can call back into it.
     */
    public LinearCardAdapter(Context context, ICardHelper cardHelper, LinearCardLayout layout) {
        mInternal = new CardAdapterInternal(context, this, cardHelper);
        mDataSetObservable = new DataSetObservable();
        mLayout = layout;
        mLayout.setmAdapter(this);
        mInternal.initAjax(new CardV3Ajax(context, this));
    }

    /**
     * Resets the flag to true first, so a failure at an earlier position does not mark this one as
     * failed. In debug builds the exception is rethrown to surface the fault. Otherwise the flag
     * is set false and the empty placeholder from createEmptyItemView is returned in place of the
     * model's view.
     */
    private View createViewWithNoException(ViewGroup parent, IViewModel model, AtomicBoolean isSuccess) {
        //inflate normally
        isSuccess.set(true);
        View view = null;
        try {
            view = model.createView(parent);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            isSuccess.set(false);
            view = createEmptyItemView(parent.getContext());
        }

        return view;
    }

    private void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    /**
     * The internal is passed the same notify flag. When notify is true, notifyMe then alerts the
     * DataSetObservable observers and calls the internal's notifyDataChanged. The add and set
     * methods below all follow this pattern.
     */
    @Override
    public void addCard(int index, IViewModelHolder holderIn, boolean notify) {
        if (mInternal != null) {
            mInternal.addCard(index, holderIn, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCard(int index, ViewModelHolder holderIn, boolean notify) {
        // The cast is needed: without it, overload resolution picks this more specific
        // ViewModelHolder method again, and the call recurses without end.
        addCard(index, (IViewModelHolder) holderIn, notify);
    }

    @Override
    public void addCard(IViewModelHolder holderIn, boolean notify) {
        if (mInternal != null) {
            mInternal.addCard(holderIn, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCardData(List<IViewModel> list, boolean notify) {
        if (mInternal != null) {
            mInternal.addCardData(list, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCardData(IViewModel block, boolean notify) {
        if (mInternal != null) {
            mInternal.addCardData(block, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCards(int start, List<? extends IViewModelHolder> holders, boolean notify) {
        if (mInternal != null) {
            mInternal.addCards(start, holders, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCards(List<? extends IViewModelHolder> holders, boolean notify) {
        if (mInternal != null) {
            mInternal.addCards(holders, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModel(int start, IViewModel holders, boolean notify) {
        if (mInternal != null) {
            mInternal.addModel(start, holders, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModel(IViewModel model, boolean notify) {
        if (mInternal != null) {
            mInternal.addModel(model, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(int start, List<? extends IViewModel> ats, boolean notifyDataSetChanged) {
        if (mInternal != null) {
            mInternal.addModels(start, ats, notifyDataSetChanged);
            if (notifyDataSetChanged) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(List<? extends IViewModel> ats, boolean notifyDataSetChanged) {
        if (mInternal != null) {
            mInternal.addModels(ats, notifyDataSetChanged);
            if (notifyDataSetChanged) {
                notifyMe();
            }
        }
    }

    @Override
    public IAjax ajax() {
        return mInternal != null ? mInternal.ajax() : null;
    }

    @Override
    public void attachTransmitter(IAnalyticsEventTransmitter transmitter) {
        if (mInternal != null) {
            mInternal.attachTransmitter(transmitter);
        }
    }

    @Override
    public void clearCardActions() {
        if (mInternal != null) {
            mInternal.clearCardActions();
        }
    }

    /**
     * 当getItemView 发生崩溃时，createEmptyItemView的方法，返回一个空的view，外层实现可以自己定义自己的自定义的view
     */
    protected View createEmptyItemView(Context context) {
        // The FrameLayout has no children, so a failed position still takes a slot in the layout
        // but shows nothing.
        return new FrameLayout(context);
    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return mInternal == null ? null : mInternal.getActionListenerFetcher();
    }

    @Override
    @Nullable
    public BlockPingbackAssistant getBlockPingbackAssistant() {
        return mInternal != null ? mInternal.getBlockPingbackAssistant() : null;
    }

    @Override
    public ICardAdsClient getCardAdsClient() {
        return mInternal == null ? null : mInternal.getCardAdsClient();
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        return mInternal != null ? mInternal.getCardBroadcastManager() : null;
    }

    @Override
    public CardCache getCardCache() {
        return mInternal != null ? mInternal.getCardCache() : null;
    }

    @Override
    public ICardEventBusRegister getCardEventBusRegister() {
        return mInternal != null ? mInternal.getCardEventBusRegister() : null;
    }

    @Override
    public ICardHelper getCardHelper() {
        return mInternal != null ? mInternal.getCardHelper() : null;
    }

    @Override
    public ICardMode getCardMode() {
        return mInternal != null ? mInternal.getCardMode() : null;
    }

    @Override
    public ICardVideoManager getCardPageVideoManager() {
        // Has no separate page manager and returns the same object as getCardVideoManager.
        return getCardVideoManager();
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        return mInternal != null ? mInternal.getCardVideoManager() : null;
    }


    /**
     * Counts the internal's data source directly and gives 0 when either the internal or its data
     * source is null or empty. getView uses this count to find the last position.
     */
    public int getCount() {

        if (mInternal == null) {
            return 0;
        }
        if (CollectionUtils.isNullOrEmpty(mInternal.getDataSource())) {
            return 0;
        }
        return mInternal.getDataSource().size();
    }

    @Override
    public int getDataCount() {
        return mInternal != null ? mInternal.getDataCount() : 0;
    }

    @Override
    public IEventBinder getEventBinder() {
        return mInternal != null ? mInternal.getEventBinder() : null;
    }

    /**
     * Get the intercept event fetcher
     *
     * @return interface object
     */
    @Override
    public IEventListenerFetcher getEventInterceptFetcher() {
        return mInternal != null ? mInternal.getEventInterceptFetcher() : null;
    }

    /**
     * Get the event fetcher
     *
     * @return interface object
     */
    @Override
    public IEventListenerFetcher getEventListenerFetcher() {
        return mInternal != null ? mInternal.getEventListenerFetcher() : null;
    }

    @Override
    public IPageFragmentFactory getFragmentFactory() {
        return mInternal != null ? mInternal.getFragmentFactory() : null;
    }

    /**
     * Gives the same result as getItemModel, which this class also exposes.
     */
    public IViewModel getItem(int position) {
        if (mInternal == null) {
            return null;
        }
        return mInternal.getItemModel(position);
    }

    @Override
    public IViewModel getItemAt(int position) {
        return mInternal != null ? mInternal.getItemAt(position) : null;
    }

    /**
     * The id is the position itself, so an item's id changes whenever items are inserted or
     * removed before it.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public IViewModel getItemModel(int position) {
        return mInternal != null ? mInternal.getItemModel(position) : null;
    }


    public int getItemViewType(int position) {
        // Gives -1 when there is no internal, a value that is never a real view type.
        return mInternal == null ? -1 : mInternal.getItemViewType(position);
    }


    @Override
    public List<IViewModel> getModelList() {
        // Gives an empty list rather than null, so indexOf can call methods on the result without
        // a null check.
        return mInternal != null ? mInternal.getModelList() : Collections.<IViewModel>emptyList();
    }

    @Override
    public List<String> getNoPvCardFeedId(Set<String> blockReTypeList, Page page) {
        return mInternal != null ? mInternal.getNoPvCardFeedId(blockReTypeList, page) : null;
    }

    @Override
    public ObjTracker getObjTracker() {
        return mInternal != null ? mInternal.getObjTracker() : null;
    }

    @Override
    public IEventListener getOutEventListener() {
        return mInternal == null ? null : mInternal.getOutEventListener();
    }

    @Override
    public IPageLifeCycleObservable getPageLifeCycleObservable() {
        return mInternal != null ? mInternal.getPageLifeCycleObservable() : null;
    }

    @Override
    public String getPageSessionId() {
        // Gives null when the feature is disabled, even if the internal holds an id.
        return mInternal != null && mInternal.isPageSessionIdEnabled() ? mInternal.getPageSessionId() : null;
    }

    @SuppressWarnings("unused")
    @Override
    @Nullable
    public PingbackExtra getPingbackExtras() {
        return mInternal != null ? mInternal.getPingbackExtras() : null;
    }

    @Override
    public List<CardModelHolder> getPingbackList(int fromPos, int toPos) {
        if (mInternal == null) {
            return Collections.emptyList();
        }
        return mInternal.getPingbackList(fromPos, toPos);
    }

    @Override
    public ResourcesToolForPlugin getResourcesUtils() {
        // Gives null in this class, so callers must handle a missing resource tool.
        return null;
    }

    @Nullable
    @Override
    public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
        return mInternal != null ? mInternal.getRowBlockRangeUpdateListener() : null;
    }

    @Override
    public IAnalyticsEventTransmitter getTransmitter() {
        return mInternal != null ? mInternal.getTransmitter() : null;
    }

    @Override
    public Handler getUIHandler() {
        return mInternal != null ? mInternal.getUIHandler() : null;
    }


    /**
     * Gives null when there is no internal or no model at the position. For the last position,
     * count is decremented so that it matches the index.
     */
    public View getView(int position, ViewGroup parent) {
        if (mInternal == null) {
            return null;
        }
        IViewModel model = getItem(position);
        if (model == null) {
            return null;
        }
        model.setPosition(position);

        // The parent is handed to the internal before the model creates its view.
        mInternal.setPtrViewGroup(parent);

        View view = createViewWithNoException(parent, model, normalInflated);

        // When inflation failed, the placeholder is returned unbound: no view holder is created
        // and no data is set on it.
        if (!normalInflated.get()) {
            return view;
        }

        //set value
        BaseViewHolder viewHolder = model.createViewHolder(this, view);
        viewHolder.setListPosition(position);

        // Neighbours are linked on each call, and the first and last positions are cleared
        // explicitly so that a model moved to an edge loses its old links. With count 3, position
        // 0 gets next = item 1 and pre = null. Position 2 gets pre = item 1, and next = null once
        // count drops to 2. With count 1, position 0 gets both links set to null.
        int count = getCount();
        if (position + 1 < count) {
            model.setNextViewModel(getItem(position + 1));
        }
        if (position - 1 >= 0) {
            model.setPreViewModel(getItem(position - 1));
        }
        if (position == 0) {
            model.setPreViewModel(null);
        }
        count--;
        if (position == count) {
            model.setNextViewModel(null);
        }
        // Binding is skipped when the holder already shows this model and no change was flagged.
        // notifyDataChanged(IViewModel) sets the flag to force a rebind. The flag is cleared after
        // binding, so the next call skips the work again.
        if (model.isModelDataChanged() || !model.equals(viewHolder.getViewModel())) {
            viewHolder.setViewModel(model);
            model.bindViewData(this, viewHolder, mInternal.getCardHelper());
            model.setModelDataChanged(false);
        }

        return view;
    }

    /**
     * Uses the layout's current child count as the position, so the view built is the next one
     * after those already shown. With 4 children it builds position 4, and with no layout it
     * builds position 0.
     */
    public View getView(ViewGroup parent) {
        return getView(mLayout != null ? mLayout.getChildCount() : 0, parent);
    }

    public int getViewTypeCount() {
        // The count comes from the static ViewTypeContainer, not from this adapter's data.
        return ViewTypeContainer.getTypeCount();
    }

    @Override
    public List<CardModelHolder> getVisibleCardHolders(int from, int to) {
        // Gives null when there is no internal, whereas getVisibleModelList gives an empty list.
        return mInternal != null ? mInternal.getVisibleCardHolders(from, to) : null;
    }

    @Override
    public List<AbsRowModel> getVisibleModelList(int from, int to) {
        return mInternal != null ? mInternal.getVisibleModelList(from, to) : Collections.<AbsRowModel>emptyList();
    }

    @Override
    public IHandler getWorkerHandler() {
        return mInternal != null ? mInternal.getWorkerHandler() : null;
    }

    @Override
    public boolean hasVideo() {
        return mInternal != null && mInternal.hasVideo();
    }

    @Override
    public boolean hasVideoCard() {
        return mInternal != null ? mInternal.hasVideoCard() : false;
    }

    @Override
    public int indexOf(IViewModel model) {
        // Any exception during the lookup, for example one thrown by a model's equals, gives -1,
        // the same result as not found.
        try {
            return getModelList().indexOf(model);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public boolean isClassicPingbackEnabled() {
        // With no internal this gives true, while isNewPingbackEnabled gives false, so the two
        // defaults differ.
        return mInternal == null || mInternal.isClassicPingbackEnabled();
    }

    @Override
    public boolean isEmpty() {
        // An adapter with no internal counts as empty.
        return mInternal == null || mInternal.isEmpty();
    }

    @Override
    public boolean isNewPingbackEnabled() {
        return mInternal != null && mInternal.isNewPingbackEnabled();
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mInternal != null && mInternal.isPageSessionIdEnabled();
    }

    @Override
    public void notifyDataChanged() {
        notifyMe();
    }

    @Override
    public void notifyDataChanged(IViewModel model) {
        if (model != null) {
            // Marking the model makes getView rebind it even if its holder already shows this
            // model. A null model still triggers the notification.
            model.setModelDataChanged(true);
        }
        notifyMe();
    }

    @Override
    public void notifyDataChanged(AbsBlockModel blockModel) {
        if (blockModel == null) {
            return;
        }
        // The block is resolved to its row model, and that row model is the one flagged. A null
        // row model still notifies.
        IViewModel model = blockModel.getRowModel();
        notifyDataChanged(model);
    }

    @Override
    public void notifyDataChanged(boolean changeToCard) {
        // Unlike the other notifyDataChanged overloads, this one goes only to the internal and
        // does not alert the DataSetObservable observers.
        if (mInternal != null) {
            mInternal.notifyDataChanged(changeToCard);
        }
    }

    /**
     * Adapter数据失效通知
     */
    public void notifyDataSetInvalidated() {
        // Fires the observers' onInvalidated, not onChanged, so observers are told the data is no
        // longer valid rather than updated.
        mDataSetObservable.notifyInvalidated();
    }


    /**
     * The order is fixed: DataSetObservable observers first, then the internal.
     */
    protected void notifyMe() {
        notifyDataSetChanged();
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    @Override
    public void onItemClick(View view) {
        if (mInternal != null) {
            mInternal.onItemClick(view);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isMultiWindowMode) {
        if (mInternal != null) {
            mInternal.onMultiWindowModeChanged(isMultiWindowMode);
        }
    }

    @Override
    public void putPingbackExtra(String key, String value) {
        if (mInternal != null) {
            mInternal.putPingbackExtra(key, value);
        }
    }

    @Override
    public void registerAll() {
        if (mInternal != null) {
            mInternal.registerAll();
        }
    }

    /**
     * Android's Observable throws IllegalArgumentException for a null observer and
     * IllegalStateException for one already registered.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void release() {
        if (mInternal != null) {
            mInternal.release();
        }
    }

    @Override
    public boolean removeCard(String id) {
        // The remove methods report false when there is no internal. They do not call notifyMe
        // themselves, so notifying is left to the internal or to the caller.
        return mInternal != null && mInternal.removeCard(id);
    }

    @Override
    public boolean removeCard(ICard card) {
        return mInternal != null && mInternal.removeCard(card);
    }

    @Override
    public boolean removeCard(IViewModelHolder holder) {
        return mInternal != null && mInternal.removeCard(holder);
    }

    @Override
    public boolean removeModel(int position) {
        return mInternal != null && mInternal.removeModel(position);
    }

    @Override
    public boolean removeModel(int position, boolean needNotify) {
        return mInternal != null && mInternal.removeModel(position, needNotify);
    }

    @Override
    public boolean removeModel(IViewModel model) {
        return mInternal != null && mInternal.removeModel(model);
    }

    @Override
    public boolean removeModel(IViewModel model, boolean needNotify) {
        return mInternal != null && mInternal.removeModel(model, needNotify);
    }

    @Override
    public boolean removePage(IPage removePage) {
        return mInternal != null && mInternal.removePage(removePage);
    }

    @Override
    public void removePingbackExtra(String key) {
        if (mInternal != null) {
            mInternal.removePingbackExtra(key);
        }
    }


    @Override
    public void reset() {
        if (mInternal != null) {
            mInternal.reset();
        }
    }

    @Override
    public void setActionListenerFetcher(IActionListenerFetcher fetcher) {
        if (mInternal != null) {
            mInternal.setActionListenerFetcher(fetcher);
        }
    }

    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant assistant) {
        if (mInternal != null) {
            mInternal.setBlockPingbackAssistant(assistant);
        }
    }

    @Override
    public void setCardAdsClient(ICardAdsClient client) {
        if (mInternal != null) {
            mInternal.setCardAdsClient(client);
        }
    }

    @Override
    public void setCardData(List<IViewModel> cards, boolean notify) {
        if (mInternal != null) {
            mInternal.setCardData(cards, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister register) {
        if (mInternal != null) {
            mInternal.setCardEventBusManager(register);
        }
    }

    @Override
    public void setCardMode(ICardMode cmode) {
        if (mInternal != null) {
            mInternal.setCardMode(cmode);
        }
    }

    @Override
    public void setCards(List<? extends IViewModelHolder> models, boolean notify) {
        if (mInternal != null) {
            mInternal.setCards(models, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void setEventInterceptFetcher(IEventListenerFetcher fetcher) {
        if (mInternal != null) {
            mInternal.setEventInterceptFetcher(fetcher);
        }
    }

    @Override
    public void setEventListenerFetcher(IEventListenerFetcher fetcher) {
        if (mInternal != null) {
            mInternal.setEventListenerFetcher(fetcher);
        }
    }

    @Override
    public void setFragmentFactory(IPageFragmentFactory factory) {
        if (mInternal != null) {
            mInternal.setFragmentFactory(factory);
        }
    }

    @Override
    public void setModels(List<? extends IViewModel> models, boolean notify) {
        if (mInternal != null) {
            mInternal.setModels(models, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void setOutEventListener(IEventListener inEventListener) {
        if (mInternal != null) {
            mInternal.setOutEventListener(inEventListener);
        }
    }

    @Override
    public void setPageLifeCycleObservable(IPageLifeCycleObservable observer) {
        if (mInternal != null) {
            mInternal.setPageLifeCycleObservable(observer);
        }
    }

    @Override
    public void setPageSessionIdEnabled(boolean enabled) {
        if (mInternal != null) {
            mInternal.setPageSessionIdEnabled(enabled);
        }
    }

    @Override
    public void setPageVideoManager(ICardVideoManager pageVideoManager) {
        if (mInternal != null) {
            mInternal.setPageVideoManager(pageVideoManager);
        }
    }

    @Override
    public void switchCardData(CardModelHolder holder, int index) {
        if (mInternal != null) {
            mInternal.switchCardData(holder, index);
        }
    }

    @Override
    public void unregisterCardEventBus() {
        if (mInternal != null) {
            mInternal.unregisterCardEventBus();
        }
    }

    /**
     * Android's Observable throws IllegalStateException when the observer was never registered.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    @Override
    public String updatePageSessionId() {
        // A new id is generated only while the feature is enabled. Otherwise the internal is not
        // called and null is returned.
        return mInternal != null && mInternal.isPageSessionIdEnabled() ? mInternal.updatePageSessionId() : null;
    }

    @Override
    public void updatePingbackSwitch(boolean classicPingbackEnabled, boolean newPingbackEnabled) {
        if (mInternal != null) {
            mInternal.updatePingbackSwitch(classicPingbackEnabled, newPingbackEnabled);
        }
    }
}
