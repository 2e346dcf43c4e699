/*
 * Binds a block with one image and up to five metas. The last meta view is reserved for the last
 * meta in the data, however many metas arrive. bindMetaList routes to bindMetas, which fills the
 * leading views in order and hides the unused ones.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block71Model extends BlockModel{

    public Block71Model(AbsRowModel modelParent, CardLayout.CardRow cardRow, Block card, BlockParams blockModelParams) {
        super(modelParent, cardRow, card, blockModelParams);
    }


    /**
     * Example with 5 views: 3 metas put metas 0 and 1 in views 0 and 1, hide views 2 and 3, and
     * show meta 2 in view 4. With 7 metas, views 0 to 3 get metas 0 to 3 and view 4 gets meta 6,
     * so metas 4 and 5 are not shown. With no meta views, nothing is bound.
     */
    protected void bindMetas(ViewHolder holder, Block card, int kvPair, ICardHelper iCardHelper) {
        int mySize = CollectionUtils.size(holder.metaViewList);
        if(mySize == 0)
            return;

        int serverSize = CollectionUtils.size(card.metaItemList);

        // all views but the last take the leading metas; the last view always shows the last meta
        for (int i = 0; i < mySize - 1; i++) {
            MetaView metaView = holder.metaViewList.get(i);
            // Stopping at serverSize - 1 keeps the last meta out of the leading views, so it is
            // not shown twice.
            if (i < serverSize - 1) {
                Meta meta = mBlock.metaItemList.get(i);
                bindMeta(holder, meta, metaView, holder.mRootView.getLayoutParams().width, kvPair, iCardHelper);
            } else {
                ViewUtils.goneView(metaView);
            }

        }
        // With no metas, every earlier view has been hidden, but the last view is left as it was.
        if (serverSize > 0) {
            bindMeta(holder, card.metaItemList.get(serverSize - 1), holder.metaViewList.get(mySize - 1), holder.mRootView.getLayoutParams().width, kvPair, iCardHelper);

        }
    }


    @Override
    protected void bindMetaList(BlockViewHolder holder, Block card, int kvPair, ICardHelper iCardHelper) {
        bindMetas((ViewHolder)holder, card, kvPair, iCardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_71;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);

            ImageView imageaView = (ImageView)findViewById(R.id.img);
            imageViewList.add(imageaView);
        }

        @Override
        protected void initMetas() {
            // The order matters: meta5 is the view that receives the last meta.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
        }
    }
}
