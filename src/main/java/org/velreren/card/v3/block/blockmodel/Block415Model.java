/*
 * Binds a block from layout block_type_415 with two buttons and three meta views, and hands its
 * main button to a DeepLinkAdViewHelper. The class is generic over its ViewHolder, so subclasses
 * can supply a holder subtype through createBlockViewHolder. On each bind the base class binds
 * first. The holder's helper then receives the block, the button and the holder, and finally sets
 * up its guide button.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.biz.DeepLinkAdViewHelper;
import org.velreren.video.card.R;

public class Block415Model<T extends Block415Model.ViewHolder> extends BlockModel<T> {

    public Block415Model(AbsRowModel card, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(card, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_415;
    }

    @Override
    public void onBindViewData(RowViewHolder holder, T viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, viewHolder, cardHelper);
        // viewHolder.button is assigned only inside onCreateButtonViewList; until that method has
        // run it is null here.
        viewHolder.deepLinkHelper.bindViewData(mBlock, viewHolder.button, viewHolder);
        viewHolder.deepLinkHelper.bindAdGuideButton();
    }

    protected T createBlockViewHolder(View convertView) {
        // Builds the plain ViewHolder and casts it to T; a subclass with a narrower T overrides
        // this method to build that type.
        return (T) new ViewHolder(convertView);
    }

    @Override
    protected T onCreateViewHolder(View convertView) {
        return createBlockViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Each holder owns its own helper, created along with the holder and reused on every bind.
         */
        DeepLinkAdViewHelper deepLinkHelper = new DeepLinkAdViewHelper();
        ButtonView button;


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            List<ButtonView> buttonViews = new ArrayList<>();
            // The btn view is both stored in the button field for the deep-link helper and placed
            // first in the list; btn1 comes second.
            button = (ButtonView) findViewById(R.id.btn);
            final ButtonView buttonView1 = (ButtonView) findViewById(R.id.btn1);
            buttonViews.add(button);
            buttonViews.add(buttonView1);
            return buttonViews;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            List<MetaView> metaViews = new ArrayList<>();
            final MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            final MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            final MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            metaViews.add(meta1);
            metaViews.add(meta2);
            metaViews.add(meta3);
            return metaViews;
        }
    }
}
