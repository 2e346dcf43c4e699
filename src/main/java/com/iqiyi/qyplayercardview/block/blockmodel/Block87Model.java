/*
 * Binds a comment row from layout block_type_87 with a reply button, a reply background and
 * divider image, and three metas for the user name, comment text and date. Before the base binding
 * runs, the model shows or hides the reply button depending on whether the comment input box is
 * enabled for the block's card. The holder fills the base lists by id name, and the order of adds
 * fixes each view's index.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.portraitv3.utils.CommentDataV3Utils;

import java.util.ArrayList;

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

public class Block87Model extends BlockModel<Block87Model.ViewHolder>{

    public Block87Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_87;
    }


    /**
     * Example: when CommentDataV3Utils.isEnableInputBox returns true for the card, button 0 is
     * GONE, and otherwise it is VISIBLE. Both branches set it, so a holder bound again does not
     * keep an old state. Index 0 exists because initButtons adds exactly one entry, the
     * comment_reply_button view.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        if(CommentDataV3Utils.isEnableInputBox(this.getBlock().card)){
            viewHolder.buttonViewList.get(0).setVisibility(View.GONE);
        }else{
            viewHolder.buttonViewList.get(0).setVisibility(View.VISIBLE);
        }
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    public class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<ButtonView>();
            ButtonView buttonView = (ButtonView) findViewByIdString("comment_reply_button");
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>();

            ImageView replyBackground = (ImageView) findViewByIdString("replay_background");
            imageViewList.add((replyBackground));

            ImageView deliverLine = (ImageView) findViewByIdString("deliver_line");
            imageViewList.add((deliverLine));
        }

        @Override
        protected void initMetas() {

            metaViewList = new ArrayList<MetaView>();
            MetaView nickName = (MetaView) findViewByIdString("ugc_use_name");
            metaViewList.add(nickName);

            // Fetched as a plain View and cast when added, so a view at comment_content that is
            // not a MetaView throws ClassCastException here.
            View commentText = findViewByIdString("comment_content");
            metaViewList.add((MetaView)commentText);

             MetaView dataView = (MetaView) findViewByIdString("comment_date");
             metaViewList.add((dataView));


        }
    }
}
