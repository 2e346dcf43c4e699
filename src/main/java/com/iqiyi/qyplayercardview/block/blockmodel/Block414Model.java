/*
 * Maps block type 414 to its layout and builds a view holder that looks up one image and two meta
 * views in the inflated row. The model passes its constructor arguments straight to BlockModel and
 * does no binding of its own. Its work is choosing the layout resource and listing which views the
 * holder exposes.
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

public class Block414Model extends BlockModel<Block414Model.ViewHolder>
{
    public Block414Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_414;
    }

    @Override
    protected Block414Model.ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    /**
     * Kept apart from onCreateViewHolder so a subclass can override it and return its own holder.
     * Every holder made here gets true as its second constructor argument.
     */
    protected Block414Model.ViewHolder buildViewHolder(View view) {
        return new Block414Model.ViewHolder(view, true);
    }

    static public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView, boolean share) {
            super(convertView, share);
        }

        @Override
        protected List<ImageView> getImageViewList() {
            // Only img414 is collected, so the returned list has one entry.
            List<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.img414));
            return imageViewList;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            // A new list is built on each call, so each call repeats the lookups. meta1 is added
            // before meta2.
            List<MetaView> metaViewList = new ArrayList<>();
            MetaView metaView1 = (MetaView) findViewById(R.id.meta1);
            MetaView metaView2 = (MetaView) findViewById(R.id.meta2);

            metaViewList.add(metaView1);
            metaViewList.add(metaView2);
            return metaViewList;
        }
    }
}
