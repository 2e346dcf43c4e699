/*
 * Builds a card block of one header text above a row of three equal-width images, with a text
 * overlaid on the third image and two texts side by side under the row. The constructor reads a
 * hot-event flag from the card's key-value pairs, and onCreateView uses it to choose the image
 * width as a fraction of the block width. The ViewHolder then finds the three images and four
 * texts by id and lists them in a fixed order.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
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

/**
 * The ViewHolder type parameter lets subclasses supply their own holder, but onCreateViewHolder
 * here always builds Block293Model.ViewHolder and casts it to VH.
 */
public class Block293Model<VH extends Block293Model.ViewHolder> extends BlockModel<VH> {
    /**
     * Stays false unless the constructor finds the flag, and is read only when the view is built.
     */
    private boolean isHotEvent = false;

    public Block293Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
        // Any missing link among block, card and kvPair leaves the flag false, and only the exact
        // string "1" turns it on.
        if (block != null && block.card != null && block.card.kvPair != null) {
            isHotEvent = "1".equals(block.card.kvPair.get("is_hot_event"));
        }
    }

    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(R.id.container);

        MetaView metaView = new MetaView(context);
        metaView.setId(R.id.meta1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(metaView, params);

        double containerWidth = getBlockWidth();
        // The 0.5 added before the int cast rounds to the nearest pixel: a block width of 1000
        // gives 306.5, so 306 px per image (918 px for the row), and a hot event gives 327.5, so
        // 327 px (981 px).
        int imgWidth = (int) (0.306 * containerWidth + 0.5);
        //如果是热点事件卡片，图片更宽
        if (isHotEvent) {
            imgWidth = (int) (0.327 * containerWidth + 0.5);
        }
        QiyiDraweeView imageView = new QiyiDraweeView(context);
        imageView.setId(R.id.img1);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All three images sit directly below meta1 and are chained left to right by RIGHT_OF, so
        // img2 and img3 need the ids set on the earlier images.
        params.addRule(RelativeLayout.BELOW, metaView.getId());
        params.width = imgWidth;
        layout.addView(imageView, params);

        imageView = new QiyiDraweeView(context);
        imageView.setId(R.id.img2);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, metaView.getId());
        params.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
        params.width = imgWidth;
        layout.addView(imageView, params);

        imageView = new QiyiDraweeView(context);
        imageView.setId(R.id.img3);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, metaView.getId());
        params.addRule(RelativeLayout.RIGHT_OF, R.id.img2);
        params.width = imgWidth;
        layout.addView(imageView, params);

        metaView = new MetaView(context);
        metaView.setId(R.id.meta2);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning both top and right to img3 places meta2 over the top-right corner of the third
        // image rather than in the flow.
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.img3);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img3);
        layout.addView(metaView, params);

        metaView = new MetaView(context);
        metaView.setId(R.id.meta3);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // meta3 and meta4 both sit below img1, which has the same height as its neighbours, and
        // meta4 follows meta3 to its right.
        params.addRule(RelativeLayout.BELOW, R.id.img1);
        layout.addView(metaView, params);

        metaView = new MetaView(context);
        metaView.setId(R.id.meta4);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.img1);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.meta3);
        layout.addView(metaView, params);
        return layout;
    }

    protected VH onCreateViewHolder(View itemView) {
        // The unchecked cast holds only while VH is this ViewHolder or a supertype of it.
        return (VH) new ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Left empty because the layout holds no buttons.
         */
        protected void initButtons() {

        }

        protected void initImages() {
            // List positions follow img1, img2, img3, so the first image entry is the leftmost
            // picture.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        protected void initMetas() {
            // Order is meta1 (header), meta2 (overlay), meta3 and meta4 (bottom row), so a text's
            // list position decides where it appears.
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
        }
    }
}
