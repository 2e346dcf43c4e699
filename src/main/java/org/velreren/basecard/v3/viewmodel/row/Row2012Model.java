/*
 * Renders a card row made of a horizontal strip of tabs above a horizontally paged list of blocks,
 * and keeps the two in sync. The tabs come from the buttons of the first left block in the card's
 * top banner. Each button's click event carries a start,end range of list positions. Binding
 * builds one TabBean per button and shares that list with the tab adapter's selection state, the
 * tab click listener and the page listener. Clicking a tab scrolls the list to the tab's start.
 * Paging the list selects each tab whose range contains the new page.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v3.widget.PageRecyclerView;
import org.velreren.basecard.v3.widget.RankRecyclerHelper;
import org.velreren.card.v3.R;

/**
 * The tab adapter is created once per model and reused across binds; the block adapter for the
 * paged list is created anew on every bind.
 */
public final class Row2012Model extends CommonRowModel<Row2012Model.ViewHolder> {
    /**
     * Taken from the holder at construction; the adapters read the top banner through it on every
     * count and bind.
     */
    private final Card mCard;
    final HorizontalAdapter mTabAdapter;

    /**
     * Inner class, so each bean belongs to a Row2012Model instance. Start and end are inclusive
     * list positions, and both default to 0 when the range can't be read.
     */
    public final class TabBean {
        private boolean hasSelected;
        private int tabEndPosition;
        private int tabStartPosition;

        public final boolean getHasSelected() {
            return this.hasSelected;
        }

        public final int getTabEndPosition() {
            return this.tabEndPosition;
        }

        public final int getTabStartPosition() {
            return this.tabStartPosition;
        }

        public final void setHasSelected(boolean hasSelected) {
            this.hasSelected = hasSelected;
        }

        public final void setTabEndPosition(int tabEndPosition) {
            this.tabEndPosition = tabEndPosition;
        }

        public final void setTabStartPosition(int tabStartPosition) {
            this.tabStartPosition = tabStartPosition;
        }
    }

    /**
     * Tab strip adapter: the item count comes from the banner's buttons, and appearance comes from
     * the parallel isSelectedList, which must be indexed the same way.
     */
    public final class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.HorizontalHolder> {
        /**
         * Holds at most one model, built from the first left banner block. Every tab is bound
         * through it, and while it is null or empty tabs are not bound at all.
         */
        private List<AbsBlockModel<?, ?>> mLeftAbsBlockModelList;
        private OnItemClickListener onItemClickListener;
        /**
         * Must be set before the strip creates or binds holders, because both paths call
         * parentHolder.getAdapter().
         */
        public ViewHolder parentHolder;
        /**
         * Replaced wholesale on every bind by setSelectedList, so this initial empty list only
         * matters before the first bind.
         */
        private ArrayList<TabBean> isSelectedList = new ArrayList<>();

        public final class HorizontalHolder extends AbsViewHolder {
            private MetaView item;

            public HorizontalHolder(View itemView) {
                super(itemView);
                View findViewById = itemView.findViewById(R.id.item);
                this.item = (MetaView) findViewById;
            }

            public final MetaView getItem() {
                return this.item;
            }

            public final void setItem(MetaView metaView) {
                this.item = metaView;
            }
        }

        public HorizontalAdapter() {
        }

        public final ArrayList<TabBean> isSelectedList() {
            return this.isSelectedList;
        }

        public final List<AbsBlockModel<?, ?>> getMLeftAbsBlockModelList() {
            return this.mLeftAbsBlockModelList;
        }

        public final void setMLeftAbsBlockModelList(List<AbsBlockModel<?, ?>> list) {
            this.mLeftAbsBlockModelList = list;
        }

        public final void setSelectedList(ArrayList<TabBean> selectedList) {
            this.isSelectedList = selectedList;
        }

        public final ViewHolder getParentHolder() {
            return this.parentHolder;
        }

        public final void setParentHolder(ViewHolder viewHolder) {
            this.parentHolder = viewHolder;
        }

        public final OnItemClickListener getOnItemClickListener() {
            return this.onItemClickListener;
        }

        public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(HorizontalHolder horizontalHolder, final int position) {
            AbsBlockModel<?, ?> absBlockModel;
            List<AbsBlockModel<?, ?>> list = this.mLeftAbsBlockModelList;
            // With no banner block model, no tab gets text, a click handler or selection, and the
            // inflated item is shown as is.
            if (list != null && !list.isEmpty()) {
                try {
                    if (this.mLeftAbsBlockModelList != null) {
                        absBlockModel = this.mLeftAbsBlockModelList.get(0);
                    } else {
                        absBlockModel = null;
                    }
                    Card card = Row2012Model.this.mCard;
                    TopBanner topBanner = card != null ? card.topBanner : null;
                    List<Block> leftBlockList = topBanner != null ? topBanner.leftBlockList : null;
                    // Every tab reads from the first left block; the position picks the button
                    // within it, so position 2 binds buttonItemList.get(2).
                    Block block = leftBlockList != null ? leftBlockList.get(0) : null;
                    List<Button> buttonItemList = block != null ? block.buttonItemList : null;
                    Button button = buttonItemList != null ? buttonItemList.get(position) : null;
                    // Every tab is rendered through the same first block model, with the button as
                    // the meta to show.
                    BlockRenderUtils.bindIconText(absBlockModel, horizontalHolder, (Meta) button, (IconTextView) horizontalHolder.getItem(), -1, -1, this.parentHolder.getAdapter().getCardHelper(), false);
                    // The listener captures the bound position and reads the adapter's current
                    // listener at click time, so a listener set after binding still receives
                    // clicks.
                    horizontalHolder.getItem().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Row2012Model.OnItemClickListener onItemClickListener = Row2012Model.HorizontalAdapter.this.getOnItemClickListener();
                            if (onItemClickListener != null) {
                                onItemClickListener.onClick(view, position);
                            }
                        }
                    });
                    // If fewer beans than buttons were built, this get throws for the higher
                    // positions. The catch below then logs it, leaving those tabs with text and a
                    // click handler but no selection state.
                    TabBean tabBean = this.isSelectedList.get(position);
                    horizontalHolder.getItem().setSelected(tabBean.getHasSelected());
                    if (tabBean.getHasSelected()) {
                        ImageView iconView = horizontalHolder.getItem().getIconView();
                        // INVISIBLE keeps the icon's
                        // space, so a tab does not change width when its selection changes.
                        iconView.setVisibility(View.VISIBLE);
                    } else {
                        ImageView iconView2 = horizontalHolder.getItem().getIconView();
                        iconView2.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Mirrors the null chain in onBindViewHolder, so the tab count is 0 whenever the
            // banner, its left blocks or the first block's buttons are missing.
            Card card = Row2012Model.this.mCard;
            TopBanner topBanner = card != null ? card.topBanner : null;
            List<Block> leftBlockList = topBanner != null ? topBanner.leftBlockList : null;
            Block block = leftBlockList != null && !leftBlockList.isEmpty() ? leftBlockList.get(0) : null;
            List<Button> buttonItemList = block != null ? block.buttonItemList : null;
            if (buttonItemList != null) {
                return buttonItemList.size();
            }
            return 0;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tab_2012, viewGroup, false);
            HorizontalHolder horizontalHolder = new HorizontalHolder(inflate);
            // The new holder takes the enclosing row's adapter, so parentHolder must already be
            // set by the time the strip lays out.
            horizontalHolder.setAdapter(this.parentHolder.getAdapter());
            return horizontalHolder;
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Adapter for the paged list: one item per block model of the row, each bound against the
     * row's holder and the card helper given at bind time.
     */
    public final class ItemAdapter extends RecyclerView.Adapter<BlockViewHolder> {
        private ICardHelper helper;
        public ViewHolder parentHolder;

        public ItemAdapter() {
        }

        public final ViewHolder getParentHolder() {
            return this.parentHolder;
        }

        public final void setParentHolder(ViewHolder viewHolder) {
            this.parentHolder = viewHolder;
        }

        public final ICardHelper getHelper() {
            return this.helper;
        }

        public final void setHelper(ICardHelper iCardHelper) {
            this.helper = iCardHelper;
        }

        @Override
        public void onBindViewHolder(BlockViewHolder blockViewHolder, int position) {
            List<AbsBlockModel> list = Row2012Model.this.mAbsBlockModelList;
            if (list != null) {
                // A null model list gives a count of 0, so this branch only guards against binding
                // before the list exists.
                AbsBlockModel absBlockModel = list.get(position);
                blockViewHolder.bindBlockModel(absBlockModel);
                blockViewHolder.setAdapter(this.parentHolder.getAdapter());
                // The parent holder is passed as the row so the block can bind against the
                // enclosing row.
                absBlockModel.bindViewData((RowViewHolder) this.parentHolder, blockViewHolder, this.helper);
            }
        }

        @Override
        public int getItemCount() {
            List<AbsBlockModel> list = Row2012Model.this.mAbsBlockModelList;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public BlockViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // All view types are created from the first block model's view. This is only reached
            // when the count is positive, so the list is non-empty here.
            AbsBlockModel absBlockModel = Row2012Model.this.mAbsBlockModelList.get(0);
            return absBlockModel.createViewHolder(absBlockModel.createView(viewGroup));
        }
    }

    /**
     * Holds the two horizontal pagers of the row layout: the block list and the tab strip.
     */
    public static final class ViewHolder extends CommonRowModel.ViewHolder {
        private PageRecyclerView mRecyclerView;
        private PageRecyclerView slideTab;

        public ViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.mRecyclerView);
            this.mRecyclerView = (PageRecyclerView) findViewById;
            View findViewById2 = view.findViewById(R.id.slideTab);
            this.slideTab = (PageRecyclerView) findViewById2;
        }

        public final PageRecyclerView getMRecyclerView() {
            return this.mRecyclerView;
        }

        public final void setMRecyclerView(PageRecyclerView pageRecyclerView) {
            this.mRecyclerView = pageRecyclerView;
        }

        public final PageRecyclerView getSlideTab() {
            return this.slideTab;
        }

        public final void setSlideTab(PageRecyclerView pageRecyclerView) {
            this.slideTab = pageRecyclerView;
        }
    }

    public Row2012Model(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int modelType, RowModelType rowModelType, List<? extends Block> blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, modelType, rowModelType, (List) blockList, cardRow);
        // The card is read once here; later changes to the holder's card are not seen by this
        // model.
        this.mCard = cardModelHolder.getCard();
        this.mTabAdapter = new HorizontalAdapter();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_type_2012;
    }

    /**
     * Builds a model only for the first block of the list at index 0 and ignores the rest. The
     * result is null when there is no block factory, and empty when the factory yields no model.
     */
    private final ArrayList<AbsBlockModel<?, ?>> createBlockModelsAboutBanner(List<? extends Block> list) {
        if (this.mFactory == null) {
            return null;
        }
        ArrayList<AbsBlockModel<?, ?>> arrayList = new ArrayList<>();
        AbsBlockModel createBlockModel = createBlockModel(list.get(0), 0);
        if (createBlockModel != null) {
            arrayList.add(createBlockModel);
        }
        return arrayList;
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        // With no blocks the row creates no view at all.
        if (CollectionUtils.isEmpty((Collection) this.mBlockList)) {
            return null;
        }
        return createViewFromLayoutFile(viewGroup, getViewLayoutId());
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, final ICardHelper iCardHelper) {
        super.onBindBlocksViewData(viewHolder, iCardHelper);
        // Without a card nothing beyond the base class binding happens, and neither pager gets an
        // adapter.
        if (this.mCard != null) {
            final PageRecyclerView mRecyclerView = viewHolder.getMRecyclerView();
            mRecyclerView.setMaxFlinVelocity(6000);
            final PageRecyclerView slideTab = viewHolder.getSlideTab();
            // A layout manager is present only if this recycled view was bound before. Checking
            // for it keeps the spacing decoration from being added again on each bind, which would
            // stack the gaps.
            if (slideTab.getLayoutManager() == null) {
                View view = viewHolder.itemView;
                Context context = view.getContext();
                slideTab.setLayoutManager(new LinearLayoutManager(context, 0, false));
                // Each tab gets these gaps on both sides, so adjacent tabs are 17.2 + 11.52 =
                // 28.72 dp apart.
                final int tabLeftGap = ConfigUtils.dipToPx(17.2f);
                final int tabRightGap = ConfigUtils.dipToPx(11.52f);
                slideTab.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect rect, View child, RecyclerView recyclerView, RecyclerView.State state) {
                        rect.left = tabLeftGap;
                        rect.right = tabRightGap;
                    }
                });
            }
            // The shared tab adapter is pointed at the current holder before being attached, since
            // holder creation and binding go through this reference.
            this.mTabAdapter.setParentHolder(viewHolder);
            slideTab.setAdapter(this.mTabAdapter);
            // Skipped when there is no banner block, which leaves any model list from a previous
            // bind in place.
            if (!(this.mCard.topBanner == null || CollectionUtils.isEmpty((Collection) this.mCard.topBanner.leftBlockList))) {
                HorizontalAdapter horizontalAdapter = this.mTabAdapter;
                List<Block> list = this.mCard.topBanner.leftBlockList;
                horizontalAdapter.setMLeftAbsBlockModelList(createBlockModelsAboutBanner(list));
            }
            // The tab count is the first left block's button count; num stays null when any link
            // in that chain is missing, and then no beans are built.
            Integer num = null;
            TopBanner topBanner = this.mCard.topBanner;
            List<Block> leftBlockList = topBanner != null ? topBanner.leftBlockList : null;
            Block firstBlock = leftBlockList != null && !leftBlockList.isEmpty() ? leftBlockList.get(0) : null;
            List<Button> buttonItemList = firstBlock != null ? firstBlock.buttonItemList : null;
            if (buttonItemList != null) {
                num = Integer.valueOf(buttonItemList.size());
            }
            final ArrayList<TabBean> tabBeans = new ArrayList<>();
            if (tabBeans.size() > 0) {
                tabBeans.clear();
            }
            if (num != null) {
                try {
                    // The try wraps the whole loop, so a bad range in one button ends the loop.
                    // Beans built for earlier buttons are kept; later buttons get none.
                    int count = num.intValue();
                    for (int i = 0; i < count; i++) {
                        // "msg_data" looks like "key=value&range=start,end"; the second pair gives the tab's range
                        TopBanner banner = this.mCard.topBanner;
                        List<Block> blocks;
                        Block block;
                        List<Button> buttons;
                        Button button;
                        Map<String, Event> actions;
                        Event event;
                        String msgData;
                        List parts;
                        List params;
                        // Worked case: msg_data "a=b&range=3,5" splits on & into ["a=b",
                        // "range=3,5"]; element 1 is taken as the range pair. With no & at all,
                        // get(1) throws and the catch ends the loop.
                        if (banner != null && (blocks = banner.leftBlockList) != null
                                && (block = blocks.get(0)) != null
                                && (buttons = block.buttonItemList) != null
                                && (button = buttons.get(i)) != null && (actions = button.actions) != null
                                && (event = actions.get("click_event")) != null
                                && (msgData = event.getStringData("msg_data")) != null
                                && (parts = StringsKt.split((CharSequence) msgData, new String[]{"&"}, false, 0)) != null) {
                            params = CollectionsKt.toMutableList((Collection) parts);
                        } else {
                            params = null;
                        }
                        String pair;
                        List keyValue;
                        String range;
                        List bounds;
                        List positions;
                        // Continuing the case, "range=3,5" splits on = into ["range", "3,5"], and
                        // "3,5" then splits on , into ["3", "5"].
                        if (params != null && (pair = (String) params.get(1)) != null
                                && (keyValue = StringsKt.split((CharSequence) pair, new String[]{"="}, false, 0)) != null
                                && (range = (String) keyValue.get(1)) != null
                                && (bounds = StringsKt.split((CharSequence) range, new String[]{","}, false, 0)) != null) {
                            positions = CollectionsKt.toMutableList((Collection) bounds);
                        } else {
                            positions = null;
                        }
                        TabBean tabBean = new TabBean();
                        String start;
                        // The example gives start 3 and end 5. A non-numeric value makes parseInt
                        // throw NumberFormatException, which also reaches the catch.
                        if (positions != null && (start = (String) positions.get(0)) != null) {
                            tabBean.setTabStartPosition(Integer.parseInt(start));
                        } else {
                            tabBean.setTabStartPosition(0);
                        }
                        String end;
                        if (positions != null && (end = (String) positions.get(1)) != null) {
                            tabBean.setTabEndPosition(Integer.parseInt(end));
                        } else {
                            tabBean.setTabEndPosition(0);
                        }
                        // The first tab starts selected whichever page the list is on.
                        tabBean.setHasSelected(i == 0);
                        tabBeans.add(tabBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The adapter and both listeners below share this same list object, so a selection
            // change made by one is seen by the others.
            this.mTabAdapter.setSelectedList(tabBeans);
            this.mTabAdapter.notifyDataSetChanged();
            // Replaces any listener from an earlier bind, so clicks always act on this bind's tab
            // list.
            this.mTabAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View clickedView, int position) {
                    int index = 0;
                    // Exactly one bean, the clicked one, ends up selected; the list is then handed
                    // back and redrawn.
                    for (Object item : tabBeans) {
                        Row2012Model.TabBean tabBean = (Row2012Model.TabBean) item;
                        tabBean.setHasSelected(index == position);
                        index++;
                    }
                    Row2012Model.this.mTabAdapter.setSelectedList(tabBeans);
                    Row2012Model.this.mTabAdapter.notifyDataSetChanged();
                    // The offset is 7.5% of screen width; on a 1080 px wide screen, (1080 * 0.15)
                    // / 2 = 81 px, so the tab's first item lands 81 px from the list's start edge.
                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (!(layoutManager instanceof LinearLayoutManager) ? null : layoutManager);
                    if (linearLayoutManager != null && position < tabBeans.size()) {
                        linearLayoutManager.scrollToPositionWithOffset(tabBeans.get(position).getTabStartPosition(), (int) ((ConfigUtils.getScreenWidth() * 0.15d) / 2));
                    }
                }
            });
            // On a reused view, scroll and fling listeners left from an earlier bind are dropped,
            // while its layout manager and edge decoration are kept.
            if (mRecyclerView.getLayoutManager() != null) {
                mRecyclerView.clearOnScrollListeners();
                mRecyclerView.setOnFlingListener(null);
            } else {
                View view = viewHolder.itemView;
                mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), 0, false));
                // Only the outer edges get this gap: left of item 0 and right of the last item. A
                // single item gets both, and inner items get none.
                final int edgeGap = ConfigUtils.dipToPx(4.8f);
                mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect rect, View child, RecyclerView recyclerView, RecyclerView.State state) {
                        int childAdapterPosition = recyclerView.getChildAdapterPosition(child);
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            int itemCount = adapter.getItemCount();
                            if ((layoutManager instanceof LinearLayoutManager) && edgeGap != 0) {
                                if (childAdapterPosition == 0) {
                                    rect.left = edgeGap;
                                }
                                if (childAdapterPosition == itemCount - 1) {
                                    rect.right = edgeGap;
                                }
                            }
                        }
                    }
                });
            }
            // Built after the old scroll and fling listeners are cleared above, so it works
            // against a list freed of them.
            new RankRecyclerHelper(mRecyclerView);
            mRecyclerView.setOnPageChangeListener(new PageRecyclerView.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (Row2012Model.TabBean tabBean : tabBeans) {
                        // Ranges are inclusive: on page 4, tabs [0,2] and [3,5] give the second
                        // one. Overlapping ranges select several tabs, and a page outside every
                        // range leaves none selected.
                        tabBean.setHasSelected(position >= tabBean.getTabStartPosition() && position <= tabBean.getTabEndPosition());
                        Row2012Model.this.mTabAdapter.notifyDataSetChanged();
                    }
                }
            });
            // A fresh adapter per bind takes the current holder and helper, so blocks always bind
            // against this bind's card helper.
            ItemAdapter itemAdapter = new ItemAdapter();
            itemAdapter.setParentHolder(viewHolder);
            itemAdapter.setHelper(iCardHelper);
            mRecyclerView.setAdapter(itemAdapter);
        }
    }
}
