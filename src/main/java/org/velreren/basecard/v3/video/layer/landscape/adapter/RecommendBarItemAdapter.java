/*
 * Turns a list of Cards into recommend items and displays them, followed by a single load-more
 * footer that always sits in the last position. Cards without a video block, or marked with
 * is_cupid == 1, are dropped during conversion. The footer's status drives paging. Binding it in
 * LOADING state calls the load-more listener. Tapping it in ERROR state retries. In NO_MORE state
 * it shows a message. The selected item is tracked by its "video_id" value and highlighted.
 * getNextCard and indexOf find cards by reference.
 */
package org.velreren.basecard.v3.video.layer.landscape.adapter;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

public class RecommendBarItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int LOAD_MORE_STATUS_LOADING = 0;
    public static final int LOAD_MORE_STATUS_ERROR = 1;
    public static final int LOAD_MORE_STATUS_NO_MORE = 2;

    /**
     * Item positions run from 0 to size − 1, and the footer is always at position size. With 3
     * items, the footer sits at position 3.
     */
    private static final int VIEW_TYPE_LOAD_MORE = 1;
    private static final int VIEW_TYPE_CUSTOM = 0;
    /**
     * Starts as LOADING, so the first time the footer is bound it asks for more data.
     */
    private int mLoadMoreStatus = LOAD_MORE_STATUS_LOADING;

    private List<VideoInnerItem> mInnerItems = new ArrayList<>();
    /**
     * The "video_id" value of the selected card. Items whose own "video_id" equals it get the
     * highlight in onBindViewHolder.
     */
    private String mCurSelectedId;
    private OnItemClickListener mItemClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Card card, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        QiyiDraweeView mCoverView;
        View mCoverBgView;
        TextView mTimeTextView;
        TextView mInfoTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mCoverView = (QiyiDraweeView) itemView.findViewById(R.id.cover);
            mTimeTextView = (TextView) itemView.findViewById(R.id.time);
            mInfoTextView = (TextView) itemView.findViewById(R.id.info);
            mCoverBgView = itemView.findViewById(R.id.cover_bg);
        }
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView mInfoView;
        CircleLoadingView mLoadingView;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            mInfoView = (TextView) itemView.findViewById(R.id.info);
            mLoadingView = (CircleLoadingView) itemView.findViewById(R.id.loading_view);
            // A new footer shows the spinner until updateLoadMore picks the state to display.
            showLoadingView();
        }

        void showLoadingView() {
            mInfoView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnimation();
        }

        /**
         * Same layout switch as the String overload below, but the text comes from a string
         * resource.
         */
        void showNoMoreInfoView(@StringRes int stringId) {
            mInfoView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mInfoView.setText(stringId);
        }

        void showNoMoreInfoView(String info) {
            mInfoView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mInfoView.setText(info);
        }
    }

    /**
     * Display fields are worked out once in convertToVideo, so binding only copies them into
     * views.
     */
    static class VideoInnerItem {
        String posterImg;
        String info;
        String timeStr;
        Card card;
    }

    private List<VideoInnerItem> convertCards(List<Card> srcList) {
        // Null or empty input yields an immutable empty list. For example, 5 cards, one of them an
        // ad and one with no video block, become 3 items.
        if (CollectionUtils.isNullOrEmpty(srcList)) {
            return Collections.emptyList();
        }
        List<VideoInnerItem> retList = new ArrayList<>(srcList.size());
        for (Card srcItem : srcList) {
            Block tmpBlock = getVideoBlockFromCard(srcItem);
            if (tmpBlock == null) {
                continue;
            }
            if (srcItem.cardStatistics != null && srcItem.cardStatistics.is_cupid == 1) {
                continue; //过滤广告
            }
            retList.add(convertToVideo(tmpBlock));
        }
        return retList;
    }

    private VideoInnerItem convertToVideo(Block tmpBlock) {
        VideoInnerItem item = new VideoInnerItem();
        // Only the first video of the block is used. Its first image URL becomes the poster, or ""
        // when there are no images.
        Video tmpVideo = tmpBlock.videoItemList.get(0);
        item.posterImg = CollectionUtils.isNullOrEmpty(tmpVideo.imageItemList) ? "" : tmpVideo.imageItemList.get(0).getUrl();
        item.info = tmpVideo.title;
        // The time text is the third meta item. It stays null when the block has fewer than 3
        // metas.
        if (tmpBlock.metaItemList != null && tmpBlock.metaItemList.size() >= 3) {
            item.timeStr = tmpBlock.metaItemList.get(2).text;
        }
        item.card = tmpBlock.card;
        return item;
    }

    /**
     * Returns the first block whose video list is non-empty, or null when no block has one.
     */
    private Block getVideoBlockFromCard(Card card) {
        if (card == null || CollectionUtils.isNullOrEmpty(card.blockList)) {
            return null;
        }
        for (Block block : card.blockList) {
            if(CollectionUtils.valid(block.videoItemList)){
                return block;
            }
        }
        return null;
    }

    /**
     * Replaces every item. The load-more status is left as it is.
     */
    public void setData(List<Card> datas) {
        mInnerItems.clear();
        mInnerItems.addAll(convertCards(datas));
        notifyDataSetChanged();
    }

    public void appendData(List<Card> datas) {
        // A null or empty page marks the end of the data and leaves the items untouched. A page
        // whose cards are all filtered out adds nothing, and the status does not change.
        if (CollectionUtils.isNullOrEmpty(datas)) {
            updateStatus(LOAD_MORE_STATUS_NO_MORE);
            return;
        }
        mInnerItems.addAll(convertCards(datas));
        notifyDataSetChanged();
    }

    public List<Card> getCards(int from, int end) {
        if (from < 0 || end < 0) {
            return Collections.emptyList();
        }
        // Both bounds are inclusive, and end is clamped to the last item. With 10 items,
        // getCards(8, 20) gives end = 9 and len = 2. A from past the end, or from greater than
        // end, makes len ≤ 0 and returns an empty list.
        end = Math.min(end, mInnerItems.size() - 1);
        int len = end - from + 1;
        if (len <= 0) {
            return Collections.emptyList();
        }
        List<Card> retList = new ArrayList<>(len);
        for (int i = from; i <= end; i ++) {
            retList.add(mInnerItems.get(i).card);
        }
        return retList;
    }

    public void notifyUpdateSelectedItem(Card card) {
        updateSelectedItem(card);
        notifyDataSetChanged();
    }

    /**
     * Calls a method on card, so card must not be null. No refresh happens here;
     * notifyUpdateSelectedItem adds one.
     */
    public void updateSelectedItem(Card card) {
        mCurSelectedId = card.getVauleFromKv("video_id");
    }

    public boolean isSelectedCard(Card card) {
        return card != null && TextUtils.equals(mCurSelectedId, card.getVauleFromKv("video_id"));
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With no items, position 0 is the footer.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_CUSTOM;
    }

    @Override
    public int getItemCount() {
        // Always at least 1, because of the footer.
        return mInnerItems == null ? 1 : 1 + mInnerItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (VIEW_TYPE_LOAD_MORE == getItemViewType(position)) {
            updateLoadMore((LoadMoreViewHolder) holder);
            return;
        }
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // getItemCount() − 2 is the last real item. It gets no right margin, and every other
            // item gets 4dp. With 3 items the count is 4, so position 2 gets 0.
            if (position == getItemCount() - 2) {
                //最后一个ITEM没有右边距
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = ScreenUtils.dipToPx(4);
            }
            // Only position 0 gets the 17dp left margin. Every other position is reset to 0,
            // because recycled views may carry a margin from an earlier bind.
            if (position == 0 && getItemCount() > 1) {
                //有且只有一个时不需要处理
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = ScreenUtils.dipToPx(17);
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
        }
        // The listener is set again on each bind, so it always reports the position this view was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick(v, position);
            }
        });
        VideoInnerItem item = mInnerItems.get(position);
        ViewHolder realVH = (ViewHolder) holder;
        ImageViewUtils.loadImage(realVH.mCoverView, item.posterImg);
        realVH.mTimeTextView.setText(item.timeStr);
        realVH.mInfoTextView.setText(item.info);
        // The cover background turns green for the selected video and is transparent otherwise.
        // Both branches are needed because views are recycled.
        if (TextUtils.equals(mCurSelectedId, mInnerItems.get(position).card.getVauleFromKv("video_id"))) {
            realVH.mCoverBgView.setBackgroundColor(0xFF0BBE06);
        } else {
            realVH.mCoverBgView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void notifyItemClick(View v, int position) {
        if (mItemClickListener == null) {
            return;
        }
        mItemClickListener.onItemClick(v, mInnerItems.get(position).card, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_video_item_recommend_load_more, parent, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps act only in the ERROR state. They switch back to LOADING, which also
                    // refreshes the footer through updateStatus, and then request more data.
                    if (mLoadMoreStatus == LOAD_MORE_STATUS_ERROR) {
                        //重新视为正在加载
                        updateStatus(LOAD_MORE_STATUS_LOADING);
                        notifyLoadMore();
                    }
                }
            });
            return new LoadMoreViewHolder(itemView);
        }
        View itemV = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_video_item_recommend, parent, false);
        return new ViewHolder(itemV);
    }

    private void notifyLoadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    private void updateLoadMore(LoadMoreViewHolder holder) {
        // Binding the footer in LOADING state is what starts a page load. This happens each time
        // the footer is bound while still loading.
        if (mLoadMoreStatus == LOAD_MORE_STATUS_LOADING) {
            notifyLoadMore();
            holder.showLoadingView();
        } else if (mLoadMoreStatus == LOAD_MORE_STATUS_ERROR) {
            holder.showNoMoreInfoView(R.string.card_video_recommends_load_error);
        } else if (mLoadMoreStatus == LOAD_MORE_STATUS_NO_MORE) {
            holder.showNoMoreInfoView(R.string.card_video_recommends_no_more);
        }
    }

    public void updateStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
        // Only the footer position is refreshed, so it rebinds with the new state.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Nullable
    public Card getNextCard(Card card) {
        int length = mInnerItems.size();
        for (int pos = 0; pos < length; pos++) {
            if (mInnerItems.get(pos).card != card) {
                continue;
            }
            if (pos < length - 1) { //不是最后一个
                return mInnerItems.get(pos + 1).card;
            }
            break;
        }
        //最后一个
        if (length > 0) {
            VideoInnerItem first = mInnerItems.get(0);
            if (first.card != card) {
                return first.card;
            }
        }
        return null;
    }

    /**
     * Compares by reference. Returns −1 when the card is not among the items; the footer is never
     * counted.
     */
    public int indexOf(Card card) {
        for (int i = 0, length = mInnerItems.size(); i < length; i ++) {
            if (mInnerItems.get(i).card == card) {
                return i;
            }
        }
        return -1;
    }
}
