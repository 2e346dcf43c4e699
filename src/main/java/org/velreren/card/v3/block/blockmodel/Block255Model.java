/*
 * Binds a card block with one button, one image and one text meta placed below the image. The view
 * can be inflated from the block_type_255 layout or built in code by translateXML. Both paths must
 * use the ids btn1, img1 and meta1, which the nested ViewHolder looks up to fill the base class
 * lists. Binding itself adds nothing to the base BlockModel.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block255Model extends BlockModel<Block255Model.ViewHolder> {

    public Block255Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_255;
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block255Model.ViewHolder blockHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, blockHolder, cardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {


        ButtonView btn1;

        public ViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(btn1);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
        }
    }
    /**
     * Builds the block's view tree in code instead of inflating XML. The outer RelativeLayout
     * takes its width from getBlockWidth for this block's position, and getParams also receives
     * mLeftBlockViewId. Each child gets an id that the ViewHolder looks up, so changing an id here
     * or in initButtons, initImages or initMetas breaks the lookup.
     */
    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout blockView = new RelativeLayout(context);

        int blockWidth = getBlockWidth(parent.getContext(), mPosition);
        blockView.setLayoutParams(getParams(parent, blockWidth,
                mLeftBlockViewId));


        // Has no placement rule, so the button sits at the top-left corner of the block, the same
        // place as img1.
        ButtonView btn1 = new ButtonView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn1.setId(R.id.btn1);
        btn1.setLayoutParams(params);
        blockView.addView(btn1);


        QiyiDraweeView img = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams paramsImg1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img.setId(R.id.img1);
        img.setLayoutParams(paramsImg1);
        blockView.addView(img);


        MetaView metaV = new MetaView(context);
        RelativeLayout.LayoutParams paramsMeta1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaV.setId(R.id.meta1);
        // This is the only rule in the tree: the meta is placed under the image by id, so img1
        // must be added with that id.
        paramsMeta1.addRule(RelativeLayout.BELOW, R.id.img1);
        metaV.setLayoutParams(paramsMeta1);
        blockView.addView(metaV);


        return blockView;
    }


}
