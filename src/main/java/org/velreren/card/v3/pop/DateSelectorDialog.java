/*
 * Shows a scrollable single-choice list inside a CustomDialog, built from the meta items of the
 * first block in the event's data. onCreateView supplies a bare RecyclerView, initViews attaches
 * SimpleAdapter and a scroll listener, bindData hands the metas and block to the adapter, and show
 * wraps the list in a dialog with confirm and cancel buttons. The adapter pads the list with a
 * blank row at each end. indexGreen is shared by the adapter, the scroll listener and the confirm
 * button, and holds the adapter position of the highlighted row. Confirming runs the click
 * listener stored as that row's view tag, which fires the meta's click event and closes the
 * dialog.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.video.card.R;

public class DateSelectorDialog extends AbsCardPopWindow {

    /**
     * Highlight colours shared by all instances: grey for unselected rows, green for the row in
     * indexGreen.
     */
    private static int colorGrey = Color.parseColor("#999999");
    private static int colorGreen = Color.parseColor("#0bbe06");
    /**
     * Row height in pixels, converted once from 45dp when the class loads. The scroll listener
     * uses half of it as the snap threshold, and three such rows fill the 135dp dialog height set
     * in show.
     */
    private static int ITEM_HEIGHT = UIUtils.dip2px(45f);
    protected SimpleAdapter simpleAdapter;
    protected RecyclerView mRecyclerView;
    private CustomDialog mCustomDialog;
    /**
     * Adapter position of the highlighted row, where -1 means none and makes the confirm button do
     * nothing. It is set to 1 when the first real row is bound and recomputed whenever the scroll
     * state changes.
     */
    private int indexGreen = -1;
    private List<Meta> metaItemList;
    private String TAG = "DateSelectorDialog";


    public DateSelectorDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder holder, EventData mEventData, boolean destroyOnDetach) {
        super(context, cardAdapter, holder, mEventData, destroyOnDetach);
    }

    @Override
    protected boolean bindData(ICardAdapter iCardAdapter, AbsViewHolder holder, EventData mEventData) {
        // Each nesting level returns false when the event, its data, the block list or the first
        // block's meta list is null or empty, so only the first block is ever used.
        if (mEventData != null && mEventData.getEvent() != null
                && mEventData.getEvent().data != null) {
            if (!CollectionUtils.isNullOrEmpty(mEventData.getEvent().data.blockList)) {
                if (!CollectionUtils.isNullOrEmpty(mEventData.getEvent().data.blockList.get(0).metaItemList)) {
                    metaItemList = mEventData.getEvent().data.blockList.get(0).metaItemList;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        // simpleAdapter exists only after initViews has run, so binding before that returns false.
        // setMetas appends to any list the adapter already holds rather than replacing it.
        if (metaItemList != null && simpleAdapter != null) {
            simpleAdapter.setMetas(mEventData.getEvent().data.blockList.get(0).metaItemList);
            simpleAdapter.setBlock(mEventData.getEvent().data.blockList.get(0));
            simpleAdapter.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
        
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // The dismiss type is ignored. When show never built the dialog, or returned false, there
        // is nothing to dismiss.
        if (mCustomDialog != null)
            mCustomDialog.dismiss();
    }

    @Override
    protected String getLayoutId() {
        // No layout resource is used; the view comes from onCreateView instead.
        return null;
    }

    @Override
    protected void initViews(View rootView) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // mRecyclerView must already be assigned by onCreateView, otherwise this call throws a
        // NullPointerException.
        mRecyclerView.setLayoutManager(layoutManager);
        simpleAdapter = new SimpleAdapter();
        mRecyclerView.setAdapter(simpleAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Picks the row to highlight from the first fully visible row: if its top edge
                // sits within half a row of the list top, the row below it is chosen instead.
                // Example with 45dp rows: topPos 2 with its top at 10dp, under 22.5dp, gives
                // indexGreen 3; with its top at 30dp indexGreen stays 2.
                int topPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                int lastPos = layoutManager.findLastVisibleItemPosition();
                SimpleAdapter.BaseViewHolder topHolder = (SimpleAdapter.BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(topPos);
                indexGreen = topPos;
                if (topHolder != null) {
                    if (topHolder.getView().getTop() <= (ITEM_HEIGHT / 2)) {
                        indexGreen = topPos + 1;
                    }
                }
                ((SimpleAdapter.BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(indexGreen)).setTextColor(colorGreen);
                // Every other row currently laid out, including partly visible ones, is reset to
                // grey so that only one row stays green.
                for (int i = firstPos; i <= lastPos; i++) {
                    if (i != indexGreen) {
                        ((SimpleAdapter.BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i)).setTextColor(colorGrey);
                    }
                }
            }

        });

    }

    @Override
    protected View onCreateView(Context context) {
        // Built in code against mContext; initViews and show both reuse this same instance.
        mRecyclerView = new RecyclerView(mContext);
        return mRecyclerView;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public boolean show(View view) {
        // A CustomDialog needs an Activity. For any other context nothing is shown, mCustomDialog
        // stays null and false is returned.
        if (mContext instanceof Activity) {
            mCustomDialog = new CustomDialog.Builder((Activity) mContext)
                    .setContentView(mRecyclerView)
                    .setContentViewSize(UIUtils.dip2px(300), UIUtils.dip2px(135))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface mDialog, int id) {
                            try {
                                // The tag is the OnClickListener set in onBindViewHolder, present
                                // only for real rows whose meta has a click_event action. Blank
                                // padding rows and rows without that action have a null tag, so
                                // confirming them does nothing. Any exception is logged, not
                                // thrown.
                                if (indexGreen > -1 && mRecyclerView != null) {
                                    SimpleAdapter.BaseViewHolder holder = ((SimpleAdapter.BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(indexGreen));
                                    Object tag = holder.getView().getTag();
                                    if (tag != null) {
                                        ((View.OnClickListener) tag).onClick(holder.getView());
                                    }
                                }
                            } catch (Exception mE) {
                                CardLog.e(TAG, mE);
                            }
                            return;
                        }
                    }).setBtnConfirmBlod(true).setNegativeButton(R.string.card_hotspot_share_del_cancel, null).showDialog();

            return true;
        } else
            return false;
    }

    /**
     * Lists the metas with one blank row before and after them, so adapter position p shows
     * metas.get(p - 1) while positions 0 and size + 1 stay empty. This lets the first and last
     * real rows scroll into the middle of the three-row view.
     */
    public class SimpleAdapter extends RecyclerView.Adapter {
        List<Meta> metas;
        Block mBlock;

        public SimpleAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.date_pick_text_row_item, viewGroup, false);
            return new BaseViewHolder(root);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            // Nothing is bound while there are no metas; getItemCount is 0 in that case anyway.
            int size = CollectionUtils.isNullOrEmpty(metas) ? 0 : metas.size();
            if (size <= 0 || viewHolder == null) return;
            if (position == 0 || position == size + 1) {
                ((BaseViewHolder) viewHolder).setText("");

            } else {
                ((BaseViewHolder) viewHolder).setText(metas.get(position - 1).text);

            }
            // Binding position 1 makes it the default selection, and indexGreen is reset to 1 each
            // time that row is bound again.
            if (position == 1) {
                indexGreen = 1;
                ((BaseViewHolder) viewHolder).mTextView.setTextColor(colorGreen);
            }

            // The tag is cleared first because holders are recycled. Without this, a padding row
            // or a row without a click event could keep the listener of the row it showed before.
            viewHolder.itemView.setTag(null);
            if (position >= 1 && position <= size) {
                final Meta meta = metas.get(position - 1);
                if (meta.actions != null) {
                    if (meta.actions.get("click_event") != null) {
                        final Event clickEvent = meta.actions.get("click_event");
                        viewHolder.itemView.setTag(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Forwards the meta's click event through the pop window's own
                                // handler together with this adapter's block, then closes the
                                // dialog. A failure to dismiss is rethrown only in debug builds.
                                onViewClick(v, mAdapter, mViewHolder, "click_event", clickEvent, mBlock, null, mEventData, null, 0);
                                try {
                                    dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                                } catch (Exception e) {
                                    if (CardContext.isDebug()) {
                                        throw e;
                                    }
                                }
                                return;
                            }
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds two rows for the blank padding. A null or empty meta list gives 0 rather than
            // 2.
            return !CollectionUtils.isNullOrEmpty(metas) ? (metas.size() + 2) : 0;
        }

        public void setMetas(List<Meta> metas) {
            // A null list leaves the current contents untouched. Otherwise the items are appended,
            // and the backing LinkedList is created on first use.
            if (metas == null)
                return;
            if (this.metas == null) {
                this.metas = new LinkedList<>();
            }
            this.metas.addAll(metas);
        }

        public void setBlock(Block block) {
            mBlock = block;
        }

        /**
         * Wraps one inflated row and exposes its single TextView for text and colour changes.
         */
        private class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public BaseViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.content_text_1);
            }

            public View getView() {
                return itemView;
            }

            public void setText(String text) {
                mTextView.setText(text);
            }

            public void setTextColor(int color) {
                mTextView.setTextColor(color);
            }

            public TextView getText() {
                return mTextView;
            }
        }

    }

}
