/*
 * A horizontally scrolling search row that decides its item widths and whether it may scroll from
 * its group. afterHandleMassage sets canScroll and groupName from a message map.
 * onBindBlocksViewData may then turn scrolling on from the card's own key-values and passes the
 * flag to the SearchStarLinearLayoutManager built in onCreateLayoutManager. StarAdapter reads the
 * same canScroll on every bind to pick one of three widths, so the flag must be settled before
 * items are bound.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.SearchStarLinearLayoutManager;
import org.velreren.context.QyContext;

public class SearchStarScrollRowModel extends HorizontalScrollRowModel {

    private SearchStarLinearLayoutManager searchStarLinearLayoutManager;

    /**
     * Per instance, so each row decides its own scrolling from the message it handled or its own
     * bind.
     */
    private boolean canScroll;
    /**
     * Stays "default" until a handled message supplies a group; a map without a "group" entry sets
     * it to null, after which the card-level check in onBindBlocksViewData no longer matches.
     */
    private String groupName = "default";

    public SearchStarScrollRowModel(CardModelHolder mCardHolder, ICardMode mode, IBlockBuilderFactory mFactory,
                              int mRowType, RowModelType rowModelType, List blockList, CardLayout.CardRow mRow) {
        super(mCardHolder, mode, mFactory, mRowType, rowModelType, blockList, mRow);
    }

    @Override
    public void afterHandleMassage(CardModelHolder holder, CardRowModelMessageEvent event, HashMap map) {
        super.afterHandleMassage(holder, event, map);
        if (map != null) {
            // Only the exact group "short_video" enables scrolling. The aggregate check below runs
            // afterwards, so an aggregate block always ends with canScroll false.
            canScroll = "short_video".equals(map.get("group"));
            groupName = (String) map.get("group");
            if ("1".equals(map.get("is_aggregate_block"))) {
                canScroll = false;
            }
        }
    }

    @Override
    protected BaseAdapter createBaseAdapter(ViewHolder _rowViewHolder, ICardHelper cardHelper) {
        return new StarAdapter(_rowViewHolder, cardHelper, _rowViewHolder.recyclerView, mRow);
    }

    class StarAdapter extends BaseAdapter {
        public StarAdapter(AbsRowModelBlock.ViewHolder _rowViewHolder, ICardHelper cardHelper, ViewGroup recyclerView, CardLayout.CardRow row) {
            super(_rowViewHolder, cardHelper, recyclerView, row);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (canScroll) {
                // The width is 37.3% of the row, so about 2.7 items show at once; a 1000 px row
                // gives items 373 px wide.
                holder.itemView.getLayoutParams().width = (int) (getRowWidth(QyContext.getAppContext()) * 0.373);
            } else if ("1".equals(absBlockModelList.get(0).getBlock().getValueFromOther("is_aggregate_block"))) {
                holder.itemView.getLayoutParams().width = getRowWidth(QyContext.getAppContext());
            } else {
                // Three items share the row with two margins between them; with a 1000 px row and
                // a 20 px margin, (1000 - 40) / 3 = 320 px.
                holder.itemView.getLayoutParams().width = (getRowWidth(QyContext.getAppContext()) - 2 * mBlockMargin) / 3;
            }
            // The bottom margin is set only when the params are RecyclerView's own type.
            if (holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = ConfigUtils.dpToPx(15.0F);
            }
            // The width is written to the layout params before the base bind, so the base class
            // works with the resized item.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, ICardHelper helper) {
        super.onBindBlocksViewData(viewHolder, helper);
        // A card-level short_video flag enables scrolling only while the group is still "default"
        // and the first block is not aggregate. This line never sets the flag to false, so a true
        // value from a message is kept.
        if ("default".equals(groupName) && "1".equals(mCard.kvPair.get("short_video")) && !"1".equals(((AbsBlockModel) mAbsBlockModelList.get(0)).getBlock().getValueFromOther("is_aggregate_block"))) {
            canScroll = true;
        }
        // The flag reaches the layout manager only when it is this subclass; any other manager is
        // left as it is.
        if (viewHolder.getRecyclerView().getLayoutManager() instanceof SearchStarLinearLayoutManager) {
            ((SearchStarLinearLayoutManager) viewHolder.getRecyclerView().getLayoutManager()).setCanScroll(canScroll);
        }
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        // Horizontal and not reversed; it is also kept in a field.
        searchStarLinearLayoutManager = new SearchStarLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        return searchStarLinearLayoutManager;
    }
}
