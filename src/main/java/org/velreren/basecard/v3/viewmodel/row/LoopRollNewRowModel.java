/*
 * Shows a row's blocks one at a time in an AutoLoopRollView, rotating them with in and out
 * animations every 7 seconds. onCreateView builds a FrameLayout holding the roll view and adds one
 * child per block model. On each bind, onBindBlocksViewData restores the shown block from
 * mLoopIndex, sends its show pingback and saves its block_id to shared preferences. It starts
 * rotation when there is more than one block. The ViewHolder's callback repeats those steps on
 * each switch and writes mLoopIndex back to the model, so a rebind resumes at the last shown
 * block. The holder also starts or stops rotation on card event-bus messages.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.AutoLoopRollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.v3.R;

public class LoopRollNewRowModel extends CommonRowModel<LoopRollNewRowModel.ViewHolder> {
    /**
     * Index of the block currently shown. It lives on the model, not the holder, so it survives a
     * view being recycled and rebound.
     */
    protected int mLoopIndex;
    /**
     * Guards the one reset of mLoopIndex to 0 on the first bind. Later binds keep the index the
     * roll view last reported.
     */
    private boolean isFirstBind = true;
    /**
     * Preferences key under which the block_id of the shown block is stored.
     */
    public final static String RECOMMEND_PAO_PAO_MESSAGE_ID = "recommend_pao_pao_message_id";

    public LoopRollNewRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int showLines, RowModelType rowModelType, List list, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, showLines, rowModelType, list, row);
    }

    /**
     * Child view ids come from each block's position, so the id for block i matches its index in
     * the model list. The holder list is tagged on rootView only when at least one block produced
     * both a view and a holder.
     */
    private void createBlockViews(Context context, ViewGroup rootView, AutoLoopRollView mRollView) {
        if (CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            return;
        }
        List<BlockViewHolder> viewHolderList = null;
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            View convertView = blockModel.createView(mRollView);
            if (convertView != null) {
                BlockViewHolder holder = blockModel.createViewHolder(convertView);
                if (holder != null) {
                    convertView.setId(ViewIdUtils.createBlockId(i));
                    convertView.setTag(holder);
                    if (viewHolderList == null) {
                        viewHolderList = new ArrayList<>();
                    }
                    viewHolderList.add(holder);
                    // A block view that is the root view itself is not added again as a child of
                    // the roll view.
                    if (rootView != convertView) {
                        mRollView.addChildView(convertView);
                    }
                }
            }
        }
        if (!CollectionUtils.isNullOrEmpty(viewHolderList)) {
            ViewTagUtils.setBlockHolderListTag(rootView, viewHolderList);
        }
    }

    protected void onBindBlocksViewData(LoopRollNewRowModel.ViewHolder viewHolder, ICardHelper cardV3HelperProvider) {
        super.onBindBlocksViewData(viewHolder, cardV3HelperProvider);
        if (isFirstBind) {
            isFirstBind = false;
            mLoopIndex = 0;
        }
        // mLoopIndex 需要重置的场景有哪些？重要！重要！重要！
        viewHolder.mLoopView.setCurrentIndex(mLoopIndex);
        //手动触发pingback
        sendBlockPingback(mLoopIndex);
        setCurrentMessageId(mLoopIndex);
        // A single block is only shown, never rotated. startEffect would also hide every block
        // except the current one.
        if (mBlockList.size() > 1) {
            viewHolder.startEffect(mLoopIndex);
        }
    }

    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout rootView = new FrameLayout(context);
        AutoLoopRollView view = new AutoLoopRollView(context);
        // ViewHolder looks the roll view up by this id, so the two must stay in step.
        view.setId(R.id.scroll_text);
        // (The roll view is a frame that shows one child at a time, so it takes no orientation.)
        rootView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        createBlockViews(parent.getContext(), rootView, view);
        return rootView;
    }

    public LoopRollNewRowModel.ViewHolder onCreateViewHolder(View convertView) {
        return new LoopRollNewRowModel.ViewHolder(convertView);
    }

    /**
     * The batch index is always updated. The show pingback is sent only while the holder's
     * pingback cache flag is false. The flag is then set to true, so while it stays true later
     * calls only update the batch index.
     */
    protected void sendBlockPingback(int index) {
        mCardHolder.setBatchIndex(index);
        //if getPingbackCache is true,the pingback is send ,need not again
        if (!mCardHolder.getPingbackCache()) {
            // An index at or beyond the block count gives no block, so no pingback is sent. The
            // log line and the cache flag are still applied.
            Block block = mBlockList != null && index < mBlockList.size() ? mBlockList.get(index) : null;
            if (block != null) {
                CardV3PingbackHelper.sendBlockSectionShowPingback(block, null);
            }
            CardLog.d("sendCardShowSection", " sendCardShowSection onItemSelected ", index);
        }
        mCardHolder.setPingbackCache(true);
    }

    /**
     * An index beyond the block count leaves the stored id unchanged.
     */
    protected void setCurrentMessageId(int index) {
        Block block = mBlockList != null && index < mBlockList.size() ? mBlockList.get(index) : null;
        if (block != null) {
            SharedPreferencesFactory.set(CardContext.getContext(), RECOMMEND_PAO_PAO_MESSAGE_ID, block.block_id);
        }
    }

    /**
     * Owns the roll view and its animations. It translates roll callbacks and event-bus messages
     * into block visibility and model updates.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        public AutoLoopRollView mLoopView;
        private Animation anim_in;
        private Animation anim_out;

        public ViewHolder(View convertView) {
            super(convertView);
            mLoopView = (AutoLoopRollView) findViewById(R.id.scroll_text);
            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_in);
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_out);
            mLoopView.setAnim_in(anim_in);
            mLoopView.setAnim_out(anim_out);
            // Each block stays on screen for 7000 ms before the roll view switches.
            mLoopView.setDelayTile(7000L);
            mLoopView.setItemShowCallBack(new AutoLoopRollView.IItemSelectedCallback() {
                @Override
                public void onItemSelected(int loopIndex, boolean visibility) {
                    ViewHolder.this.setBlockViewVisible(loopIndex, visibility);
                    // Visibility changes apply whatever the model type. Index, message id and
                    // pingback are updated only when the bound model is a LoopRollNewRowModel and
                    // the block is becoming visible.
                    if (mCurrentModel instanceof LoopRollNewRowModel) {
                        if (visibility) {
                            ((LoopRollNewRowModel) mCurrentModel).setCurrentMessageId(loopIndex);
                            ((LoopRollNewRowModel) mCurrentModel).sendBlockPingback(loopIndex);
                            ((LoopRollNewRowModel) mCurrentModel).mLoopIndex = loopIndex;
                        }
                    }
                }

                @Override
                public int getCurrentIndex() {
                    // The roll view gets -1 when no LoopRollNewRowModel is bound.
                    return mCurrentModel instanceof LoopRollNewRowModel ? ((LoopRollNewRowModel) mCurrentModel).mLoopIndex : -1;
                }
            });


        }

        @Subscribe
        public void handleTextLoopMessage(AutoLoopRollMessageEvent event) {
            // Messages are ignored when the roll view has one child or none, matching the
            // more-than-one-block rule used when binding. A start message resumes from the roll
            // view's own current index.
            if (this.mLoopView.getChildCount() > 1 && event != null) {
                if ("AUTO_LOOP_START_ACTION".equals(event.getAction())) {
                    this.startEffect(mLoopView.getCurrentIndex());
                } else if ("AUTO_LOOP_STOP_ACTION".equals(event.getAction())) {
                    this.mLoopView.stopEffect();
                }
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Makes only currentIndex visible and sets every other block to GONE, so exactly one block
         * occupies the frame.
         */
        void resetBlockViews(int currentIndex) {
            if (blockViewHolders == null) {
                return;
            }
            for (int i = 0; i < blockViewHolders.size(); i++) {
                setBlockViewVisible(i, i == currentIndex);
            }
        }

        void setBlockViewVisible(int index, boolean isVisibility) {
            // Indexes outside the holder list are ignored, because the list must hold at least
            // index + 1 entries.
            if (CollectionUtils.equalOrMoreThanSize(blockViewHolders, index + 1)) {
                blockViewHolders.get(index).setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Visibility is reset before animation starts, so the first frame shows only the chosen
         * block.
         */
        void startEffect(int index) {
            resetBlockViews(index);
            mLoopView.startEffect();
        }
    }

}
