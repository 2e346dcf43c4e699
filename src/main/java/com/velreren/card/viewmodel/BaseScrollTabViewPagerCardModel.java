/*
 * Builds a card with a tab strip above a ViewPager, with one tab per entry in mBlocks and one page
 * per block that yields child models. Only the first bind builds the tabs and pages. Each page is
 * a vertical layout of child card views that are created, wired to the card adapter and bound
 * right away. Later binds only reapply scrollability and hand the cached page views back to the
 * adapter. The tabs and the pager follow each other: picking a tab moves the pager, and the
 * holder's page listener selects the matching tab. The subclass must fill mBlocks before the first
 * bind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.IntentFilter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.card.common.view.CardViewPager;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.CardViewPagerAdapter;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.card.widget.IcsLinearLayout;
import org.velreren.basecore.card.widget.SimpleTabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Title:BaseScrollTabViewPagerCardModel<br>
 * Des:既有可横向滑动的viewpager，也有可横向滑动的tab的卡片<br>
 */
public abstract class BaseScrollTabViewPagerCardModel<T> extends AbstractCardItem<BaseScrollTabViewPagerCardModel.ViewHolder> {

    /**
     * Tab data. Each entry yields one tab and, when createModels returns models for it, one page.
     */
    protected List<T> mBlocks;
    /**
     * Card {@link Card}
     */
    protected Card mCard;
    /**
     * 是否第一次绑定数据
     */
    protected boolean mFirstInit = true;
    /**
     * 默认显示的tab的index
     */
    protected int mDefaultTabIndex = 0;

    public BaseScrollTabViewPagerCardModel(CardStatistics statistics, List<_B> list, CardModelHolder cardModeHolder) {
        super(statistics, list, cardModeHolder);
    }

    /**
     * Rebuilds the tab strip from scratch, one tab per block in list order. Nothing is added when
     * mBlocks is null or empty.
     */
    protected void bindTabs(final Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool, final IDependenceHandler dependence) {
        viewHolder.mTabs.clearAllTabs();
        if (CollectionUtils.valid(mBlocks)) {
            for (int i = 0; i < mBlocks.size(); i++) {
                ITabIndicator.TabView myTabView = createTabView(context, mBlocks.get(i), resourcesTool);
                viewHolder.mTabs.addTab(myTabView);
            }

            viewHolder.mTabs.setOnTabSelectedListener(new ITabIndicator.OnTabSelectedListener() {

                @Override
                public void onTabSelected(ITabIndicator.TabView tabView, int index) {

                    // Moves the tab strip, then switches the pager to the same position and asks
                    // for a new layout.
                    viewHolder.mTabs.move(index);
                    viewHolder.viewPager.setCurrentItem(index);
                    viewHolder.viewPager.requestLayout();

                    // Within bindViewData, mFirstInit is still true while bindTabs runs, so any
                    // selection reported during the first bind passes firstLoaded as true; later
                    // taps pass false.
                    onTabChanged(context, viewHolder, mBlocks.get(index), mFirstInit);
                }

                @Override
                public void onTabUnSelected(ITabIndicator.TabView tabView) {

                }
            });
            // Tabs are bound before createPagerViews, so the pager's views do not exist yet when
            // the default tab is selected here.
            viewHolder.mTabs.setSelectedTab(mDefaultTabIndex);
        }
    }

    @Override
    public void bindViewData(Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool, final IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);

        // Pages and tabs are built only into the holder given to the first bind, and mFirstInit
        // stays false afterwards.
        if (mFirstInit) {
            bindTabs(context, viewHolder, resourcesTool, dependence);
            createPagerViews(context, viewHolder, resourcesTool, dependence);
            mFirstInit = false;
        }
        // Runs on every bind. It resets the adapter to the holder's cached page list so the pager
        // redraws from it.
        viewHolder.setScrollble(getViewPagerScrollable());
        viewHolder.adapter.setViews(viewHolder.mViews);
        viewHolder.adapter.notifyDataSetChanged();
    }

    /**
     * 创建滚动位置对应的view
     *
     * @param context       上下文
     * @param viewHolder    ViewHolder
     * @param resourcesTool {@link ResourcesToolForPlugin}
     * @param dependence    {@link IDependenceHandler}
     */
    protected void createPagerViews(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        // When mBlocks is null or empty, the existing pages and mViews are left untouched.
        if (CollectionUtils.valid(mBlocks)) {
            // Clears the pager and the cached list together, so pages from an earlier build are
            // not kept alongside the new ones.
            viewHolder.viewPager.removeAllViews();
            if (viewHolder.mViews != null) {
                viewHolder.mViews.clear();
            }
            for (int i = 0; i < mBlocks.size(); i++) {
                //create model
                List<AbstractCardModel> cardModdels = createModels(context, mBlocks.get(i));

                // A block with no models gets a tab but no page. Tab and page positions therefore
                // line up only when every block yields models.
                if (CollectionUtils.valid(cardModdels)) {
                    //create view
                    IcsLinearLayout contentView = new IcsLinearLayout(context);
                    contentView.setOrientation(LinearLayout.VERTICAL);
                    contentView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    for (AbstractCardModel abstractCardModel : cardModdels) {
                        // Each child is created, wired to the outer card adapter, bound at once
                        // and then added. Child data is bound only here, not on later binds.
                        View childView = abstractCardModel.createView(contentView, resourcesTool);
                        AbstractCardModel.ViewHolder abstractViewHolder = abstractCardModel.onCreateViewHolder(childView, resourcesTool);
                        initViewHolder(abstractViewHolder, viewHolder);
                        abstractCardModel.bindViewData(context, abstractViewHolder, resourcesTool, dependence);
                        contentView.addView(childView);
                    }
                    viewHolder.mViews.add(contentView);
                }
            }
        }
    }

    /**
     * some sub cards' module should be Override this method
     * eg : we just need the "play big button" while sometimes we also need choice area
     *
     * @param data      data belong to a tab such as {@link Block}
     * @param cardItems list of subcard data
     * @return subcards' model
     */
    protected abstract List<AbstractCardModel> createCardItems(T data, List<_B> cardItems);

    /**
     * some sub cards' module should be Override this method
     * eg : we just need the "play big button" while sometimes we also need choice area
     *
     * @param context   {@link Context}
     * @param cardModel data belong to a tab
     * @return models created
     */
    protected abstract List<AbstractCardModel> createModels(Context context, T cardModel);

    /**
     * create every tab view
     *
     * @param context       {@link Context}
     * @param info          the model we need to create TabView
     * @param resourcesTool {@link ResourcesToolForPlugin}
     * @return TabView should be {@link ITabIndicator.TabView}
     */
    protected abstract ITabIndicator.TabView createTabView(Context context, T info, ResourcesToolForPlugin resourcesTool);

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        // The inflated layout must hold the view ids that ViewHolder looks up: view_pager, tabs
        // and divider.
        return inflateView(viewGroup, resourcesTool, "card_scroll_tab");
    }

    /**
     * viewpager scrolled can move or not ,for example , we need some "finger move" for guide
     *
     * @return false , the "finger move" can work normally
     */
    protected boolean getViewPagerScrollable() {
        // Subclasses return false to stop the pager from being swiped.
        return true;
    }

    /**
     * Connects a child holder to the outer holder's card adapter: it registers local and system
     * receivers for whatever filters the child declares, then sets dependence, handlers and
     * listener fetchers. If either holder or the adapter is missing, the child is left
     * unconnected.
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
     * do something after tab selected
     *
     * @param context     {@link Context}
     * @param viewHolder  {@link ViewHolder}
     * @param tabData     the cardmodel for current tab
     * @param firstLoaded whether first loaded data
     */
    protected void onTabChanged(Context context, final ViewHolder viewHolder, T tabData, boolean firstLoaded) {

    }

    /**
     * Passes item clicks straight to the tab strip, separate from tab selection.
     */
    public void setOnItemClickListener(ViewHolder holder, ITabIndicator.OnItemClickListener listener) {
        holder.mTabs.setOnItemClickListener(listener);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        /**
         * Page views in page order. bindViewData hands this list to the adapter.
         */
        LinkedList<View> mViews = new LinkedList<View>();

        CardViewPager viewPager;

        SimpleTabIndicator mTabs;

        View mDivider;

        CardViewPagerAdapter adapter;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            // Ids are resolved by name through the resources tool, so the layout must declare
            // these names.
            viewPager = (CardViewPager) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("view_pager"));
            mTabs = (SimpleTabIndicator) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("tabs"));
            mDivider = mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("divider"));
            // The adapter is attached once per holder. Its views arrive later through setViews.
            adapter = new CardViewPagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int pos) {
                    // Keeps the tab strip in step when the user swipes the pager.
                    mTabs.setSelectedTab(pos);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

            });
        }

        public void setScrollble(boolean scrollble) {
            viewPager.setScrollble(scrollble);
        }

    }

}
