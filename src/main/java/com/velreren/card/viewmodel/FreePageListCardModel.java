/*
 * Binds only the first item of the card's list into a single big horizontal poster layout inflated
 * from card_one_hori_big_image_free_page. After the base class bind, and only when the list check
 * passes, bindViewData fills the poster, three text views and the marks. It also sets one click
 * target that covers the whole card.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 免费数据卡片
 */
public class FreePageListCardModel extends AbstractCardItem<FreePageListCardModel.ViewHolder> {

    public FreePageListCardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder holder) {
        super(cardStatistics, blockList, holder);
    }

    @Override
    public int getModelType() {
        return 101;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin,"card_one_hori_big_image_free_page");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        // Returns before setPadding, so nothing below runs when StringUtils.isEmptyList reports no
        // data for this check.
        if (StringUtils.isEmptyList(getBList(), 1))
            return;

        setPadding(context, viewHolder.mRootView, 12, 0, 12, 0);
        setPoster(getBList().get(0), viewHolder.mPoster);
        // The three text views are handed over in the order title1, title2, card_meta_title.
        setMeta(getBList().get(0), resourceTool, new TextView[]{viewHolder.mText1, viewHolder.mText2, viewHolder.mText3});
        // The root view is cast to RelativeLayout, so the inflated layout's root must be one, or a
        // ClassCastException is thrown.
        setMarks(FreePageListCardModel.this, viewHolder, getBList().get(0), (RelativeLayout) viewHolder.mRootView, viewHolder.mPoster, resourceTool, dependence);
        // The whole card is the only click target and uses the click data of entry 0.
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing card model.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mText1, mText2, mText3;
        ImageView mPoster;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            mText1 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("title1"));
            mText2 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("title2"));
            mText3 = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("card_meta_title"));

            mPoster = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("card_poster"));
        }
    }
}
