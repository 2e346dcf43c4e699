/*
 * Draws a one-pixel line inset from both sides inside a white, full-width, one-pixel strip.
 * createView builds an outer LinearLayout holding a single ImageView, and the ViewHolder finds
 * that child again. bindViewData then recolors the line and reapplies its margins on each bind.
 * Insets of zero or less fall back to sDefaultPadding.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.view.ViewUtils;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PaddingLineDividerCardModel extends AbstractCardDivider<PaddingLineDividerCardModel.ViewHolder> {

    /**
     * Seven dp in pixels, computed once when the class is loaded.
     */
    protected static final int sDefaultPadding = ViewUtils.dipToPx(7.0f);
    /**
     * Line color. The two-argument constructor passes opaque light grey.
     */
    public int mLineColor = 0;

    public PaddingLineDividerCardModel(Divider divider, CardModelHolder cardModelHolder) {
        this(divider, cardModelHolder, 0xFFE6E6E6);
    }

    public PaddingLineDividerCardModel(Divider divider, CardModelHolder cardModelHolder, int lineColors) {
        // Passing -1 for both sides selects the shared default inset, since only positive values
        // are used as given.
        this(divider, cardModelHolder, lineColors, -1, -1);
    }

    /**
     * mLeftPadding and mRightPadding are inherited fields, assigned here.
     */
    public PaddingLineDividerCardModel(Divider divider, CardModelHolder cardModelHolder, int lineColors, int lPadding, int rPadding) {
        super(divider, cardModelHolder);
        mLineColor = lineColors;
        mLeftPadding = lPadding;
        mRightPadding = rPadding;
    }

    @Override
    public int getModelType() {
        return 3;
    }

    @Override
    protected int initDefaultBackgroundColor() {
        // Starts from the line color rather than a fixed value. A nonzero style color overrides
        // it, and a non-empty theme, checked last, forces 0.
        int defaultColor = mLineColor;
        if (mDivider != null) {
            if (mDivider.style != null) {
                defaultColor = mDivider.style.color != 0 ?
                        mDivider.style.color :
                        defaultColor;
            }
            if (!TextUtils.isEmpty(mDivider.divider_theme)) {
                defaultColor = 0;
            }
        }
        return defaultColor;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin rtp,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, rtp, dependence);
        // Skips binding when the root was not the expected single-child LinearLayout.
        if(holder.lineView == null) return;

        holder.lineView.setBackgroundColor(mLineColor);
        // The cast holds because createView adds the line with LinearLayout.LayoutParams. The
        // params object is edited in place.
        LinearLayout.LayoutParams lineParam = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
        // For example, mLeftPadding -1 gives the 7dp default, while mLeftPadding 20 keeps 20
        // pixels.
        lineParam.leftMargin = mLeftPadding > 0 ? mLeftPadding : sDefaultPadding;
        lineParam.rightMargin = mRightPadding > 0 ? mRightPadding : sDefaultPadding;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        LinearLayout outerLayout = new LinearLayout(parent.getContext());
        AbsListView.LayoutParams lineParent = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        outerLayout.setLayoutParams(lineParent);
        // The white shows at both ends, where the margins stop the line short of the edges.
        outerLayout.setBackgroundColor(0xFFFFFFFF);

        ImageView lineImageView = new ImageView(parent.getContext());
        lineImageView.setBackgroundColor(mLineColor);

        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                1);

        lineParam.gravity = Gravity.CENTER_HORIZONTAL;
        lineParam.leftMargin = mLeftPadding > 0 ? mLeftPadding : sDefaultPadding;
        lineParam.rightMargin = mRightPadding > 0 ? mRightPadding : sDefaultPadding;

        outerLayout.addView(lineImageView, lineParam);
        return outerLayout;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public View lineView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            // Only a LinearLayout root with exactly one child is taken as the line, which matches
            // what createView builds. Otherwise lineView stays null.
            if (mRootView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) mRootView;
                if (linearLayout.getChildCount() == 1) {
                    lineView = linearLayout.getChildAt(0);
                }
            }

        }
    }
}
