/*
 * Binds block type 38 and then styles the inner msg_layout from the block's "other" map. The
 * "bg_color" entry is passed to the adapter's view style renderer. The "block_margin" entry names
 * a theme style set whose margin and padding are copied onto that layout. The holder collects two
 * images, one button and two metas. Any exception thrown while styling is logged with CardLog
 * instead of propagating, so a failure can leave the layout partly styled.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block38Model extends BlockModel<Block38Model.ViewHolder> {

    private final static String TAG = "Block38Model";
    /**
     * Holds the last bg_color read; overwritten on each bind and null when the map lacks the key.
     */
    String bgColor;

    public Block38Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block data) {
        return R.layout.block_type_38;
    }

    @Override
    public Block38Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block38Model.ViewHolder(convertView);
    }

    public void onBindViewData(RowViewHolder rowHolder, final Block38Model.ViewHolder holder, ICardHelper adapter) {
        // Base binding runs first; styling of msgLayout follows.
        super.onBindViewData(rowHolder, holder, adapter);
        Map<String, String> other = getBlock().other;
        // With no "other" map, none of the styling below runs and msgLayout keeps its current
        // background, margins and padding.
        if (other != null) {
            try {
                bgColor = other.get("bg_color");
                if (adapter.getViewStyleRender() != null)
                    adapter.getViewStyleRender().render(theme, bgColor, mBlock, holder.msgLayout, -2, -2);

                //margin、padding
                String blockMargin = other.get("block_margin");
                // A missing or unknown style name returns here, after the background but before
                // margins and padding are touched.
                StyleSet styleSet = theme.getStyleSet(blockMargin);
                if (styleSet == null) {
                    return;
                }
                Margin margin = styleSet.getMargin();
                Padding padding = styleSet.getPadding();

                // A style set without a margin fails here and ends in the catch block, so padding
                // is not applied either.
                Spacing spacing = margin.getAttribute();
                Spacing spacingPadding = padding == null ? null : padding.getAttribute();
                if (spacing != null) {
                    // The cast requires msgLayout's parent to be a RelativeLayout; the four
                    // margins are written into the existing params object.
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) holder.msgLayout.getLayoutParams();
                    params.leftMargin = spacing.getLeft();
                    params.topMargin = spacing.getTop();
                    params.rightMargin = spacing.getRight();
                    params.bottomMargin = spacing.getBottom();
                }

                if (spacingPadding != null) {
                    holder.msgLayout.setPadding(spacingPadding.getLeft(), spacingPadding.getTop(),
                            spacingPadding.getRight(), spacingPadding.getBottom());
                } else {
                    // With no padding in the style set, padding is reset to zero, e.g. a style
                    // with margin 8,8,8,8 and no padding yields padding 0,0,0,0.
                    holder.msgLayout.setPadding(0, 0, 0, 0);
                }
            } catch (Exception ex) {
                CardLog.e(TAG, ex);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        RelativeLayout msgLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            msgLayout = (RelativeLayout) findViewById(R.id.msg_layout);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // Two image positions, in order img1 then img2.
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            // Two meta positions, in order meta1 then meta2.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }
    }
}
