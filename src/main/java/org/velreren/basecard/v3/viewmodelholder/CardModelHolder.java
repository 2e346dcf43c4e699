/*
 * Wraps one Card and its PageBase and holds the card's row view models, the rows of the current
 * batch, visibility timing and per-batch pingback flags. switchCardData advances mBatchIndex,
 * wrapping to 0 after the last batch, and slices the card's blockList into the body rows from the
 * bottom row upwards. The new index also selects which bit getPingbackCache and setPingbackCache
 * read and write, so a flag is kept per batch. Row messages arrive on the main thread from
 * EventBus and are handled only when their action equals the card's msg_key.
 */
package org.velreren.basecard.v3.viewmodelholder;

import android.content.Context;
import android.os.Bundle;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.handler.CardMessageEventHandleManager;
import org.velreren.basecard.v3.eventbus.handler.ICardMessageEventHandler;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;

@SuppressWarnings("unchecked")
public class CardModelHolder extends ViewModelHolder<AbsRowModel> implements IPingbackable {
    protected Card mCard;
    protected PageBase mPageBase;
    /**
     * Zero before the first onVisible and -1 after onInvisible; any value of 0 or less means no
     * visible period is running.
     */
    private long mVisibleStart = 0;
    /**
     * Stays -1 until one onVisible/onInvisible pair has completed.
     */
    private long mVisibleDuration = -1;
    private Bundle bizBundle;

    @Override
    public Card getCard() {
        return mCard;
    }

    /**
     * Index of the batch whose blocks are currently bound.
     */
    protected int mBatchIndex = 0;
    /**
     * Number of batches; stays 1 unless the constructor or switchCardData computes it.
     */
    protected int mBatchCount = 1;

    /**
     * Bit set with one bit per batch index, marking batches whose pingback was sent.
     */
    private int mPingbackCache;

    public void onVisible() {
        // Repeated calls keep the first start time, so the duration covers the whole visible
        // period.
        if (mVisibleStart <= 0) {
            mVisibleStart = System.currentTimeMillis();
        }
    }

    public void onInvisible() {
        // A call without a running period keeps the previous duration.
        if (mVisibleStart > 0) {
            mVisibleDuration = System.currentTimeMillis() - mVisibleStart;
        }
        mVisibleStart = -1;
    }

    public long getVisibleDuration() {
        return mVisibleDuration;
    }

    public PageBase getPageBase() {
        return mPageBase;
    }

    public CardModelHolder(Card card, PageBase pageBase) {
        super(card);
        mCard = card;
        mPageBase = pageBase;
        // Integer division: total_num 10 with show_num 4 gives 2 batches; a zero or missing show
        // count keeps the default of 1.
        if (mCard.total_num != 0 &&
                mCard.show_control != null &&
                mCard.show_control.show_num > 0) {
            mBatchCount = mCard.total_num / mCard.show_control.show_num;
        }
    }

    @Override
    public void addSubViewModels(List<AbsRowModel> models) {
        // Null or empty input changes nothing; each added row is linked back to this holder.
        if (!CollectionUtils.isNullOrEmpty(models)) {
            if (mSubModelList == null) {
                mSubModelList = new LinkedList<>();
            }
            for (AbsRowModel model : models) {
                mSubModelList.add(model);
                model.setCardHolder(this);
            }
        }
    }

    @Override
    public void addViewModel(AbsRowModel model) {
        if (model == null) {
            return;
        }
        if (mModelList == null) {
            mModelList = new LinkedList<>();
        }
        mModelList.add(model);
    }

    @Override
    public void addViewModel(AbsRowModel model, int position) {
        if (model == null) {
            return;
        }
        if (mModelList == null) {
            mModelList = new LinkedList<>();
        }
        // LinkedList.add throws IndexOutOfBoundsException when position is negative or greater
        // than the size.
        mModelList.add(position, model);
    }

    @Override
    public void addViewModels(List<AbsRowModel> models) {
        if (!CollectionUtils.isNullOrEmpty(models)) {
            if (mModelList == null) {
                mModelList = new LinkedList<>();
            }
            for (AbsRowModel model : models) {
                mModelList.add(model);
                model.setCardHolder(this);
            }
        }
    }

    @Override
    public void setSubViewModels(List<AbsRowModel> models) {
        if (mSubModelList != null) {
            mSubModelList.clear();
        }
        addSubViewModels(models);
    }

    @Override
    public void setViewModels(List<AbsRowModel> models) {
        if (mModelList != null) {
            mModelList.clear();
        }
        // Null or empty input leaves the list empty rather than unchanged.
        addViewModels(models);
    }

    public boolean isShowPingbackSent() {
        // Returns false when no card is held.
        return mCard != null ? mCard.isSeen(null) : false;
    }

    @Override
    public void attach(PingbackAttachInfo attach) {
        mCard.attach(attach);
    }

    @Override
    public PingbackAttachInfo getAttach() {
        return mCard.getAttach();
    }

    @SuppressWarnings("unused")
    @Override
    public int getPingbackBatchIndex() {
        return getBatchIndex();
    }

    @SuppressWarnings("unused")
    @Override
    public boolean getPingbackCache() {
        // Batch 2 tests mask 4; Java uses only the low five bits of an int shift, so index 32
        // reads the same bit as index 0.
        return (mPingbackCache & (1 << mBatchIndex)) != 0;
    }

    @SuppressWarnings("unused")
    @Override
    public void setPingbackCache(boolean sent) {
        if (sent) {
            mPingbackCache |= (1 << mBatchIndex);
        } else {
            mPingbackCache &= ~(1 << mBatchIndex);
        }
    }

    /**
     * Handle the message from the event binders
     *
     * @param message message fired from binding
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleCardRowMessageEvent(CardRowModelMessageEvent message) {
        if (message == null) {
            return;
        }
        // Only events whose action equals this card's msg_key are handled; other cards ignore
        // them.
        if (StringUtils.equals(mCard.msg_key, message.getAction())) {
            HashMap<String, String> msgMap = StringUtils.toParamMap(message.getMsgData());
            int rowSize = CollectionUtils.size(mModelList);
            for (int i = 0; i < rowSize; i++) {
                AbsRowModel model = mModelList.get(i);
                model.beforeHandleMassage(this, message, msgMap);
            }

            // The handler is chosen by the msg_type entry of the parsed message data; without a
            // match only the before and after hooks run.
            ICardMessageEventHandler handler = CardMessageEventHandleManager.getInstance().getHandler(msgMap.get("msg_type"));
            if (handler != null) {
                handler.handleMessage(this, message, msgMap);
            }

            // The size is read again so that rows the handler added or removed are covered by the
            // after hooks.
            rowSize = CollectionUtils.size(mModelList);
            for (int i = 0; i < rowSize; i++) {
                AbsRowModel model = mModelList.get(i);
                model.afterHandleMassage(this, message, msgMap);
            }
        }
    }

    /**
     * <p>
     * Get the current Card batch index
     * </p>
     *
     * @return the current Card batch index
     */
    public int getBatchIndex() {
        return mBatchIndex;
    }


    public Bundle getBizBundle() {
        // When none is held, a new empty Bundle is returned on each call.
        return bizBundle == null ? new Bundle() : bizBundle;
    }

    public void setCard(Card card) {
        this.mCard = card;
    }

    public void setBatchIndex(int index) {
        this.mBatchIndex = index;
    }

    private List<AbsRowModel> mBatchRowList;

    public List<AbsRowModel> getShowSectionRows() {

        // Falls back to the full row list before any batch switch or when the last switch bound no
        // rows.
        if (CollectionUtils.isNullOrEmpty(mBatchRowList)) {
            return getModelList();
        } else {
            return mBatchRowList;
        }
    }

    /**
     * Moves to the next batch and binds its blocks to the body rows, filled from the last row upwards.
     *
     * @param showBoard number of blocks shown per batch
     * @return the rows whose data was switched
     */
    public List<AbsRowModel> switchCardData(Context context, int showBoard) {
        if (mCard == null) {
            return Collections.emptyList();
        }
        // With 20 blocks, show_num 6 and showBoard 6 this gives 14 / 6 + 1 = 3 batches; showBoard
        // must not be zero and show_control must be set.
        mBatchCount = (mCard.blockList.size() - mCard.show_control.show_num) / showBoard + 1;
        if (mBatchIndex == mBatchCount - 1) {
            setBatchIndex(0);
        } else {
            setBatchIndex(mBatchIndex + 1);
        }
        // 遍历找到每一行 bind的数据
        List<AbsRowModelBlock> itemList = new ArrayList<>();
        // Body rows nested inside a CombinedRowModel are collected too, so every body row can
        // receive blocks.
        for (AbsRowModel model : mModelList) {
            if (model.getRowType() == RowModelType.BODY && model instanceof AbsRowModelBlock) {
                itemList.add((AbsRowModelBlock) model);
            }
            if (model.getRowType() == RowModelType.BODY && model instanceof CombinedRowModel) {
                for (AbsRowModel absRowModelBlock : (List<AbsRowModel>) ((CombinedRowModel) model).getRowList()) {
                    if (absRowModelBlock.getRowType() == RowModelType.BODY && absRowModelBlock instanceof AbsRowModelBlock) {
                        itemList.add((AbsRowModelBlock) absRowModelBlock);
                    }
                }
            }
        }
        if (mBatchRowList == null) {
            // Reused on each switch, so lists returned earlier change with the next call.
            mBatchRowList = new ArrayList<>(3);
        } else {
            mBatchRowList.clear();
        }
        // With no body rows, the missing data is reported and an empty list is returned.
        if (CollectionUtils.size(itemList) == 0) {
            CardV3ExceptionHandler.onDataMissing(mCard, "card_data_missing", "itemList is empty on [switchCardData]");
            CardExStatsCardModel.obtain().setCard(mCard)
                    .setExType("card_data_missing")
                    .setExDes("itemList is empty on [switchCardData]").setCt("runerr").send();
        } else {
            // The window ends show_num blocks past showBoard * mBatchIndex; each row, starting
            // from the last, takes as many blocks as it holds, ending where the row below began.
            int startPosition = showBoard * mBatchIndex;
            int endPosition = startPosition + mCard.show_control.show_num;
            int existNum = 0;
            for (int p = itemList.size() - 1; p >= 0; p--) {
                AbsRowModelBlock rowModel = itemList.get(p);
                List<Block> contentData = rowModel.getBlockData();
                // Rows with no block data are skipped, and filling stops once showBoard blocks
                // have been bound; with index 1, showBoard 6 and rows of 3 blocks, the last row
                // gets 9 to 12 and the one above 6 to 9.
                if (contentData != null && existNum < showBoard) {
                    int currentDataNum = contentData.size();
                    startPosition = endPosition - currentDataNum;
                    rowModel.switchData(context, CollectionUtils.subList(mCard.blockList, startPosition, endPosition));
                    // Rows are added bottom-up, so the returned list runs in reverse row order.
                    mBatchRowList.add(rowModel);
                    existNum += currentDataNum;
                    endPosition = startPosition;
                }
            }
            // 切换后重新绑定数据
        }
        return mBatchRowList;
    }

    public List<AbsRowModel> switchCardData(Context context, int showBoard, int[] cp) {
        // cp holds the start and end offsets within blockList of the range to page through; it is
        // read before the null check, so it must have two entries.
        int posStart = cp[0];
        int posEnd = cp[1];
        int posDistance = posEnd - posStart;
        if (mCard == null) {
            return Collections.emptyList();
        }
        // The batch count comes from the range width: cp {10, 22} with show_num 6 and showBoard 6
        // gives (12 - 6) / 6 + 1 = 2.
        mBatchCount = (posDistance - mCard.show_control.show_num) / showBoard + 1;
        if (mBatchIndex == mBatchCount - 1) {
            setBatchIndex(0);
        } else {
            setBatchIndex(mBatchIndex + 1);
        }
        // 遍历找到每一行 bind的数据
        List<AbsRowModelBlock> itemList = new ArrayList<>();
        // Unlike the other overload, rows nested inside a CombinedRowModel are not collected here.
        for (AbsRowModel model : mModelList) {
            if (model.getRowType() == RowModelType.BODY && model instanceof AbsRowModelBlock) {
                itemList.add((AbsRowModelBlock) model);
            }
        }
        if (mBatchRowList == null) {
            mBatchRowList = new ArrayList<>(3);
        } else {
            mBatchRowList.clear();
        }
        if (CollectionUtils.size(itemList) == 0) {
            CardV3ExceptionHandler.onDataMissing(mCard, "card_data_missing", "itemList is empty on [switchCardData]");
            CardExStatsCardModel.obtain().setCard(mCard)
                    .setExType("card_data_missing")
                    .setExDes("itemList is empty on [switchCardData]").setCt("runerr").send();
        } else {
            int startPosition = showBoard * mBatchIndex;
            int endPosition = startPosition + mCard.show_control.show_num;
            int existNum = 0;
            int maxValue = 0;
            int minValue = 0;
            for (int p = itemList.size() - 1; p >= 0; p--) {
                AbsRowModelBlock rowModel = itemList.get(p);
                List<Block> contentData = rowModel.getBlockData();
                if (contentData != null && existNum < showBoard) {
                    int currentDataNum = contentData.size();
                    startPosition = endPosition - currentDataNum;
                    // maxValue holds the slice start and minValue its end, both shifted by
                    // posStart: with cp starting at 10, batch 1 and a row of 3 blocks, the slice
                    // is 19 to 22.
                    maxValue = posStart + startPosition;
                    minValue = posStart + endPosition;
                    rowModel.switchData(context, CollectionUtils.subList(mCard.blockList, maxValue, minValue));
                    endPosition = startPosition;
                    existNum += currentDataNum;
                    mBatchRowList.add(rowModel);
                }
            }
            // 切换后重新绑定数据
        }
        return mBatchRowList;
    }

    @Override
    public String toString() {
        return "CardModelHolder{" +
                "mCard=" + mCard +
                ", mPageBase=" + mPageBase +
                ", mBatchIndex=" + mBatchIndex +
                ", mBatchCount=" + mBatchCount +
                ", mPingbackCache=" + mPingbackCache +
                '}';
    }
}
