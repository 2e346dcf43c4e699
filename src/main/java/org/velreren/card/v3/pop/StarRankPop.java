/*
 * Shows a small popup list under an anchor view, with one row per block in the event's data, and
 * routes a row tap into the card click handling before closing the popup. The constructor wraps
 * the inherited content view in a focusable, outside-touchable popup. initViews attaches
 * MoreAdapter to the RecyclerView, and bindData hands the event's block list to that adapter. show
 * places the popup below the anchor, and a row click calls onViewClick and then dismissPopWindow.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.PopupWindow;
import org.velreren.video.card.R;

public class StarRankPop extends AbsCardPopWindow {

    private RecyclerView mRecyclerView;
    private MoreAdapter mMoreAdapter;
    /**
     * Created only when the inherited content view exists; otherwise it stays null.
     */
    private org.velreren.basecard.v3.widget.PopupWindow mPopWindow;

    public StarRankPop(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, cardAdapter, viewHolder, eventData);
        if (mContentView != null) {
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            // A transparent background leaves only the inflated layout visible.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.star_rank_more;
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mMoreAdapter = new MoreAdapter();
        mRecyclerView.setAdapter(mMoreAdapter);
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        // Returns true only when the event carries a data object. The adapter then holds that
        // object's block list, which may itself be null and then shows zero rows.
        boolean result = false;
        if (eventData != null) {
            if (eventData.getEvent() != null) {
                Event.Data data = eventData.getEvent().data;
                if (data != null&&mAdapter != null) {
                    mMoreAdapter.setBlocks(data.blockList);
                    // A full refresh is used because the whole list reference has just been
                    // replaced.
                    mMoreAdapter.notifyDataSetChanged();
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        mPopWindow.dismiss();
    }

    @Override
    public boolean show(View anchor) {

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = UIUtils.dip2px(14);
        // The vertical offset is the anchor's top within the window plus its height, so the
        // popup's top edge meets the anchor's bottom edge. Because of RIGHT gravity, x is 14dp in
        // from the right edge. Example: an anchor with top 300px and height 80px gives y = 380.
        int y = location[1] + anchor.getHeight();
        mPopWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, x, y);
        return true;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    /**
     * Adapter over a list reference that belongs to the popup. setBlocks stores the reference
     * without copying it, so later changes to that list show up after the next notify.
     */
    private class MoreAdapter extends RecyclerView.Adapter {
        List<Block> mBlocks;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_more_item, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each row's label is the text of the block's first meta item.
            if (!CollectionUtils.isNullOrEmpty(mBlocks)) {
                ((BaseViewHolder) holder).setText(mBlocks.get(position).metaItemList.get(0).text);
            }

            if (holder != null) {
                final Block block = mBlocks.get(position);
                // Only blocks with a "click_event" action get a listener. A tap forwards that
                // event, the block and the popup's event data to onViewClick, then closes the
                // popup.
                if (block.actions != null && block.actions.get("click_event") != null) {
                    final Event clickEvent = block.actions.get("click_event");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onViewClick(view, mAdapter, mViewHolder, "click_event", clickEvent, block, null, mEventData, null, 0);
                            // Exceptions thrown while closing are swallowed in release builds and
                            // rethrown only when CardContext reports debug mode.
                            try {
                                dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                            } catch (Exception e) {
                                if (CardContext.isDebug()) {
                                    throw e;
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // An unset list counts as empty.
            return mBlocks == null ? 0 : mBlocks.size();
        }


        void setBlocks(List<Block> blocks) {
            mBlocks = blocks;
        }


        private class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public BaseViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.item);
            }

            public void setText(String title) {
                mTextView.setText(title);
            }

        }
    }
}
