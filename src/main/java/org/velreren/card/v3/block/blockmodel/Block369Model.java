/*
 * Builds, in code, a block with two meta texts on the left and, on the right, a download button
 * next to a second button. The constructor takes the first button group out of the block's button
 * array and keeps its first button for the download view. onCreateView stores the holder as the
 * view's tag and onCreateViewHolder reads it back, so onCreateView must run first for a given
 * view. On bind, the download state handler and the guide helper are set up from that button and
 * the "need_lottie" value. The holder then plays the guide animation when scrolling stops and
 * resets it on detach.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewDetachedFromWindowListener;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.biz.CardAdDownloadStateHandler;
import org.velreren.card.v3.biz.CardAdGuideButtonHelper;
import org.velreren.card.widget.DownloadButtonView;
import org.velreren.video.card.R;

public class Block369Model extends BlockModel<Block369Model.ViewHolder> {

    /**
     * First button of the first group in mBlock.buttonItemArray. It stays null when the array is
     * null or empty, or when that group is null or empty.
     */
    private Button mDownloadButton;
    public Block369Model(AbsRowModel rowModelP, CardLayout.CardRow cardRowP, Block blockP,
            BlockParams paramsP) {
        super(rowModelP, cardRowP, blockP, paramsP);
        if (mBlock.buttonItemArray != null && mBlock.buttonItemArray.size() > 0) {
            // remove(0) edits the block's own data, so the group no longer sits in buttonItemArray
            // after construction. A second model built over the same Block would take the next
            // group instead.
            List<Button> buttonList = mBlock.buttonItemArray.remove(0);
            if (buttonList != null && buttonList.size() > 0) {
                mDownloadButton = buttonList.get(0);
            }
        }
    }

    @Override
    protected void bindButtonList(ViewHolder holderP, Block blockP, int position,
            ICardHelper cardHelper) {
        super.bindButtonList(holderP, blockP, position, cardHelper);
        // The download view is not in buttonViewList (bindButtonViews puts only button2 there), so
        // its event is wired here, after the base binding.
        bindElementEvent(holderP, holderP.downloadButtonView, mDownloadButton);
    }

    public Block369Model.ViewHolder onCreateViewHolder(View viewP) {
        // No holder is built here; the one made in onCreateView is recovered from the view tag, so
        // a view without that tag yields null.
        return (Block369Model.ViewHolder) viewP.getTag();
    }
    public void onBindViewData(RowViewHolder rowViewHolder,
            Block369Model.ViewHolder h,
            ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, h, cardHelper);
        // The download view is reused across binds, so any apk name left from an earlier bind is
        // cleared before the state handler rebinds it.
        h.downloadButtonView.setApkName(null);

        // downloadStateHandler exists only when bindButtonViews received a download view, and the
        // guide helper setup is skipped along with it.
        if(h.downloadStateHandler!=null) {
            h.downloadStateHandler.onBindData(mDownloadButton);

            String needLottie = mBlock.getVauleFromOther("need_lottie");
            h.guideButtonHelper.setButtonView(h.downloadButtonView);
            h.guideButtonHelper.setAnimationSwitch(needLottie);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context c = parent.getContext();
        RelativeLayout layout;

        layout = new RelativeLayout(c);
        final Block369Model.ViewHolder h = new Block369Model.ViewHolder(layout);

        LinearLayout metaLayout = new LinearLayout(c);
        metaLayout.setId(R.id.bottom_interaction_meta_layout);
        metaLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(metaLayout);

        MetaView meta1 = new MetaView(c);
        MetaView meta2 = new MetaView(c);
        meta1.setId(R.id.meta1);
        meta2.setId(R.id.meta2);
        metaLayout.addView(meta1);
        metaLayout.addView(meta2);

        ButtonView button2 = new ButtonView(c);
        button2.setId(R.id.button2);

        DownloadButtonView downloadButtonView = new DownloadButtonView(c);
        downloadButtonView.setId(R.id.button1);
        downloadButtonView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        downloadButtonView.setBackgroundCoverColor(Color.parseColor("#23D41E"));
        downloadButtonView.setTextColor(Color.parseColor("#666666"));
        downloadButtonView.setTextCoverColor(Color.WHITE);
        downloadButtonView.setButtonRadius(UIUtils.dip2px(15f));
        downloadButtonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13f));

        // The download button is 80 by 30 dp and vertically centered, with a 10 dp right margin
        // that separates it from button2.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(UIUtils.dip2px(80f), UIUtils.dip2px(30f));
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        buttonParams.setMargins(0, 0, UIUtils.dip2px(10f), 0);

        LinearLayout buttonLayout = new LinearLayout(c);
        buttonLayout.setId(R.id.bottom_interaction_button_layout);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The button row wraps its content and is pinned to the right edge, vertically centered.
        // metaLayout is added without layout params.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The order of the addView calls puts the download button to the left of button2.
        buttonLayout.addView(downloadButtonView, buttonParams);
        buttonLayout.addView(button2);
        layout.addView(buttonLayout, buttonLayoutParams);

        // The holder receives these views directly rather than looking them up by id.
        h.bindMetaViews(meta1,meta2);
        h.bindButtonViews(downloadButtonView, button2);

        // Width comes from getBlockWidth for mPosition, and placement is relative to
        // mLeftBlockViewId.
        layout.setLayoutParams(getParams(
                parent,
                getBlockWidth(parent.getContext(), mPosition),
                mLeftBlockViewId
        ));
        layout.setTag(h);

        return layout;
    }

    /**
     * Holds the download view with its state handler and guide helper. animationPlayCount limits
     * the guide animation to one play until the next detach.
     */
    public static class ViewHolder extends BlockModel.ViewHolder implements IScrollObserver,IViewDetachedFromWindowListener {
        CardAdGuideButtonHelper guideButtonHelper = new CardAdGuideButtonHelper();
        CardAdDownloadStateHandler downloadStateHandler;
        DownloadButtonView downloadButtonView;
        ButtonView buttonView;
        int animationPlayCount;
        public ViewHolder(View viewP) {
            super(viewP);
        }

        void bindMetaViews(MetaView meta1,MetaView meta2){
            this.metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        void bindButtonViews(DownloadButtonView downloadButtonView,ButtonView buttonView) {
            // Only button2 goes into buttonViewList, so the base button binding reaches button2
            // and not the download view.
            this.buttonViewList = new ArrayList<>(1);
            buttonViewList.add(buttonView);

            this.buttonView = buttonView;
            this.downloadButtonView = downloadButtonView;

            if(this.downloadButtonView!=null){
                this.downloadStateHandler = new CardAdDownloadStateHandler(downloadButtonView);
            }
        }

        @Override
        public void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int state) {
            // plays the guide animation once, when scrolling stops with the button visible
            if(guideButtonHelper.canAnimation() && downloadButtonView.getState() == -2){
                // getLocalVisibleRect returns true only when some part of the button is on screen.
                // Together with the idle state 0 and the zero count, the animation starts at most
                // once per attach cycle.
                Rect rect = new Rect();
                if(downloadButtonView.getLocalVisibleRect(rect)){
                    if(state == 0){
                        if(animationPlayCount==0){
                            animationPlayCount++;
                            guideButtonHelper.startAnimation(downloadButtonView,300,3000,false);
                        }
                    }
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            // On detach, if the button is still in the same state the animation checks for, the
            // helper refreshes the button and the counter returns to 0, so the animation can play
            // again after the view is reattached.
            if(guideButtonHelper.canAnimation()) {
                if(downloadButtonView.getState() == -2){
                    guideButtonHelper.refreshButton();
                    animationPlayCount = 0;
                }
            }

        }
    }
}
