/*
 * Binds a block whose first meta text can be collapsed to a line limit taken from the style, and
 * whose first button is shown only when the full text runs past that limit. On each bind, bindMeta
 * reads the limit from the style set of the first meta item's class. setupText then measures the
 * text once per model and caches the button visibility in buttonV and hasCheckBtn. A second task
 * posted to the same text view applies the collapsed or expanded form depending on mType, which
 * setType changes. Both tasks are posted to that view in this order, so the measurement runs
 * before any line cap is applied.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block72Model extends BlockModel<Block72Model.ViewHolder> {

    /**
     * Display mode: "1" collapses the text to max_lines with an ellipsis; any other value shows
     * every line and forces the button visible.
     */
    private String mType = "1";

    /**
     * Line limit for the collapsed text. It stays at 1 unless the style set supplies a
     * TextMaxLines attribute, and the last value read is kept across binds.
     */
    private int max_lines = 1;

    /**
     * Cached button visibility from the first measurement, reused on later binds without measuring
     * again.
     */
    private int buttonV;

    private boolean hasCheckBtn;

    public Block72Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parent, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_72;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        bindMeta(rowViewHolder, viewHolder, cardHelper);
    }

    private void bindMeta(final RowViewHolder rowViewHolder, final ViewHolder viewHolder, ICardHelper cardHelper) {
        // Both view lists must be non-empty because index 0 of each is used below.
        if (viewHolder.metaViewList != null && viewHolder.metaViewList.size() > 0
                && viewHolder.buttonViewList.size() > 0) {
            String item_class = mBlock.metaItemList.get(0).item_class;
            StyleSet styleSet = theme.getStyleSet(item_class);
            // Without a style set for the first meta's class nothing below runs, so the line limit
            // and the button visibility stay as they were.
            if (styleSet == null) return;
            TextMaxLines maxLines = styleSet.getTextMaxLines();
            if (maxLines != null && maxLines.getAttribute() != null) {
                max_lines = maxLines.getAttribute();
            }

            viewHolder.metaText = viewHolder.metaViewList.get(0).getTextView();
            viewHolder.btn1 = viewHolder.buttonViewList.get(0);
            setupText(viewHolder);
            // Runs after the measurement task posted in setupText, so the line count is taken
            // before the lines are capped here.
            viewHolder.metaText.post(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(mType)) {
                        viewHolder.metaText.setMaxLines(max_lines);
                        viewHolder.metaText.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        viewHolder.metaText.setEllipsize(null);
                        viewHolder.metaText.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.btn1.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Width and height are set to wrap content on the button's existing layout params
            // object.
            ViewGroup.LayoutParams metaLayoutParams = viewHolder.btn1.getLayoutParams();
            metaLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            metaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    // The first time, measures the full text to decide whether the button is shown.
    private void setupText(final ViewHolder viewHolder) {
        // Lifting the line cap first lets getLineCount report the full text once the posted task
        // runs after layout.
        if (!hasCheckBtn) {
            viewHolder.metaText.setMaxLines(Integer.MAX_VALUE);
            viewHolder.metaText.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = viewHolder.metaText.getLineCount();
                    // For example, with max_lines 2, a text of 4 lines gives VISIBLE and a text of
                    // 2 lines gives GONE.
                    buttonV = lineCount > max_lines ? View.VISIBLE : View.GONE;
                    viewHolder.btn1.setVisibility(buttonV);
                }
            });
            // Set right away rather than inside the task, so a rebind before the task runs reads
            // buttonV at its default 0, which equals View.VISIBLE.
            hasCheckBtn = true;
        } else {
            // Later binds reuse the cached result, so the measurement happens once per model, not
            // once per view holder.
            viewHolder.btn1.setVisibility(buttonV);
        }
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to the model that created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        private ButtonView btn1;
        private TextView metaText;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Answers true to the base class's card event-bus registration hook.
            return true;
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // Only one meta view is listed; bindMeta takes its TextView as metaText.
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
        }
    }
}
