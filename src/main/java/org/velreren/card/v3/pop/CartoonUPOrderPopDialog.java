/*
 * Shows a list of ordering options just below an anchor view, one row per block of the event, in a
 * popup window. Tapping a row forwards its click event, sends a click pingback, hands the row text
 * to a Block165Model holder and closes the popup. The current order value is kept in a static
 * field shared by all instances; the row whose event order equals it is colored green. Opening and
 * closing the popup start and stop the Block165 holder's pop animation.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.PopupWindow;
import org.velreren.card.v3.block.blockmodel.Block165Model;
import org.velreren.video.card.R;

public class CartoonUPOrderPopDialog extends AbsCardPopWindow {

    private RecyclerView mRecyclerView;
    private MoreAdapter mMoreAdapter;
    private PopupWindow mPopWindow;
    /**
     * Static, so every instance shares one value and it outlives each popup; it starts as "0"
     * until setOrder replaces it.
     */
    private static String order = "0";

    public CartoonUPOrderPopDialog(Context context, ICardAdapter cardAdapter,
                                   AbsViewHolder holder, EventData data) {
        super(context, cardAdapter, holder, data);

        if (mContentView != null) {
            mPopWindow = new PopupWindow(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Runs however the popup closes and hides the Block165 animation that show() started.
            mPopWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //pop关闭之后，隐藏动画
                    if (mViewHolder != null && mViewHolder instanceof Block165Model.ViewHolder) {
                        ((Block165Model.ViewHolder) mViewHolder).hidePopAnimation();
                    }
                }
            });
        }
    }

    public static String getOrder() {
        return order;
    }

    public static void setOrder(String orders) {
        order = orders;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.cartoon_up_order;
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        // Requires event data and a card adapter. The block list is handed over as is, and a null
        // list simply gives zero rows.
        if (data != null && data.getEvent() != null) {
            Event.Data dataData = data.getEvent().data;
            if (dataData != null && mAdapter != null) {
                mMoreAdapter.setBlocks(dataData.blockList);
                mMoreAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Created here because bindData fills this adapter and would fail without it.
        mMoreAdapter = new MoreAdapter();
        mRecyclerView.setAdapter(mMoreAdapter);
    }
    private class MoreAdapter extends RecyclerView.Adapter {

        List<Block> mBlocks;

        void setBlocks(List<Block> blocks) {
            // Keeps the caller's list reference, so later changes to that list show up on the next
            // bind.
            mBlocks = blocks;
        }

        void sendClickPingback(Block block, Event event) {
            CardV3PingbackHelper.sendClickPingback(CardContext.getContext(), 0, block, event, null);
        }

        boolean hasMetaText(Block block) {
            return !CollectionUtils.isNullOrEmpty(block.metaItemList)
                    && !TextUtils.isEmpty(block.metaItemList.get(0).text);
        }

        @Override
        public int getItemCount() {
            return mBlocks == null ? 0 : mBlocks.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder == null) {
                return;
            }
            // An empty list or a null block at this position leaves the row untouched.
            if (CollectionUtils.isNullOrEmpty(mBlocks) || mBlocks.get(position) == null) {
                return;
            }

            final Block block = mBlocks.get(position);
            // Only the first meta item's text is shown, and only when it is non-empty.
            if (hasMetaText(block)) {
                ((BaseViewHolder) holder).setText(block.metaItemList.get(0).text);
            }

            // The color is set only when the click event carries an order. Otherwise the row keeps
            // the color it had before.
            if (block.getClickEvent() != null && block.getClickEvent().data != null
                    && !TextUtils.isEmpty(block.getClickEvent().data.order)) {
                ((BaseViewHolder) holder).setTextColor(block.getClickEvent().data.order);
            }
            // Rows without a click event get no listener here.
            if (block.getClickEvent() != null) {
                final Event event = block.getClickEvent();

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order of steps: forward the event, report the click, push the new text
                        // to the holder, then close the popup.
                        onViewClick(v, mAdapter, mViewHolder, "click_event", event, block, null, mEventData, null, 0);
                        //点击的item上报出去
                        sendClickPingback(block, event);
                        //更新最新数据
                        if (hasMetaText(block)) {
                            updateCartoonUpOrder(block.metaItemList.get(0).text);
                        }
                        // An exception from dismissing is rethrown in debug builds and swallowed
                        // otherwise.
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

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartoon_up_order_item, parent, false);
            return new BaseViewHolder(view);
        }

        //刷新回调
        public void updateCartoonUpOrder(String value) {
            if (mViewHolder != null && mViewHolder instanceof Block165Model.ViewHolder) {
                ((Block165Model.ViewHolder) mViewHolder).updataOrderStatus(value);
            }
        }

        private class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public BaseViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.item);
            }

            public void setText(String text) {
                mTextView.setText(text);
            }

            public void setTextColor(String order) {
                // Example: with event order "2" and a stored order of "2", the text turns
                // "#0BBE06"; any other value leaves it white.
                String color = "#ffffffff";
                //卡片记录点击item
                if (TextUtils.equals(order, getOrder())) {
                    color = "#0BBE06";
                }
                mTextView.setTextColor(Color.parseColor(color));
            }
        }
    }

    /**
     * 关闭pop
     */
    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        // Closes the popup whatever fromType is given.
        mPopWindow.dismiss();
    }

    /**
     * 弹出pop
     */
    @Override
    public boolean show(View anchorView) {
        // The popup's top edge sits at the anchor's bottom, 14dp in from the right. Example: an
        // anchor at window y 300 with height 120 puts the top at 420.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int left = UIUtils.dip2px(14);
        int top = location[1] + anchorView.getHeight();
        mPopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, left, top);
        //pop弹出之后，出现动画
        showOrderPopAnimation();
        // Always reports success once the popup has been placed.
        return true;
    }

    //pop弹出显示动画
    void showOrderPopAnimation() {
        if (mViewHolder != null && mViewHolder instanceof Block165Model.ViewHolder) {
            ((Block165Model.ViewHolder) mViewHolder).showPopAnimation();
        }
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Returning false keeps any playing video running while the popup is open.
        return false;
    }
}
