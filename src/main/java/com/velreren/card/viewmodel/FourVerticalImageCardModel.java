/*
 * Binds up to four items from mBList side by side, each as a poster with a title line and an
 * optional framed subtitle, and hides the slots left without data. createView inflates
 * card_four_vertical_images, and onCreateViewHolder wraps it in a ViewHolder that resolves the
 * four SubViewHolder slots once. On every bind, bindViewData fills slot i from mBList entry i.
 * When initExtra has built bundle, the same extras go with every click target; otherwise null is
 * passed.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 四张竖图卡片
 */
public class FourVerticalImageCardModel extends AbstractCardItem<FourVerticalImageCardModel.ViewHolder> {
    /**
     * Click extras shared by every slot; assigned in initExtra, and only when isInSearchPage is
     * true. While it is null, bindClickData receives null extras.
     */
    Bundle bundle = null;
    public FourVerticalImageCardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder holder) {
        super(cardStatistics, blockList, holder);
    }

    @Override
    public int getModelType() {
        return 47;
    }

    /**
     * Builds fresh extras on each call and puts ptype into the s_ptype value, e.g. ptype 3 gives
     * "1-3-1". Outside the search page, bundle keeps its current value.
     */
    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-16-1");
            bundle.putString("s_ptype", "1-" + ptype + "-1");
            bundle.putString("CLICK_CPOS", "1");
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_four_vertical_images");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);

        if (mBList == null)
            return;

        // Caps the loop at the smaller of the slot count and the item count. With 6 items only
        // entries 0 to 3 are bound; with 3 items slots 0 to 2 are bound and slot 3 is hidden
        // below.
        int bLen = Math.min(viewHolder.subViewHolderArray.length, mBList.size());

        for (int i = 0; i < bLen; i++) {
            SubViewHolder subViewHolder = viewHolder.subViewHolderArray[i];
            _B cardItemModel = mBList.get(i);

            // Restores visibility for a slot that an earlier bind with fewer items may have made
            // INVISIBLE.
            subViewHolder.posterLayout.setVisibility(View.VISIBLE);
            setPoster(cardItemModel, subViewHolder.poster);
            setMeta(cardItemModel, resourceTool, new TextView[]{subViewHolder.meta1, subViewHolder.meta2});
            setMarks(FourVerticalImageCardModel.this, viewHolder, cardItemModel, subViewHolder.posterLayout, subViewHolder.poster, resourceTool, dependence);
            // Poster, title and subtitle all get the click data of entry i, so a tap on any of
            // them leads to the same place.
            viewHolder.bindClickData(subViewHolder.posterLayout, getClickData(i), bundle);
            viewHolder.bindClickData(subViewHolder.meta1, getClickData(i), bundle);
            viewHolder.bindClickData(subViewHolder.meta2, getClickData(i), bundle);
            // A second meta entry with non-empty text keeps the subtitle and styles it with a
            // coloured frame and drawable padding; in every other case the subtitle is set GONE.
            // Each branch limits the title to two lines.
            if (CollectionUtils.equalOrMoreThanSize(cardItemModel.meta, 2)) {
                String sTitle = cardItemModel.meta.get(1).text;
                if (!TextUtils.isEmpty(sTitle)) {
                    setMaxLine(subViewHolder.meta1, 2);
                    subViewHolder.meta2.setTextColor(0xb20bbe06);
                    subViewHolder.meta2.setOuterFrameColor(0x4c0bbe06);
                    // 5 dp converted to pixels for the current display density.
                    subViewHolder.meta2.setCompoundDrawablePadding(UIUtils.dip2px(context, 5f));
                } else {
                    setMaxLine(subViewHolder.meta1, 2);
                    subViewHolder.meta2.setVisibility(View.GONE);
                }
            } else {
                setMaxLine(subViewHolder.meta1, 2);
                subViewHolder.meta2.setVisibility(View.GONE);
            }
        }

        // Slots past the data become INVISIBLE posters, which still take up their space so the
        // filled cells keep their positions, while their texts are set GONE.
        if (bLen < viewHolder.subViewHolderArray.length) {
            for (int i = bLen; i < viewHolder.subViewHolderArray.length; i++) {
                SubViewHolder subViewHolder = viewHolder.subViewHolderArray[i];
                subViewHolder.posterLayout.setVisibility(View.INVISIBLE);
                subViewHolder.meta1.setVisibility(View.GONE);
                subViewHolder.meta2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * Resolves the four slots by index once per inflated view, so a bind only indexes into
     * subViewHolderArray.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder{
        public SubViewHolder[] subViewHolderArray;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            subViewHolderArray = new SubViewHolder[4];

            // Each poster's maximum width is a quarter of the screen width by integer division,
            // e.g. 1080 px gives 270 and 1082 px also gives 270.
            int screenWidth = ScreenUtils.getScreenWidth();
            int cellWidth = screenWidth / 4;

            // Titles and subtitles are looked up by numeric suffix inside these shared row
            // containers, while each poster sits in its own poster_layout_N.
            View metaLayout = (View) findViewById("four_meta_layout");
            View subMetaLayout = (View) findViewById("four_sub_meta_layout");

            for (int i = 0; i < 4; i++) {
                subViewHolderArray[i] = new SubViewHolder();
                String sCount = String.valueOf(i + 1);
                RelativeLayout posterLayout = (RelativeLayout) findViewById("poster_layout_" + sCount);

                // A missing poster_layout_N leaves posterLayout and poster null for that slot. The
                // same holds for meta1 and meta2 when their row container is absent.
                if (posterLayout != null) {
                    subViewHolderArray[i].posterLayout = posterLayout;
                    subViewHolderArray[i].poster = (QiyiDraweeView) findViewById(posterLayout, "poster");
                    subViewHolderArray[i].poster.setMaxWidth(cellWidth);
                }

                if (metaLayout != null)
                    subViewHolderArray[i].meta1 = (TextView) findViewById(metaLayout, "meta" + sCount);

                if (subMetaLayout != null)
                    subViewHolderArray[i].meta2 = (OuterFrameTextView) findViewById(subMetaLayout, "sub_title" + sCount);
            }
        }
    }

    /**
     * Views for one of the four cells; a field stays null when its id is not found.
     */
    static class SubViewHolder {
        public QiyiDraweeView poster;
        public RelativeLayout posterLayout;
        public TextView meta1;
        public OuterFrameTextView meta2;
    }
}
