/*
 * Horizontal-scroll row that smooth-scrolls the list to bring an item to the screen's horizontal
 * center whenever a block in it raises an event. createBaseAdapter builds a BaseAdapter and
 * installs a listener that computes the scroll distance. The adapter registers itself as the outer
 * event listener of every BlockViewHolder it creates, so block events reach onEvent. onEvent then
 * passes the item view and its layout position to that listener.
 */
package org.velreren.basecard.v3.viewmodel.row;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class HorizontalScrollBlockToCenterRowModel extends HorizontalScrollRowModel {
    /**
     * Screen width read once, when the row model is constructed. The centering math compares
     * against half of it.
     */
    private int mScreenWidth = ScreenTool.getWidth(CardContext.getContext());

    public HorizontalScrollBlockToCenterRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int showLines, RowModelType rowModelType, List<Block> list, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, showLines, rowModelType, list, row);
    }

    @Override
    protected HorizontalScrollRowModel.BaseAdapter createBaseAdapter(final ViewHolder viewHolder, ICardHelper cardV3HelperProvider) {
        BaseAdapter adapter = new BaseAdapter(viewHolder,
                cardV3HelperProvider,
                viewHolder.recyclerView, mRow);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (v == null) {
                    return;
                }
                int viewWidth = v.getMeasuredWidth();
                int viewLeft = v.getLeft();
                // Distance from the item's center to the screen's center. Example: left 600 and
                // width 200 put the center at 700; on a 1080px screen half is 540, so dx is 160.
                // Adding the list's left offset within its parent shifts the item by where the
                // list starts.
                int dx = viewLeft + viewWidth / 2 - mScreenWidth / 2;
                viewHolder.recyclerView.smoothScrollBy(dx + viewHolder.recyclerView.getLeft(), 0);
            }
        });
        return adapter;
    }

    /**
     * Only delegates to the parent binding; centering is driven entirely by the adapter's
     * listener.
     */
    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, ICardHelper cardV3HelperProvider) {
        super.onBindBlocksViewData(viewHolder, cardV3HelperProvider);
    }

    /**
     * Receives the clicked item's root view and its layout position.
     */
    static public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Adapter that turns any block event into an item-click callback.
     */
    protected class BaseAdapter extends HorizontalScrollRowModel.BaseAdapter implements IEventListener {
        private OnItemClickListener mOnItemClickListener;

        public BaseAdapter(AbsRowModelBlock.ViewHolder rowViewHolder, ICardHelper
                cardV3HelperProvider, ViewGroup parent, CardLayout.CardRow mRow) {
            super(rowViewHolder, cardV3HelperProvider, parent, mRow);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder tempVHolder = super.onCreateViewHolder(parent, viewType);
            if (tempVHolder instanceof BlockViewHolder) {
                BlockViewHolder viewHolder = (BlockViewHolder) tempVHolder;
                // Without this registration block events would not reach onEvent, and the row
                // would never center.
                viewHolder.setOutEventListener(this);
            }
            return tempVHolder;
        }

        @Override
        public boolean onEvent(View v, AbsViewHolder vh, String event, EventData data, int result) {
            if (mOnItemClickListener != null) {
                int position = vh.getLayoutPosition();
                mOnItemClickListener.onItemClick(vh.itemView, position);
                return true;
            }
            return false;
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            mOnItemClickListener = l;
        }
    }

}
