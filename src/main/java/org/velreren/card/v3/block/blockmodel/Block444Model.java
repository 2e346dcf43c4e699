/*
 * Binds a block whose view is inflated from R.layout.block_type_444 rather than built in code,
 * using the standard BlockModel binding. Its holder collects one button, one image and two metas
 * from that layout by the ids button, img, meta1 and meta2, so those ids in the layout are what
 * the holder expects.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block444Model extends BlockModel {

    public Block444Model(AbsRowModel cardModelHolder, CardLayout.CardRow cardRow, Block parentBlock, BlockParams blockRenderParams) {
        super(cardModelHolder, cardRow, parentBlock, blockRenderParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_444;
    }

    /**
     * ViewHolder444 is an inner class, so it can only be created through a model instance, as
     * here, and each holder keeps a reference to this model.
     */
    protected ViewHolder444 createBlockViewHolder(View view){
        return new ViewHolder444(view);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View itemView) {
        return createBlockViewHolder(itemView);
    }


    public class ViewHolder444 extends BlockModel.ViewHolder {
        public ViewHolder444(View itemView) {
            super(itemView);
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            // A single-entry list: only one button view, R.id.button, is exposed to binding.
            List<ButtonView> list = new ArrayList<>(1);
            ButtonView btn = (ButtonView) findViewById(R.id.button);
            list.add(btn);
            return list;
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            List<ImageView> list = new ArrayList<>(1);
            ImageView img = (ImageView) findViewById(R.id.img);
            list.add(img);
            return list;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            // Adds meta1 before meta2, so their list indexes are 0 and 1.
            List<MetaView> list = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            list.add(meta1);
            list.add(meta2);
            return list;
        }
    }
}
