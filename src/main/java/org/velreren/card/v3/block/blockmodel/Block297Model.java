/*
 * Shows an image with two single-line meta lines under it and a delete button. The button's
 * visibility depends on both the block data and a shared editing flag. translateXML builds the
 * view tree in code, and the holder finds each view by id. Binding records in deleteButtonShown
 * whether the block has any buttons. It then shows the button only while SkinMessageEvent reports
 * editing. Holders subscribe to the card event bus and, on show or hide edit messages, update the
 * shared flag and their own button, so a show message relies on deleteButtonShown from the last
 * bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block297MessageEvent;
import org.velreren.video.card.R;

public class Block297Model extends BlockModel<Block297Model.ViewHolder> {

    public Block297Model(AbsRowModel parentRow, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentRow, row, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        List<Button> buttonItemList = mBlock.buttonItemList;
        // A null or empty button list hides the button and clears deleteButtonShown, so a later
        // show-edit message keeps it hidden. With buttons present, the current editing state
        // decides whether it shows right away.
        if (buttonItemList == null || buttonItemList.isEmpty()) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButtonShown = false;
        } else {
            holder.deleteButton.setVisibility(SkinMessageEvent.getIsEditting() ? View.VISIBLE : View.GONE);
            holder.deleteButtonShown = true;
        }
    }

    @Override
    public View translateXML(ViewGroup parent) {
        // Tree: root RelativeLayout, then imgLayout, which holds the horizontally centred image,
        // the delete button's LinearLayout, meta_layout below the image and meta1_layout below
        // meta_layout. The BELOW rules refer to sibling ids inside imgLayout, so each id is set
        // before the rule that names it is used in layout.
        Context context = parent.getContext();
        RelativeLayout rootNode = new RelativeLayout(context);

        RelativeLayout imgLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams imgLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Turning off clipping lets children draw outside imgLayout's bounds and padding.
        imgLayout.setClipChildren(false);
        imgLayout.setClipToPadding(false);
        imgLayout.setBackgroundResource(R.drawable.card_block_186_shadow);
        imgLayout.setLayoutParams(imgLayoutParam);
        rootNode.addView(imgLayout);

        QiyiDraweeView imageNode = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams imageNodeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageNode.setId(R.id.img);
        imageNodeParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageNode.setLayoutParams(imageNodeParam);
        imgLayout.addView(imageNode);

        LinearLayout deleteButtonLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams deleteButtonLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteButtonLayout.setClipChildren(false);
        deleteButtonLayout.setClipToPadding(false);
        // The delete button's container has no RelativeLayout rules, so it sits at the top-left of
        // imgLayout over the image, with the button held at the bottom of its own box.
        deleteButtonLayout.setLayoutParams(deleteButtonLayoutParam);
        imgLayout.addView(deleteButtonLayout);
        ButtonView deleteButton = new ButtonView(context);
        LinearLayout.LayoutParams deleteButtonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteButton.setId(R.id.delete);
        deleteButtonParam.gravity = Gravity.BOTTOM;
        deleteButton.setLayoutParams(deleteButtonParam);
        deleteButtonLayout.addView(deleteButton);

        MetaView metaNode1 = new MetaView(context);
        RelativeLayout.LayoutParams metaNodeParam1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaNode1.setId(R.id.meta_layout);
        metaNodeParam1.addRule(RelativeLayout.BELOW, R.id.img);
        metaNodeParam1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        metaNode1.setEllipsize(3);
        metaNode1.setTextGravity(2);
        // Each meta line is capped at one line of at most 7 ems.
        metaNode1.setMaxEms(7);
        metaNode1.setMaxLines(1);
        metaNode1.setLayoutParams(metaNodeParam1);
        imgLayout.addView(metaNode1);

        MetaView metaNode2 = new MetaView(context);
        RelativeLayout.LayoutParams metaNodeParam2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaNode2.setId(R.id.meta1_layout);
        metaNodeParam2.addRule(RelativeLayout.BELOW, R.id.meta_layout);
        metaNodeParam2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        metaNode2.setEllipsize(3);
        metaNode2.setTextGravity(2);
        metaNode2.setMaxEms(7);
        metaNode2.setMaxLines(1);
        metaNode2.setLayoutParams(metaNodeParam2);
        imgLayout.addView(metaNode2);

        // Root width comes from getBlockWidth for this block's position, and the left neighbour's
        // view id is passed for placement.
        rootNode.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return rootNode;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        ButtonView deleteButton;
        boolean deleteButtonShown;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Delivered on the main thread. SkinMessageEvent's editing flag is static and shared, so
         * every subscribed holder sets it, even one without a delete button.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleDeleteButtonMessageEvent(Block297MessageEvent messageEvent) {
            if (messageEvent == null) {
                return;
            }

            if ("BLOCK297_SHOW_EDIT_BUTTON".equals(messageEvent.getAction())) {
                SkinMessageEvent.setIsEditting(true);
                if (deleteButton == null) {
                    return;
                }
                // Uses the deleteButtonShown value from this holder's last bind, so a block bound
                // with no buttons stays hidden in edit mode.
                deleteButton.setVisibility(deleteButtonShown ? View.VISIBLE : View.GONE);
            } else if ("BLOCK297_HIDE_EDIT_BUTTON".equals(messageEvent.getAction())) {
                SkinMessageEvent.setIsEditting(false);
                if (deleteButton == null) {
                    return;
                }
                deleteButton.setVisibility(View.GONE);
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initMetas() {
            // The list order decides which view is first: meta_layout at index 0, then
            // meta1_layout.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // The delete button is kept in its own field for the edit toggles and is also put in
            // the button list so the base class can bind it.
            deleteButton = (ButtonView) findViewById(R.id.delete);
            buttonViewList.add(deleteButton);
        }
    }
}
