/*
 * Produces a thin horizontal line between cards, built differently for phones and tablets. On
 * phones the line is a one-pixel ImageView filled with a ColorDrawable of the inherited
 * mDefaultBackColor, and optional side padding insets it. On tablets, initDefaultBackgroundColor
 * yields 0 and createView colors a plain View from style.color only when style.size is positive.
 * setPadding must be called before createView for the insets to reach the new view.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.utils.PadUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class LineDividerCardModel extends AbstractCardDivider<LineDividerCardModel.ViewHolder> {
    /**
     * Left and right insets in pixels. They start at 0, which means no padding is applied.
     */
    private int paddingLeft;
    private int paddingRight;

    public LineDividerCardModel(Divider divider, CardModelHolder cardModelHolder) {
        super(divider, cardModelHolder);
    }

    @Override
    public int getModelType() {
        if(!PadUtils.isPad()) {
            return 2;
        } else {
            return getStyleModeType(2);
        }
    }

    @Override
    protected int initDefaultBackgroundColor() {
        // Tablets always get 0 here, because createView colors the tablet line straight from the
        // style.
        if(PadUtils.isPad()) {
            return 0;
        } else {
            int defaultColor = 0xFFE6E6E6;
            if (mDivider != null) {
                if (mDivider.style != null) {
                    defaultColor = mDivider.style.color != 0 ?
                            mDivider.style.color :
                            defaultColor;
                }
                // Runs after the style check, so a non-empty theme makes the line transparent even
                // when a style color is set.
                if (!TextUtils.isEmpty(mDivider.divider_theme)) {
                    defaultColor = 0;
                }
            } else {
                defaultColor = 0xFFE6E6E6;
            }
            return defaultColor;
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin rtp,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, rtp, dependence);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {

        // One pixel is the default thickness on both paths.
        int height = 1;
        if(!PadUtils.isPad()) {
            ImageView dividerView = new ImageView(parent.getContext());
            // Padding is applied only when at least one side is positive. The ColorDrawable is
            // then drawn inside the insets, leaving the ends empty.
            if (paddingLeft > 0 || paddingRight > 0) {
                dividerView.setPadding(paddingLeft, 0, paddingRight, 0);
            }

            AbsListView.LayoutParams dividerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            dividerView.setLayoutParams(dividerParam);

            dividerView.setImageDrawable(new ColorDrawable(mDefaultBackColor));
            return dividerView;
        }
        else {
            View dividerView = new View(parent.getContext());
            // A positive style.size is used directly as pixels and also turns on the style color.
            // Without it, the tablet line stays one pixel high with no background set.
            if(mDivider.style != null && mDivider.style.size > 0) {
                height = mDivider.style.size;
                dividerView.setBackgroundColor(mDivider.style.color);
            }

            AbsListView.LayoutParams dividerParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            dividerView.setLayoutParams(dividerParam);

            return dividerView;
        }
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public LineDividerCardModel setPadding(int paddingLeft, int paddingRight) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        return this;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
        }
    }
}
