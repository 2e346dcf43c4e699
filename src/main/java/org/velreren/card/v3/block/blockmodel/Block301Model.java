/*
 * Inflates block_type_301 with a holder that registers two images, one meta and no buttons. The
 * class extends BlockModel without a type argument. Because of that, onBindViewData takes the base
 * ViewHolder type, and it only forwards to the base binding.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * Buttons-No:0 Images-No:2 Metas-No:1
 */
public class Block301Model extends BlockModel {

    public Block301Model(AbsRowModel row, CardLayout.CardRow cardRow,
                      Block block, BlockParams params) {
        super(row, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_301;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        // No extra work is done; the base binding handles the images and the meta.
        super.onBindViewData(rowHolder, holder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initImages() {
            // img1 is stored at index 0 and img2 at index 1.
            imageViewList = new ArrayList<>(2);
            ImageView imageView0 = (ImageView) findViewById(R.id.img1);
            ImageView imageView1 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(imageView0);
            imageViewList.add(imageView1);
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected void initMetas() {
            // A single meta, meta1, is stored at index 0.
            metaViewList = new ArrayList<>(1);
            MetaView meta0 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta0);
        }
    }
}
