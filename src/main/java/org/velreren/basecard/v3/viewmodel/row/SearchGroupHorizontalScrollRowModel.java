/*
 * Shows a horizontally scrolling search row whose items are groups of blocks rather than single
 * blocks. setBlockModelList cuts the flat block list into ranges named in the card's block_group
 * map, in card_sort order. It stores each range as a one-key map in dataList, and that key string
 * doubles as the RecyclerView view type. onCreateViewHolder inflates the layout for that type, has
 * the holder build its block views and sizes it. onBindViewHolder maps the holder class back to
 * the same key to bind the blocks. A show pingback is sent per group when an item is attached,
 * since the scroll pingback hook is overridden empty.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ShadowLayout;
import org.velreren.card.v3.R;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ScreenMode;

@SuppressWarnings("rawtypes")
public class SearchGroupHorizontalScrollRowModel extends HorizontalScrollRowModel {
    public SearchGroupHorizontalScrollRowModel(CardModelHolder cardHolder, ICardMode cardMode,
                                               IBlockBuilderFactory factory, int rowType,
                                               RowModelType modelType, List blockList,
                                               CardLayout.CardRow row) {
        super(cardHolder, cardMode, factory, rowType, modelType, blockList, row);
    }

    @Override
    protected BaseAdapter createBaseAdapter(ViewHolder holder, ICardHelper cardHelper) {
        // The adapter gets the card so it can read card_sort and block_group when the block list
        // is set.
        return new GroupBlockAdapter(holder, cardHelper, holder.recyclerView, mRow, getCardHolder().getCard());
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(viewHolder, cardHelper);
        // The padding is reapplied on every bind after the parent binds the blocks, so the
        // orientation in effect at each bind decides it.
        boolean landScapeFlag = ScreenMode.isLandscape(viewHolder.getCardContext().getContext());
        RecyclerView recyclerView = viewHolder.getRecyclerView();
        if (landScapeFlag) {
            recyclerView.setPadding(ConfigUtils.dip2px(12), 0, ConfigUtils.dip2px(12), 0);
        } else {
            recyclerView.setPadding(ConfigUtils.dip2px(11), 0, ConfigUtils.dip2px(7), 0);
        }
    }

    /**
     * Left with an empty body, so scrolling this row triggers no scroll pingback; item show
     * pingbacks come from the adapter's attach callback.
     */
    @Override
    public void triggerOnScrollPingback(ViewHolder viewHolder, int firstVisibleItem, int lastVisibleItem) {

    }

    /**
     * Holder for view type 5, sharing the type 4 layout; it keeps BaseViewHolder's layout, with
     * the first block in the title and the rest in the content area.
     */
    public static class HotVoteViewHolder extends SearchGroupHorizontalScrollRowModel.BaseViewHolder {
        public HotVoteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for view type 1, using BaseViewHolder's default block layout.
     */
    public static class HotTopicViewHolder extends BaseViewHolder {

        public HotTopicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for view type 4; as a class distinct from HotVoteViewHolder, it keeps types 4 and 5
     * apart when binding even though both use one layout.
     */
    public static class HotTopicViewHolderNew extends BaseViewHolder {

        public HotTopicViewHolderNew(View itemView) {
            super(itemView);
        }
    }

    /**
     * Type 2 holder: the first block sits in the title at its natural width, and every later block
     * shares the content area in equal parts.
     */
    public static class StarViewHolder extends BaseViewHolder {
        public StarViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void layoutBlockView(List<AbsBlockModel> blockModelList, List<BlockViewHolder> allBlockViewHolderList) {
            int index = 0;
            for (AbsBlockModel absBlockModel : blockModelList) {
                View view = absBlockModel.createView(contentLayout);
                BlockViewHolder blockHolder = absBlockModel.createViewHolder(view);
                // Holders are added in block order, and bindBlockItemData pairs them with the
                // model list by that index.
                allBlockViewHolderList.add(blockHolder);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (index == 0) {
                    lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleLayout.addView(view);
                    index++;
                    continue;
                }

                // Zero width plus weight 1 splits the content layout's width evenly among the
                // non-title blocks.
                lp.width = 0;
                if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) view.getLayoutParams();
                    vl.weight = 1;
                }
                contentLayout.addView(view);
            }

        }
    }

    /**
     * Type 3 holder: after the title block, content blocks are packed two per horizontal row, with
     * the second in each pair given an 18dp left margin.
     */
    public static class HotSearchViewHolder extends BaseViewHolder {

        public HotSearchViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void layoutBlockView(List<AbsBlockModel> blockModelList, List<BlockViewHolder> allBlockViewHolderList) {
            int index = 0;
            int rowIndex = 0;
            LinearLayout rowLayout = null;
            for (AbsBlockModel absBlockModel : blockModelList) {
                View view = absBlockModel.createView(contentLayout);
                BlockViewHolder blockHolder = absBlockModel.createViewHolder(view);
                allBlockViewHolderList.add(blockHolder);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (index == 0) {
                    lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    titleLayout.addView(view);
                }else {
                    lp.width = 0;
                    if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) view.getLayoutParams();
                        vl.weight = 1;
                    }
                    //两个1排
                    if (rowIndex == 0) {
                        rowLayout = new LinearLayout(itemView.getContext());
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowLayout.setLayoutParams(layoutParams);
                        rowLayout.addView(view);
                        // A row that is opened by the last block has no partner to close it, so it
                        // is added to contentLayout here right away.
                        if(index == blockModelList.size() - 1){
                            contentLayout.addView(rowLayout);
                        }
                        rowIndex ++;
                    } else {
                        if (rowLayout != null) {
                            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) view.getLayoutParams();
                                vl.setMargins(ConfigUtils.dip2px(18), 0, 0, 0);
                            }
                            rowLayout.addView(view);
                        }
                        // The pair is added only after its second block, so each completed row is
                        // appended once, and the state then resets for the next pair.
                        contentLayout.addView(rowLayout);
                        rowLayout = null;
                        rowIndex = 0;
                    }

                }
                index++;
            }
        }
    }

    /**
     * Finds the title, content and shadow containers in the inflated layout; every layout the
     * adapter inflates must contain these ids, since the constructor uses shadowLayout directly.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public LinearLayout titleLayout;
        public ShadowLayout shadowLayout;
        public List<BlockViewHolder> blockViewHolderList;

        public BaseViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);
            shadowLayout = (ShadowLayout) itemView.findViewById(R.id.root_shadow_layout);
            // Orientation is read once at construction, so a holder keeps its shadow setup until a
            // new holder is created.
            Context context = QyContext.getAppContext();
            boolean landScapeFlag = ScreenMode.isLandscape(context);
            if(landScapeFlag){
                shadowLayout.setShadowRadius(0);
                shadowLayout.setShadowColor(Color.TRANSPARENT);
            }else {
                // In portrait the shadow layout is pulled 4dp left by a negative margin; its
                // parent must supply margin-capable params for this cast.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams();
                lp.leftMargin = ConfigUtils.dip2px(-4);
            }
        }

        /**
         * Default layout: every block fills the width, the first goes to titleLayout and the rest
         * stack in contentLayout in list order.
         */
        public void layoutBlockView(List<AbsBlockModel> blockModelList, List<BlockViewHolder> allBlockViewHolderList) {
            int i = 0;
            for (AbsBlockModel absBlockModel : blockModelList) {
                View view = absBlockModel.createView(contentLayout);
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                BlockViewHolder blockHolder = absBlockModel.createViewHolder(view);
                allBlockViewHolderList.add(blockHolder);
                // i only ever moves from 0 to 1, so it acts as a first-block flag.
                if (i == 0) {
                    titleLayout.addView(view);
                    i++;
                } else {
                    contentLayout.addView(view);
                }
            }
        }
    }

    /**
     * Adapter whose items are block groups; dataList is rebuilt by setBlockModelList and is read
     * by position for view types and by key for binding.
     */
    @SuppressWarnings("unchecked")
    class GroupBlockAdapter extends BaseAdapter {
        /**
         * Width given to each item when more than one group is shown.
         */
        int itemWidth;

        /**
         * Each entry is a one-key map from a card_sort key to that key's sub-list of blocks, kept
         * in card_sort order.
         */
        List<HashMap<String, List<AbsBlockModel>>> dataList = new ArrayList<>();

        /**
         * Not filled; each view holder keeps its own block view holders. Lookups return the first
         * entry whose key matches.
         */
        List<HashMap<String, List<BlockViewHolder>>> allBlockViewHolderList = new ArrayList<>();

        Card mCard;
        ICardHelper mHelper;
        AbsRowModelBlock.ViewHolder mAbsRowviewHolder;

        public GroupBlockAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper cardHelper,
                                 ViewGroup recyclerView, CardLayout.CardRow row, Card card) {
            super(viewHolder, cardHelper, recyclerView, row);
            mCard = card;
            this.mAbsRowviewHolder = viewHolder;
            this.mHelper = cardHelper;
            boolean landScapeFlag = ScreenMode.isLandscape(QyContext.getAppContext());
            // Example: on a 1080px screen in portrait, 1080 * 0.784 = 846.72 plus 20.5dp in
            // pixels, truncated to int after the sum.
            itemWidth = landScapeFlag ?
                    (int) (ConfigUtils.getScreenWidth() * 0.784 + ConfigUtils.dip2px(13))
                    : (int) (ConfigUtils.getScreenWidth() * 0.784 + ConfigUtils.dip2px(20.5f));
        }

        @Override
        public int getItemCount() {
            // Counts only the groups whose ranges were valid, not the blocks.
            return dataList.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types are the card_sort keys parsed as ints. Types 4 and 5 share one layout,
            // and any other type yields an empty, zero-sized holder.
            RecyclerView.ViewHolder viewHolder = null;
            Log.i("testItemShow ", "onCreateViewHolder " + viewType);
            switch (viewType) {
                case 1:
                    viewHolder = new HotTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_hot_topic_layout, parent, false));
                    break;
                case 2:
                    viewHolder = new StarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_star_layout, parent, false));
                    break;
                case 3:
                    viewHolder = new HotSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_hot_search_layout, parent, false));
                    break;
                case 4:
                    viewHolder = new HotTopicViewHolderNew(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_hot_topic_layout_new, parent, false));
                    break;
                case 5:
                    viewHolder = new HotVoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_hot_topic_layout_new, parent, false));
                    break;
                default:
                    View emptyView = new View(parent.getContext());
                    emptyView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    return new RecyclerView.ViewHolder(emptyView) {};
            }
            // The cast holds because every non-default case creates a BaseViewHolder subclass.
            return getCommonViewHolder((BaseViewHolder) viewHolder, parent, viewType);
        }

        private BaseViewHolder getCommonViewHolder(BaseViewHolder hotTopicViewHolder, ViewGroup parent, int viewType) {
            // Blocks are fetched with the same key string the view type came from, so each holder
            // builds its block views once, for that group.
            List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(viewType));
            List<BlockViewHolder> allBlockViewHolderList = new ArrayList<>();
            hotTopicViewHolder.layoutBlockView(blockModelList, allBlockViewHolderList);
            hotTopicViewHolder.blockViewHolderList = allBlockViewHolderList;
            // Passing 0 for both specs measures with UNSPECIFIED mode before the fixed item size
            // is applied.
            hotTopicViewHolder.itemView.measure(0, 0);
            hanldeItemViewSize(hotTopicViewHolder);
            return hotTopicViewHolder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //每个item之间添加间距
            boolean landScapeFlag = ScreenMode.isLandscape(QyContext.getAppContext());
            // In landscape every item except the last gets a 6dp right margin as a gap; the margin
            // is changed on the params object the view already holds.
            if(landScapeFlag){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                holder.itemView.setLayoutParams(layoutParams);
                if(position != dataList.size() - 1){
                    layoutParams.rightMargin = ConfigUtils.dip2px(6);
                }
            }
            //根据item的不同来绑定View
            String type = "";
            if (holder instanceof HotTopicViewHolder) {
                type = "1";
            } else if (holder instanceof StarViewHolder) {
                type = "2";
            } else if (holder instanceof HotSearchViewHolder) {
                type = "3";
            } else if (holder instanceof HotTopicViewHolderNew) {
                type = "4";
            } else if (holder instanceof HotVoteViewHolder) {
                type = "5";
            } else {
                return;
            }
            // Binding uses the first group with this key, so a key repeated in card_sort binds the
            // same blocks in every item of that type.
            List<AbsBlockModel> blockModelList = getBlockListByKey(type);
            List<BlockViewHolder> allBlockViewHolderList = ((BaseViewHolder) holder).blockViewHolderList;
            bindBlockItemData(blockModelList, allBlockViewHolderList, holder);
        }

        public List<String> createSortList(String cardSort) {
            // Splits on commas without trimming, so "1, 2" yields the keys "1" and " 2", and the
            // second only matches a block_group key that has the same space.
            String[] split = cardSort.split(",");
            return Arrays.asList(split);
        }

        //一个item里面有多个block
        private void bindBlockItemData(List<AbsBlockModel> blockModelList, List<BlockViewHolder> allBlockViewHolderList, RecyclerView.ViewHolder viewHolder) {
            // Holders are indexed by the model's position, so the holder list must be at least as
            // long as the model list; layoutBlockView builds one holder per model, which keeps the
            // two equal.
            for (int i = 0; i < blockModelList.size(); i++) {
                // The adapter is attached first because the event bus register is read from it on
                // the next line.
                allBlockViewHolderList.get(i).setAdapter(mAbsRowviewHolder.getAdapter());
                ICardEventBusRegister cardEventBusRegister = allBlockViewHolderList.get(i).getAdapter().getCardEventBusRegister();
                boolean isRegister = allBlockViewHolderList.get(i).shouldRegisterCardEventBus();
                if (cardEventBusRegister != null && isRegister) {
                    cardEventBusRegister.register(allBlockViewHolderList.get(i));
                }
                if (blockModelList.get(i) != null) {
                    // An id is assigned only while the item view has no positive id, so later
                    // binds keep the first one from ViewIdUtils.
                    if (viewHolder.itemView.getId() <= 0) {
                        int id = ViewIdUtils.createBlockId(0);
                        viewHolder.itemView.setId(id);
                    }
                    allBlockViewHolderList.get(i).show();
                    blockModelList.get(i).bindViewData(mAbsRowviewHolder, allBlockViewHolderList.get(i), mHelper);
                }
            }
        }

        @SuppressWarnings("unchecked")
        public List<AbsBlockModel> getBlockListByKey(String type) {
            for (HashMap<String, List<AbsBlockModel>> map : dataList) {
                if (map.get(type) != null) {
                    return map.get(type);
                }
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        public List<BlockViewHolder> getHolderListByKey(String type) {
            for (HashMap<String, List<BlockViewHolder>> map : allBlockViewHolderList) {
                if (map.get(type) != null) {
                    return map.get(type);
                }
            }
            return null;
        }

        @Override
        boolean setBlockModelList(List<AbsBlockModel> blockModelList) {
            // Returns false without touching dataList when there are no blocks or no card, so the
            // previous groups remain.
            if (blockModelList.size() <= 0 || mCard == null) {
                return false;
            }

            if (mCard != null && blockModelList.size() > 0) {
                dataList.clear();
                String sortValue = mCard.getValueFromKv("card_sort");
                List<String> sortList = createSortList(sortValue);
                // Example: card_sort "2,1" with block_group {"1":"0,3","2":"3,5"} and 5 blocks
                // yields two items: key 2 with blocks 3 and 4 first, then key 1 with blocks 0 to
                // 2.
                for (String sort : sortList) {
                    if (mCard.block_group != null && mCard.block_group.size() > 0) {
                        String range_s = mCard.block_group.get(sort);
                        if (!StringUtils.isEmpty(range_s)) {
                            String[] split = range_s.split(",");
                            // The range must be exactly two comma-separated numbers; anything else
                            // skips this key.
                            if (split == null || split.length != 2) {
                                continue;
                            }
                            int start = NumberUtils.parseInt(split[0]);
                            int limit = NumberUtils.parseInt(split[1]);
                            // Requires start below limit and limit within the list, since
                            // subList's end index is exclusive.
                            if (start < limit && limit <= blockModelList.size()) {
                                // subList returns a view backed by blockModelList, not a copy.
                                List<AbsBlockModel> blockModels = blockModelList.subList(start, limit);
                                // Each grouped block's statistics get no_show_pingback set to "1";
                                // the adapter sends its own section pingback per group from
                                // onViewAttachedToWindow.
                                initBlockListPingbackFlag(blockModels);

                                HashMap<String, List<AbsBlockModel>> map = new HashMap<>();
                                map.put(sort, blockModels);
                                dataList.add(map);
                            }
                        }
                    }
                }
            }
            // Returns true even when no range was valid and dataList ends up empty.
            return true;
        }

        public void initBlockListPingbackFlag(List<AbsBlockModel> blockModelList) {
            for (AbsBlockModel model : blockModelList) {
                if (model.getBlock().getStatistics() != null) {
                    model.getBlock().getStatistics().no_show_pingback = "1";
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the group's key parsed as an int; for example, key "3" gives type
            // 3.
            HashMap<String, List<AbsBlockModel>> data = dataList.get(position);
            return getType(data);
        }

        public int getType(HashMap hashMap) {
            // Returns the first key, and each map built here has exactly one; an empty map gives
            // -1, which falls to the empty default holder in onCreateViewHolder.
            for (Object key : hashMap.keySet()) {
                return NumberUtils.parseInt(String.valueOf(key));
            }
            return -1;
        }

        public void doShowItemPingback(List<AbsBlockModel> blockModelList) {
            // Only the first block of the group is read, for its s_tag and recommendation values
            // and for its card.
            if (blockModelList.size() <= 0 || blockModelList.get(0).getBlock() == null) {
                return;
            }

            Bundle otherInfo = new Bundle();
            otherInfo.putString("s_tag", blockModelList.get(0).getBlock().getValueFromOther("s_tag"));
            otherInfo.putString("s_rcmd_list", blockModelList.get(0).getBlock().getValueFromOther("s_rcmd_list"));
            otherInfo.putString("s_rcmd_query", blockModelList.get(0).getBlock().getValueFromOther("s_rcmd_query"));
            // Sent on every attach, so an item scrolled out and back in sends its section pingback
            // again.
            CardV3PingbackHelper.sendShowSectionPingback(QyContext.getAppContext(), 0, blockModelList.get(0).getBlock().card, -1, -1, otherInfo);
        }

        /**
         * A lone item spans the row. With several items each gets the fixed
         * itemWidth.
         */
        public void hanldeItemViewSize(RecyclerView.ViewHolder holder) {
            // Called only when a holder is created, so the width follows the size of dataList at
            // that moment.
            if(dataList.size() == 1){
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                holder.itemView.getLayoutParams().width = itemWidth;
            }
            boolean landScapeFlag = ScreenMode.isLandscape(QyContext.getAppContext());
            holder.itemView.getLayoutParams().height = landScapeFlag ? ConfigUtils.dip2px(186) : ConfigUtils.dip2px(195);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            String type = "";
            // Uses the same holder-to-key mapping as onBindViewHolder; the empty default holder
            // sends no pingback.
            if (holder instanceof HotTopicViewHolder) {
                type = "1";
            } else if (holder instanceof StarViewHolder) {
                type = "2";
            } else if (holder instanceof HotSearchViewHolder) {
                type = "3";
            } else if (holder instanceof HotTopicViewHolderNew) {
                type = "4";
            } else if (holder instanceof HotVoteViewHolder) {
                type = "5";
            } else {
                return;
            }
            List<AbsBlockModel> blockModelList = getBlockListByKey(type);
            doShowItemPingback(blockModelList);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }
    }
}
