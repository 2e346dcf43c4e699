/*
 * Shows a block's buttons in one or two horizontal rows and reveals the block with a height
 * animation on every bind. onBindViewData collapses the root view to height 0, hides it and clears
 * both rows. It then fills them. With more than five buttons, they are split across two rows by
 * index parity and the target height is 135dp. Otherwise all go in the first row and the target is
 * 95dp. It stores the root view and target height in fields and posts showAnimator, which grows
 * the root from 0 to that height. The runnable reads those fields when it runs, so a rebind before
 * it fires changes which view it animates and how tall it becomes.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block244Model extends BlockModel<Block244Model.ViewHolder> {
    /**
     * Target height in pixels for the reveal, rewritten on each bind before the animation is
     * posted.
     */
    private int totalHeight;
    /**
     * Root view of the most recently bound holder. The animation resizes whichever view is stored
     * here at the moment each frame runs.
     */
    private View rootView;
    /**
     * Any count above this switches to the two-row layout. Exactly five buttons still fit in one
     * row.
     */
    private static final int LINE_NUMBER = 5;
    private Runnable showAnimator = new Runnable() {
        @Override
        public void run() {
            ValueAnimator showAnim = ValueAnimator.ofInt(0, totalHeight);
            showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(rootView == null){
                        return;
                    }
                    // The view stays GONE from bind until the first animation frame, so it appears
                    // already at height 0 and then grows.
                    rootView.setVisibility(View.VISIBLE);
                    if(rootView.getLayoutParams() != null){
                        // Each frame writes the animated value straight into the layout height and
                        // asks for a new layout.
                        rootView.getLayoutParams().height = (int) animation.getAnimatedValue();
                        rootView.requestLayout();
                    }
                }
            });
            // A 400ms reveal on a symmetric ease. At 200ms the interpolated fraction is 0.5, so
            // the height is half of totalHeight.
            showAnim.setDuration(400);
            showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            showAnim.start();
        }
    };

    public Block244Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_244;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        if(mBlock == null){
            return;
        }
        // Hiding the view and zeroing its height first makes every reveal start from nothing,
        // including rebinds of a recycled view.
        holder.mRootView.setVisibility(View.GONE);
        //在刷新这个数据的时候先设置高度为0
        if(holder.mRootView.getLayoutParams() != null) {
            holder.mRootView.getLayoutParams().height = 0;
            holder.mRootView.requestLayout();
        }
        //移除之前加上去的view
        holder.firstRow.setVisibility(View.GONE);
        // Rows are rebuilt from scratch. Without removeAllViews, buttons from an earlier bind
        // would pile up in the recycled holder.
        holder.firstRow.removeAllViews();
        holder.secondRow.setVisibility(View.GONE);
        holder.secondRow.removeAllViews();
        int size = mBlock.buttonItemList.size();
        if(size > LINE_NUMBER){
            ArrayList<Button> firstRowButtons = new ArrayList<>();
            ArrayList<Button> secondRowButtons = new ArrayList<>();
            // Even indexes go to the first row and odd ones to the second. With 7 buttons, indexes
            // 0, 2, 4 and 6 fill the first row (4 buttons) and 1, 3 and 5 the second (3 buttons).
            for (int i = 0; i < size; i++) {
                if(i % 2 == 0){
                    firstRowButtons.add(mBlock.buttonItemList.get(i));
                }else {
                    secondRowButtons.add(mBlock.buttonItemList.get(i));
                }
            }
            addChildrenViews(holder.firstRow, firstRowButtons, holder, helper);
            addChildrenViews(holder.secondRow, secondRowButtons, holder, helper);
            // dip2px converts density-independent units to pixels, because the layout height is
            // set in pixels.
            totalHeight = UIUtils.dip2px(135);
        }else {
            addChildrenViews(holder.firstRow, mBlock.buttonItemList, holder, helper);
            totalHeight = UIUtils.dip2px(95);
        }
        rootView = holder.mRootView;
        // postDelayed runs the shared showAnimator runnable on the view's UI thread 100ms after
        // the bind.
        rootView.postDelayed(showAnimator, 100);
    }

    private void addChildrenViews(LinearLayout parentLayout, List<Button> list, AbsViewHolder holder, ICardHelper helper) {
        // Each row is made visible only here. A row that gets no call keeps the GONE set during
        // the reset, so with five or fewer buttons secondRow stays hidden.
        parentLayout.setVisibility(View.VISIBLE);
        for (Button button : list) {
            ButtonView buttonView = new ButtonView(parentLayout.getContext());
            // Each button gets a new ButtonView, bound with isCornerButton false and added in list
            // order. This is why initButtons needs no buttonViewList.
            bindButton(holder, button, buttonView, helper, false);
            parentLayout.addView(buttonView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        HorizontalScrollView scrollView;
        LinearLayout firstRow;
        LinearLayout secondRow;

        public ViewHolder(View itemView) {
            super(itemView);
            scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
            firstRow = (LinearLayout) findViewById(R.id.linearlayout1);
            secondRow = (LinearLayout) findViewById(R.id.linearlayout2);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // Only meta1 is looked up; the buttons are created per bind in addChildrenViews
            // instead.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {

        }
    }
}
