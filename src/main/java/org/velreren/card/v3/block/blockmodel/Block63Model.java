/*
 * Binds a crowdfunding block from block_type_63. The holder collects one image, five meta views
 * and a progress bar. After the base binding, onBindViewData sets the bar from the block's other
 * map: the fundSchedule entry gives the percentage, and crowd_funding_status picks the bar's
 * colors.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.widget.CrowdfundingProgressBar;
import org.velreren.video.card.R;

public class Block63Model extends BlockModel<Block63Model.ViewHolder> {
    public Block63Model(AbsRowModel parent, CardLayout.CardRow rowModelList, Block blockModel, BlockParams params) {
        super(parent, rowModelList, blockModel, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_63;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        // The base binding runs first; the progress work below happens only when the block has an
        // other map.
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        if (getBlock().other != null) {
            Map<String, String> other = getBlock().other;
            String status = other.get("crowd_funding_status");
            // A missing or non-numeric fundSchedule makes parseInt throw NumberFormatException and
            // falls back to 0; for example "45" gives 45 and "abc" gives 0.
            int progress = 0;
            try {
                progress = Integer.parseInt(other.get("fundSchedule"));
            } catch (NumberFormatException e) {
                progress = 0;
            }
            // Values above 100 are capped at the maximum set in the holder, so "150" shows a full
            // bar; values below 0 pass through unchanged.
            if (progress > 100) {
                viewHolder.mProgressBar.setProgress(100);
            } else {
                viewHolder.mProgressBar.setProgress(progress);
            }

            // Status "1" draws a flat gray bar; any other status, including a missing one, draws
            // an orange gradient.
            if ("1".equals(status)) {
                viewHolder.mProgressBar.setStartColor(0xFFCCCCCC);
                viewHolder.mProgressBar.setEndColor(0xFFCCCCCC);
            } else {
                viewHolder.mProgressBar.setStartColor(0xFFFF8533);
                viewHolder.mProgressBar.setEndColor(0xFFFF6200);
            }
            // Requests a redraw once progress and colors are both set.
            viewHolder.mProgressBar.invalidate();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private CrowdfundingProgressBar mProgressBar;

        public ViewHolder(View view) {
            super(view);

            // The bar is looked up directly in the constructor rather than in an init hook, and
            // its maximum of 100 makes progress a percentage.
            mProgressBar = (CrowdfundingProgressBar) findViewById(R.id.progressbar1);
            mProgressBar.setMax(100);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.image1);
            imageViewList.add(image1);

        }

        @Override
        protected void initMetas() {
            // Five meta views are added in order, meta1 through meta5.
            metaViewList = new ArrayList<>(5);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            MetaView meta4 = (MetaView) findViewById(R.id.meta4);
            MetaView meta5 = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
            metaViewList.add(meta5);
        }

        @Override
        protected void initButtons() {
        }
    }
}
