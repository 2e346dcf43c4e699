package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.velreren.card.view.FocusGroupAdapterNew;
import com.velreren.card.view.FocusGroupStatusBar;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A focus group: the posters of its items as swiped pages, with the page dots below them.
 */
public class FocusGroupCardModelNew extends AbstractCardItem<FocusGroupCardModelNew.ViewHolder> {

    /** The pages' height over their width. */
    private static final float RATIO = 0.5f;
    private static final int CLICK = 1;

    public FocusGroupCardModelNew(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        Context context = parent.getContext();
        FrameLayout root = new FrameLayout(context);
        int width = parent.getResources().getDisplayMetrics().widthPixels;
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * RATIO)));
        root.addView(new ViewPager(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FocusGroupStatusBar dots = new FocusGroupStatusBar(context);
        int dotHeight = (int) (8 * parent.getResources().getDisplayMetrics().density);
        root.addView(dots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dotHeight,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        if (holder.mAdapter == null) {
            holder.mAdapter = new FocusGroupAdapterNew(holder, resourcesTool);
        }
        holder.mAdapter.setViewModel(this);
        holder.mAdapter.setClickData(getEventDataList(CLICK));
        holder.mPager.setAdapter(holder.mAdapter);
        int count = CollectionUtils.size(mBList);
        holder.mDots.setCount(count);
        holder.mDots.setPosition(holder.mPager.getCurrentItem());
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    @Override
    public int getModelType() {
        return 409;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        final ViewPager mPager;
        final FocusGroupStatusBar mDots;
        FocusGroupAdapterNew mAdapter;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            ViewGroup root = (ViewGroup) view;
            mPager = (ViewPager) root.getChildAt(0);
            mDots = (FocusGroupStatusBar) root.getChildAt(1);
            mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mDots.setPosition(position);
                }
            });
        }
    }
}
