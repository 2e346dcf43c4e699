/*
 * Builds its item layout in code instead of inflating a layout resource. A title sits at the left,
 * and a button is pinned to the right edge and centred vertically. Three images are chained
 * leftward from the button: img3 left of the button, img2 left of img3, img1 left of img2. On
 * screen this reads img1, img2, img3, then the button. The view holder then looks these views up
 * by the IDs assigned here, so the IDs and the holder lookups must stay in step.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block108Model extends BlockModel<Block108Model.ViewHolder> {
    /**
     * Each child gets an ID and relative rules. The root then gets the base-computed width and
     * layout params, so it fits into the row like an inflated block would.
     */
    @Override
    public View onCreateView(ViewGroup parent) {

        //代码动态生成item的布局
        RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
        //title
        MetaView title = new MetaView(parent.getContext());
        // IDs are set so that sibling rules such as LEFT_OF and the holder's findViewById calls
        // can resolve each view.
        title.setId(R.id.title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(title, params);

        //btn
        ButtonView btn = new ButtonView(parent.getContext());
        btn.setId(R.id.entrance);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right-aligned and vertically centred; the whole image chain is positioned relative to
        // this view.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(btn, lp);

        //img
        QiyiDraweeView img3 = new QiyiDraweeView(parent.getContext());
        img3.setId(R.id.img3);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the chain: img3 is placed directly left of the button, and each earlier image is
        // placed left of the next.
        p2.addRule(RelativeLayout.LEFT_OF, R.id.entrance);
        relativeLayout.addView(img3, p2);

        //img
        QiyiDraweeView img2 = new QiyiDraweeView(parent.getContext());
        img2.setId(R.id.img2);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.LEFT_OF, R.id.img3);
        relativeLayout.addView(img2, p1);

        //img
        QiyiDraweeView img1 = new QiyiDraweeView(parent.getContext());
        img1.setId(R.id.img1);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.LEFT_OF, R.id.img2);
        relativeLayout.addView(img1, p);

        // Width comes from the base class for this block's position. getParams also receives the
        // left neighbour's view id so the root can be placed in the row.
        int width = getBlockWidth(parent.getContext(), mPosition);
        relativeLayout.setLayoutParams(getParams(parent, width, mLeftBlockViewId));
        return relativeLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemRootView) {
        return new ViewHolder(itemRootView);
    }

    public Block108Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(absRowModel, row, block, blockParams);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // The single entry is the button created with the entrance ID.
            buttonViewList.add((ButtonView) findViewById(R.id.entrance));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(3);
            // List order img1, img2, img3 matches their left-to-right screen order, so index 0 is
            // the leftmost image.
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.title));
        }
    }
}
