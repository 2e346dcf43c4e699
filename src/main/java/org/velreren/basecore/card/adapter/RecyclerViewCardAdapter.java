/*
 * Adapts a list of card models to a RecyclerView, with an optional header view shown at adapter
 * position 0 that scrolls with the list. All card data, listeners, handlers, broadcast manager and
 * video bookkeeping live in a CardAdapterInternal; this adapter mostly forwards to it and turns
 * adapter positions into data indexes by subtracting one when a header is set. Data changes
 * requested with notification go through the internal UI handler when there is one, then run a
 * full refresh that also calls the internal notifyDataChanged. View types come from each model's
 * mModelType: getItemViewType caches one model per type, and onCreateViewHolder later uses that
 * cached model to build views and holders.
 */
package org.velreren.basecore.card.adapter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.norvabex.ads.AdsClient;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.statics.CardResourcesTool;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListenerFetcher;
import org.velreren.basecore.card.event.IOutClickListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Every public delegating method checks mInternal for null and falls back to null, false, 0 or a
 * no-op, so calls stay harmless once mInternal is unset.
 */
public class RecyclerViewCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ICardAdapter {

    private static final int RECYCLEVIEW_EXCEPTION_REPORT_PRECENT = 10;
    public static final int TYPE_HEADER = -1;
    /**
     * Holds the first model seen for each view type, filled by getItemViewType; onCreateViewHolder
     * reads it, so a type must be reported by getItemViewType before a holder of that type can be
     * created.
     */
    protected HashMap<Integer, AbstractCardModel> mItemViewTypeMap;
    protected Context mContext;
    /**
     * Owner of the card list and all shared collaborators; set once in the constructor and passed
     * this adapter so it can reach back.
     */
    protected CardAdapterInternal mInternal;

    /**
     * Built from the constructor's context and handed to every createView, onCreateViewHolder and
     * bindViewData call, so all cards resolve resources through one tool.
     */
    protected CardResourcesTool mResourceTool;
    /**
     * 列表顶部的header，作为第一项随列表一起滑动。
     */
    protected View mHeaderView;

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Always signals an insertion at position 0, which matches getItemCount only when a non-null
     * header replaces no header.
     */
    public void setHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    /**
     * The internal helper gets this adapter as its last argument; the type map starts at capacity
     * 3 and grows as new model types appear.
     */
    public RecyclerViewCardAdapter(Context context, CardListEventListenerFetcher customFetcher, IDependenceHandler dependence) {
        mContext = context;
        mResourceTool = new CardResourcesTool(mContext);
        mInternal = new CardAdapterInternal(context, customFetcher, dependence, this);
        mItemViewTypeMap = new HashMap<>(3);
    }

    /**
     * With notify set and a UI handler present, both the data change and the refresh are posted
     * together, so the list and the RecyclerView update in the same UI-thread step; otherwise the
     * change runs at once on the caller's thread and refreshes only if notify is set.
     */
    @Override
    public void addCardData(final List<CardModelHolder> cardList, final int position, final boolean notify) {
        if(mInternal != null) {
            if(notify && mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.addCardData(cardList, position, notify);
                        notifyDataChanged();
                    }
                });
            } else {
                mInternal.addCardData(cardList, position, notify);
                if(notify) {
                    notifyDataChanged();
                }
            }
        }
    }

    /**
     * Same posting rule as the positional overload, but the refresh goes through
     * internalNotifyDataSetChanged.
     */
    @Override
    public void addCardData(final List<CardModelHolder> cardList, final boolean notify) {
        if(mInternal != null) {
            if(notify && mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.addCardData(cardList, notify);
                        internalNotifyDataSetChanged();
                    }
                });
            } else {
                mInternal.addCardData(cardList, notify);
                if(notify) {
                    internalNotifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Unlike the add methods, no notify flag exists here: the change is posted whenever a UI
     * handler exists and always ends in a full refresh.
     */
    @Override
    public void addDataToCard(final List<CardModelHolder> cardList) {
        if(mInternal != null) {
            if(mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.addDataToCard(cardList);
                        internalNotifyDataSetChanged();
                    }
                });
            } else {
                mInternal.addDataToCard(cardList);
                internalNotifyDataSetChanged();
            }
        }
    }

    /**
     * Bounds are checked against the current data count before posting, so position may equal the
     * count to append; for 5 items, 0 through 5 pass and 6 fails.
     */
    @Override
    public boolean addItem(final int position, final AbstractCardModel item, final boolean notify) {
        if(mInternal == null || position < 0 || position > mInternal.getDataCount()) {
            return false;
        }

        if(notify && mInternal.getUIHandler() != null) {
            mInternal.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    mInternal.addItem(position, item, notify);
                    internalNotifyDataSetChanged();
                }
            });
        } else {
            mInternal.addItem(position,item,notify);
            if(notify) {
                internalNotifyDataSetChanged();
            }
        }
        // True means the insert was accepted; when posted, it has not yet run by the time this
        // returns.
        return true;
    }

    @Override
    public void addModelList(final int position, final List<AbstractCardModel> modelList) {
        if(mInternal != null) {
            if(mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.addModelList(position, modelList);
                        internalNotifyDataSetChanged();
                    }
                });
            } else {
                mInternal.addModelList(position, modelList);
                internalNotifyDataSetChanged();
            }
        }
    }

    /**
     * A fixed constant for this adapter kind; final so subclasses cannot report another value.
     */
    @Override
    public final int getAdapterType() {
        return 2;
    }

    @Override
    public AdsClient getAdsClient() {
        return mInternal == null ? null : mInternal.getAdsClient();
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        if(mInternal == null) {
            return null;
        }
        return mInternal.getCardBroadcastManager();
    }

    @Override
    public CardModelHolder getCardByModel(AbstractCardModel model) {
        if(mInternal != null) {
            return mInternal.getCardByModel(model);
        }
        return null;
    }

    @Override
    public CardCache getCardCache() {
        return mInternal == null ? null : mInternal.getCardCache();
    }

    @Override
    public IDependenceHandler getCardDependence() {
        return mInternal == null ? null : mInternal.getCardDependence();
    }

    @Override
    public List<CardModelHolder> getCardList() {
        return mInternal == null ? null : mInternal.getCardList();
    }

    @Override
    public CardMode getCardMode() {
        if(mInternal != null) {
            return mInternal.getCardMode();
        }
        return null;
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        if(mInternal != null) {
            return mInternal.getCardVideoManager();
        }
        return null;
    }

    /**
     * Counts adapter rows, header included, unlike getDataCount, which counts only the internal
     * data.
     */
    public int getCount() {
        return getItemCount();
    }

    @Override
    public CardListEventListenerFetcher getCustomListenerFactory() {
        if(mInternal != null) {
            return mInternal.getCustomListenerFactory();
        }
        return null;
    }

    /**
     * Data rows only, without the header; addItem bounds against this value.
     */
    @Override
    public int getDataCount() {
        return mInternal == null ? 0 : mInternal.getDataCount();
    }

    @Override
    public CardListEventListenerFetcher getDefaultListenerFactory() {
        if(mInternal != null) {
            return mInternal.getDefaultListenerFactory();
        }
        return null;
    }


    @Override
    public AbstractCardModel getItem(int position) {
        return mInternal == null ? null : mInternal.getItem(position);
    }

    /**
     * Adds one row for the header; for 10 data rows and a header this returns 11, and with no
     * internal data but a header it returns 1.
     */
    @Override
    public int getItemCount() {
        if (mInternal != null) {
            if (mHeaderView != null) {
                return mInternal.getCount() + 1;
            } else {
                return mInternal.getCount();
            }
        } else {
            if (mHeaderView != null) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Position 0 with a header is TYPE_HEADER; other positions shift down by one before the
     * lookup, so adapter position 3 reads data index 2. A missing model yields type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                position = position - 1;
            }
        }
        if (mInternal != null) {
            AbstractCardModel model = mInternal.getItem(position);
            if (model == null) {
                return 0;
            }
            // Only the first model of each type is kept; onCreateViewHolder uses it as the factory
            // for every holder of that type.
            if (!mItemViewTypeMap.containsKey(model.mModelType)) {
                mItemViewTypeMap.put(model.mModelType, model);
            }
            return model.mModelType;

        } else {
            return 0;
        }
    }

    @Override
    public List<AbstractCardModel> getModelList() {
        return mInternal == null ? null : mInternal.getModelList();
    }

    @Override
    public IOutClickListener getOutClickListener() {
        if(mInternal != null) {
            return mInternal.getOutClickListener();
        }
        return null;
    }

    public int getFirstVisiblePosition(RecyclerView mRecyclerView) {
        return RecyclerViewUtils.getFirstVisiblePosition(mRecyclerView);
    }

    public int getLastVisiblePosition(RecyclerView mRecyclerView) {
        return RecyclerViewUtils.getLastVisiblePosition(mRecyclerView);
    }

    /**
     * Converts visible adapter positions to data indexes before asking the internal helper for the
     * cards to report; with a header, visible range 0 to 5 becomes 0 to 4, and 3 to 7 becomes 2 to
     * 6.
     */
    public List<CardModelHolder> getPingbackList(RecyclerView mRecyclerView) {
        if(mInternal == null) {
            return Collections.emptyList();
        }
        int firstVisiblePosition = getFirstVisiblePosition(mRecyclerView);
        int lastVisiblePosition = getLastVisiblePosition(mRecyclerView);

        // The header row has no data, so a first position of 0 stays 0 instead of becoming -1.
        if (mHeaderView != null) {
            if (firstVisiblePosition == 0) {
                firstVisiblePosition = 0;
            } else {
                firstVisiblePosition = firstVisiblePosition - 1;
            }
            lastVisiblePosition = lastVisiblePosition - 1;
        }
        return mInternal.getPingbackList(firstVisiblePosition, lastVisiblePosition);
    }


    @Override
    public ResourcesToolForPlugin getResourceTool() {
        return mResourceTool;
    }

    @Override
    public Handler getUIHandler() {
        if(mInternal != null) {
            return mInternal.getUIHandler();
        }
        return null;
    }

    @Override
    public Handler getWorkerHandler() {
        if(mInternal != null) {
            return mInternal.getWorkerHandler();
        }
        return null;
    }

    @Override
    public boolean hasTopDivider() {
        return mInternal == null ? false : mInternal.hasTopDivider();
    }

    public boolean hasVideo() {
        return hasVideoCard();
    }

    @Override
    public boolean hasVideoCard() {
        if(mInternal != null) {
            return mInternal.hasVideoCard();
        }
        return false;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Refreshes every row, then lets the internal helper react to the change; same steps as
     * internalNotifyDataSetChanged.
     */
    @Override
    public void notifyDataChanged() {
        try {
            // RecyclerView throws IllegalStateException when notified during layout or scrolling;
            // the exception is logged here instead of crashing.
            super.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if(mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    /**
     * Marks the model as changed so its next bind can see that, then refreshes only the row at the
     * model's stored position.
     */
    @Override
    public void notifyDataChanged(AbstractCardModel model) {
        if(model != null) {
            model.setIsModelDataChanged(true);
            try {
                // Uses the position the model keeps for itself, not a value worked out from the
                // header.
                notifyItemChanged(model.getPostion());
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if(mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    /**
     * In a grid, the header row takes the full span count so it fills a whole row while every card
     * takes one span.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;

                }
            });
        }
    }

    /**
     * Header rows return at once, since the header view is supplied ready-made and needs no
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if(mInternal != null) {
            // Data index lags the adapter position by one when a header exists.
            int index = position;
            if (mHeaderView != null) {
                index = index - 1;
            }
            AbstractCardModel model = mInternal.getItem(index);
            if(model == null) {
                return;
            }
            if(viewHolder instanceof AbstractCardModel.ViewHolder) {
                AbstractCardModel.ViewHolder holder = (AbstractCardModel.ViewHolder) viewHolder;
                // The holder records the data index, not the adapter position.
                holder.position = index;
                if (position + 1 < getItemCount()) {
                    model.setNextModel(getItem(position + 1));
                }
                if (position - 1 >= 0) {
                    model.setPrecedeModel(getItem(position - 1));
                }
                model.bindViewData(ContextUtils.getOriginalContext(holder.mRootView.getContext()), holder, mResourceTool, mInternal.getCardDependence());
                // Holders that play video register their model with the internal helper, which
                // keeps video models for the video manager.
                if(viewHolder instanceof ICardVideoViewHolder) {
                    mInternal.putVideoModel(model);
                }
            }
        }
    }

    /**
     * The header type is only honored while a header view is set; other types need a model cached
     * by getItemViewType, and null is returned when none is cached or the model builds no view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeadViewHolder(mHeaderView);
        }
        if(mInternal != null) {
            // The cached model is only a factory here; the holder is bound to the real model later
            // in onBindViewHolder.
            AbstractCardModel model = mItemViewTypeMap.get(viewType);
            if (model == null) {
                return null;
            }
            View view = model.createView(parent, mResourceTool);
            if (view == null) {
                return null;
            }
            AbstractCardModel.ViewHolder holder = model.onCreateViewHolder(view,mResourceTool);
            if(holder != null) {
                //绑定广播
                if(mInternal.getCardBroadcastManager() != null) {
                    // Each holder decides which local and system broadcasts it wants; a null
                    // filter array skips that registration.
                    IntentFilter[] localBroadcast = holder.createLocalBroadcastFilters();
                    if(localBroadcast != null) {
                        mInternal.getCardBroadcastManager().registerLocalReceiver(holder, localBroadcast);
                    }
                    IntentFilter[] systemBroadcast = holder.createSystemBroadcastFilters();
                    if(systemBroadcast != null) {
                        mInternal.getCardBroadcastManager().registerSystemReceiver(holder, systemBroadcast);
                    }
                }
                // Every holder gets the dependence handler, adapter, UI and worker handlers and
                // both listener fetchers at creation, so bindings and click events can reach them
                // later.
                if(mInternal.getCardDependence() != null) {
                    holder.setDependence(mInternal.getCardDependence());
                }
                holder.setCardAdapter(this);
                holder.setHandler(mInternal.getUIHandler(), mInternal.getWorkerHandler());
                holder.setCustomEventListenerFetcher(mInternal.getCustomListenerFactory());
                holder.setDefaultEventListenerFetcher(mInternal.getDefaultListenerFactory());
            }
            return holder;
        }
        return null;
    }


    /**
     * In a staggered grid, full span is set by layout parameters, so the header at layout position
     * 0 is widened here when it is attached.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (mHeaderView != null && lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public void release() {
        if(mInternal != null) {
            mInternal.release();
        }
    }

    /**
     * The remove methods forward to the internal helper and do not refresh the RecyclerView here;
     * their result is the internal helper's answer, or false with no internal helper.
     */
    @Deprecated
    @Override
    public boolean removeCard(CardModelHolder cardModelHolder) {
        return mInternal == null ? false : mInternal.removeCard(cardModelHolder);
    }

    @Deprecated
    @Override
    public boolean removeCard(Card card) {
        return mInternal == null ? false : mInternal.removeCard(card);
    }

    @Deprecated
    @Override
    public boolean removeItem(int position) {
        return mInternal == null ? false : mInternal.removeItem(position);
    }

    @Deprecated
    @Override
    public boolean removeItem(int position, boolean notify) {
        return mInternal == null ? false : mInternal.removeItem(position, notify);
    }

    @Deprecated
    @Override
    public boolean removeItem(AbstractCardModel model) {
        return mInternal == null ? false : mInternal.removeItem(model);
    }

    @Deprecated
    @Override
    public boolean removeItem(AbstractCardModel model, boolean notify) {
        return mInternal == null ? false : mInternal.removeItem(model, notify);
    }

    /**
     * Clears state through the internal helper only; no adapter refresh is triggered from here.
     */
    @Override
    public void reset() {
        if(mInternal != null) {
            mInternal.reset();
        }
    }

    @Override
    public void setAdsClient(AdsClient adsClient) {
        if(mInternal != null) {
            mInternal.setAdsClient(adsClient);
        }
    }

    /**
     * Same posting rule as addCardData: posted with notify and a UI handler, otherwise run at once
     * and refreshed only if notify is set.
     */
    @Override
    public void setCardData(final List<CardModelHolder> cardList, final boolean notify) {
        if(mInternal != null) {
            if(notify && mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.setCardData(cardList, notify);
                        internalNotifyDataSetChanged();
                    }
                });
            } else {
                mInternal.setCardData(cardList, notify);
                if(notify) {
                    internalNotifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setCardDependenceHandler(IDependenceHandler dependenceHandler) {
        if(mInternal != null) {
            mInternal.setCardDependenceHandler(dependenceHandler);
        }
    }

    @Override
    public void setCardMode(CardMode cardMode) {
        if(mInternal != null) {
            mInternal.setCardMode(cardMode);
        }
    }

    @Override
    public void setCustomListenerFactory(CardListEventListenerFetcher customerListenerFactory) {
        if(mInternal != null) {
            mInternal.setCustomListenerFactory(customerListenerFactory);
        }
    }


    @Override
    public void setDefaultListenerFactory(CardListEventListenerFetcher defaultListenerFactory) {
        if(mInternal != null) {
            mInternal.setDefaultListenerFactory(defaultListenerFactory);
        }
    }

    @Override
    public void setOutClickListener(IOutClickListener listener) {
        if(mInternal != null) {
            mInternal.setOutClickListener(listener);
        }
    }

    @Override
    public void setPageVideoManager(ICardVideoManager pageVideoManager) {
        if(mInternal != null) {
            mInternal.setPageVideoManager(pageVideoManager);
        }
    }

    /**
     * Always posted when a UI handler exists and always followed by a full refresh, whatever the
     * caller's thread.
     */
    @Override
    public void switchCardData(final String cardId) {
        if(mInternal != null) {
            if(mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.switchCardData(cardId);
                        internalNotifyDataSetChanged();
                    }
                });
            } else {
                mInternal.switchCardData(cardId);
                internalNotifyDataSetChanged();
            }
        }
    }

    /**
     * Plain holder wrapping the header view; it gets no broadcasts, handlers or binding.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View headerView) {
            super(headerView);
        }

    }

    /**
     * Shared refresh step for the data-changing methods: full RecyclerView refresh with any notify
     * exception logged, then the internal helper's own change hook.
     */
    private void internalNotifyDataSetChanged() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if(mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

}
