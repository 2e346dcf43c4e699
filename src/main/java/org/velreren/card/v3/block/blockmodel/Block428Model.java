/*
 * Displays a block with one image, four meta views and two buttons, and keeps a favourite button
 * current through the card event bus. The holder opts in to event bus registration and updates the
 * button whenever a FeedFavMessageEvent arrives, using the block model it is currently bound to.
 * Image binding goes through bindImageForHolder, a hook that receives the typed holder so a
 * subclass can change how each image is bound.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.page.utils.FavUtils;
import org.velreren.card.v3.eventBus.FeedFavMessageEvent;
import org.velreren.video.card.R;

public class Block428Model extends BlockModel {
	
    public Block428Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override public int getLayoutId(Block block) {
        return R.layout.block_type_428;
    }

    @Override public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static final class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView, true);
        }

        /**
         * Returning true opts this holder into card event bus registration; without it
         * handleFavMessage would never be called.
         */
        @Override public boolean shouldRegisterCardEventBus() {
            return true;
        }

        @Override protected List<ImageView> onCreateImageViewList() {
            List<ImageView> imageViews = new ArrayList<>(1);
            imageViews.add((ImageView) findViewById(R.id.img1));
            return imageViews;
        }

        @Override protected List<MetaView> onCreateMetaViewList() {
            // Four meta views are added, meta1 to meta4, in that order; the list grows past its
            // initial capacity.
            List<MetaView> metaViews = new ArrayList<>(3);
            metaViews.add((MetaView) findViewById(R.id.meta1));
            metaViews.add((MetaView) findViewById(R.id.meta2));
            metaViews.add((MetaView) findViewById(R.id.meta3));
            metaViews.add((MetaView) findViewById(R.id.meta4));
            return metaViews;
        }

        /**
         * Two buttons in order, button1 then button2; index order is what the base binding and the
         * favourite update see.
         */
        @Override protected List<ButtonView> onCreateButtonViewList() {
            List<ButtonView> buttonViews = new ArrayList<>(2);
            buttonViews.add((ButtonView) findViewById(R.id.button1));
            buttonViews.add((ButtonView) findViewById(R.id.button2));
            return buttonViews;
        }

        /**
         * Delivered on the main thread so the favourite button can be changed directly. The update
         * is checked against the block model currently bound to this holder, which may have
         * changed since the event was posted.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFavMessage(FeedFavMessageEvent viewMessageEvent) {
            FavUtils.checkAndUpdateFavBtn(getCurrentBlockModel(), this, viewMessageEvent);
        }
    }

    /**
     * Default hook ignores the holder and binds the image the normal way.
     */
    protected void bindImageForHolder(ViewHolder holder, ImageView imageView, Image image, int width, int height, ICardHelper helper) {
        bindImage(image, imageView, width, height, helper);
    }

    @Override protected void bindImageAndMark(BlockViewHolder holder, ImageView imageView, Image image, int width, int height, ICardHelper
        cardHelper) {
        // Narrows the base holder to this class's ViewHolder; a holder of another type throws
        // ClassCastException.
        bindImageForHolder((ViewHolder)holder, imageView, image, width, height, cardHelper);
    }
}
