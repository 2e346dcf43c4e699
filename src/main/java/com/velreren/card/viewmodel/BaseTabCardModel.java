/*
 * Builds a card with a tab strip over one container that shows a single tab's content at a time.
 * Every bind rebuilds the tabs and clears the holder's view caches. Selecting a tab runs
 * onTabChanged, which creates that tab's content models once (cached on the model by position) and
 * its content view once per bind (cached on the holder by position). It then swaps the view into
 * the container and binds the child cards. Children are bound when their view is new or their
 * model reports changed data. afterTabChanged is then told whether the user is still on the
 * default tab.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.card.widget.IcsLinearLayout;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 只有滚动tab的卡片基类<br>
 */
public abstract class BaseTabCardModel<T> extends AbstractCardModel<BaseTabCardModel.ViewHolder> {
    /**
     * block（tab的数据源）
     */
    protected List<T> mBlocks;
    /**
     * 默认显示的tab的index
     */
    protected int mDefaultTabIndex = 0;
    /**
     * 是否仍停留在初始tab（未切换到其他tab）
     */
    protected boolean mInitTabChanged = true;
    /**
     * tab对应的content
     */
    protected HashMap<Integer, List<AbstractCardModel>> mTabContentModelMap = new HashMap<Integer, List<AbstractCardModel>>();

    /**
     * No tab data is passed in here, so the subclass must set mBlocks before binding.
     */
    public BaseTabCardModel(CardStatistics statistics, CardModelHolder cardModeHolder) {
        super(statistics, cardModeHolder);
    }

    /**
     * 绑定tab数据
     *
     * @param context       上下文
     * @param viewHolder    {@link BaseTabCardModel.ViewHolder}
     * @param resourcesTool {@link ResourcesToolForPlugin}
     * @param dependence    {@link IDependenceHandler}
     */
    protected void bindTabs(final Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool, final IDependenceHandler dependence) {
        // Resets the flag on every bind, so a rebound card reports itself as still on its default
        // tab.
        mInitTabChanged = true;
        viewHolder.mTabs.clearAllTabs();
        // Drops views and child holders built on this holder earlier. Content models in
        // mTabContentModelMap are kept and reused.
        viewHolder.mTabContentViewMap.clear();
        viewHolder.mTabContentViewHolderMap.clear();
        viewHolder.mContainer.removeAllViews();
        if (CollectionUtils.valid(mBlocks)) {
            for (int i = 0; i < mBlocks.size(); i++) {
                viewHolder.mTabs.addTab(createTabView(context, mBlocks.get(i)));
            }
            viewHolder.mTabs.setOnTabSelectedListener(new ITabIndicator.OnTabSelectedListener() {

                @Override
                public void onTabSelected(ITabIndicator.TabView tabView, int index) {
                    // Once any other tab is picked, the flag stays false until the next bindTabs.
                    // For example, with default 0, picking 2 and then 0 still leaves it false.
                    if (index != mDefaultTabIndex) {
                        mInitTabChanged = false;
                    }
                    onTabChanged(context, viewHolder, resourcesTool, dependence, index);
                }

                @Override
                public void onTabUnSelected(ITabIndicator.TabView tabView) {

                }
            });
            // Tabs and the listener are in place before this default selection.
            viewHolder.mTabs.setSelectedTab(mDefaultTabIndex);

        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);

        // Unlike the pager variant, every bind rebuilds the tabs and clears the holder's content
        // views.
        bindTabs(context, viewHolder, resourcesTool, dependence);
    }

    /**
     * 创建(基本型)list<abstractCardModel>
     *
     * @param context      上下文
     * @param tabData      tab数据
     * @param blockComings 卡片数据
     * @return 卡片实例
     */
    protected abstract List<AbstractCardModel> createCardItems(Context context, T tabData, List<_B> blockComings);

    /**
     * 创建 TabContent对应的卡片
     *
     * @param context 上下文
     * @param block   tab数据
     * @return tab对应的内容卡片list
     */
    protected abstract List<AbstractCardModel> createTabContentModels(Context context, T block);

    /**
     * 创建 tab 实例，可以根据info中的数据区别创建不同View
     *
     * @param context  上下文
     * @param cardInfo tab数据
     * @return tab实例
     */
    protected abstract ITabIndicator.TabView createTabView(Context context, T cardInfo);

    /**
     * do something after tab selected
     *
     * @param context     {@link Context}
     * @param viewHolder  {@link ViewHolder}
     * @param tabData     the card mode for current tab
     * @param firstLoaded whether first loaded data
     */
    protected void afterTabChanged(Context context, final ViewHolder viewHolder, T tabData, boolean firstLoaded) {

    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    /**
     * Connects a child holder to the outer holder's card adapter: receivers for the filters the
     * child declares, dependence, handlers and listener fetchers. If either holder or the adapter
     * is missing, nothing is done.
     */
    protected final void initViewHolder(AbstractCardModel.ViewHolder itemholder, ViewHolder viewHolder) {
        if (viewHolder != null) {
            ICardAdapter cardAdapter = viewHolder.getCardAdapter();
            if (cardAdapter != null && itemholder != null) {
                itemholder.setCardAdapter(cardAdapter);
                if (cardAdapter.getCardBroadcastManager() != null) {
                    IntentFilter[] localFilters = itemholder.createLocalBroadcastFilters();
                    if (localFilters != null) {
                        cardAdapter.getCardBroadcastManager().registerLocalReceiver(itemholder, localFilters);
                    }
                    IntentFilter[] systemFilters = itemholder.createSystemBroadcastFilters();
                    if (systemFilters != null) {
                        cardAdapter.getCardBroadcastManager().registerSystemReceiver(itemholder, systemFilters);
                    }
                }
                if (cardAdapter.getCardDependence() != null) {
                    itemholder.setDependence(cardAdapter.getCardDependence());
                }
                itemholder.setHandler(cardAdapter.getUIHandler(), cardAdapter.getWorkerHandler());
                itemholder.setCustomEventListenerFetcher(cardAdapter.getCustomListenerFactory());
                itemholder.setDefaultEventListenerFetcher(cardAdapter.getDefaultListenerFactory());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    /**
     * Tab发生改变时
     *
     * @param context       上下文
     * @param viewHolder    {@link ViewHolder}
     * @param resourcesTool {@link ResourcesToolForPlugin}
     * @param dependence    {@link IDependenceHandler}
     * @param position      选中的tab位置
     */
    protected void onTabChanged(Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence, int position) {
        // The position must be a valid index into mBlocks, because the next line reads it
        // directly.
        List<AbstractCardModel> tabContentMode = mTabContentModelMap.get(position);
        T tabData = mBlocks.get(position);
        // Content models are created once per position and cached on the model. An empty or null
        // result is not cached: the next selection of that tab asks again, and this time the
        // container keeps whatever it showed before.
        if (tabContentMode == null) {
            List<AbstractCardModel> newContentMode = createTabContentModels(context, tabData);
            if (CollectionUtils.valid(newContentMode)) {
                mTabContentModelMap.put(position, newContentMode);
                tabContentMode = newContentMode;
            }
        }
        if (tabContentMode != null) {
            // Marks a freshly built view so that all of its children get bound below.
            boolean viewIsNullFlag = false;
            View contentView = viewHolder.mTabContentViewMap.get(position);
            if (contentView == null) {
                viewIsNullFlag = true;

                contentView = new IcsLinearLayout(context);

                //新创建View。
                ((LinearLayout) contentView).setOrientation(LinearLayout.VERTICAL);
                contentView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (AbstractCardModel abstractCardModel : tabContentMode) {
                    View childView = abstractCardModel.createView((ViewGroup) contentView, resourcesTool);
                    AbstractCardModel.ViewHolder abstractViewHolder = abstractCardModel.onCreateViewHolder(childView, resourcesTool);
                    initViewHolder(abstractViewHolder, viewHolder);
                    // Child holders are keyed by model instance so that the binding loop below can
                    // find them.
                    viewHolder.mTabContentViewHolderMap.put(abstractCardModel, abstractViewHolder);
                    ((LinearLayout) contentView).addView(childView);
                }
                viewHolder.mTabContentViewMap.put(position, (LinearLayout) contentView);
            }

            // Empties the container before adding. When the same tab is picked again, its cached
            // view is detached first, so addView does not fail on a view that already has a
            // parent.
            viewHolder.mContainer.removeAllViews();
            viewHolder.mContainer.addView(contentView);

            for (AbstractCardModel abstractCardModel : tabContentMode) {
                // A revisited tab whose view is cached rebinds only the models whose
                // getIsModeDataChanged() is true. A new view binds every child.
                if (viewIsNullFlag || abstractCardModel.getIsModeDataChanged()) {
                    AbstractCardModel.ViewHolder abstractViewHolder = viewHolder.mTabContentViewHolderMap.get(abstractCardModel);
                    if (abstractViewHolder != null) {
                        abstractCardModel.bindViewData(context, abstractViewHolder, resourcesTool, dependence);
                    }
                }
            }
            // Called only when the tab has content models. mInitTabChanged tells the subclass
            // whether the user is still on the default tab.
            afterTabChanged(context, viewHolder, tabData, mInitTabChanged);
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * ITabIndicator
         */
        public ITabIndicator mTabs;
        /**
         * 卡片容器
         */
        public LinearLayout mContainer;
        /**
         * ViewHolder Map<AbstractCardModel, ViewHolder>
         */
        protected HashMap<AbstractCardModel, AbstractCardModel.ViewHolder> mTabContentViewHolderMap;
        /**
         * 保存mContainer中的ContentView
         */
        protected HashMap<Integer, LinearLayout> mTabContentViewMap;

        /**
         * Each holder owns its own caches, so views built for one holder are never shown in
         * another.
         */
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mTabs = (ITabIndicator) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("tabs"));
            mContainer = (LinearLayout) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("container"));
            mTabContentViewHolderMap = new HashMap<AbstractCardModel, AbstractCardModel.ViewHolder>();
            mTabContentViewMap = new HashMap<Integer, LinearLayout>();
        }
    }
}
