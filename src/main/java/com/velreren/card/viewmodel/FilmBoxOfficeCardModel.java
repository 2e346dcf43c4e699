/*
 * Shows three meta values of the first item in mBList in a box-office card, with two divider views
 * between them. bindViewData sets the padding and passes that item to setMeta together with the
 * three text views. It then measures the first text view's font to get a margin, which it applies
 * above and below each divider. secondSpace and setDividerMargin are helpers used only in that
 * last step.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class FilmBoxOfficeCardModel extends AbstractCardItem<FilmBoxOfficeCardModel.ViewHolder> {
    public FilmBoxOfficeCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder parentModelHolder) {
        super(statistics, bList, parentModelHolder);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return super.inflateView(viewGroup, resourcesToolForPlugin, "card_box_office");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public int getModelType() {
        return 79;
    }

    @Override
    public void bindViewData(Context context, FilmBoxOfficeCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, dependenceHandler);
        // Padding is set before the empty check, so an empty card still gets it.
        setPadding(context, viewHolder.mRootView, 0.0f, 24.0f, 0.0f, 10.0f);

        if (StringUtils.isEmpty(mBList)) {
            return;
        }
        _B metaModel = mBList.get(0);
        setMeta(metaModel, resourcesToolForPlugin, viewHolder.mMetaNum0, viewHolder.mMetaNum1, viewHolder.mMetaNum2);
        if (viewHolder.mMetaNum0 != null) {
            // The margin comes from mMetaNum0's paint alone, so both dividers share one value. The
            // float is truncated to whole pixels.
            int marginPixels = (int) secondSpace(viewHolder.mMetaNum0.getPaint());
            setDividerMargin(marginPixels, viewHolder.mDivider0, viewHolder.mDivider1);
        }
    }

    /**
     * All five views are looked up by resource name and may be null. setDividerMargin skips null
     * dividers, and the margin step runs only when mMetaNum0 exists.
     */
    static class ViewHolder extends AbstractCardModel.ViewHolder {

        private final TextView mMetaNum0;
        private final TextView mMetaNum1;
        private final TextView mMetaNum2;
        private final View mDivider0;
        private final View mDivider1;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);

            mMetaNum0 = findViewById("box_office_meta0");
            mMetaNum1 = findViewById("box_office_meta1");
            mMetaNum2 = findViewById("box_office_meta2");

            mDivider0 = findViewById("box_office_divider0");
            mDivider1 = findViewById("box_office_divider1");
        }
    }

    /**
     * Returns the font's line height minus its text size, which is the extra vertical space the
     * font adds. For example, descent 5, ascent -20 and text size 22 give 5 + 20 - 22 = 3. A null
     * paint or null metrics yields 0.
     */
    private float secondSpace(Paint paint) {
        if (paint == null) {
            return 0;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if (fontMetrics == null) {
            return 0;
        }

        return fontMetrics.descent - fontMetrics.ascent - paint.getTextSize();
    }


    /**
     * Sets the same top and bottom margin on each divider and clears its left and right margins.
     * Views whose layout params are not LinearLayout.LayoutParams are left unchanged.
     */
    private void setDividerMargin(int marginPixels, View... views) {
        for (View view : views) {
            if (view == null)
                continue;

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (!(layoutParams instanceof LinearLayout.LayoutParams))
                continue;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.setMargins(0, marginPixels, 0, marginPixels);
        }
    }
}
