/*
 * A list adapter over two segments: models from CardAdapterDataHelper come first, followed by
 * items from ExternalCardMgr, and any position past the helper's count is shifted down by that
 * count before it goes to the external manager. getView has inner models build their views. Each
 * new ViewHolder is registered for local and system broadcasts and given the dependence handler
 * and the UI and worker handlers. On every bind it receives default and custom event listeners
 * chosen by show type, subshow type, model type and internal name. Methods that change data pass
 * to the helper and call notifyDataSetChanged when asked. getPingbackList turns the visible rows
 * back into adapter positions through getItemId.
 */
package org.velreren.basecore.card;

import android.content.Context;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.CardListEventListenerFactory;
import org.velreren.basecore.card.tool.CardListParser;
import org.velreren.basecore.card.tool.CardWorkHandlerHolder;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.WorkHandler;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 *
 *  模块的作用：
 *  1.生成跟多个模块所依赖的Handler ： mWorkHandler , mUIHandler
 *  2. 在多个 root card 数据之间进行切换 : switchCardData
 *  3.维护 card ext 列表 : getCardExtList
 */
@Deprecated
public class CardAdapter extends BaseAdapter {

    public static final String TAG = "CardAdapter";

    /**
     * May stay null when CardWorkHandlerHolder supplies no work handler, and ViewHolders then get
     * a null worker handler.
     */
    protected Handler mWorkerHandler;
    protected Handler mUIHandler;


    /**
     * Returned by getViewTypeCount. Under the BaseAdapter contract, every value getItemViewType
     * returns must lie between 0 and this count minus one.
     */
    private final int mModelCount;
    private CardAdapterDataHelper mDataHelper;
    private AbsListView mListView;
    private ResourcesToolForPlugin mResourceTool;
    private ExternalCardMgr mExternalCardMgr;
    protected CardListEventListenerFactory mDefaultListenerFactory;
    protected CardListEventListenerFactory mCustomListenerFactory;
    protected CardBroadcastManager mCardBroadcastManager;
    protected IDependenceHandler mDependence;

    public CardAdapter(Context context,
            CardListEventListenerFactory factory,
            IDependenceHandler dependence, int modelCount) {
        mResourceTool = ContextUtils.getHostResourceTool(context);
        mDataHelper = new CardAdapterDataHelper();
        mExternalCardMgr = new ExternalCardMgr(this);

        mModelCount = modelCount;
        mDefaultListenerFactory = factory;
        mDependence = dependence;
        // The handlers are set up here, before any getView call, so that every new ViewHolder
        // receives them.
        mCardBroadcastManager = CardBroadcastManager.getInstance();
        initHandler();
    }

    public void clearExternal() {
        mExternalCardMgr.clearData();
    }

    /**
     *  1.初始化主线程的 mUIHandler
     *  2.从 CardWorkHandlerHolder 获取子线程的 mWorkerHandler
     */
    protected void initHandler() {
        if (mUIHandler == null) {
            // Bound to the main looper, so anything posted through it runs on the UI thread.
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        if (mWorkerHandler == null) {
            // Each field is filled only while it is still null, so a later call can pick up a
            // worker handler that was unavailable at construction.
            WorkHandler handler = CardWorkHandlerHolder.getCardWorkHandler();
            if (handler != null) {
                mWorkerHandler = handler.getWorkHandler();
            }
        }
    }

    public void setCardMode(CardMode mode) {
        if (mDataHelper != null) {
            mDataHelper.setCardMode(mode);
        }
    }

    public void setCustomListenerFactory(CardListEventListenerFactory factory) {
        mCustomListenerFactory = factory;
    }

    public void setData(List<CardModelHolder> modelHolders, boolean notifyDataSetChanged) {
        CardLog.d(TAG, "setData()");
        // Each holder is logged only when debug mode is on.
        if (CardContext.isDebug()) {
            for (CardModelHolder modelHolder : modelHolders) {
                CardLog.d(TAG, modelHolder.toString());
            }
        }
        mDataHelper.setData(modelHolders);
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public void setmCardBuilderFactory(CardListParser.CardBuilderFactory factory) {
        if (mDataHelper != null) {
            mDataHelper.setmBuilderFactory(factory);
        }
    }

    public CardModelHolder getPingbackData(String id, boolean addToTail) {
        return mDataHelper.getPingbackData(id, addToTail);
    }

    public List<CardModelHolder> getCardExtList() {
        // Returns the helper's list object itself, so changes made through it change the adapter's
        // data without a notify.
        return mDataHelper.mCardExtList;
    }

    public boolean removeData(int position) {
        return mDataHelper.remove(position);
    }

    /**
     * Always notifies, unlike the set, add and swap methods.
     */
    public void switchCardData(String curentCard) {
        mDataHelper.switchCardData(curentCard);
        notifyDataSetChanged();
    }

    public IDependenceHandler getDependence() {
        return mDependence;
    }


    public void setDependenceHandler(IDependenceHandler dependence) {
        this.mDependence = dependence;
    }

    public void addData(List<CardModelHolder> modelHolders, boolean notifyDataSetChanged) {
        CardLog.d(TAG, "addData()");
        if (CardContext.isDebug()) {
            for (CardModelHolder modelHolder : modelHolders) {
                CardLog.d(TAG, modelHolder.toString());
            }
        }
        mDataHelper.addData(modelHolders);
        if (notifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    public void swapData(List<CardModelHolder> modelHolders, boolean notifyDataSetChanged) {
        CardLog.d(TAG, "swapData()");
        if (CardContext.isDebug()) {
            for (CardModelHolder modelHolder : modelHolders) {
                CardLog.d(TAG, modelHolder.toString());
            }
        }
        mDataHelper.swapData(modelHolders);
        if (notifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * 普通的数据集合
     */
    public List<AbstractCardModel> getCardModelList() {
        // Like getCardExtList, this is the helper's own list rather than a copy.
        return mDataHelper.mDataSource;
    }

    /**
     * 可见view
     */
    public final View getItemView(int position) {
        if (mListView != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            // Only rows on screen have a child view: with the first visible position at 10,
            // position 12 maps to child index 2, and positions off screen return null.
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                return mListView.getChildAt(position - firstVisiblePosition);
            }
        }
        return null;
    }

    /**
     * @return 列表分两部分：mDataHelper 的数据在前，mExternalCardMgr 的数据在后
     */
    @Override
    public int getCount() {
        // For example, 5 inner models and 3 external items give a count of 8.
        return mDataHelper.getCount() + mExternalCardMgr.getCount();
    }

    public int getInnerCount() {
        return mDataHelper.getCount();
    }

    public ExternalCardMgr getExternalCardMgr() {
        return mExternalCardMgr;
    }

    @Override
    public AbstractCardModel getItem(int position) {
        // With 5 inner models, position 6 goes to the external manager as index 1.
        if (position >= 0 && position < mDataHelper.getCount()) {
            return mDataHelper.getItem(position);
        } else {
            position -= mDataHelper.getCount();
            return mExternalCardMgr.getItem(position);
        }
    }

    /**
     * id = index
     */
    @Override
    public long getItemId(int position) {
        // getPingbackList relies on this, because it reads these ids back as adapter positions.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mModelCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The same split as getItem, so external items keep the view types their manager reports.
        if (position < mDataHelper.getCount()) {
            return mDataHelper.getItemViewType(position);
        } else {
            position -= mDataHelper.getCount();
            return mExternalCardMgr.getItemViewType(position);
        }
    }


    public ResourcesToolForPlugin getResourceTool() {
        return mResourceTool;
    }


    /**
     * 内部数据由 AbstractCardModel 创建 ViewHolder 并绑定数据，其余交给 mExternalCardMgr
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < mDataHelper.getCount()) {
            AbstractCardModel.ViewHolder viewHolder = null;
            AbstractCardModel model = getItem(position);
            // The position is set before the view is created or bound, so the model has it during
            // both steps.
            model.setPosition(position);
            // Receivers, dependence and handlers are attached only when a view is first created. A
            // recycled view keeps what was given to the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = model.createView(parent, mResourceTool);
                viewHolder = model.onCreateViewHolder(convertView, mResourceTool);
                convertView.setTag(viewHolder);
                if (viewHolder != null) {
                    if (mCardBroadcastManager != null) {
                        IntentFilter[] filters = viewHolder.createLocalBroadcastFilters();
                        if (filters != null) {
                            mCardBroadcastManager.registerLocalReceiver(viewHolder, filters);
                        }
                        filters = viewHolder.createSystemBroadcastFilters();
                        if (filters != null) {
                            mCardBroadcastManager.registerSystemReceiver(viewHolder, filters);
                        }
                    }
                    if (mDependence != null) {
                        viewHolder.setDependence(mDependence);
                    }
                    viewHolder.setHandler(mUIHandler, mWorkerHandler);
                }
            } else {
                // The list recycles views by view type, so a reused view for an inner position
                // carries the ViewHolder an inner model stored in its tag.
                viewHolder = (AbstractCardModel.ViewHolder) convertView.getTag();
            }
            // Listeners are chosen again on every bind, because a recycled holder may now show a
            // card of a different kind.
            if (viewHolder != null) {
                viewHolder.position = position;
                CardModelHolder cardModelHolder = model.getCardModeHolder();
                // When there is no card, -1 and the empty string are passed to the listener
                // factories as the lookup keys.
                int show_type = -1;
                int subshow_type = -1;
                String internal_name = "";
                if (cardModelHolder != null && cardModelHolder.mCard != null) {
                    show_type = cardModelHolder.mCard.show_type;
                    subshow_type = cardModelHolder.mCard.subshow_type;
                    internal_name = cardModelHolder.mCard.internal_name;
                }
                viewHolder.setDefaultEventListener(getCardListEventListener(mDefaultListenerFactory, show_type, subshow_type, model.getModelType(), internal_name));
                viewHolder.setCustomEventListener(getCardListEventListener(mCustomListenerFactory, show_type, subshow_type, model.getModelType(), internal_name));
            }
            // Binding happens even when no ViewHolder exists. The unwrapped original context is
            // passed, not the parent's context.
            model.bindViewData(ContextUtils.getOriginalContext(parent.getContext()), viewHolder, mResourceTool, mDependence);
            return convertView;
        } else {
            // Positions past the inner data are shifted before they are handed to the external
            // manager.
            position -= mDataHelper.getCount();
            return mExternalCardMgr.getView(position, convertView, parent);
        }
    }

    private CardListEventListener getCardListEventListener(
            CardListEventListenerFactory factory, int show_type,
            int subshow_type, int modelType, String internal_name) {
        // A null factory, or a factory that returns null, leaves the holder with no listener. A
        // listener that is found gets a reference to this adapter.
        if (factory != null) {
            CardListEventListener listener = factory.getCardEventListener(internal_name, show_type, subshow_type, modelType);
            if (listener != null) {
                listener.setAdapter(this);
                return listener;
            }
        }
        return null;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null is filtered out because the underlying observable throws IllegalArgumentException
        // when asked to unregister null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public boolean hasTopDivider() {
        return mDataHelper.hasTopDivider();
    }

    public void setListView(AbsListView listView) {
        this.mListView = listView;
    }

    public List<CardModelHolder> getPingbackList(ListView listView) {
        int begin = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        long beginModelId = listView.getItemIdAtPosition(begin);
        long endModelId = listView.getItemIdAtPosition(end);
        int headerCount = listView.getHeaderViewsCount();
        int footerCount = listView.getFooterViewsCount();
        int count = listView.getCount() + headerCount + footerCount;
        // Header and footer rows report id -1, so the visible range is walked inward to the first
        // and last data rows. For example, with two headers and first visible position 0, begin
        // stops at 2, whose id is adapter position 0. If no data row lies before a bound, -1 is
        // passed on.
        while (beginModelId == -1) {
            begin++;
            beginModelId = listView.getItemIdAtPosition(begin);
            if (begin >= (count - 1)) {
                break;
            }
        }
        while (endModelId == -1) {
            end--;
            endModelId = listView.getItemIdAtPosition(end);
            if (end <= 0) {
                break;
            }
        }
        // The ids are adapter positions, because getItemId returns the position, so narrowing them
        // to int keeps their value.
        return mDataHelper.getPingbackList((int) beginModelId, (int) endModelId);
    }

    public void resetData() {
        // Resets the helper without notifying the list. The caller must call notifyDataSetChanged.
        mDataHelper.reset();
    }

    public void addDataToCard(List<CardModelHolder> modelHolders) {
        CardLog.d(TAG, "addDataToCard()");
        if (CardContext.isDebug()) {
            for (CardModelHolder modelHolder : modelHolders) {
                CardLog.d(TAG, modelHolder.toString());
            }
        }
        // Always notifies after adding, unlike addData, where notifying is optional.
        mDataHelper.addDataToCard(modelHolders);
        notifyDataSetChanged();
    }

    public void addModel(int position, AbstractCardModel model, boolean notify) {
        mDataHelper.addModel(position, model);
        if (notify) {
            notifyDataSetChanged();
        }
    }
}
