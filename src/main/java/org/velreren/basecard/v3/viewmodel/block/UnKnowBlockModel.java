/*
 * Fallback block model for blocks with no implementation. The nested builder creates it. In debug
 * mode its view is a red label naming the block type; otherwise the view is a blank View. Its
 * holder skips image, meta and button setup, and the model records its creation time and whether
 * card context initialisation had finished.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.text.MessageFormat;
import java.util.Date;

import org.velreren.basecard.common.utils.CardContextGuard;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class UnKnowBlockModel extends BlockModel<UnKnowBlockModel.ViewHolder> {
    /**
     * Creation time, formatted when the model is constructed.
     */
    private String mCreatedTime;
    private boolean mCreatedStatus;

    public static class UnKnowBlockModelBuilder implements IBlockBuilder {

        @Override
        public AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, IExtraParams extraParams) {
            // Extra params of any other type are passed on as null.
            return new UnKnowBlockModel(rowModel, cardRow, block, extraParams instanceof BlockParams ? (BlockParams) extraParams : null);
        }
    }

    public UnKnowBlockModel(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams extraParams) {
        super(rowModel, cardRow, mBlock, extraParams);
        long currentTime = System.currentTimeMillis();
        mCreatedTime = StringUtils.formatDate(new Date(currentTime));
        mCreatedStatus = isCardInitSuccess();
    }

    private boolean isCardInitSuccess() {
        // True only when the guard exists and its status is DONE.
        return CardContext.getCardContextGuard() != null
                && CardContext.getCardContextGuard().getStatus() == CardContextGuard.Status.DONE;
    }

    @Override
    public void onBindViewData(RowViewHolder holder, UnKnowBlockModel.ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, viewHolder, cardHelper);
        CardContext.isDebug();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (CardContext.isDebug()) {
            TextView tv = new TextView(parent.getContext());
            // The label reads "block<type> not implemented" for the block's block_type.
            tv.setText(MessageFormat.format("block{0}  没有实现", getBlock().block_type));
            tv.setTextSize(30);
            tv.setTextColor(Color.RED);
            // Layout params come from the base model's helpers for this position and left block
            // view id.
            ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
            tv.setLayoutParams(params);
            return tv;
        }
        // Outside debug mode, a plain View keeps the block's slot without showing anything.
        return new View(parent.getContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * The init overrides do nothing, so no images, metas or buttons are prepared for an unknown
     * block.
     */
    static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }
    }

    class UnKnowBlockModelException extends IllegalArgumentException {
        public UnKnowBlockModelException(String s) {
            super(s);
        }
    }
}
