/*
 * Drives a RecyclerView of card rows: this adapter keeps the RecyclerView bookkeeping, while a
 * CardAdapterInternal holds the model list and the card services, and most getters and setters
 * simply forward to it. View types map to the last CardModel seen for that type, and that model
 * builds the view and holder; binding then links each model to its neighbours and rebinds only
 * when something changed. Data changes go through runNotifyDataThread, so the internal list change
 * and the matching notify call run together on the main thread, or are posted together when layout
 * is busy. Notify failures are rethrown in debug and reported in release, then replaced by a full
 * notifyDataSetChanged. An AdapterDataObserver registered on the adapter itself sends every
 * notification to onDataChange, which grows the type map, fires a listener event, informs
 * DataSetObservers and clears the cached video flag.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.data.BaseCard;
import org.velreren.basecard.common.data.CardKey;
import org.velreren.basecard.common.data.CardPage;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.tracker.ObjTracker;
import org.velreren.basecard.common.thread.SafeRunnable;
import org.velreren.basecard.common.thread.TaskExecutor;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.viewmodel.AttachListener;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardItem;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.ViewDetachedListener;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBaseModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBlockModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.init.CardPageContext;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardExceptionReporter;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.ErrorRowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.ptr.internal.IPinnedAdapter;
import org.velreren.card.v3.R;

/**
 * Acts both as the RecyclerView adapter and as the ICardAdapter facade that card views and helpers
 * call, and reports pinned header types through IPinnedAdapter.
 */
public class RecyclerViewCardAdapter extends RecyclerView.Adapter<CardEventSubscriber> implements ICardAdapter, IPinnedAdapter {
    private static final String TAG = "RecyclerViewCardAdapter";
    /**
     * Shared by every instance. checkTypeCount raises it when it grows a map, so adapters created
     * later start with the larger array.
     */
    private static int sTypeMax = 512;
    /**
     * Indexed by view type. getItemViewType stores the last model seen for each type, and
     * onCreateViewHolder reads it back to build a view. This depends on RecyclerView asking for a
     * position's type before it creates a holder of that type.
     */
    protected CardModel[] mItemViewTypeMap;
    private CardAdapterInternal mInternal;
    private DataSetObservable mDataSetObservable;
    /**
     * Only ever set to true, in getItemViewType, once a model of the pinned head type has been
     * seen. Nothing in this class clears it.
     */
    private boolean mHasPinnedItem;
    /**
     * Stays zero until the first placeholder view is created. onBindViewHolderInternal compares
     * holder ids against it so that placeholder views are never bound.
     */
    private int ID_CARD_VIEW_EMPTY;
    private List<ViewDetachedListener> mDetachedFromWindowListeners;
    /**
     * Cached answer for hasVideo. It is valid only while hasVideoFlag is not -1, and onDataChange
     * sets the flag back to -1 after every notification.
     */
    private boolean hasVideo;
    private int hasVideoFlag = -1;


    /**
     * Global switch for all adapters. When true, runNotifyDataThread wraps work in a
     * NotifyDataRunableProxy that retries while layout is computing, instead of posting once.
     */
    public static boolean OPEN_NEW_NOTIFY_STRATEGY = false;

    /**
     * The internal object gets this adapter as its owner, and the ajax helper is bound to the same
     * adapter. The observer is registered last, on the adapter itself, so every notify call issued
     * by this class also reaches onDataChange.
     */
    public RecyclerViewCardAdapter(Context context, ICardHelper cardHelper) {
        mInternal = new CardAdapterInternal(context, this, cardHelper);
        mItemViewTypeMap = new CardModel[sTypeMax];
        mInternal.initAjax(new CardV3Ajax(context, this));
        // Each override first runs the base callback and then onDataChange. Inserts, removals,
        // moves, changes and full refreshes therefore all refresh the type map, the listeners and
        // the video cache.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onDataChange();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                onDataChange();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                onDataChange();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onDataChange();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                onDataChange();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onDataChange();
            }
        });
    }

    /**
     * Grows the type map when ViewTypeContainer knows more types than the array holds, so
     * getItemViewType has a slot for the new type indexes. Example: with length 512 and a type
     * count of 600, newSize = max(512, 1024) = 1024. The old entries are copied over and sTypeMax
     * becomes 1024.
     */
    private void checkTypeCount() {
        int count = ViewTypeContainer.getTypeCount();
        if (count > mItemViewTypeMap.length) {
            int newSize = Math.max(sTypeMax, mItemViewTypeMap.length * 2);
            CardModel[] extMap = new CardModel[newSize];
            System.arraycopy(mItemViewTypeMap, 0, extMap, 0, mItemViewTypeMap.length);
            mItemViewTypeMap = extMap;
            sTypeMax = newSize;
        }
    }

    /**
     * Sends mDataChangeTask through the same thread rules as data changes, so the outer listener
     * hears about the change on the main thread.
     */
    private void eventSectionShow() {
        runNotifyDataThread(mDataChangeTask);
    }

    /**
     * Builds the view and holder from the model cached for this view type. If there is no cached
     * model, the model returns no view, or creation throws, a placeholder ErrorRowViewHolder is
     * returned instead. onBindViewHolder never binds that placeholder.
     */
    private CardEventSubscriber getAbsViewHolderInternal(ViewGroup parent, int viewType) {
        try {
            if (null != mInternal) {
                CardModel model = mItemViewTypeMap[viewType];
                if (null != model) {
                    View itemView = model.createView(parent);
                    if (null != itemView) {
                        return model.createViewHolder(this, itemView);
                    }
                }
            }
        } catch (RuntimeException ess) {
            if (mItemViewTypeMap != null) {
                if (viewType > 0 && viewType < mItemViewTypeMap.length) {
                    onBindFailed(ess, mItemViewTypeMap[viewType]);
                } else {
                    CardHome.getExceptionHandler().handleException(ess);
                }
            }
            if (CardContext.isDebug()) {
                throw ess;
            }
        }
        return new ErrorRowViewHolder(createEmptyItemView(parent.getContext()));
    }

    /**
     * Scans the models in list order and returns the Page of the first AbsRowModelBlock that can
     * resolve one, or null. getPageTag uses it to label the adapter.
     */
    private Page getDebugPage() {
        List<CardModel> modelList = getModelList();
        for (int i = 0, size = CollectionUtils.size(modelList); i < size; i++) {
            CardModel model = modelList.get(i);
            if (model instanceof AbsRowModelBlock) {
                Page page = CardDataUtils.getPage((AbsRowModel) model);
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Picks a label in this order: the page request URL, then the page tag from a
     * CardPageContext's config, then the class TAG. toString and the debug messages use it.
     */
    private String getPageTag() {
        Page page = getDebugPage();
        if (page != null && page.request_url != null) {
            return page.request_url;
        }
        if (getCardContext() instanceof CardPageContext) {
            return ((CardPageContext) getCardContext()).getCardPageConfig().getPageTag();
        }
        return TAG;
    }

    /**
     * Rethrows in debug so notify errors surface at once. In release it reports the error and
     * returns, and callers then fall back to a full refresh.
     */
    private void handleException(IllegalStateException e) {
        if (CardContext.isDebug()) {
            throw e;
        } else {
            CardExceptionReporter.trackException(e);
        }
    }

    /**
     * Positions outside 0..itemCount-1 cannot be sent as a single item change. Example: with 10
     * items, position 10 throws in debug and turns into a full refresh in release. An in-range
     * call that RecyclerView rejects is handled the same way.
     */
    private void notifyItemChangedInternal(int position) {
        if (position < 0 || position >= getItemCount()) {
            if (CardContext.isDebug()) {
                throw new IllegalStateException("notifyItemChangedInternal : position=" + position + " itemCount=" + getItemCount());
            } else {
                notifyMe();
            }
        } else {
            try {
                notifyItemChanged(position);
            } catch (IllegalStateException e) {
                handleException(e);
                notifyMe();
            }
        }
    }

    /**
     * Runs after the model has been added, so getItemCount already includes it. A negative
     * position is rejected. A position past the end is clamped: with 5 items and position 8, the
     * insert is reported at 5.
     */
    private void notifyItemInsertedInternal(int position) {
        if (position < 0) {
            if (CardContext.isDebug()) {
                throw new IllegalStateException("notifyItemInsertedInternal : position=" + position + " itemCount=" + getItemCount());
            } else {
                notifyMe();
                return;
            }
        }

        if (position > getItemCount()) {
            position = getItemCount();
        }
        try {
            notifyItemInserted(position);
        } catch (IllegalStateException e) {
            handleException(e);
            notifyMe();
        }

    }

    /**
     * Only a negative start is checked here; RecyclerView itself handles the range end. In debug,
     * the card at the bad position is logged before the exception is thrown, to help trace which
     * data caused it.
     */
    private void notifyItemRangeInsertedInternal(int positionStart, int itemCount) {
        if (positionStart < 0) {
            if (CardContext.isDebug()) {
                CardModel itemModel = getItemModel(positionStart);
                Card card = CardDataUtils.getCard(itemModel);
                CardLog.w(TAG, card);
                throw new IllegalStateException(this + " notifyItemRangeInsertedInternal : positionStart=" + positionStart + " itemCount=" + itemCount + " realCount=" + getItemCount() + "   " + getPtrViewGroup());
            } else {
                notifyMe();
                return;
            }
        }
        try {
            // If RecyclerView rejects the call, for example while it is computing layout, a full
            // refresh replaces the range insert.
            notifyItemRangeInserted(positionStart, itemCount);
        } catch (IllegalStateException e) {
            handleException(e);
            notifyMe();
        }

    }

    /**
     * The debug exception thrown inside the try is caught by this method's own catch.
     * handleException then rethrows it, so in debug the exception still escapes and notifyMe does
     * not run.
     */
    private void notifyItemRangeRemovedInternal(int positionStart, int itemCount) {
        try {
            if (positionStart < 0) {
                if (CardContext.isDebug()) {
                    CardModel itemModel = getItemModel(positionStart);
                    Card card = CardDataUtils.getCard(itemModel);
                    CardLog.w(TAG, card);
                    throw new IllegalStateException(this + " notifyItemRangeRemovedInternal : positionStart=" + positionStart + " itemCount=" + itemCount + " realCount=" + getItemCount());
                } else {
                    notifyMe();
                    return;
                }
            }
            notifyItemRangeRemoved(positionStart, itemCount);
        } catch (IllegalStateException e) {
            handleException(e);
            notifyMe();
        }
    }

    /**
     * Reports a failed create or bind in two passes: first to CardV3ExceptionHandler, then as a
     * statistics model sent with ct "runerr". Rows are described by their first block, or by their
     * card when the block list is empty. A row with neither blocks nor a card holder sends no
     * statistics.
     */
    private void onBindFailed(Throwable ess, CardModel viewModel) {
        if (viewModel instanceof AbsRowModelBlock) {
            AbsRowModelBlock rowModelBlock = (AbsRowModelBlock) viewModel;
            List<Block> blocks = rowModelBlock.getBlockData();
            if (CollectionUtils.size(blocks) > 0) {
                Block block = blocks.get(0);
                CardV3ExceptionHandler.onBindFailed(ess, block, "onBindFailed");
            } else {
                CardModelHolder holder = ((AbsRowModelBlock) viewModel).getCardHolder();
                if (null != holder)
                    CardV3ExceptionHandler.onBindFailed(ess, holder.getCard(), "onBindFailed");
            }


        } else if (viewModel != null && viewModel.getClass().getName().contains("CardV3ModelAdapter")) {//for v3 adapter
            CardV3ExceptionHandler.onBindFailed(ess, (Card) null, "CardV3ModelAdapter onBindFailed");
        }

        CardExStatsBaseModel cardExStatsBaseModel;
        if (viewModel instanceof AbsRowModelBlock) {
            AbsRowModelBlock absRowModelBlock = (AbsRowModelBlock) viewModel;
            List<Block> blocks = absRowModelBlock.getBlockData();

            if (CollectionUtils.size(blocks) > 0) {
                Block block = blocks.get(0);
                cardExStatsBaseModel = CardExStatsBlockModel.obtain().setBlock(block).setExType("block_create_view_error")
                        .setExDes("block create view error in recyclerview ");
            } else {
                CardModelHolder holder = ((AbsRowModelBlock) viewModel).getCardHolder();
                if (null != holder) {
                    cardExStatsBaseModel
                            = CardExStatsCardModel.obtain()
                            .setCard(holder.getCard())
                            .setExType("card_block_list_is_empty")
                            .setExDes("block list is empty in the card");
                } else {
                    return;
                }

            }
            cardExStatsBaseModel.setCt("runerr").send();
        } else if (viewModel != null && viewModel.getClass().getName().contains("CardV3ModelAdapter")) {
            cardExStatsBaseModel = CardExStatsCardModel.obtain()
                    .setExType("card_bind_data_failed")
                    .setExDes("CardV3ModelAdapter onBindFailed in the recyclerview");
            cardExStatsBaseModel.setCt("runerr").send();

        } else if (ess instanceof Exception) {
            CardHome.getExceptionHandler().handleException((Exception) ess);
        }


    }

    /**
     * Records the model's position and its neighbours, then binds. Placeholder views, missing
     * models and a missing internal object return early without binding.
     */
    private void onBindViewHolderInternal(CardEventSubscriber holder, int position) {
        if (mInternal == null || holder == null) {
            return;
        }
        CardModel viewModel = mInternal.getItemModel(position);
        if (viewModel == null) {
            return;
        }
        if (holder.itemView.getId() == ID_CARD_VIEW_EMPTY) {
            return;
        }
        // notifyDataChanged(CardModel) later notifies this stored position, so it must match the
        // adapter index at bind time.
        viewModel.setPosition(position);
        int size = getItemCount();
        if (position + 1 < size) {
            viewModel.setNextViewModel(mInternal.getItemModel(position + 1));
        }
        if (position - 1 >= 0) {
            viewModel.setPreViewModel(mInternal.getItemModel(position - 1));
        }
        // Ends are cleared explicitly because a model can keep links from an earlier position
        // after inserts or removals. Example: size 3, position 2 gets the model at 1 as previous,
        // and next stays null because 3 < 3 is false and position == size - 1. With size 1,
        // position 0 gets null on both sides.
        if (position == 0) {
            viewModel.setPreViewModel(null);
        }
        if (position == size - 1) {
            viewModel.setNextViewModel(null);
        }
        // Binding is skipped when the holder already shows this unchanged model for this adapter.
        // A change to model content is therefore drawn only if the model is flagged changed first,
        // as notifyDataChanged(CardModel) does. Multi-window mode forces a rebind every time.
        if (!equals(holder.getAdapter())
                || viewModel.isModelDataChanged()
                || !viewModel.equals(holder.getViewModel())
                || CardContext.isInMultiWindowMode()) {
            holder.setViewModel(viewModel);
            viewModel.bindViewData(this, holder, mInternal.getCardHelper());
            // The flag is cleared after a successful bind so the next scroll-triggered bind of the
            // same model is skipped.
            viewModel.setModelDataChanged(false);
        }
    }

    /**
     * Clears the internal data and marks DataSetObservers invalid, but does not tell RecyclerView.
     * Each caller follows it with a full refresh.
     */
    private void resetInternal() {
        if (mInternal != null) {
            mInternal.reset();
        }
        if (mDataSetObservable != null) {
            mDataSetObservable.notifyInvalidated();
        }
    }

    /**
     * Runs after every RecyclerView notification through the self-registered observer. It grows
     * the type map first, so the next round of getItemViewType calls finds room, and it sets the
     * video flag to stale so hasVideo recomputes.
     */
    private void onDataChange() {
        checkTypeCount();
        eventSectionShow();
        if (mDataSetObservable != null) {
            mDataSetObservable.notifyChanged();
        }
        hasVideoFlag = -1;
    }

    @Override
    public void addCard(final int position, final CardItem cardModelHolder, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addCard(position, cardModelHolder, true);
                    notifyItemRangeInsertedInternal(position, cardModelHolder.getModelSize());
                }
            });
        } else {
            mInternal.addCard(position, cardModelHolder, false);
        }
    }

    @Override
    public void addCard(final int position, final ViewModelHolder cardModelHolder, boolean isNeedNotifyChange) {
        addCard(position, (CardItem) cardModelHolder, isNeedNotifyChange);
    }

    /**
     * The count is read before the add, so it is the first index of the new range. Example: 10
     * items and a card with 3 models report an insert of 3 items at 10, that is rows 10 to 12.
     */
    @Override
    public void addCard(final CardItem cardModelHolder, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int itemCount = getItemCount();
                    mInternal.addCard(cardModelHolder, true);
                    notifyItemRangeInsertedInternal(itemCount, cardModelHolder.getModelSize());
                }
            });
        } else {
            mInternal.addCard(cardModelHolder, false);
        }
    }

    @Override
    public void addCardData(List<CardModel> models, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int itemCount = getItemCount();
                    mInternal.addCardData(models, true);
                    notifyItemRangeInsertedInternal(itemCount, models.size());
                }
            });
        } else {
            mInternal.addCardData(models, false);
        }
    }

    @Override
    public void addCardData(CardModel cardData, boolean isNeedNotifyChange) {
        addModel(cardData, isNeedNotifyChange);
    }

    /**
     * Inserts at position but reports the range one slot later. Example: position 4 with a 2-model
     * card notifies an insert of 2 items starting at 5.
     */
    public void addCardWithHeader(final int position, final CardItem cardModelHolder, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addCard(position, cardModelHolder, true);
                    notifyItemRangeInsertedInternal(1 + position, cardModelHolder.getModelSize());
                }
            });
        } else {
            mInternal.addCard(position, cardModelHolder, false);
        }
    }

    @Override
    public void addCards(final int position, final List<? extends CardItem> cardModelHolder, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addCards(position, cardModelHolder, true);
                    int size = CollectionUtils.size(cardModelHolder);
                    // Summed inside the runnable, so when the runnable is posted the count
                    // reflects the list as it is at run time.
                    int count = 0;
                    for (int i = 0; i < size; i++) {
                        count += cardModelHolder.get(i).getModelSize();
                    }

                    notifyItemRangeInsertedInternal(position, count);
                }
            });
        } else {
            mInternal.addCards(position, cardModelHolder, false);
        }
    }

    @Override
    public void addCards(final List<? extends CardItem> cardModelHolder, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int itemCount = getItemCount();
                    mInternal.addCards(cardModelHolder, true);
                    int size = CollectionUtils.size(cardModelHolder);
                    int count = 0;
                    for (int i = 0; i < size; i++) {
                        count += cardModelHolder.get(i).getModelSize();
                    }

                    notifyItemRangeInsertedInternal(itemCount, count);

                }
            });
        } else {
            mInternal.addCards(cardModelHolder, false);
        }
    }

    @Override
    public void addModel(final int index, final CardModel model, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addModel(index, model, true);
                    notifyItemRangeInsertedInternal(index, 1);
                }
            });
        } else {
            mInternal.addModel(index, model, false);
        }
    }

    /**
     * A single model appended at the old count; the clamping in notifyItemInsertedInternal keeps
     * the position valid.
     */
    @Override
    public void addModel(final CardModel model, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int itemCount = getItemCount();
                    mInternal.addModel(model, true);
                    notifyItemInsertedInternal(itemCount);
                }
            });
        } else {
            mInternal.addModel(model, false);
        }
    }

    @Override
    public void addModels(final int index, final List<? extends CardModel> models, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addModels(index, models, true);
                    notifyItemRangeInsertedInternal(index, models.size());
                }
            });
        } else {
            mInternal.addModels(index, models, false);
        }
    }

    @Override
    public void addModels(final List<? extends CardModel> models, boolean isNeedNotifyChange) {
        addModels(models, isNeedNotifyChange, null);
    }

    /**
     * The callback runs after the notification and inside the same runnable. When the runnable is
     * posted, the callback is deferred with it. Without notification it runs straight after the
     * internal add.
     */
    @Override
    public void addModels(final List<? extends CardModel> models, boolean isNeedNotifyChange, final Runnable callBack) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int itemCount = getItemCount();
                    mInternal.addModels(models, true);
                    notifyItemRangeInsertedInternal(itemCount, models.size());
                    if (callBack != null) {
                        callBack.run();
                    }
                }
            });
        } else {
            mInternal.addModels(models, false);
            if (callBack != null) {
                callBack.run();
            }
        }
    }

    /**
     * The list is created on first use. Each call appends, so a listener added twice is called
     * twice on every detach.
     */
    public void addOnViewDetachedListener(ViewDetachedListener listener) {
        if (mDetachedFromWindowListeners == null) {
            mDetachedFromWindowListeners = new ArrayList<>();
        }
        mDetachedFromWindowListeners.add(listener);
    }

    @Override
    public IAjax ajax() {
        return mInternal != null ? mInternal.ajax() : null;
    }

    public void attachTransmitter(IAnalyticsEventTransmitter transmitter) {
        if (null != mInternal) {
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
     * The placeholder view gets a fixed id. onBindViewHolderInternal uses that id to recognise
     * placeholder views and skip binding them.
     */
    protected View createEmptyItemView(Context context) {
        View v = new View(context);
        if (ID_CARD_VIEW_EMPTY == 0) {
            ID_CARD_VIEW_EMPTY = R.id.card_view_empty;
        }
        v.setId(ID_CARD_VIEW_EMPTY);
        return v;
    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return mInternal == null ? null : mInternal.getActionListenerFetcher();
    }

    @Override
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
    public org.velreren.basecard.v3.init.CardContext getCardContext() {
        return mInternal == null ? null : mInternal.getCardContext();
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

    public List<CardItem> getCardModelHolders() {
        return mInternal != null ? mInternal.getCardModelHolders() : null;
    }

    @Override
    public int getDataCount() {
        return mInternal != null ? mInternal.getDataCount() : 0;
    }

    @Override
    public IEventBinder getEventBinder() {
        return mInternal != null ? mInternal.getEventBinder() : null;
    }

    @Override
    public IPageFragmentFactory getFragmentFactory() {
        return mInternal != null ? mInternal.getFragmentFactory() : null;
    }

    @Override
    public CardModel getItemAt(int position) {
        return mInternal != null ? mInternal.getItemAt(position) : null;
    }

    /**
     * The count comes straight from the internal data source, so it already includes models added
     * moments before a notify call.
     */
    @Override
    public int getItemCount() {
        return mInternal == null ? 0 : CollectionUtils.size(mInternal.getDataSource());
    }

    @Override
    public CardModel getItemModel(int position) {
        return mInternal != null ? mInternal.getItemModel(position) : null;
    }

    /**
     * Besides returning the type, caches the model for that type so onCreateViewHolder can build
     * its view, and records whether a pinned header exists. If an exception occurs after the type
     * is read, it is reported and that type is still returned. Otherwise the fallback type is 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        try {
            CardModel absViewModel = mInternal.getItemModel(position);
            if (null == absViewModel) {
                return 0;
            }
            type = absViewModel.getModelType();
            mItemViewTypeMap[type] = absViewModel;
            if (type == ViewTypeContainer.getPinnedHeadType()) {
                mHasPinnedItem = true;
            }
        } catch (Exception ex) {
            CardHome.getExceptionHandler().handleException(ex);
        }
        return type;
    }

    /**
     * Returns a read-only view of the internal list: later changes to the list show through it,
     * and calls that try to modify it throw UnsupportedOperationException.
     */
    @Override
    public List<CardModel> getModelList() {
        return mInternal != null ? Collections.unmodifiableList(mInternal.getModelList()) : Collections.<CardModel>emptyList();
    }

    @Override
    public List<String> getNoPvCardFeedId(Set<String> carIds, Page page) {
        return mInternal != null ? mInternal.getNoPvCardFeedId(carIds, page) : null;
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

    /**
     * Returns null while session ids are disabled, even if the internal object holds one.
     */
    @Override
    public String getPageSessionId() {
        return mInternal != null && mInternal.isPageSessionIdEnabled() ? mInternal.getPageSessionId() : null;
    }

    @Override
    public PingbackExtra getPingbackExtras() {
        return mInternal != null ? mInternal.getPingbackExtras() : null;
    }

    @Override
    public List<CardModelHolder> getPingbackList(int viewFirst, int viewEnd) {
        return mInternal != null ? mInternal.getPingbackList(viewFirst, viewEnd) : null;
    }

    /**
     * The stored view group is the RecyclerView passed in onAttachedToRecyclerView, which is why
     * the cast is made here.
     */
    public RecyclerView getPtrViewGroup() {
        return mInternal != null ? (RecyclerView) mInternal.getRecycleViewGroup() : null;
    }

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

    @Override
    public int getViewModelPosition(String id) {
        return mInternal != null ? mInternal.getViewModelPosition(id) : -1;
    }

    @Override
    public List<CardModelHolder> getVisibleCardHolders(int viewFirst, int viewEnd) {
        return mInternal != null ? mInternal.getVisibleCardHolders(viewFirst, viewEnd) : null;
    }

    @Override
    public List<AbsRowModel> getVisibleModelList(int viewFirst, int viewEnd) {
        return mInternal != null ? mInternal.getVisibleModelList(viewFirst, viewEnd) : Collections.<AbsRowModel>emptyList();
    }

    @Override
    public TaskExecutor getWorkerHandler() {
        return mInternal != null ? mInternal.getWorkerHandler() : null;
    }

    @Override
    public boolean hasPinnedItem() {
        return mHasPinnedItem;
    }

    /**
     * Computed once and then cached until the next notification sets hasVideoFlag back to -1.
     * Example: three calls between two notifications ask the internal object only once.
     * hasVideoCard below is not cached.
     */
    public boolean hasVideo() {
        if (hasVideoFlag == -1) {
            hasVideo = mInternal != null && mInternal.hasVideo();
            hasVideoFlag = 1;
        }
        return hasVideo;
    }

    @Override
    public boolean hasVideoCard() {
        return mInternal != null && mInternal.hasVideoCard();
    }

    @Override
    public int indexOf(CardModel model) {
        return mInternal.indexOf(model);
    }

    /**
     * Defaults to enabled when there is no internal object, unlike the new pingback switch, which
     * defaults to disabled.
     */
    @Override
    public boolean isClassicPingbackEnabled() {
        return mInternal == null || mInternal.isClassicPingbackEnabled();
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public boolean isItemTypePinned(int viewType) {
        return viewType == ViewTypeContainer.getPinnedHeadType();
    }

    public boolean isNewPingbackEnabled() {
        return mInternal != null && mInternal.isNewPingbackEnabled();
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mInternal != null && mInternal.isPageSessionIdEnabled();
    }

    /**
     * The RecyclerView refresh runs before the internal hook. If either throws
     * IllegalStateException, it is handled and the internal object is told through
     * onNotifyException, which happens only in release because debug rethrows.
     */
    @Override
    public void notifyDataChanged() {
        try {
            notifyMe();
            if (mInternal != null) {
                mInternal.notifyDataChanged();
            }
        } catch (IllegalStateException ex) {
            handleException(ex);
            if (mInternal != null) {
                mInternal.onNotifyException(ex);
            }
        }
    }

    /**
     * Flags the model as changed so the rebind is not skipped, then notifies the position recorded
     * at its last bind. A stale position outside the list turns into a full refresh in release.
     */
    @Override
    public void notifyDataChanged(CardModel model) {
        if (model != null) {
            model.setModelDataChanged(true);

            try {
                notifyItemChangedInternal(model.getPosition());
            } catch (IllegalStateException e) {
                CardLog.log(TAG, e.getLocalizedMessage());
                handleException(e);
            }
        }
    }

    /**
     * A block change redraws its whole row model.
     */
    @Override
    public void notifyDataChanged(AbsBlockModel blockModel) {
        if (blockModel == null) {
            return;
        }
        notifyDataChanged(blockModel.getRowModel());
    }

    /**
     * Unlike the no-argument form, the internal object is updated before the RecyclerView refresh,
     * and nothing happens at all when there is no internal object.
     */
    @Override
    public void notifyDataChanged(boolean needsCheckStatistics) {
        try {
            if (mInternal != null) {
                mInternal.notifyDataChanged(needsCheckStatistics);
                notifyMe();
            }
        } catch (IllegalStateException ex) {
            handleException(ex);
        }
    }

    /**
     * notifyDataSetChanged throws IllegalStateException while RecyclerView is computing layout or
     * scrolling. That case is reported, or rethrown in debug, instead of crashing a release build.
     */
    protected void notifyMe() {
        try {
            notifyDataSetChanged();
        } catch (IllegalStateException ex) {
            handleException(ex);
        }
    }

    /**
     * Gives the internal object the RecyclerView. getPtrViewGroup returns it, and
     * runNotifyDataThread checks it to see whether layout is in progress.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mInternal != null) {
            mInternal.setPtrViewGroup(recyclerView);
        }
    }

    /**
     * Placeholder holders have nothing to bind. Bind failures are reported against the model at
     * this position. Release builds swallow them, leaving the holder's previous content, while
     * debug builds log and throw a CardRuntimeException with the model, holder class and type key.
     */
    @Override
    public void onBindViewHolder(CardEventSubscriber holder, int position) {
        if (holder instanceof ErrorRowViewHolder) {
            return;
        }
        try {
            onBindViewHolderInternal(holder, position);
        } catch (ClassCastException exCast) {
            onBindFailed(exCast, mInternal.getItemModel(position));
            if (CardContext.isDebug()) {
                CardModel absViewModel = mInternal.getItemModel(position);
                CardLog.e(CardAdapterInternal.TAG, "card exception:  ", exCast.getCause(), " type:", absViewModel.getModelType(), " typeKey: ", ViewTypeContainer.getIdentifyKey(absViewModel.getModelType()), " holderType: ", holder.getViewType(), " holderTypeKey", ViewTypeContainer.getIdentifyKey(absViewModel.getModelType()));
                DebugLog.e(CardAdapterInternal.TAG + "_Exception", exCast);
                throw new CardRuntimeException(absViewModel + " : " + holder.getClass().getName() + " position: " + position + " viewHolderType: " + holder.getItemViewType() + "  key: " + ViewTypeContainer.getIdentifyKey(holder.getItemViewType()), exCast
                );

            }

        } catch (RuntimeException exCast) {
            onBindFailed(exCast, mInternal.getItemModel(position));
            if (CardContext.isDebug()) {
                CardModel absViewModel = mInternal.getItemModel(position);
                CardLog.l(CardAdapterInternal.TAG, "card exception:  ", exCast, "  ", String.valueOf(absViewModel));
                DebugLog.e(CardAdapterInternal.TAG + "_Exception", exCast);
                throw new CardRuntimeException(absViewModel + " : " + holder.getClass().getName() + " position: " + position + " ", exCast);
            }

        }
    }

    @Override
    public CardEventSubscriber onCreateViewHolder(ViewGroup parent, int viewType) {
        return getAbsViewHolderInternal(parent, viewType);
    }

    @Override
    public void onItemClick(View v) {
        if (mInternal != null) mInternal.onItemClick(v);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mInternal != null) mInternal.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * In a staggered grid, only StaggeredGridRowModel row holders sit in a single column; every
     * other holder spans the full width. The layout params are reset on each attach because
     * holders are reused for different positions.
     */
    @Override
    public void onViewAttachedToWindow(CardEventSubscriber holder) {
        super.onViewAttachedToWindow(holder);
        CardLog.d(TAG, "onViewAttachedToWindow: ", holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            if (holder instanceof StaggeredGridRowModel.RowModelViewHolder) {
                lp.setFullSpan(false);
            } else {
                lp.setFullSpan(true);
            }
        }
        if (holder instanceof AttachListener) {
            ((AttachListener) holder).onViewAttachedToWindow(holder);
        }
    }

    /**
     * The holder's own callback runs first, then the registered listeners in the order they were
     * added.
     */
    @Override
    public void onViewDetachedFromWindow(CardEventSubscriber holder) {
        CardLog.d(TAG, "onViewDetachedFromWindow: ", holder);
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ViewDetachedListener) {
            ((ViewDetachedListener) holder).onViewDetachedFromWindow(holder);
        }
        if (mDetachedFromWindowListeners == null) {
            return;
        }
        for (ViewDetachedListener listener : mDetachedFromWindowListeners) {
            listener.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(CardEventSubscriber holder) {
        holder.onViewRecycled();
    }

    @Override
    public void putPingbackExtra(String key, String value) {
        if (mInternal != null) mInternal.putPingbackExtra(key, value);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    /**
     * Serves the older DataSetObserver API, separate from the RecyclerView observers. Observers
     * get notifyChanged from onDataChange and notifyInvalidated from resetInternal.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver obs) {
        if (mDataSetObservable == null) {
            mDataSetObservable = new DataSetObservable();
        }
        mDataSetObservable.registerObserver(obs);
    }

    @Override
    public void release() {
        if (mInternal != null) {
            mInternal.release();
        }
    }

    /**
     * Looks up the card item by tag and removes it with notification. Returns false only when
     * there is no internal object or the tag matches nothing.
     */
    @Override
    @Deprecated
    public boolean removeCard(String cardTag) {
        if (mInternal == null) {
            return false;
        }
        CardItem cardItem = mInternal.getViewModelHolder(cardTag);
        if (cardItem != null) {
            return removeCard(cardItem, true);
        }
        return false;
    }

    @Override
    @Deprecated
    public boolean removeCard(CardKey key) {
        if (mInternal == null) {
            return false;
        }
        CardItem cardItem = mInternal.getViewModelHolder(key);
        if (cardItem != null) {
            return removeCard(cardItem, true);
        }
        return false;
    }

    @Override
    public boolean removeCard(BaseCard card) {
        if (mInternal == null) {
            return false;
        }
        CardItem cardItem = mInternal.getViewModelHolder(card);
        if (cardItem != null) {
            return removeCard(cardItem, true);
        }
        return false;
    }

    @Override
    @Deprecated
    public boolean removeCard(CardItem cardModelHolder) {
        return removeCard(cardModelHolder, true);
    }

    /**
     * With notification, the start index is taken from the card's first model before removal,
     * because the model cannot be found afterwards. Example: a card in rows 7 to 9 gives index 7
     * and count 3. The method returns true as soon as the runnable is run or posted, before the
     * outcome is known.
     */
    @Override
    public boolean removeCard(final CardItem cardModelHolder, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return false;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int index = mInternal.indexOf((CardModel) cardModelHolder.getModelList().get(0));
                    int count = cardModelHolder.getModelSize();
                    mInternal.removeCard(cardModelHolder);
                    notifyItemRangeRemovedInternal(index, count);
                }
            });
            return true;
        } else {
            return mInternal.removeCard(cardModelHolder);
        }
    }

    /**
     * The start index comes from the first model of the first holder, and the total is the sum of
     * all model counts. The notification treats them as one range: holders with 2 and 4 models
     * starting at row 3 report rows 3 to 8 as removed.
     */
    @Override
    public boolean removeCards(final List<? extends CardItem> holders, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return false;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    CardModel model = (CardModel) holders.get(0).getModelList().get(0);

                    int index = mInternal.indexOf(model);
                    // If the first model is not in the list, nothing is removed or notified, yet
                    // the method still returns true.
                    if (index < 0) {
                        return;
                    }

                    int size = CollectionUtils.size(holders);
                    int count = 0;
                    for (int i = 0; i < size; i++) {
                        count += holders.get(i).getModelSize();
                    }
                    mInternal.removeCards(holders, true);
                    notifyItemRangeRemovedInternal(index, count);
                }
            });
            return true;
        } else {
            return mInternal.removeCards(holders, false);
        }
    }

    @Override
    @Deprecated
    public boolean removeModel(int index) {
        return mInternal != null && mInternal.removeModel(index);
    }

    @Override
    @Deprecated
    public boolean removeModel(int index, boolean isNeedNotifyChange) {
        return mInternal != null && mInternal.removeModel(index, isNeedNotifyChange);
    }

    @Override
    @Deprecated
    public boolean removeModel(CardModel model) {
        return mInternal != null && mInternal.removeModel(model);
    }

    @Override
    @Deprecated
    public boolean removeModel(CardModel model, boolean isNeedNotifyChange) {
        return mInternal != null && mInternal.removeModel(model, isNeedNotifyChange);
    }

    /**
     * The index is read before removal. An index of -1 for a model not in the list reaches
     * notifyItemRangeRemovedInternal, which throws in debug or does a full refresh in release.
     */
    @Override
    public boolean removeModels(final List<? extends CardModel> models, boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return false;
        } else if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int index = mInternal.indexOf(models.get(0));
                    mInternal.removeModels(models, true);
                    notifyItemRangeRemovedInternal(index, models.size());
                }
            });
            return true;
        } else {
            return mInternal.removeModels(models, false);
        }
    }

    @Override
    public boolean removePage(CardPage page) {
        return mInternal != null && mInternal.removePage(page);
    }

    @Override
    public void removePingbackExtra(String key) {
        if (mInternal != null) mInternal.removePingbackExtra(key);
    }

    public boolean removeSingleModel(int index) {
        return mInternal != null && mInternal.removeSingleModel(index);
    }

    /**
     * Clears the data and invalidates DataSetObservers, then does a full refresh and runs the
     * internal hook, all in one runnable.
     */
    @Override
    public void reset() {
        runNotifyDataThread(new SafeRunnable() {
            @Override
            public void onSafeRun() {
                resetInternal();
                notifyDataChanged();
            }
        });
    }

    /**
     * The main-thread check in debug runs before anything else, so in debug the posting path is
     * reached only from the main thread while layout is computing. Work runs at once when on the
     * main thread and no layout pass is running, or when no RecyclerView is attached yet.
     * Otherwise it is posted to the UI handler, which delays the data change and its notification
     * together.
     */
    public final void runNotifyDataThread(Runnable runnable) {
        if (runnable == null)
            return;
        if (getCardContext().isDebug() && Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("must do update recycler view on UI Thread");
        }
        // With the new strategy the proxy is run synchronously on the first attempt and posts
        // itself again only if it cannot run yet.
        if (OPEN_NEW_NOTIFY_STRATEGY) {
            NotifyDataRunableProxy proxy = new NotifyDataRunableProxy(runnable);
            proxy.run();
        } else if ((getPtrViewGroup() != null ? !getPtrViewGroup().isComputingLayout() : true)
                && Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            getUIHandler().post(runnable);
        }
    }

    @Override
    public void setActionListenerFetcher(IActionListenerFetcher actionListenerFetcher) {
        if (mInternal != null) mInternal.setActionListenerFetcher(actionListenerFetcher);
    }

    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant pbAssistant) {
        if (mInternal != null) mInternal.setBlockPingbackAssistant(pbAssistant);
    }

    /**
     * Gives the client a back reference to this adapter, but only when there is an internal object
     * to hold the client.
     */
    @Override
    public void setCardAdsClient(ICardAdsClient client) {
        if (mInternal != null) {
            mInternal.setCardAdsClient(client);
            if (client != null) {
                client.setCardAdapter(this);
            }
        }
    }

    @Override
    public void setCardContext(org.velreren.basecard.v3.init.CardContext context) {
        if (mInternal != null) mInternal.setCardContext(context);
    }

    /**
     * Unlike setCards and setModels, the old data is not reset here. Replacement is left to the
     * internal setCardData, followed by a full refresh.
     */
    @Override
    public void setCardData(final List<CardModel> models, final boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.setCardData(models, isNeedNotifyChange);
                    notifyMe();
                }
            });
        } else {
            mInternal.setCardData(models, isNeedNotifyChange);
        }

    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister eventBusManager) {
        if (mInternal != null) mInternal.setCardEventBusManager(eventBusManager);
    }

    @Override
    public void setCardMode(ICardMode cardMode) {
        if (mInternal != null) mInternal.setCardMode(cardMode);
    }

    /**
     * The old data is reset before the new cards are set, so DataSetObservers see an invalidation
     * first and then a change caused by the refresh.
     */
    @Override
    public void setCards(final List<? extends CardItem> holders, final boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    resetInternal();
                    mInternal.setCards(holders, isNeedNotifyChange);
                    notifyMe();
                }
            });
        } else {
            resetInternal();
            mInternal.setCards(holders, false);
        }
    }

    @Override
    public void setFragmentFactory(IPageFragmentFactory pageFragmentFactory) {
        if (mInternal != null) mInternal.setFragmentFactory(pageFragmentFactory);
    }

    /**
     * A null argument is ignored. The new internal object does not get the CardV3Ajax that the
     * constructor set up, since initAjax is not called here.
     */
    protected void setInternalAdapter(CardAdapterInternal internal) {
        if (null != internal) {
            mInternal = internal;
        }
    }

    /**
     * Same reset, set and full refresh order as setCards, applied to a flat list of models.
     */
    @Override
    public void setModels(final List<? extends CardModel> models, final boolean isNeedNotifyChange) {
        if (mInternal == null) {
            return;
        }
        if (isNeedNotifyChange) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    resetInternal();
                    mInternal.setModels(models, true);
                    notifyMe();
                }
            });
        } else {
            resetInternal();
            mInternal.setModels(models, false);
        }
    }

    @Override
    public void setOutEventListener(IEventListener outEventListener) {
        if (mInternal != null) mInternal.setOutEventListener(outEventListener);
    }

    @Override
    public void setPageLifeCycleObservable(IPageLifeCycleObservable pageLifeCycleObservable) {
        if (mInternal != null) mInternal.setPageLifeCycleObservable(pageLifeCycleObservable);
    }

    @Override
    public void setPageSessionIdEnabled(boolean enabled) {
        if (mInternal != null) mInternal.setPageSessionIdEnabled(enabled);
    }

    @Override
    public void setPageVideoManager(Object videoManager) {
        if (mInternal != null) mInternal.setPageVideoManager(videoManager);
    }

    @Override
    public org.velreren.basecard.common.video.player.abs.ICardVideoManager getCardVideoManager() {
        return mInternal != null ? mInternal.getCardVideoManager() : null;
    }

    /**
     * Swapping a card's batch can change its row count, so a full refresh is used instead of a
     * range notification.
     */
    @Override
    public void switchCardData(final CardModelHolder cardModelHolder, final int batchNum) {
        if (mInternal == null) {
            return;
        }
        runNotifyDataThread(new SafeRunnable() {
            @Override
            public void onSafeRun() {
                mInternal.switchCardData(cardModelHolder, batchNum);
                notifyMe();
            }
        });
    }

    /**
     * Builds the label through getPageTag, which scans the model list, so the cost grows with the
     * list. The debug range exceptions include this text.
     */
    @Override
    public String toString() {
        return "RecyclerViewCardAdapter{" +
                "mItemCount=" + getItemCount() +
                " mInternal=" + mInternal +
                "page=" + getPageTag() +
                "}";
    }

    @Override
    public void unregisterCardEventBus() {
        if (null != mInternal) {
            mInternal.unregisterCardEventBus();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver obs) {
        if (mDataSetObservable != null) {
            mDataSetObservable.unregisterObserver(obs);
        }
    }

    @Override
    public String updatePageSessionId() {
        return mInternal != null && mInternal.isPageSessionIdEnabled() ? mInternal.updatePageSessionId() : null;
    }

    @Override
    public void updatePingbackSwitch(boolean classicPingbackEnabled, boolean newPingbackEnabled) {
        if (mInternal != null) mInternal.updatePingbackSwitch(classicPingbackEnabled, newPingbackEnabled);
    }

    /**
     * A single shared runnable sent on every data change. It forwards an event with these fixed
     * arguments to the outer listener, if one is set.
     */
    private SafeRunnable mDataChangeTask = new SafeRunnable() {

        @Override
        public void onSafeRun() {
            IEventListener eventListener = getOutEventListener();
            if (null != eventListener) {
                eventListener.onEvent(null, null, "click_event", null, -100);
            }
        }
    };

    /**
     * Retries a data change until RecyclerView is not computing layout, counting each repost.
     * Example: if layout stays busy, attempts 1 to 5 raise the count to 5 and repost. Attempt 6
     * sees 5 >= 5, forces the change through, and reports an IllegalStateException; in debug that
     * exception is thrown after the change has already run.
     */
    private class NotifyDataRunableProxy extends SafeRunnable {

        /**
         * The limit on reposts made while layout is busy before the change is forced.
         */
        private int mMaxRetryTimes = 5;
        private int mCurrentRetryTimes = 0;

        private Runnable mSafeRunnableInternal;

        public NotifyDataRunableProxy(Runnable safeRunnable) {
            mSafeRunnableInternal = safeRunnable;
        }

        @Override
        public void onSafeRun() {
            if (getPtrViewGroup() != null ? !getPtrViewGroup().isComputingLayout() : true) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mSafeRunnableInternal.run();
                } else {
                    mCurrentRetryTimes++;
                    getUIHandler().post(this);
                }
            } else if (mCurrentRetryTimes >= mMaxRetryTimes) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mSafeRunnableInternal.run();
                } else {
                    // Off the main thread the forced change is posted without the proxy, so no
                    // further layout checks are made.
                    getUIHandler().post(mSafeRunnableInternal);
                }
                handleException(new IllegalStateException("mCurrentRetryTimes is over mMaxRetryTimes, forces change data and notify"));
            } else {
                mCurrentRetryTimes++;
                getUIHandler().post(this);
                if (CardLog.isDebug()) {
                    CardLog.d("mCurrentRetryTimes=" + mCurrentRetryTimes);
                }
            }
        }
    }

}
