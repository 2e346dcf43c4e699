/*
 * Builds this block's view tree in code instead of inflating a layout resource, then exposes the
 * pieces through a view holder that finds them by id. translateXML creates a root RelativeLayout
 * holding three images and two groups. One group, placed right of img1, holds two meta views and a
 * button. The other group, placed below img2, holds a meta view and a button. The ids set here are
 * exactly the ones the ViewHolder looks up, so changing an id on one side and not the other breaks
 * that lookup.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block275Model extends BlockModel {

    public Block275Model(AbsRowModel absRowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(absRowModel, cardRow, block, params);
    }

    /**
     * Factory hook called by onCreateViewHolder, which hands it back typed as BlockViewHolder
     * because this class extends the raw BlockModel type.
     */
    protected Block275Model.ViewHolder buildViewHolder(View view) {
        return new Block275Model.ViewHolder(view);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    @Override
    public View translateXML(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);

        // img3 is added first, so it is drawn beneath the later children. img1, img2 and img3 get
        // no position rules, so all three start at the root's top-left corner.
        QiyiDraweeView drawable = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        drawable.setId(R.id.img3);
        drawable.setLayoutParams(img3);
        relativeLayout.addView(drawable);


        QiyiDraweeView image1 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img1Layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image1.setId(R.id.img1);
        image1.setLayoutParams(img1Layout);
        relativeLayout.addView(image1);

        QiyiDraweeView image2 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img2Layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image2.setId(R.id.img2);
        image2.setLayoutParams(img2Layout);
        relativeLayout.addView(image2);

        RelativeLayout relativeLayout1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout1.setId(R.id.meta_layout1);
        // RIGHT_OF resolves against img1 because both are direct children of the root;
        // RelativeLayout rules only see siblings in the same parent.
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
        relativeLayout1.setLayoutParams(layoutParams1);
        relativeLayout.addView(relativeLayout1);

        MetaView metaView1 = new MetaView(context);
        RelativeLayout.LayoutParams metaViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView1.setId(R.id.meta1);
        // The ellipsize mode and the 9-em maximum width are passed straight through to MetaView
        // and apply only to meta1.
        metaView1.setEllipsize(3);
        metaView1.setMaxEms(9);
        metaView1.setLayoutParams(metaViewParams);
        relativeLayout1.addView(metaView1);

        MetaView metaView2 = new MetaView(context);
        RelativeLayout.LayoutParams metaViewParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView2.setId(R.id.meta2);
        // meta2 sits under meta1 with the same left edge. button2 is placed under meta1 and to the
        // right of meta2, so meta1 forms a first line and meta2 with button2 forms a second line.
        metaViewParams2.addRule(RelativeLayout.ALIGN_LEFT, R.id.meta1);
        metaViewParams2.addRule(RelativeLayout.BELOW, R.id.meta1);
        metaView2.setLayoutParams(metaViewParams2);
        relativeLayout1.addView(metaView2);

        ButtonView button2 = new ButtonView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button2.setId(R.id.button2);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.meta1);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.meta2);
        button2.setLayoutParams(layoutParams);
        relativeLayout1.addView(button2);

        // This group has no id, so no other view can be positioned against it. It sits under img2,
        // sharing img2's left edge, and its CENTER_VERTICAL gravity centers its children
        // vertically.
        RelativeLayout relativeLayout2 = new RelativeLayout(context);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, R.id.img2);
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.img2);
        relativeLayout2.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout2.setLayoutParams(layoutParams2);
        relativeLayout.addView(relativeLayout2);


        MetaView metaView3 = new MetaView(context);
        RelativeLayout.LayoutParams metaView3Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView3.setId(R.id.meta3);
        metaView3Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        metaView3.setGravity(Gravity.CENTER_VERTICAL);
        metaView3.setLayoutParams(metaView3Params);
        relativeLayout2.addView(metaView3);

        ButtonView button1 = new ButtonView(context);
        RelativeLayout.LayoutParams button1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button1.setId(R.id.button1);
        // button1 is bounded by meta3 on its left and by the group's right edge, while meta3 is
        // pinned to the group's left edge.
        button1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        button1Params.addRule(RelativeLayout.RIGHT_OF, R.id.meta3);
        button1.setGravity(Gravity.CENTER_VERTICAL);
        button1.setLayoutParams(button1Params);
        relativeLayout2.addView(button1);

        // The root's layout params come from base class helpers, using the block width for
        // mPosition and the id in mLeftBlockViewId.
        int blockWidth = getBlockWidth(viewGroup.getContext(), mPosition);
        int leftBlockViewId = mLeftBlockViewId;
        ViewGroup.LayoutParams layoutParams3 = getParams(viewGroup, blockWidth, leftBlockViewId);
        relativeLayout.setLayoutParams(layoutParams3);
        return relativeLayout;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The list order is img1, img2, img3, unlike the order translateXML adds them, so
            // index 0 is img1 even though img3 was created first.
            imageViewList = new ArrayList(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));

        }

        @Override
        protected void initMetas() {
            // Index 0 to 2 hold meta1 to meta3, following the id order.
            metaViewList = new ArrayList(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
            // Index 0 is button1 and index 1 is button2, although translateXML creates button2
            // first.
            buttonViewList = new ArrayList(2);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
        }
    }
}
