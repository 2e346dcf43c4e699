/*
 * Builds a small block view in code: a centred group holding a title meta with a button pinned to
 * its right edge, and a second meta centred underneath. The nested ViewHolder finds the button and
 * the two metas by the ids set in translateXML and exposes them as lists for the inherited
 * binding. This block has no images.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block288Model extends BlockModel {
    public Block288Model(AbsRowModel rowModel, CardLayout.CardRow parent, Block block, BlockParams blockParams) {
        super(rowModel, parent, block, blockParams);
    }

    /**
     * Factory used by onCreateViewHolder so the holder built for these views is the nested
     * ViewHolder.
     */
    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    /**
     * Builds the view tree in code and sizes the root from the block's position before returning
     * it.
     */
    @Override
    public View translateXML(ViewGroup parentView){
        Context context = parentView.getContext();
        context.getResources();
        RelativeLayout parent = new RelativeLayout(context);
        RelativeLayout layout1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The id R.id.layout is what meta2 refers to in its BELOW rule, so meta2 lands under this
        // whole group rather than under meta1 alone.
        layout1.setId(R.id.layout);
        // This switches the centring rule on for the group.
        layout1Params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layout1.setLayoutParams(layout1Params);
        parent.addView(layout1);
        MetaView meta1 = new MetaView(context);
        RelativeLayout.LayoutParams meta1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        meta1.setId(R.id.meta1);
        meta1Params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        meta1.setLayoutParams(meta1Params);
        layout1.addView(meta1);
        ButtonView btnView1 = new ButtonView(context);
        RelativeLayout.LayoutParams btn1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        btnView1.setId(R.id.button1);
        // The button has no vertical rule, so it sits at the top of the group with its right edge
        // level with meta1's right edge.
        btn1Params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.meta1);
        btnView1.setLayoutParams(btn1Params);
        layout1.addView(btnView1);
        MetaView meta2 = new MetaView(context);
        RelativeLayout.LayoutParams meta2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        meta2.setId(R.id.meta2);
        // meta2 is added to the outer parent, not to layout1, because its BELOW rule has to
        // resolve against a sibling and layout1 is its sibling there.
        meta2Params.addRule(RelativeLayout.BELOW,R.id.layout);
        meta2Params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        meta2.setLayoutParams(meta2Params);
        parent.addView(meta2);

        // Same width and left-neighbour placement as the other code-built blocks: width from
        // mPosition, position relative to mLeftBlockViewId.
        int blockWidth = getBlockWidth(parentView.getContext(),mPosition);
        parent.setLayoutParams(getParams(parentView,blockWidth,mLeftBlockViewId));
        return parent;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // One button, found by R.id.button1 as set in translateXML.
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView)findViewById(R.id.button1));
        }

        /**
         * Left empty because translateXML creates no image views.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // Index 0 is the title inside the centred group and index 1 is the line below it.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }
    }
}
