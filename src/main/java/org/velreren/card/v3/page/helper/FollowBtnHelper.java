/*
 * Keeps follow/unfollow button pairs in card blocks in step with follow-state events from the card
 * event bus. Each event is applied in two passes. First, on the main thread, it is applied to the
 * rows currently attached under the view group, and their holders are collected and rebound in a
 * later UI message. Then, on the worker handler, it is applied to every row model in the adapter,
 * including the end-layer block of each block's first video. Both passes go through
 * handleBlockFollowBtn, which switches which of a pair's two buttons is the default. The data pass
 * finds visible blocks already switched and leaves them as they are.
 */
package org.velreren.card.v3.page.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.thread.SafeRunnable;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class FollowBtnHelper {
    private static final String TAG = "FollowBtnHelper";

    private ViewGroup mViewGroup;

    private ICardAdapter mCardAdapter;

    //关注状态有变化的Holder
    private CopyOnWriteArrayList<AbsBlockRowViewHolder> changeRowHolders;

    public FollowBtnHelper(ViewGroup viewGroup, ICardAdapter cardAdapter) {
        mViewGroup = viewGroup;
        mCardAdapter = cardAdapter;
        // Registering on the adapter's card event bus is what makes handleFollowStateMessageEvent
        // receive follow events.
        mCardAdapter.getCardEventBusRegister().register(this);
    }

    /**
     * Runs on the worker handler. It walks every adapter item, not only attached ones, so rows
     * bound later show the new state. For each block it also updates the end-layer block of the
     * block's first video when one is present.
     */
    private void handleDataFollowButton(String uid, boolean hasFollowedByNet) {
        int dataCount = mCardAdapter.getDataCount();

        for (int position = 0; position < dataCount; position++) {
            IViewModel itemModel = mCardAdapter.getItemAt(position);
            if (itemModel instanceof AbsRowModelBlock) {
                List<Block> blockList = ((AbsRowModelBlock) itemModel).getBlockList();
                int blockSize = CollectionUtils.size(blockList);
                for (int j = 0; j < blockSize; j++) {
                    Block block = blockList.get(j);
                    handleBlockFollowBtn(block, uid, hasFollowedByNet);
                    Video video = CollectionUtils.get(block.videoItemList, 0);
                    if (video != null && video.endLayerBlock != null) {
                        handleBlockFollowBtn(video.endLayerBlock, uid, hasFollowedByNet);
                    }
                }
            }
        }
    }

    /**
     * Returns true when at least one two-button pair in the block had its default button switched.
     * Entries whose list does not hold exactly two buttons are skipped. The first button's uid
     * names the user, and its followBtnFlag decides which button stands for which state.
     */
    public boolean handleBlockFollowBtn(Block block, String uid, boolean hasFollowedByNet) {
        if (block == null) {
            return false;
        }
        if (block.followButtonItemMap == null) {
            return false;
        }
        boolean hasChanged = false;
        for (Map.Entry<String, List<FollowButton>> entry : block.followButtonItemMap.entrySet()) {
            List<FollowButton> list = entry.getValue();
            int listSize = CollectionUtils.size(list);
            if (listSize != 2) {
                continue;
            }
            FollowButton followButton1 = list.get(0);
            FollowButton followButton2 = list.get(1);
            String blockUid = followButton1.uid;

            //网络刷新调过
            if (!TextUtils.isEmpty(uid)) {
                // With a non-empty uid, only pairs for that user are touched. A mismatch on any
                // pair returns false at once and ends the scan of this block.
                if (!TextUtils.equals(uid, blockUid)) {
                    return false;
                }
            }

            // An event supplies the state directly; with an empty uid, the locally stored follow
            // state for blockUid is used instead.
            boolean hasFollowed = !TextUtils.isEmpty(uid) ? hasFollowedByNet : FollowedUtils.hasFollowed(blockUid);
            // Flag "2" makes the first button the default when followed, and flag "1" makes it the
            // default when not followed; any other flag picks the second button in both states.
            // Example: followed with flag "1" takes the first branch, so the second button becomes
            // the default.
            if (hasFollowed) {
                if (!"2".equals(followButton1.followBtnFlag)) {
                    // The wanted button is already the default, so nothing is switched and
                    // hasChanged keeps its earlier value.
                    if (followButton2.button.isDefault()) {
                        continue;
                    }
                    followButton2.button.makeDefault(true);
                    followButton1.button.makeDefault(false);
                    hasChanged = true;
                } else {
                    if (followButton1.button.isDefault()) {
                        continue;
                    }
                    followButton1.button.makeDefault(true);
                    followButton2.button.makeDefault(false);
                    hasChanged = true;
                }
            } else {
                if (!"1".equals(followButton1.followBtnFlag)) {
                    if (followButton2.button.isDefault()) {
                        continue;
                    }
                    followButton2.button.makeDefault(true);
                    followButton1.button.makeDefault(false);
                    hasChanged = true;
                } else {
                    if (followButton1.button.isDefault()) {
                        continue;
                    }
                    followButton1.button.makeDefault(true);
                    followButton2.button.makeDefault(false);
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFollowStateMessageEvent(QYHaoFollowingUserEvent event) {
        if (event == null) {
            return;
        }

        final boolean isFollowed = event.isFollowed;
        final String uid = String.valueOf(event.uid);

        handleUiFollowBtn(uid, isFollowed);

        // 修改数据
        mCardAdapter.getWorkerHandler().post(new SafeRunnable() {
            @Override
            public void onSafeRun() {
                handleDataFollowButton(uid, isFollowed);
            }
        });
    }

    /**
     * Only children whose tag is an AbsBlockRowViewHolder bound to an AbsRowModelBlock are
     * examined. End-layer blocks of videos are not checked here; the data pass covers them.
     */
    public void handleUiFollowBtn(String uid, boolean hasFollowed) {
        if (mViewGroup.getRootView() == null) {
            return;
        }
        int childCount = mViewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View itemView = mViewGroup.getChildAt(i);
            if (itemView == null) {
                continue;
            }
            if (!(itemView.getTag() instanceof AbsBlockRowViewHolder)) {
                continue;
            }

            AbsBlockRowViewHolder holder = (AbsBlockRowViewHolder) itemView.getTag();
            IViewModel itemModel = holder.getCurrentModel();
            if (!(itemModel instanceof AbsRowModelBlock)) {
                continue;
            }

            List<Block> blockList = ((AbsRowModelBlock) itemModel).getBlockList();
            int blockSize = CollectionUtils.size(blockList);

            for (int j = 0; j < blockSize; j++) {
                Block block = blockList.get(j);
                boolean handleResult = handleBlockFollowBtn(block, uid, hasFollowed);
                // Marking the model changed and keeping the holder lets mUIRunnable rebind it. A
                // holder is added once per changed block, so it can appear more than once.
                if (handleResult) {
                    if (changeRowHolders == null) {
                        changeRowHolders = new CopyOnWriteArrayList<>();
                    }
                    itemModel.setModelDataChanged(true);
                    changeRowHolders.add(holder);
                }
            }

        }

        // 刷新界面
        if (CollectionUtils.size(changeRowHolders) > 0) {
            // Rebinding is deferred to a later UI message rather than done inside this loop, and
            // happens only when some holder changed.
            mCardAdapter.getUIHandler().post(mUIRunnable);
        }
    }

    /**
     * Rebinds every collected holder with its current model, then clears the list so the next
     * event starts empty. Holders whose model is now null are skipped.
     */
    private Runnable mUIRunnable = new SafeRunnable() {
        @Override
        public void onSafeRun() {
            if (changeRowHolders != null) {
                int changeHolderSize = CollectionUtils.size(changeRowHolders);

                for (int i = 0; i < changeHolderSize; i++) {
                    AbsBlockRowViewHolder viewHolder = changeRowHolders.get(i);
                    if (viewHolder.getCurrentModel() != null) {
                        viewHolder.getCurrentModel().bindViewData(mCardAdapter, viewHolder, mCardAdapter.
                                getCardHelper());
                    }
                }
                changeRowHolders.clear();
            }
        }
    };
}
