/*
 * Binds a card block with two images, one meta text and one button. It applies two optional
 * settings from the block's "other" map at bind time: a marquee flag for the meta text, and a
 * named theme style whose margin is copied onto the root layout. The view holder looks up each
 * child view once and registers it in the base class lists.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block95Model extends BlockModel<Block95Model.ViewHolder> {

    private static final String TAG = "Block95Model";

    public Block95Model(AbsRowModel row, CardLayout.CardRow cardRow, Block actBlock, BlockParams blockParams) {
        super(row, cardRow, actBlock, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_95;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper adapterHelper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, adapterHelper);

        // Without the "other" map neither setting applies, so binding stops after the inherited
        // work.
        final Map<String, String> other = getBlock().other;
        if (other == null) {
            return;
        }
        // Marquee is enabled only when "text_marquee" parses to exactly 1 and the meta text view
        // is currently visible.
        int marquee = StringUtils.parseInt(other.get("text_marquee"));
        if (marquee == 1 && blockViewHolder.meta.isTextVisibile()) {
            ViewUtils.textMarquee(blockViewHolder.meta.getTextView());
        }
        // A failure while resolving the style or casting the root's layout params is logged rather
        // than thrown, so binding still completes.
        try {
            String blockMargin = other.get("block_margin");
            // The "block_margin" value is a style name looked up in the theme; when the theme
            // returns no style set for it, the margins are left unchanged.
            StyleSet styleSet = theme.getStyleSet(blockMargin);
            if (styleSet == null) {
                return;
            }
            Margin margin = styleSet.getMargin();
            if (margin != null) {
                Spacing spacing = margin.getAttribute();
                if (spacing != null) {
                    // The cast requires the root layout to sit in a RelativeLayout; all four sides
                    // are overwritten from the spacing, even those the style may not set.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blockViewHolder.rootLayout.getLayoutParams();
                    layoutParams.leftMargin = spacing.getLeft();
                    layoutParams.topMargin = spacing.getTop();
                    layoutParams.rightMargin = spacing.getRight();
                    layoutParams.bottomMargin = spacing.getBottom();
                }
            }
        } catch (Exception ex) {
            CardLog.e(TAG, ex);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * A non-static holder that keeps direct references to each child, so the bind step can reach
     * the meta view and the root layout; each list is sized to the number of views added to it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        private ImageView img1;
        private ImageView img2;
        private MetaView meta;
        private ButtonView button;
        /**
         * Resolved when the holder is constructed, after the superclass constructor returns; it is
         * the view whose margins the block style sets.
         */
        View rootLayout = findViewById(R.id.root_layout);

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            button = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(button);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            img1 = (ImageView) findViewById(R.id.img1);
            img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img1);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            meta = (MetaView) findViewById(R.id.meta);
            metaViewList.add(meta);
        }
    }
}
