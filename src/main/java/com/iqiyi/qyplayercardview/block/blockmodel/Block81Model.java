/*
 * Binds a title row block from layout block_type_81 and, for one card type, shows a page-level
 * skin image behind it. The model lets BlockModel bind the title and arrow views first. Then
 * bindBlockBackgroundData reads an image URL from the page's other map and loads it with Fresco
 * into a background drawee view, which the holder looks up by resource id. When the URL is empty,
 * the background is hidden instead.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block81Model extends BlockModel<Block81Model.ViewHolder> {

    public Block81Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }


    /**
     * Returns early unless the block belongs to a card whose card_Type is 3. For a null block or
     * card, or any other card type, the background view's visibility is left as it was.
     */
    private void bindBlockBackgroundData(ViewHolder holder) {
        if (mBlock == null || mBlock.card == null || mBlock.card.card_Type != 3) {
            return;
        }

        // The URL is read from the page-level other map under player_portrait_skin_guess_bg, so
        // every such block on one page reads the same URL. A null page or a null map yields a null
        // URL.
        String skinUrl;
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null
                && mBlock.card.page.other != null) {
            skinUrl = mBlock.card.page.other.get("player_portrait_skin_guess_bg");
        } else {
            skinUrl = null;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a missing key and a blank value
        // both hide the background.
        if(TextUtils.isEmpty(skinUrl)){
            holder.mBackground.setVisibility(View.GONE);
        }else {
            holder.mBackground.setVisibility(View.VISIBLE);
            // Auto-rotate lets Fresco apply the image's EXIF orientation when it decodes the
            // image.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(skinUrl)).setAutoRotateEnabled(true)
                    .build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setImageRequest(imageRequest);
            // Passing the current controller lets Fresco reuse it rather than build a fresh one
            // each time the row is bound.
            builder.setOldController(holder.mBackground.getController());
            holder.mBackground.setController(builder.build());
        }

    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_81;
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        // Runs after the base binding, so the background decision is the last step of each bind.
        bindBlockBackgroundData(viewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Private and outside the base lists, so within this code only bindBlockBackgroundData
         * changes it.
         */
        private QiyiDraweeView mBackground;


        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            initOtherView();
        }

        private void initOtherView() {
            mBackground = (QiyiDraweeView) findViewById(R.id.player_portrait_title_bg);
        }


        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>();

            imageViewList.add((ImageView) findViewByIdString("rightArrowImg"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<MetaView>();

            MetaView title = (MetaView) findViewByIdString("meta1");
            metaViewList.add(title);

            MetaView arrow = (MetaView) findViewByIdString("rightArrowMeta");
            metaViewList.add(arrow);
        }
    }
}
