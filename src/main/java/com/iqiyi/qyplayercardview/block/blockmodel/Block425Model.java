/*
 * Maps block type 425 to its layout and exposes one image and four meta views from it to
 * BlockModel, which does the binding. The only per-type choices are the layout resource and which
 * view ids the holder looks up.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

public class Block425Model extends BlockModel<Block425Model.ViewHolder>
{
    public Block425Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_425;
    }

    @Override
    protected Block425Model.ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    /**
     * Factory hook behind onCreateViewHolder; override it to supply a different holder type. The
     * second argument is always true here.
     */
    protected Block425Model.ViewHolder buildViewHolder(View view) {
        return new Block425Model.ViewHolder(view, true);
    }

    static public class ViewHolder extends BlockModel.ViewHolder
    {

        public ViewHolder(View convertView, boolean share) {
            super(convertView, share);
        }

        @Override
        protected List<ImageView> getImageViewList() {
            // Only img1 is looked up, giving a one-element list.
            List<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.img1));
            return imageViewList;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            // Looks up meta1 to meta4 and adds them in that order. The list therefore holds four
            // entries and is rebuilt on each call.
            List<MetaView> metaViewList = new ArrayList<>();
            MetaView metaView1 = (MetaView) findViewById(R.id.meta1);
            MetaView metaView2 = (MetaView) findViewById(R.id.meta2);
            MetaView metaView3 = (MetaView) findViewById(R.id.meta3);
            MetaView metaView4 = (MetaView) findViewById(R.id.meta4);

            metaViewList.add(metaView1);
            metaViewList.add(metaView2);
            metaViewList.add(metaView3);
            metaViewList.add(metaView4);
            return metaViewList;
        }
    }
}
