/*
 * Builds its item layout in code. A poster sits at the top left. A people-number text is overlaid
 * on the poster's bottom-right corner. A people-name text is overlaid on its bottom-left corner
 * and stops at the number's left edge. A title is placed under the poster and a small title under
 * the title. The view holder finds these views by the IDs set here, and it turns off font padding
 * on all four texts.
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block112Model extends BlockModel<Block112Model.ViewHolder> {
    /**
     * The root takes the base-computed width and layout params, so it sits in the row like an
     * inflated block would.
     */
    @Override
    public View onCreateView(ViewGroup parent) {

        //代码动态生成item的布局
        RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
        QiyiDraweeView poster = new QiyiDraweeView(parent.getContext());
        poster.setId(R.id.poster);
        // Added first, so every later child is drawn above it; this is what lets the two overlaid
        // texts show on top of the poster.
        relativeLayout.addView(poster, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MetaView people_num = new MetaView(parent.getContext());
        people_num.setId(R.id.people_num);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom and right edges match the poster's, which puts the number in the poster's
        // lower-right corner.
        p1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster);
        p1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.poster);
        relativeLayout.addView(people_num, p1);

        MetaView people_name = new MetaView(parent.getContext());
        people_name.setId(R.id.people_name);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligned to the poster's bottom and left edges and limited on the right by people_num, so
        // a long name stops at the number.
        p2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster);
        p2.addRule(RelativeLayout.ALIGN_LEFT, R.id.poster);
        p2.addRule(RelativeLayout.LEFT_OF, R.id.people_num);
        relativeLayout.addView(people_name, p2);

        MetaView title = new MetaView(parent.getContext());
        title.setId(R.id.title);
        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is placed below the poster and the small title below the title, giving a
        // vertical stack under the image.
        p3.addRule(RelativeLayout.BELOW, R.id.poster);
        relativeLayout.addView(title, p3);

        MetaView small_title = new MetaView(parent.getContext());
        small_title.setId(R.id.small_title);
        RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p4.addRule(RelativeLayout.BELOW, R.id.title);
        relativeLayout.addView(small_title, p4);

        // The width comes from the base class for this block's position. The left neighbour's view
        // id is passed in for placement within the row.
        int width = getBlockWidth(parent.getContext(), mPosition);
        relativeLayout.setLayoutParams(getParams(parent, width, mLeftBlockViewId));
        return relativeLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemRootView) {
        return new ViewHolder(itemRootView);
    }

    public Block112Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(absRowModel, row, block, blockParams);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            // The poster is the only image, at index 0.
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(4);
            // The meta order here (title, small_title, people_name, people_num) sets their indexes
            // 0 to 3 and differs from the order they were created.
            metaViewList.add((MetaView) findViewById(R.id.title));
            metaViewList.add((MetaView) findViewById(R.id.small_title));
            metaViewList.add((MetaView) findViewById(R.id.people_name));
            metaViewList.add((MetaView) findViewById(R.id.people_num));

            // Removing font padding drops the extra space above and below each line, so the
            // overlaid texts sit close to the poster's bottom edge.
            for (MetaView meta : metaViewList) {
                meta.setIncludeFontPadding(false);
            }
        }
    }
}
