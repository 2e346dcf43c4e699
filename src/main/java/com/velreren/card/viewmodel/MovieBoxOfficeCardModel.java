package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Binds a three-block box-office card. Block 0 drives the top area: title, sub-meta, icon and
 * click. Blocks 1 and 2 each fill their own sub-layout's title and click. All three get a poster
 * and marks in their sub-layout. Before binding, the "br" and "bl" marks are removed from each
 * block. The view holder builds three SubViewHolders from layout_1 to layout_3. It hides the first
 * sub-layout's title and makes its poster fill the layout.
 */
public class MovieBoxOfficeCardModel extends AbstractCardItem<MovieBoxOfficeCardModel.ViewHolder> {

    /**
     * @param statistics  统计信息
     * @param blocks      组件list
     * @param cardModeHolder mCardModelHolder
     */
    public MovieBoxOfficeCardModel(CardStatistics statistics, List blocks, CardModelHolder cardModeHolder) {
        super(statistics, blocks, cardModeHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
        // The same value, -23, is passed to setPadding for all four sides.
        float margin = -23.0F;
        setPadding(context, viewHolder.mRootView, margin, margin, margin, margin);

        _B itemModel;
        SubViewHolder subHolder;
        // With fewer than three blocks, only the padding is applied. Blocks past the third are
        // ignored.
        if (mBList != null && mBList.size() >= 3) {
            for (int i = 0;i < 3; i++) {
                itemModel = mBList.get(i);
                subHolder = viewHolder.subViewHolders[i];

                // Removing the keys changes the block's own marks map, so they stay gone for later
                // readers. They are removed before setMarks runs so that it never sees them.
                if (itemModel.marks != null) {
                    if (itemModel.marks.containsKey("br")) {
                        itemModel.marks.remove("br");
                    }
                    if (itemModel.marks.containsKey("bl")) {
                        itemModel.marks.remove("bl");
                    }
                }

                setPoster(itemModel, subHolder.mPoster);
                setMarks(this, viewHolder, itemModel, subHolder.mLayout, subHolder.mPoster, resourceToolForPlugin, dependenceHandler);
                if (i == 0) {
                    setMeta(itemModel, resourceToolForPlugin, viewHolder.mRealTitle, viewHolder.mTopSubMeta);
                    // Reloads the top icon only when the tag is not a String or differs from the
                    // new URL. For example, a tag of "a.png" with film_top_icon "a.png" skips the
                    // load on rebind.
                    Object icon = viewHolder.mTopIcon.getTag();
                    if (itemModel.other != null && !TextUtils.isEmpty(itemModel.other.get("film_top_icon"))) {
                        if (!(icon instanceof String) || !itemModel.other.get("film_top_icon").equals(icon.toString())) {
                            viewHolder.mTopIcon.setTag(itemModel.other.get("film_top_icon"));
                            ImageLoader.loadImage(viewHolder.mTopIcon);
                        }
                    }
                    // Block 0's click goes on the top layout; its own sub-layout, layout_1, gets
                    // no click binding here.
                    viewHolder.bindClickData(viewHolder.mTopLayout, getClickData(i));
                } else {
                    // Blocks 1 and 2 bind only their sub-layout title; the top views belong to
                    // block 0 alone.
                    setMeta(itemModel, resourceToolForPlugin, subHolder.mTitle);
                    viewHolder.bindClickData(subHolder.mLayout, getClickData(i));
                }
            }
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_movie_box_office");
    }

    @Override
    public int getModelType() {
        return 169;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        SubViewHolder[] subViewHolders;
        TextView mRealTitle;
        TextView mTopSubMeta;
        RelativeLayout mTopLayout;
        ImageView mTopIcon;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);
            subViewHolders = new SubViewHolder[3];
            for (int i = 0; i < 3; i++) {
                subViewHolders[i] = new SubViewHolder();
                // Sub-layout i maps to the id "layout_" + (i+1), so index 0 is "layout_1".
                subViewHolders[i].mLayout = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("layout_" + String.valueOf(i + 1)));
                // A missing sub-layout leaves that holder's poster, button and title null.
                if (subViewHolders[i].mLayout != null) {
                    subViewHolders[i].mPoster = (ImageView) subViewHolders[i].mLayout.findViewById(resourceToolForPlugin.getResourceIdForID(
                            "box_office_poster"));
                    subViewHolders[i].mBtn = (TextView) subViewHolders[i].mLayout.findViewById(resourceToolForPlugin.getResourceIdForID(
                            "box_office_btn"));
                    subViewHolders[i].mTitle = (TextView) subViewHolders[i].mLayout.findViewById(resourceToolForPlugin.getResourceIdForID(
                            "box_office_title"));
                }
            }
            mRealTitle = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("top_title"));
            mTopSubMeta = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("top_sub_meta"));
            mTopLayout = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("left_layout"));
            mTopIcon = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("top_icon"));
            // Block 0's text goes to mRealTitle instead, so the first sub-title is hidden. This
            // line, and the next, need layout_1 and its children to exist, since they are used
            // without null checks.
            subViewHolders[0].mTitle.setVisibility(View.GONE);
            subViewHolders[0].mPoster.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Groups the views of one sub-layout. Its fields are set only when that sub-layout is found.
     */
    public static class SubViewHolder {
        RelativeLayout mLayout;
        ImageView mPoster;
        TextView mTitle;
        TextView mBtn;
    }
}
