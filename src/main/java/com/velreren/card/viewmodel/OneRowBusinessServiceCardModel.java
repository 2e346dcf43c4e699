/*
 * Shows a card's services as one horizontal RecyclerView row, with an optional pinned item beside
 * it. setViewData builds or rebinds a PluginServiceAdapter whose source puts a null spacer before,
 * between and after the ordered items. It sizes them through a HalfShowHelper and may scroll to a
 * red-dot item. Rows of cards whose float_type is 1 register in a static list of weak references,
 * and their scroll positions are copied to one another when bound and whenever one stops
 * scrolling. An ACTION_SCROLL broadcast, accepted only while a shared preference flag is true,
 * clears that flag and plays a one-time scroll hint that slides the row forward and back.
 */
package com.velreren.card.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.tool.HalfShowHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 一排多个应用的样式
 */
public class OneRowBusinessServiceCardModel extends BusinessServiceCardModel {
    /**
     * Counts how many binds may still run the red-dot check: setViewData runs it while the count
     * is above zero and decrements it on every bind. It starts at 1, so the first bind checks, and
     * createView adds one for each float_type 1 view it registers.
     */
    protected int bindCount = 1;

    /**
     * For float_type 1 the model type becomes 28, and every row already registered is sent back to
     * its start and emptied before this model's views are created.
     */
    public OneRowBusinessServiceCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
        if (cardModelHolder != null && cardModelHolder.mCard != null && cardModelHolder.mCard.float_type == 1) {
            mModelType = 28;
            reset();
        }
    }

    /**
     * Shared by all instances and filled only by createView for float_type 1 cards. Weak
     * references let rows that are gone be collected; the synchronizeScroll helpers drop cleared
     * references as they walk the list.
     */
    protected static volatile List<WeakReference<RecyclerView>> averageHorizontalViews = null;
    /**
     * For every registered row still alive with a LinearLayoutManager, scrolls to the first item
     * at zero offset, then drops its adapter and child views. setViewData attaches an adapter
     * again because getAdapter() then returns null. Registrations stay in the list.
     */
    public static void reset() {
        if (averageHorizontalViews != null) {
            for (WeakReference<RecyclerView> ref : averageHorizontalViews) {
                RecyclerView recyclerView = ref.get();
                if (recyclerView != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                        recyclerView.setAdapter(null);
                        recyclerView.removeAllViews();
                    }
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // Inflates the row layout and gives its RecyclerView a horizontal LinearLayoutManager; the
        // synchronizeScroll helpers cast to this manager type and reset checks for it.
        View view = inflateView(parent ,resourceTool, "card_round_images_plugin_services");
        RecyclerView top = (RecyclerView) view.findViewById(resourceTool.getResourceIdForID("horizontal_view_skin"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        top.setLayoutManager(layoutManager);
        // Only floating cards join the shared list, so only their rows scroll together; the list
        // is created on first use.
        if (getCardModeHolder() != null && getCardModeHolder().mCard != null && getCardModeHolder().mCard.float_type == 1) {
            if (averageHorizontalViews == null) {
                averageHorizontalViews = new ArrayList<>();
            }
            averageHorizontalViews.add(new WeakReference<>(top));
            bindCount++;
        }
        return view;
    }

    @Override
    public EventData getClickData(int position) {
        return super.getClickData(position);
    }

    /**
     * Pixel width of one round item, read once from the round_item_size dimension in setViewData;
     * 0 means not yet read. It feeds HalfShowHelper and is subtracted from the screen width when a
     * pinned item is shown.
     */
    protected int itemWidth;

    /**
     * Fills the pinned item the same way the adapter fills a row item. Click data comes from
     * getClickData with the item's index in mBList, not its place in the ordered list; for an item
     * missing from mBList that index is -1.
     */
    private void setFixItemData(ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mCustomDependence, _B fixServiceB, SubViewHolder subViewHolder) {
        if (fixServiceB == null) {
            return;
        }
        int fixModelPosition = mBList.indexOf(fixServiceB);//修正eventData
        ImageView imageView = subViewHolder.mImage;
        imageView.setTag(fixServiceB.img);
        ImageLoader.loadImage(imageView);
        holder.bindClickData(subViewHolder.layout, getClickData(fixModelPosition));
        setMeta(fixServiceB, mResourceTool, subViewHolder.mMeta);
        setMarks(this, holder, fixServiceB, subViewHolder.layout, subViewHolder.mImage, mResourceTool, mCustomDependence);
    }

    @NonNull
    protected HalfShowHelper getHalfShowHelper(ViewHolder holder, int count, int margin, int screenWidth) {
        return new HalfShowHelper(count, itemWidth, screenWidth, margin, 4);
    }

    /**
     * Side margin by item count: up to 3 items get 35dp, exactly 4 get 15dp, any more get 0. For
     * example 3 items give dip2px(35) and 6 items give 0.
     */
    protected int getMargin(Context mContext, int count) {
        int margin = 0;
        if (count <= 3) {
            margin = UIUtils.dip2px(mContext, 35);
        } else if (count == 4) {
            margin = UIUtils.dip2px(mContext, 15);
        }
        return margin;
    }

    @Override
    protected void setViewData(Context mContext, BusinessServiceCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mCustomDependence) {
        // Only this class's ViewHolder carries the RecyclerView and pinned item, so other holders
        // are left untouched.
        if (!(holder instanceof OneRowBusinessServiceCardModel.ViewHolder)) {
            return;
        }
        final OneRowBusinessServiceCardModel.ViewHolder viewHolder = (OneRowBusinessServiceCardModel.ViewHolder) holder;
        setPadding(mContext, viewHolder.mRootView, 0f, 5f, 0f, 5f);

        // Nothing is bound for an empty list; padding is still applied above, and an adapter
        // already set keeps its old data.
        if (StringUtils.isEmptyList(mBList)) {
            return;
        }
        if (StringUtils.isEmpty(mOrderedBList)) {
            return;
        }

        int count = mOrderedBList.size();
        if (itemWidth == 0) {
            itemWidth = (int) (mContext.getResources().getDimension(mResourceTool.getResourceForDimen("round_item_size")));
        }
        // A holder keeps its adapter across binds; on rebind setViewModelData points it at this
        // model and rebuilds its spacer-padded source from mOrderedBList.
        if (viewHolder.pluginServiceAdapter == null) {
            viewHolder.pluginServiceAdapter = getRecycleAdapter(this, viewHolder, mResourceTool, mCustomDependence);
        } else {
            viewHolder.pluginServiceAdapter.setViewModelData(this, viewHolder);
        }

        // Set only when missing, which includes after reset() has cleared it.
        if (viewHolder.rootView.getAdapter() == null)
            viewHolder.rootView.setAdapter(viewHolder.pluginServiceAdapter);
        int margin = getMargin(mContext, count);

        // With a pinned item the row gets the screen width minus one item width and the shadow is
        // shown; without one both pinned views are hidden so a reused holder does not keep showing
        // them.
        int screenWidth = this.screenWidth;
        if (fixServiceB != null) {
            screenWidth = this.screenWidth - itemWidth;
            viewHolder.shadow.setVisibility(View.VISIBLE);
            viewHolder.fixSubViewHolder.layout.setVisibility(View.VISIBLE);
            setFixItemData(viewHolder, mResourceTool, mCustomDependence, fixServiceB, viewHolder.fixSubViewHolder);
            int fixModelPosition = mBList.indexOf(fixServiceB);//修正eventData
            viewHolder.bindClickData(viewHolder.fixSubViewHolder.layout, getClickData(fixModelPosition));
        } else {
            viewHolder.fixSubViewHolder.layout.setVisibility(View.GONE);
            viewHolder.shadow.setVisibility(View.GONE);
        }

        // A new helper per bind; setHalfShowHelper fits its total count to the adapter size, and
        // notifyDataSetChanged rebinds all positions with it.
        HalfShowHelper helper = getHalfShowHelper(viewHolder, count, margin, screenWidth);
        viewHolder.pluginServiceAdapter.setHalfShowHelper(helper);
        viewHolder.pluginServiceAdapter.notifyDataSetChanged();
        // Aligns this row with another live registered row before it is shown, so a rebound
        // floating card shows the same scroll position as its siblings.
        synchronizeScroll(averageHorizontalViews, viewHolder.rootView);
        // setOnScrollListener holds a single listener, so rebinding replaces the previous one
        // instead of adding another. When scrolling settles, this row's position is pushed to
        // every other registered row and a slide pingback is sent.
        viewHolder.rootView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    synchronizeScroll(recyclerView, averageHorizontalViews);
                    scrollStatusPingback(recyclerView, viewHolder);
                }
            }
        });

        // With bindCount starting at 1, a non-floating card checks for a red dot on its first bind
        // only.
        if (bindCount > 0) {
            checkRedDotVisibile(viewHolder);
        }
        bindCount--;
        viewHolder.rootView.scrollBy(1, 0);
        // The hint is queued through the dependence handler only while the preference flag is
        // true; showUserCanScroll stores false once the hint is played.
        if (isShowUserScroll()) {
            viewHolder.addScrollHintPriorityQueue();
        }
    }

    /**
     * Reports a slide: the rseat value depends on whether the first item's card page type is
     * qy_home. Click data of position 0 is bound to the RecyclerView with type 21 and the extra
     * bundle, and onClick then sends it at once.
     */
    protected void scrollStatusPingback(RecyclerView recyclerView, ViewHolder holder) {
        Bundle clickEvent = new Bundle();
        String rseat = "qy_home".equals(getBList().get(0).card.page.page_t)
                ? "rec_service_slide"
                : "FXY_DB_huadong";
        clickEvent.putString("rseat", rseat);
        holder.bindClickData(recyclerView, getClickData(0), 21, clickEvent);
        holder.onClick(recyclerView);
    }

    /**
     * Reads the shared flag, which defaults to true until showUserCanScroll stores false.
     */
    private static boolean isShowUserScroll() {

        return SharedPreferencesFactory.get(QyContext.sAppContext, SHARD_SHOW_SCROLL_BUSINESS_SERVICE, true);
    }

    private static final String SHARD_SHOW_SCROLL_BUSINESS_SERVICE = "show_scroll_business_service";
    public static final String ACTION_SCROLL = "com.velreren.video.customservice.scroll";
    private static final String TAG = "OneRowBusinessServiceCardModel";

    /**
     * 将 recyclerView2 滚动到 recyclerView 的第一个可见项及其偏移位置
     */
    private void synchronizeScroll(RecyclerView recyclerView, RecyclerView recyclerView2) {
        // Defaults are position 0 and offset 0, so a null or empty source row sends recyclerView2
        // to its start. The offset is the first child's left edge, negative when that child is
        // partly scrolled off; first visible position 3 with left -20 scrolls recyclerView2 to
        // position 3 at -20.
        int newPosition = 0;
        int newOffset = 0;
        if (recyclerView != null && recyclerView.getChildAt(0) != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            newPosition = layoutManager.findFirstVisibleItemPosition();//计算第一个可见项
            newOffset = recyclerView.getChildAt(0).getLeft();
        }

        if (recyclerView2 != null) {

            CardLog.e(TAG, newOffset + "   offset");
            ((LinearLayoutManager) recyclerView2.getLayoutManager()).scrollToPositionWithOffset(newPosition, newOffset);
        }
    }


    /**
     * Push: copies recyclerView's position into every other live registered row, skipping
     * recyclerView itself. Cleared references are removed through the iterator, which is what
     * allows removal during the walk.
     */
    private void synchronizeScroll(RecyclerView recyclerView, List<WeakReference<RecyclerView>> averageHorizontalViews) {
        if (averageHorizontalViews != null) {

            for (Iterator<WeakReference<RecyclerView>> iter = averageHorizontalViews.iterator(); iter.hasNext(); ) {
                RecyclerView rcyView = iter.next().get();
                if (rcyView!=null){
                    if (rcyView != recyclerView) {
                        synchronizeScroll(recyclerView, rcyView);
                    }
                }else{
                    iter.remove();
                }
            }
        }
    }


    /**
     * Pull: takes the last live registered row other than recyclerView as the reference and copies
     * its position into recyclerView; if no other row is alive nothing moves. Cleared references
     * are pruned on the way.
     */
    private void synchronizeScroll(List<WeakReference<RecyclerView>> averageHorizontalViews, RecyclerView recyclerView) {
        if (averageHorizontalViews != null) {
            RecyclerView refRecyclerView = null;
            for (Iterator<WeakReference<RecyclerView>> iter = averageHorizontalViews.iterator(); iter.hasNext(); ) {
                RecyclerView rcyView = iter.next().get();
                if (rcyView != null) {
                    if (rcyView != recyclerView) {
                        refRecyclerView = rcyView;
                    }
                }else{
                    iter.remove();
                }
            }

            if (refRecyclerView != null) {
                synchronizeScroll(refRecyclerView, recyclerView);
            }
        }
    }

    protected void checkRedDotVisibile(ViewHolder viewHolder) {
        // Only runs with at least 4 items. It scrolls to the last item whose show_red_point is
        // "1", and only when no such item sits in the first defaultItem indexes of mBList. The
        // mBList index is mapped to that item's adapter position, spacers included.
        if (!CollectionUtils.equalOrMoreThanSize(mBList, 4)) {
            return;
        }
        // hasNotRed is set for any red item and hasRedInLeft for one within the first defaultItem
        // (4) indexes; showLastIndex ends at the highest red index.
        boolean hasNotRed = false, hasRedInLeft = false;
        int showLastIndex = 0;
        for (int i = 0; i < mBList.size(); i++) {
            _B b = mBList.get(i);
            if (b.other != null) {
                boolean redPoint = "1".equals(b.other.get("show_red_point"));
                if (redPoint) {
                    if (i < ViewHolder.defaultItem) {
                        hasRedInLeft = true;
                        showLastIndex = i;
                        hasNotRed = true;
                    } else {
                        showLastIndex = i;
                        hasNotRed = true;
                    }
                }
            }
        }

        if (hasNotRed && !hasRedInLeft) {
            // Ordered item i sits at adapter position 2i+1 because a spacer precedes each item;
            // orderedIndex 5 scrolls to position 11. A red item missing from the ordered list
            // causes no scroll.
            int orderedIndex = mOrderedBList == null ? -1 : mOrderedBList.indexOf(mBList.get(showLastIndex));
            if (orderedIndex < 0) {
                return;
            }
            final ViewHolder holder = viewHolder;
            final int position = orderedIndex * 2 + 1;
            // Posted to the row's message queue, so the scroll runs after the current bind
            // returns.
            holder.rootView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.LayoutManager layoutManager = holder.rootView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                    }
                }
            });
        }
    }

    /**
     * Hook for subclasses to supply their own adapter.
     */
    protected PluginServiceAdapter getRecycleAdapter(OneRowBusinessServiceCardModel model, ViewHolder viewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mCustomDependence) {
        return new PluginServiceAdapter(this, viewHolder, mResourceTool, mCustomDependence);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    @Override
    public int getModelType() {
        return 51;
    }

    /**
     * Adapter over source, which holds null spacers and _B items alternately, starting and ending
     * with a spacer. Spacers get the empty view type and are bound invisible; items get the
     * content layout. A HalfShowHelper, once set, is applied at every position.
     */
    protected static class PluginServiceAdapter extends RecyclerView.Adapter {
        protected static final int TYPEEMPTY = 1, TYPECONTENT = 2;
        /**
         * For n ordered items, 2n+1 entries with items at odd positions; for n = 3: null, b0,
         * null, b1, null, b2, null. Stays null until a non-empty list is seen, and getItemCount
         * then reports 0.
         */
        protected ArrayList source;
        private ArrayList<_B> mOrderedBList;
        protected ResourcesToolForPlugin resourcesTool;
        protected OneRowBusinessServiceCardModel.ViewHolder viewHolder;
        protected OneRowBusinessServiceCardModel model;
        private IDependenceHandler dependence;
        private HalfShowHelper halfShowHelper;

        protected PluginServiceAdapter(OneRowBusinessServiceCardModel model, OneRowBusinessServiceCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
            this.resourcesTool = resourcesTool;
            this.dependence = dependence;
            this.viewHolder = viewHolder;
            this.model = model;
            this.mOrderedBList = this.model.mOrderedBList;
            initSource();
        }

        /**
         * On an empty ordered list source is not replaced, so it keeps whatever entries it had.
         */
        private void initSource() {
            if (!StringUtils.isEmpty(mOrderedBList)) {
                source = new ArrayList<>(mOrderedBList.size() * 2 + 1);
                for (int i = 0; i < mOrderedBList.size(); i++) {
                    source.add(null);
                    source.add(mOrderedBList.get(i));
                }
                source.add(null);
            }
        }

        @Override
        public int getItemCount() {
            return source == null ? 0 : source.size();
        }

        @Override
        public int getItemViewType(int position) {
            return source.get(position) instanceof _B ? TYPECONTENT : TYPEEMPTY;
        }

        /**
         * Brings the helper's total in line with getItemCount(), which counts spacers too; 3 items
         * give 7.
         */
        public void setHalfShowHelper(HalfShowHelper halfShowHelper) {
            this.halfShowHelper = halfShowHelper;
            if (halfShowHelper.getTotalCount() != getItemCount()) {
                halfShowHelper.setTotalCount(getItemCount());
                halfShowHelper.setTotalCount(getItemCount());
            }

        }

        /**
         * Items and spacers use different view types, so a content holder never receives the
         * INVISIBLE set on spacers. Click data uses the item's mBList index, as setFixItemData
         * does.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object model = source.get(position);
            if (model instanceof _B) {
                SubViewHolder viewHolder = (SubViewHolder) holder;
                _B cardItemModel = (_B) model;
                ImageView imageView = viewHolder.mImage;
                imageView.setTag(cardItemModel.img);
                ImageLoader.loadImage(imageView);
                int fixModelPosition = this.model.mBList.indexOf(cardItemModel);//修正eventData
                this.viewHolder.bindClickData(viewHolder.layout, this.model.getClickData(fixModelPosition));
                this.model.setMeta(cardItemModel, resourcesTool, viewHolder.mMeta);
                this.model.setMarks(this.model, this.viewHolder, cardItemModel, viewHolder.layout, viewHolder.mImage, resourcesTool, dependence);
                // mDot may be absent from the item layout; when present it is first hidden, since
                // holders are reused, and shown only for show_red_point "1".
                if (viewHolder.mDot != null) {
                    viewHolder.mDot.setVisibility(View.GONE);
                    if (cardItemModel.other != null && "1".equals(cardItemModel.other.get("show_red_point"))) {
                        viewHolder.mDot.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
            // Runs for spacers and items alike; any exception from the helper is ignored so the
            // rest of the bind stands.
            if (halfShowHelper != null) {
                try {
                    halfShowHelper.setAverage(holder.itemView, position);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPECONTENT) {
                RelativeLayout itemLayout = (RelativeLayout) OneRowBusinessServiceCardModel.inflateView(parent, resourcesTool, "card_round_image_item_homepage");
                return new SubViewHolder(itemLayout, resourcesTool);
            }
            // A spacer is a bare View with no layout of its own.
            return new SubEmptyViewHolder(new View(parent.getContext()));
        }

        /**
         * Repoints the adapter at a new model and holder and rebuilds source from that model's
         * ordered list.
         */
        public void setViewModelData(OneRowBusinessServiceCardModel model, OneRowBusinessServiceCardModel.ViewHolder viewHolder) {
            this.model = model;
            this.mOrderedBList = this.model.mOrderedBList;
            initSource();
            this.viewHolder = viewHolder;
        }
    }

    public static final class SubEmptyViewHolder extends RecyclerView.ViewHolder {
        public SubEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one item's views, found by resource id; ViewHolder wraps the pinned item with this
     * same class.
     */
    public static final class SubViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView mImage;
        View mDot;
        TextView mMeta;

        public SubViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView);
            layout = (RelativeLayout) rootView;
            mImage = (ImageView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("image"));
            mMeta  = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("meta"));
            mDot   = rootView.findViewById(resourceToolForPlugin.getResourceIdForID("dot"));
        }
    }

    /**
     * Card holder for the row: rootView is the horizontal RecyclerView, fixItem and shadow are the
     * pinned item and its shadow. defaultItem is the count of leading mBList indexes where a red
     * item stops the red-dot scroll, and it also bounds the scroll hint in ExecuteAction.
     */
    public static class ViewHolder extends BusinessServiceCardModel.ViewHolder {
        PluginServiceAdapter pluginServiceAdapter;
        SubViewHolder fixSubViewHolder;
        public static final int defaultItem = 4;
        RecyclerView rootView;
        RelativeLayout fixItem;
        ImageView shadow;

        ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            this.rootView = (RecyclerView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("horizontal_view_skin"));
            fixItem = (RelativeLayout) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("rl_fix_item"));
            shadow = (ImageView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("iv_shadow"));
            fixSubViewHolder = new SubViewHolder(fixItem, resourceToolForPlugin);
        }

        /**
         * Asks the dependence handler, through SHOW_PLUGIN_CARD_SCROLL with addQueue true, to
         * queue the scroll hint; finishScrollHintPriorityQueue sends the same request with false.
         */
        public void addScrollHintPriorityQueue() {
            if (mDependence != null) {
                Bundle clickBundle = new Bundle();
                clickBundle.putBoolean("addQueue", true);
                mDependence.pull("SHOW_PLUGIN_CARD_SCROLL", clickBundle);
            }
        }

        /**
         * Adds ACTION_SCROLL only while the hint flag is true. The parent's filters are copied and
         * the new one appended last: 2 filters become 3, and null becomes a one-filter array.
         */
        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            IntentFilter [] filters = super.createLocalBroadcastFilters();
            if (!isShowUserScroll()) {
                return filters;
            }

            int size  = filters != null ? filters.length + 1 : 1;
            IntentFilter[] newFilters = new IntentFilter[size];
            if (size > 1) {
                System.arraycopy(filters, 0, newFilters, 0, size - 1);
            }
            newFilters[size - 1] = new IntentFilter(ACTION_SCROLL);
            return newFilters;
        }

        public void finishScrollHintPriorityQueue() {
            if (mDependence != null) {
                Bundle clickBundle = new Bundle();
                clickBundle.putBoolean("addQueue", false);
                mDependence.pull("SHOW_PLUGIN_CARD_SCROLL", clickBundle);
            }
        }

        /**
         * The parent handles the broadcast first; ACTION_SCROLL then plays the scroll hint.
         */
        @Override
        public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent intent, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
            super.onReceive(context, cardModel, action, intent, resourceTool, dependence);
            if (ACTION_SCROLL.equals(action)) {
                showUserCanScroll(this);
            }
        }
    }

    /**
     * Runs only while the flag is true, the holder has a model and row, and the card's page type
     * is qy_home. The flag is stored false before anything moves, so the hint plays at most once.
     * Two runs are posted on the activity's decor view: at 300 ms the row slides forward and the
     * queue is finished, and at 1000 ms it slides back by the same distance.
     */
    private static void showUserCanScroll(ViewHolder viewHolder) {
        if (!isShowUserScroll() ||
                viewHolder.mCardModel == null ||
                viewHolder.rootView == null) {
            return;
        }
        Card card = viewHolder.mCardModel.getCard();
        if (card == null
                || card.page == null
                || !"qy_home".equals(card.page.page_t)) {
            return;
        }
        SharedPreferencesFactory.set(QyContext.sAppContext, SHARD_SHOW_SCROLL_BUSINESS_SERVICE, false);
        if (viewHolder.rootView.getContext() instanceof Activity) {
            ((Activity)viewHolder.rootView.getContext()).getWindow().getDecorView()
                    .postDelayed(new ExecuteAction(viewHolder, false), 300);
            ((Activity)viewHolder.rootView.getContext()).getWindow().getDecorView()
                    .postDelayed(new ExecuteAction(viewHolder, true), 1000);
        }
    }

    /**
     * Holds the holder weakly so a delayed run does not keep it alive; a collected holder turns
     * the run into a no-op.
     */
    private static class ExecuteAction implements Runnable {
        private WeakReference<ViewHolder> holderRef;
        private boolean start;

        public ExecuteAction(ViewHolder viewHolder, boolean isStart) {
            holderRef = new WeakReference<>(viewHolder);
            start = isStart;
        }

        @Override
        public void run() {
            ViewHolder viewHolder = holderRef.get();
            if (viewHolder == null
                    || viewHolder.mRootView == null) {
                return;
            }
            // Needs more than defaultItem + 2 = 6 adapter positions, that is at least 3 items.
            // Each step is the card root's width divided by 4.5, and the step count is positions
            // minus 5, capped at 3. Example: 5 items give 11 positions and 6 steps, capped to 3; a
            // 900 px root gives 200 px steps, so 600 px forward, then -600 px back.
            if (viewHolder.pluginServiceAdapter != null &&
                    viewHolder.pluginServiceAdapter.getItemCount() > (ViewHolder.defaultItem + 2)) {
                int width = (int)(viewHolder.mRootView.getWidth() / 4.5f);
                int scrollPixel = 0;
                int count = viewHolder.pluginServiceAdapter.getItemCount() - ViewHolder.defaultItem - 1;//底部有空白view
                count = count > 3 ? 3 : count;
                if (start) {
                    scrollPixel = -(width * count);
                } else {
                    scrollPixel = width * count;
                }
                viewHolder.rootView.smoothScrollBy(scrollPixel, 0);
                // Only the forward run, posted first at 300 ms, ends the queued hint.
                if (!start) {
                    viewHolder.finishScrollHintPriorityQueue();
                }
            }
        }
    }

    @Override
    protected void setMarks(AbstractCardModel model, AbstractCardModel.ViewHolder holder, _B itemModel, RelativeLayout imageLayout, View view,
                            ResourcesToolForPlugin resourcesTool, IDependenceHandler halfShowHelper) {
        super.setMarks(model, holder, itemModel, imageLayout, view, resourcesTool, halfShowHelper);
    }

    @Override
    public void setMeta(_B itemModel, ResourcesToolForPlugin mResourceTool, TextView... textViews) {
        super.setMeta(itemModel, mResourceTool, textViews);
    }
}
