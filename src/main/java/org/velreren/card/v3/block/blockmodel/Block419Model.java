/*
 * Extends the Block415Model block with a download button driven by a download-state handler. The
 * constructor takes the block's first button group out of buttonItemArray and keeps that group's
 * first button as the download button. Every onBindViewData overload casts to this model's
 * ViewHolder, runs the inherited binding, then binds the download button to the handler and styles
 * it by the card's "is_gray_style" value. bindButtonList adds the download button's event after
 * the inherited buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.biz.CardAdDownloadStateHandler;
import org.velreren.card.widget.DownloadButtonView;
import org.velreren.video.card.R;

public class Block419Model  extends Block415Model {

    /**
     * Set in the constructor. It stays null when the block has no groups or the first group is
     * empty.
     */
    private Button mDownloadButton;

    public Block419Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
        if (this.mBlock != null && this.mBlock.buttonItemArray != null && this.mBlock.buttonItemArray.size() > 0) {
            // remove changes the block itself, so each model built on the same block takes the
            // next group.
            List<Button> list = this.mBlock.buttonItemArray.remove(0);
            if (list != null && list.size() > 0) {
                this.mDownloadButton = list.get(0);
            }
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_419;
    }

    protected Block419Model.ViewHolder createBlockViewHolder(View view) {
        return new Block419Model.ViewHolder(view);
    }

    /**
     * Each of the three inherited signatures delegates to the Block419 variant through a cast. The
     * holder must therefore come from createBlockViewHolder, or a ClassCastException is thrown.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (Block419Model.ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (Block419Model.ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block415Model.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (Block419Model.ViewHolder) holder, helper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, Block419Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        holder.downloadButtonView.setApkName(null);
        // The handler exists only when the holder found the btn view, so without it both binding
        // and styling are skipped.
        if (holder.downloadStateHandler != null) {
            holder.downloadStateHandler.onBindData(this.mDownloadButton);
            // A card value of "1" gives the gray style: gradient cover, 2dp corners and no right
            // margin. Any other value, including a missing one, gives a solid cover, 15dp corners
            // and a 10dp right margin.
            if ("1".equals(getBlock().card.getVauleFromKv("is_gray_style"))) {
                holder.downloadButtonView.setTextColor(-14540254);
                holder.downloadButtonView.setBackgroundColor(-526345);
                holder.downloadButtonView.setBackgroundCoverGradient(new int[]{-15277957, -15277889}, 45);
                holder.downloadButtonView.setButtonRadius(ScreenUtils.dipToPx(2));
                setMarginRight(holder.downloadButtonView, 0);
            } else {
                holder.downloadButtonView.setTextColor(-13421773);
                holder.downloadButtonView.setBackgroundColor(-657931);
                holder.downloadButtonView.setBackgroundCoverColor(-14429154);
                holder.downloadButtonView.setButtonRadius(ScreenUtils.dipToPx(15));
                setMarginRight(holder.downloadButtonView, ScreenUtils.dipToPx(10));
            }
        }

    }

    protected void bindDownloadButtonList(Block419Model.ViewHolder holder, Block block, int position, ICardHelper helper) {
        // The inherited button list is bound first, then the download button's event on its own
        // view.
        super.bindButtonList(holder, block, position, helper);
        bindElementEvent(holder, holder.downloadButtonView, this.mDownloadButton);
    }

    @Override
    protected void bindButtonList(BlockViewHolder holder, Block block, int position, ICardHelper helper) {
        // Casts to this model's holder, so the same holder rule as onBindViewData applies.
        bindDownloadButtonList((Block419Model.ViewHolder) holder, block, position, helper);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View convertView) {
        return createBlockViewHolder(convertView);
    }

    private void setMarginRight(View view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only margin-capable layout params can hold a right margin; any other kind leaves the
        // view untouched.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = margin;
        // Setting the params again makes the view pick up the new margin.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Adds the download view (id btn) and its state handler.
     */
    public static class ViewHolder extends Block415Model.ViewHolder {

        CardAdDownloadStateHandler downloadStateHandler;
        DownloadButtonView downloadButtonView;

        public ViewHolder(View view) {
            super(view);
            downloadButtonView = (DownloadButtonView) findViewById(R.id.btn);
            if (downloadButtonView != null) {
                downloadStateHandler = new CardAdDownloadStateHandler(downloadButtonView);
            }
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            // The inherited button list holds only btn1, kept separate from the download view.
            List<ButtonView> buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            return buttonViewList;
        }

    }

}
