/*
 * Shows a user block with a follow button, six metas and an image, and keeps the follow button in
 * step with follow changes made elsewhere. Binding first runs
 * FollowedUtils.setDefaultByFollowButton on the block, then the base binding, then applies an
 * optional background colour from the block's other map. The holder listens on the card event bus
 * for follow events, rebinds its button through FollowedUtils with the new state and user id, and
 * posts a Block83MessageEvent announcing that the follow count changed.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.video.card.R;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class Block162Model extends BlockModel<Block162Model.ViewHolder> {
    public Block162Model(AbsRowModel row, CardLayout.CardRow rowSource, Block block, BlockParams excludedBlockIds) {
        super(row, rowSource, block, excludedBlockIds);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_162;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block162Model.ViewHolder holder, ICardHelper helper) {
        // Runs before the base binding, so whatever it sets on mBlock is already in place when the
        // base reads the block; "3" is the same value passed when the follow handler rebinds the
        // button.
        FollowedUtils.setDefaultByFollowButton(mBlock, "3");
        super.onBindViewData(rowViewHolder, holder, helper);
        if (!CollectionUtils.isNullOrEmpty(this.mBlock.other)) {
            String bgColor = this.mBlock.other.get("background_color");
            if (!TextUtils.isEmpty(bgColor)) {
                // 0 is passed as the fallback colour, which as an ARGB int is fully transparent;
                // an absent or empty background_color leaves the root background as the base left
                // it.
                int color = ColorUtil.parseColor(bgColor, 0);
                holder.mRootView.setBackgroundColor(color);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new Block162Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private ButtonView btn1;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFollowStateMessageEvent(QYHaoFollowingUserEvent event) {
            if (event == null) {
                return;
            }
            //关注/取消关注回调
            boolean isFollow = event.isFollowed;
            // The uid is passed as text both to FollowedUtils and to the outgoing event.
            String uid = String.valueOf(event.uid);
            AbsBlockModel blockModel = getCurrentBlockModel();
            // Nothing happens unless the holder has a current block model, that model has a block,
            // and the adapter gives a card helper.
            if (blockModel == null) return;
            Block block = blockModel.getBlock();
            ICardHelper cardHelper = null;
            if (getAdapter() != null) {
                cardHelper = getAdapter().getCardHelper();
            }
            if (block != null && cardHelper != null) {
                FollowedUtils.bindFollowButton(blockModel, block, this, cardHelper, btn1, "3", isFollow, uid);
                // The posted action mirrors the new state: a follow posts ATTENTION_NUM_ADD and an
                // unfollow ATTENTION_NUM_SUB, each carrying the same uid.
                if (isFollow) {
                    //Send an Event that the number of follows has changed
                    CardEventBusManager.getInstance().post(new Block83MessageEvent().setAction("ATTENTION_NUM_ADD").setAttentionUid(uid));
                } else {
                    //Send an Event that the number of follows has changed
                    CardEventBusManager.getInstance().post(new Block83MessageEvent().setAction("ATTENTION_NUM_SUB").setAttentionUid(uid));
                }
            }
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // Kept in btn1 as well as in the list because the follow handler rebinds this exact
            // button.
            btn1 = this.findViewById(R.id.btn);
            buttonViewList.add(btn1);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(6);
            metaViewList.add((MetaView) this.findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) this.findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) this.findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) this.findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) this.findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) this.findViewById(R.id.meta6_layout));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imgs = this.findViewById(R.id.img);
            imageViewList.add(imgs);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
    }
}
