/*
 * Binds a comment block from layout block_type_comment and changes two of its button states when a
 * matching Block89MessageEvent arrives. The ViewHolder is a static nested class and has no link to
 * its model. So after each base binding, onBindViewData hands it the card helper and the model
 * through setModelAndHelp. The event handler then uses those references to change the block's
 * button data and run the model's binding again on the same holder.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.eventmsg.Block89MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BlockCommentModel extends BlockModel<BlockCommentModel.ViewHolder> {

    public BlockCommentModel(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_comment;
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        // Must run before any Block89MessageEvent reaches this holder, because the handler reads
        // mCommentModel and mICardHelper without null checks. Rebinding from the handler runs this
        // line again with the same values.
        viewHolder.setModelAndHelp(cardHelper, this);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {


        /**
         * Set only by setModelAndHelp, and null until the first bind.
         */
        private ICardHelper mICardHelper;
        private BlockCommentModel mCommentModel;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
        }

        /**
         * No threadMode is given, so EventBus uses its default POSTING mode and runs this handler
         * on the posting thread. The event matches when its content id equals the content_id in
         * the block's click event data. The handler then makes button item 1 non-default and item
         * 2 default, and binds the view again. The block needs at least three button items for
         * these indices.
         */
        @Subscribe
        public void handleBlock89MessageEvent(Block89MessageEvent messageEvent) {
            if (null != messageEvent && messageEvent.getContentId().equals(mCommentModel.getBlock().getClickEvent().data.content_id)) {
                mCommentModel.getBlock().buttonItemList.get(1).makeDefault(false);
                mCommentModel.getBlock().buttonItemList.get(2).makeDefault(true);
                mCommentModel.onBindViewData(this.getParentHolder(), this, mICardHelper);
            }
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<ButtonView>();
            ButtonView buttonView = (ButtonView) findViewByIdString("comment_reply_button");
            buttonViewList.add(buttonView);
            ButtonView buttonAttion = (ButtonView) findViewByIdString("comment_attion_heart");
            buttonViewList.add(buttonAttion);

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>();

            ImageView deliverLine = (ImageView) findViewByIdString("deliver_line");
            imageViewList.add((deliverLine));

            ImageView userIcon = (ImageView) findViewByIdString("ugc_use_icon_image");
            imageViewList.add(userIcon);
        }

        @Override
        protected void initMetas() {

            metaViewList = new ArrayList<MetaView>();
            MetaView nickName = (MetaView) findViewByIdString("ugc_use_name");
            metaViewList.add(nickName);

            View commentText = findViewByIdString("comment_content");
            metaViewList.add((MetaView) commentText);

            MetaView dataView = (MetaView) findViewByIdString("comment_date");
            metaViewList.add((dataView));


        }

        /**
         * Answers true to the base registration hook, and EventBus only delivers to
         * handleBlock89MessageEvent once the holder is registered.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        public void setModelAndHelp(ICardHelper helpe, BlockCommentModel model) {
            this.mICardHelper = helpe;
            this.mCommentModel = model;
        }
    }
}
