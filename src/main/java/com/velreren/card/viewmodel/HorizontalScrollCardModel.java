package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A scrolling row of the items of a card, each its poster with its title under it; a click opens
 * the item.
 */
public class HorizontalScrollCardModel extends AbstractCardItem<HorizontalScrollCardModel.ViewHolder> {

    /** Posters' height over width. */
    private static final float POSTER_RATIO = 0.56f;
    /** How many posters show whole; the next one shows in part. */
    private static final int SHOW_COUNT = 3;

    public HorizontalScrollCardModel(CardStatistics statistics, Card card, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
        if (card != null) {
            mBaseCard = card;
        }
    }

    /** The posters' height over their width. */
    protected float getPosterRatio() {
        return POSTER_RATIO;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        AverageHorizontalView row = new AverageHorizontalView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        int gap = dp(context, 8);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        holder.mRow.setShowWidth(width);
        holder.mRow.setMargin(gap);
        holder.mRow.setLastShowRatio(0.5f);
        List<View> cells = new ArrayList<>();
        int count = mBList == null ? 0 : mBList.size();
        int cellWidth = (int) ((width - gap * SHOW_COUNT) / (SHOW_COUNT + 0.5f));
        for (int i = 0; i < count; i++) {
            _B item = mBList.get(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView poster = new ImageView(context);
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(poster, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (cellWidth * getPosterRatio())));
            TextView title = new TextView(context);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setText(item.meta != null && !item.meta.isEmpty() && item.meta.get(0) != null ? item.meta.get(0).text : item.txt);
            cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setPoster(item, poster);
            holder.bindClickData(cell, getClickData(i));
            cells.add(cell);
        }
        holder.mRow.setChildWidth(cellWidth);
        holder.mRow.setAverageAndViews(SHOW_COUNT, cells);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    @Override
    public int getModelType() {
        return 410;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        final AverageHorizontalView mRow;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            mRow = (AverageHorizontalView) view;
        }
    }
}
