/*
 * Lays out a block with a button on the right edge, centred vertically, and three meta views
 * stacked down the left; the first meta view is an AutoIconSizeMetaView. onCreateView builds this
 * tree in code and the holder looks the views up by their ids. No image views are created or
 * collected.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block298Model extends BlockModel<Block298Model.ViewHolder> {

    public Block298Model(AbsRowModel parentRow, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentRow, row, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rootNode = new RelativeLayout(context);

        // The button is pinned to the parent's right edge and centred vertically.
        ButtonView mimeLayoutNode1 = new ButtonView(context);
        mimeLayoutNode1.setId(R.id.button);
        RelativeLayout.LayoutParams mimeLayoutNode1Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mimeLayoutNode1Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mimeLayoutNode1Param.addRule(RelativeLayout.CENTER_VERTICAL);
        rootNode.addView(mimeLayoutNode1, mimeLayoutNode1Param);

        // The first meta view has no rules, so it takes the top-left corner. The second is placed
        // below it and the third below the second, through the BELOW rules on their ids.
        AutoIconSizeMetaView metaNode1 = new AutoIconSizeMetaView(context);
        metaNode1.setId(R.id.meta1_layout);
        RelativeLayout.LayoutParams metaNode1Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootNode.addView(metaNode1, metaNode1Param);

        MetaView metaNode2 = new MetaView(context);
        metaNode2.setId(R.id.meta2_layout);
        RelativeLayout.LayoutParams metaNode2Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaNode2Param.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        rootNode.addView(metaNode2, metaNode2Param);

        MetaView metaNode3 = new MetaView(context);
        metaNode3.setId(R.id.meta3_layout);
        RelativeLayout.LayoutParams metaNode3Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaNode3Param.addRule(RelativeLayout.BELOW, R.id.meta2_layout);
        rootNode.addView(metaNode3, metaNode3Param);

        // Root width comes from getBlockWidth for this block's position, and the left neighbour's
        // view id is passed for placement.
        rootNode.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return rootNode;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initMetas() {
            // List order follows the stacking, from meta1_layout at index 0 to meta3_layout at
            // index 2.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));

        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.button));
        }
    }
}
