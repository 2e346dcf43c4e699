/*
 * Adapts the card list of a portrait detail panel to a RecyclerView, with an optional single
 * header row before the card rows and an optional single footer row after them. Cards are kept as
 * view-model holders in the internal adapter that the constructor creates. Each holder supplies
 * getModelSize() consecutive data rows, so an adapter position is the data row index plus
 * getHeaderViewCount(). Inserts go through insertCardAt, which updates the holder list and the
 * flat model list and then notifies the exact row range. addPlayerCardWithSortImpl picks the
 * insert index by card priority, and updateCard replaces a card found by its alias_name at the
 * same index.
 */
package com.iqiyi.qyplayercardview.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.block.blockmodel.CustomADModelHolder;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardItem;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitV3DetailPanelRecyclerAdapter extends RecyclerViewCardAdapter {
    //分别为头布局、尾布局定义常量，随便设为两个不同的值即可
    private static final int HEADER_VIEW = 0x01000000;
    /**
     * These values come back from getItemViewType, so they must differ from every view type the
     * base adapter returns, or onCreateViewHolder would build a header holder for a card row.
     */
    private static final int FOOTER_VIEW = 0x01000001;

    /**
     * A non-null view means the row exists: the header takes position 0 and the footer takes the
     * last position.
     */
    protected View mHeaderView;
    protected View mFooterView;

    /**
     * Internal adapter that owns the holder lists; most methods return early when it is null.
     */
    private PlayerAdapterDetailPanelInternal mInternal;


    public PortraitV3DetailPanelRecyclerAdapter(Context context, ICardHelper cardDelegate) {
        super(context, cardDelegate);
        mInternal = new PlayerAdapterDetailPanelInternal(context, cardDelegate, this);
        setInternalAdapter(mInternal);
    }

    /**
     * Binary search over the holder list, which it treats as sorted by ascending card priority. It
     * returns the index of a holder with equal priority, or else the insertion point. Example: for
     * priorities [1,3,5], input 4 gives mid 1 (3<4, start=2), then mid 2 (5>4, end=1), and returns
     * 2. Input 3 returns 1, so the new card goes before the equal one. A holder whose card is null
     * counts as priority -1.
     */
    private int binarySearchAddIndex(int inputPriority) {
        int result = 0;
        List<IViewModelHolder> working = mInternal.getViewModelHolderList();

        if (CollectionUtils.isNullOrEmpty(working)) {
            return 0;
        }

        int start = 0;
        int end = working.size() - 1;

        while (start <= end) {
            int mid = (start + end) / 2;
            IViewModelHolder mholder = working.get(mid);
            int midValue = (getCardFromHolder(mholder) != null) ? getCardFromHolder(mholder).priority : -1;
            if (midValue == inputPriority) {
                result = mid;
                return result;
            } else if (midValue > inputPriority) {
                end = mid - 1;
            } else {
                start = mid + 1;
            }
        }
        result = start;

        return result;
    }

    /**
     * Returns the card of a CardModelHolder or CustomADModelHolder as getCard() gives it; any
     * other holder type gets a fresh empty Card, so callers read its default priority and
     * alias_name.
     */
    protected Card getCardFromHolder(IViewModelHolder cardModelHolder) {
        Card mCard = new Card();

        if (cardModelHolder instanceof CardModelHolder) {
            mCard = ((CardModelHolder) cardModelHolder).getCard();
        } else if (cardModelHolder instanceof CustomADModelHolder) {
            mCard = ((CustomADModelHolder) cardModelHolder).getCard();
        }

        return mCard;
    }

    /**
     * value is an index into the holder list. The holder's models are added to the flat model list
     * at the matching row, the holder goes into the holder list at value, and the rows are
     * notified shifted past the header.
     */
    protected void insertCardAt(IViewModelHolder cardModelHolder, int value) {
        if (cardModelHolder == null || cardModelHolder.getModelSize() == 0 || mInternal == null) {
            return;
        }

        List<IViewModelHolder> mViews = mInternal.getViewModelHolderList();

        // Index 0 or an empty list puts the card first, at data row 0.
        if (value == 0 || CollectionUtils.isNullOrEmpty(getViewModelHolderList())) {
            addCard(0, (CardItem) cardModelHolder, false);
            mViews.add(0, cardModelHolder);
            notifyItemRangeInserted(getHeaderViewCount(), cardModelHolder.getModelSize());
        } else if (CollectionUtils.moreThanSize(getCardModelHolderList(), value)) {
            //if (getCardModelHolderList().size()>value) ---> insert at value
            int startPos = 0;
            // The flat start row is the sum of the model sizes of all holders before value. For
            // example, holder sizes [2,3,1] with value 2 give startPos 5, and adapter row 6 when a
            // header is shown.
            for (int i = 0; i < value; ++i) {
                IViewModelHolder curr = getViewModelHolderList().get(i);
                if (curr != null)
                    startPos += curr.getModelSize();
            }
            addCard(startPos, (CardItem) cardModelHolder, false);
            mViews.add(value, cardModelHolder);
            notifyItemRangeInserted(startPos + getHeaderViewCount(), cardModelHolder.getModelSize());
        } else {
            //if (getCardModelHolderList().size()>value) ---> else addCard to last children
            addCard((CardItem) cardModelHolder, false);
            mViews.add(cardModelHolder);
            // Appends at the end. The first new row is taken as getDataCount() minus the new model
            // count, plus the header offset.
            notifyItemRangeInserted(getDataCount() - cardModelHolder.getModelSize() + getHeaderViewCount(), cardModelHolder.getModelSize());
        }
    }

    /**
     * Passing the same footer instance again does nothing; a different view replaces the old one
     * and refreshes the last row.
     */
    protected void addFooterView(View footer) {
        if (footer == null) {
            return;
        }

        if (mFooterView != null) {
            if (mFooterView != footer) {
                mFooterView = footer;
                notifyItemChanged(getItemCount() - 1);
            }
        } else {
            mFooterView = footer;
            // mFooterView is set first so that getItemCount() already counts the footer and
            // getItemCount()-1 is its position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    protected void addHeaderView(View header) {
        if (header == null) {
            return;
        }

        if (mHeaderView != null) {
            if (mHeaderView != header) {
                mHeaderView = header;
                notifyItemChanged(0);
            }
        } else {
            mHeaderView = header;
            notifyItemInserted(0);
        }
    }

    /**
     * Places the card by its priority, so cards added this way keep the holder list in priority
     * order.
     */
    public synchronized void addPlayerCardWithSortImpl(IViewModelHolder cardModelHolder) {
        if (mInternal == null || cardModelHolder == null || cardModelHolder.getModelSize() == 0) {
            return;
        }

        insertCardAt(cardModelHolder, binarySearchAddIndex(getCardFromHolder(cardModelHolder).priority));
    }

    public void addPlayerCards(List<? extends IViewModelHolder> cardModelHolderList,int position) {
        if (mInternal == null)
            return;

        mInternal.addPlayerCards(cardModelHolderList,position);
    }

    /**
     * Does nothing when the new holder's card has no alias_name or no shown card has that name.
     * Otherwise the old holder is removed and the new one takes its index.
     */
    protected void updateCard(IViewModelHolder cardModelHolder) {
        if (cardModelHolder == null || StringUtils.isEmpty(getCardFromHolder(cardModelHolder).alias_name))
            return;

        List<IViewModelHolder> views = mInternal.getViewModelHolderList();
        int index = findCardIndexWithInternalName(getCardFromHolder(cardModelHolder).alias_name);

        if (index == -1)
            return;

        removeCardHolder(views.get(index)); //remove the old card

        // A holder with no models adds no rows. A CustomADModelHolder that isNeedShow() is still
        // put back into the holder list at the same index, without any notify.
        if (cardModelHolder.getModelSize() == 0) {
            if (cardModelHolder instanceof CustomADModelHolder) {
                if (((CustomADModelHolder) cardModelHolder).isNeedShow()) {
                    views.add(index, cardModelHolder);
                }
            }
            return;
        }

        insertCardAt(cardModelHolder, index);

    }

    /**
     * The row range is read from the holder's first model before removal, since the lookup would
     * fail afterward. For example, with a header and the first model at data row 4 with size 3,
     * rows 5 to 7 are removed. A model that is not found leaves everything unchanged.
     */
    synchronized void removeCardHolder(IViewModelHolder cardModelHolder) {
        if (mInternal == null || cardModelHolder == null || cardModelHolder.getModelSize() == 0)
            return;

        int firstChildIndex = indexOf((CardModel) cardModelHolder.getModelList().get(0));

        if (firstChildIndex == -1)
            return;

        int start = firstChildIndex + getHeaderViewCount();
        int count = cardModelHolder.getModelSize();

        mInternal.removeCard((CardItem) cardModelHolder);
        notifyItemRangeRemoved(start, count);
    }

    protected void removeFooterView() {
        if (mFooterView == null) {
            return;
        }
        // The footer is still counted at this point, so getItemCount()-1 is its position.
        notifyItemRemoved(getItemCount() - 1);
        mFooterView = null;
    }

    public int findCardIndexWithInternalName(@NonNull String internalName) {
        if (mInternal == null)
            return -1;

        return mInternal.findCardIndexWithInternalName(internalName);
    }

    public List<IViewModelHolder> getCardModelHolderList() {
        if (mInternal == null)
            return null;

        return mInternal.getCardModelHolderList();
    }

    public int getFirstVisiblePosition(RecyclerView recyclerView) {
        return RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
    }

    public int getFooterViewCount() {
        return (mFooterView == null ? 0 : 1);
    }

    public int getHeaderViewCount() {
        return (mHeaderView == null ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        // Data rows plus 0 or 1 header and 0 or 1 footer.
        return super.getItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    @Override
    public int getItemViewType(int position) {

        if (mHeaderView != null && position == 0) {
            return HEADER_VIEW;
        }
        // The footer sits right after the last data row. For example, with a header and 5 data
        // rows it is at position 6, and positions 1 to 5 map to data rows 0 to 4.
        if (mFooterView != null && position == (super.getItemCount() + getHeaderViewCount())) {
            return FOOTER_VIEW;
        }

        return super.getItemViewType(position - getHeaderViewCount());
    }

    public int getLastVisiblePosition(RecyclerView recyclerView) {
        return RecyclerViewUtils.getLastVisiblePosition(recyclerView);
    }

    public List<IViewModelHolder> getViewModelHolderList() {
        if (mInternal == null)
            return null;

        return mInternal.getViewModelHolderList();
    }

    @Override
    public void onBindViewHolder(CardEventSubscriber viewHolder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer rows are skipped; other positions are shifted back by the header
        // before the base adapter binds them.
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            // header and footer views have no data to bind
        } else {
            super.onBindViewHolder(viewHolder, position - getHeaderViewCount());
        }
    }

    @Override
    public CardEventSubscriber onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The stored header or footer view is wrapped as it is, with no resources tool.
        switch (viewType) {
            case HEADER_VIEW:
                //在这里直接返回头部viewholder
                return new CustomViewHolder(mHeaderView, null);
            case FOOTER_VIEW:
                //在这里直接返回尾部viewholder
                return new CustomViewHolder(mFooterView, null);
            default:
                //如果不是头部和尾部，不需要额外处理，调用父类的onCreateViewHolder方法即可
                return super.onCreateViewHolder(viewGroup, viewType);
        }
    }

    /**
     * Clears the base adapter state and the internal holder list, then refreshes everything; the
     * header and footer stay.
     */
    public void removeAllCardsImpl() {
        reset();
        if (mInternal != null)
            mInternal.viewModelHolders.clear();

        notifyDataChanged();
    }

    protected void removeHeaderView() {
        if (mHeaderView == null) {
            return;
        }
        // Notified while mHeaderView is still set, so position 0 is the header row.
        notifyItemRemoved(0);
        mHeaderView = null;
    }

    /**
     * Plain holder for the header and footer rows; it has no video holder.
     */
    private static class CustomViewHolder extends AbsViewHolder {

        public CustomViewHolder(View itemView, ResourcesToolForPlugin resourcesTool) {
            super(itemView, resourcesTool);
        }

        @Override
        public ICardVideoViewHolder getVideoHolder() {
            return null;
        }
    }
}
