/*
 * Adds a download button in front of a secondary button on top of the Block321Model layout. The
 * constructor takes the block's first button group out of the data and keeps that group's first
 * button to drive the download control. addButtons builds both controls, and binding runs the
 * inherited logic before feeding the download button to a state handler and restyling it from a
 * card key. Three base-typed onBindViewData overrides cast to this ViewHolder and forward to the
 * overload that takes it, so holders must come from buildViewHolder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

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

public class Block361Model extends Block321Model {
    /**
     * First button of the removed first group; stays null when the block has no groups or that
     * group is empty.
     */
    private Button mDownloadButton;

    public Block361Model(AbsRowModel blockRow, CardLayout.CardRow parent, Block block, BlockParams params) {
        super(blockRow, parent, block, params);

        if (mBlock.buttonItemArray != null &&mBlock.buttonItemArray.size() > 0){
            // remove changes the Block itself, so this group is gone from buttonItemArray for
            // later readers, and a second model over the same Block would take the next group.
            List<Button> buttonList  = mBlock.buttonItemArray.remove(0);
            if (buttonList != null && buttonList.size() > 0){
                mDownloadButton = buttonList.get(0);
            }
        }
    }

    @Override
    protected void addButtons(Context context, LinearLayout linearLayout, Block321Model.ViewHolder viewholder) {
        // Casts to this class's holder, so the base call must pass a holder made by
        // buildViewHolder.
        addButtons(context, linearLayout, (ViewHolder) viewholder);
    }

    protected void addButtons(Context context, LinearLayout linearLayout, ViewHolder viewholder){
        // The download control is added first at a fixed 80x30dp and centered, and button2 follows
        // it in the same layout.
        DownloadButtonView downLoadButton = new DownloadButtonView(context);
        downLoadButton.setId(R.id.button1);
        downLoadButton.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        downLoadButton.setBackgroundCoverColor(context.getResources().getColor(R.color.color_23D41E));
        downLoadButton.setTextColor(context.getResources().getColor(R.color.color_333333));
        downLoadButton.setTextCoverColor(context.getResources().getColor(R.color.color_FFFFFF));
        downLoadButton.setButtonRadius(UIUtils.dip2px(15.0F));
        downLoadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13.0F));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(80.0F), UIUtils.dip2px(30.0F));
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.addView(downLoadButton, layoutParams);

        ButtonView button2 = new ButtonView(context);
        button2.setId(R.id.button2);
        linearLayout.addView(button2);
        // button2 becomes the only entry of buttonViewList and also the secondary button.
        viewholder.setButton(button2);
        viewholder.buttonLayout = linearLayout;
        // Also creates the download state handler that onBindViewData depends on.
        viewholder.setDownloadButton(downLoadButton);
    }

    @Override
    protected void bindButtonList(BlockViewHolder holder, Block block, int blockWidth, ICardHelper helper) {
        bindButtons((ViewHolder) holder,block, blockWidth, helper);
    }


    /**
     * Binds the inherited buttons first, then attaches mDownloadButton's events to the download
     * view.
     */
    protected void bindButtons(ViewHolder holder, Block block, int blockWidth, ICardHelper helper){
        super.bindButtonList(holder, block, blockWidth, helper);
        bindElementEvent(holder, holder.downloadButtonView, mDownloadButton);
    }


    @Override
    public Block361Model.ViewHolder buildViewHolder(View view) {
        return new ViewHolder(view);
    }


    /**
     * This and the next two overrides cast and forward to the overload taking this ViewHolder.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder)holder, helper);
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder)holder, helper);
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block321Model.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder)holder, helper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Clears any APK name left from a previous bind before the handler rebinds.
        holder.downloadButtonView.setApkName(null);
        // The handler is null only when no download view was given to the holder, and then none of
        // the styling below is applied.
        if (holder.downloadStateHandler != null) {
            holder.downloadStateHandler.onBindData(mDownloadButton);
            // The comparison starts from the constant, so a missing key falls to the default
            // style; a value of "1" selects the gray style with a 45-degree gradient cover, 2dp
            // corners and a vertically centered button layout.
            if ("1".equals(getBlock().card.getVauleFromKv("is_gray_style"))){
                holder.downloadButtonView.setTextColor(0xff222222);
                holder.downloadButtonView.setBackgroundColor(0xfff7f7f7);
                holder.downloadButtonView.setBackgroundCoverGradient(new int[]{0xff16e07b,0xff16e0bf},45);
                holder.downloadButtonView.setButtonRadius(ScreenUtils.dipToPx(2));
                if (holder.buttonLayout != null &&
                        holder.buttonLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) holder.buttonLayout.getLayoutParams();
                    buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    holder.buttonLayout.setLayoutParams(buttonLayoutParams);
                }
            }else {
                holder.downloadButtonView.setBackgroundColor(0xfff5f5f5);
                holder.downloadButtonView.setBackgroundCoverColor(0xff23d41e);
                holder.downloadButtonView.setTextColor(0xff333333);
                holder.downloadButtonView.setButtonRadius(ScreenUtils.dipToPx(15));
                if (holder.buttonLayout != null &&
                        holder.buttonLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) holder.buttonLayout.getLayoutParams();
                    // addRule with 0 removes CENTER_VERTICAL, undoing what an earlier gray-style
                    // bind left on a reused holder.
                    buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    holder.buttonLayout.setLayoutParams(buttonLayoutParams);
                }
            }
        }
    }

    /**
     * Extends the inherited holder with the download control, its state handler and the button
     * layout, all of which addButtons fills in.
     */
    public static class ViewHolder  extends Block321Model.ViewHolder{
        DownloadButtonView downloadButtonView;
        LinearLayout buttonLayout;
        CardAdDownloadStateHandler downloadStateHandler;

        public ViewHolder(View rootView) {
            super(rootView);
        }
        /**
         * Replaces buttonViewList with a one-element list.
         */
        void setButton(ButtonView button2){
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(button2);
            secondaryButton = button2;
        }

        void setDownloadButton(DownloadButtonView button){
            downloadButtonView = button;
            if (downloadButtonView != null) {
                 downloadStateHandler = new CardAdDownloadStateHandler(downloadButtonView);
            }
        }
    }
}
