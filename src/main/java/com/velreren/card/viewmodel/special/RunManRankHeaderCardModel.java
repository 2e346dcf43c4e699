/*
 * Renders a ranking header whose title comes from the top banner's card_name, preceded by an icon
 * sized to the title font. bindViewData exits when there is no banner or no name. Otherwise
 * bindByImageView measures the header TextView's paint, sizes and offsets the icon from those
 * metrics, and then writes the padded title. The holder resolves both views by resource name once,
 * and every bind reuses them.
 */
package com.velreren.card.viewmodel.special;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RunManRankHeaderCardModel extends AbstractCardHeader<RunManRankHeaderCardModel.ViewHolder> {
    public RunManRankHeaderCardModel(CardStatistics statistics, CardTopBanner topBannerModel, CardModelHolder holder) {
        super(statistics, topBannerModel, holder);
    }

    @Override
    public int getModelType() {
        return 83;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(parent, resourcesToolForPlugin,"card_run_man_rank_header");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependence) {
        // With no banner, or an empty name, the icon's visibility and size and the header text
        // stay as the recycled view had them.
        if (mTopBanner == null) {
            return;
        }
        String title = mTopBanner.card_name;
        if(!TextUtils.isEmpty(title)){
            bindByImageView(context, title, holder);
        }
    }

    private void bindByImageView(Context context, String title, ViewHolder holder) {
        holder.iconImage.setVisibility(View.VISIBLE);

        TextPaint mTitleTextPaint = holder.headerText.getPaint();
        Rect bound = new Rect();
        String zhSample = "测试sgh";
        // The bounds of a fixed sample string, measured with the title's own paint, give a glyph
        // height that follows the current text size, and that height is used for both sides of the
        // square icon.
        mTitleTextPaint.getTextBounds(zhSample, 0, zhSample.length(), bound);

        int imageHeight = bound.height();
        Paint.FontMetrics metrics = mTitleTextPaint.getFontMetrics();
        // The font descent, truncated to whole pixels, minus 2dp sets the icon's top margin; for
        // example, a descent of 10.8px at density 3 gives 10 - 6 = 4px.
        int topMargin = (int) metrics.descent - dptoPx(context, 2);

        // These fresh params replace any params the inflated layout gave the icon, so only this
        // size and top margin place it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
        lp.topMargin = topMargin;
        holder.iconImage.setLayoutParams(lp);

        // Four leading spaces shift the title's text right from its start.
        holder.headerText.setText("    " + title);
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero, so 2dp gives 3px
     * at density 1.5 and also 3px at density 1.75, because 3.5 truncates to 3.
     */
    private int dptoPx(Context context, int dp){
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public static class  ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView headerText; //标题框
        public ImageView iconImage; //icon 图标

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            headerText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_header_text"));
            iconImage = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_rank_header_icon"));
        }
    }
}
