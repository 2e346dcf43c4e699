/*
 * Binds up to three poster slots of a fixed layout from the first three entries of mBList. Each
 * slot gets a poster image, two meta text views and the click data for that entry's index. The
 * constructor records the first entry's card subshow_type in mSubShowType, or -1 when the list is
 * null or empty. The view holder resolves every slot's views once, and bindViewData fills them on
 * each bind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BusinessThreeVerticalImagesCardModel extends AbstractCardItem<BusinessThreeVerticalImagesCardModel.ViewHolder> {

    private final int mSubShowType;

    public BusinessThreeVerticalImagesCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);

        mSubShowType = CollectionUtils.valid(list) ? list.get(0).card.subshow_type : -1;
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        setPadding(context, viewHolder.mRootView, -23.0F, -23.0F, -23.0F, -23.0F);
        // With no entries nothing below runs, so the slots keep whatever an earlier bind wrote.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // Slot 1 is always filled once the list is non-empty. Its click data uses index 0,
        // matching the entry's place in mBList, as slots 2 and 3 use 1 and 2.
        _B cardItemModel1 = mBList.get(0);
        setPoster(cardItemModel1, viewHolder.mPoster1);
        setMeta(cardItemModel1, resourcesToolForPlugin, new TextView[]{viewHolder.mMeta12, viewHolder.mMeta11});
        viewHolder.bindClickData(viewHolder.mPosterLayout1, getClickData(0));
        // The first meta view of each filled slot is set to exactly 2 lines.
        viewHolder.mMeta11.setLines(2);

        // Slots 2 and 3 are only written when an item exists for them. With fewer items, the
        // unused slots are hidden.
        viewHolder.mPosterLayout2.setVisibility(mBList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the empty slots' space, so the filled slots keep their
        // positions.
        viewHolder.mPosterLayout3.setVisibility(mBList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        if (mBList.size() > 1) {
            _B cardItemModel2 = mBList.get(1);
            setPoster(cardItemModel2, viewHolder.mPoster2);
            setMeta(cardItemModel2, resourcesToolForPlugin, new TextView[]{viewHolder.mMeta22, viewHolder.mMeta21});
            viewHolder.bindClickData(viewHolder.mPosterLayout2, getClickData(1));

            viewHolder.mMeta21.setLines(2);
        }

        if (mBList.size() > 2) {
            _B cardItemModel3 = mBList.get(2);
            setPoster(cardItemModel3, viewHolder.mPoster3);
            setMeta(cardItemModel3, resourcesToolForPlugin, new TextView[]{viewHolder.mMeta32, viewHolder.mMeta31});
            viewHolder.bindClickData(viewHolder.mPosterLayout3, getClickData(2));

            viewHolder.mMeta31.setLines(2);
        }

    }

    @Override
    public int getModelType() {
        return 48;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_three_vertical_images2");
    }

    @Override
    public BusinessThreeVerticalImagesCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new BusinessThreeVerticalImagesCardModel.ViewHolder(convertView, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RelativeLayout mPosterLayout1;
        RelativeLayout mPosterLayout2;
        RelativeLayout mPosterLayout3;
        ImageView mPoster1;
        TextView mMeta11, mMeta12;
        ImageView mPoster2;
        TextView mMeta21, mMeta22;
        ImageView mPoster3;
        TextView mMeta31, mMeta32;

        /**
         * Each slot layout is found from the root first, and its views are then looked up inside
         * that layout. This is needed because all three slots use the same child ids "poster",
         * "meta_1" and "meta_2".
         */
        ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            mPosterLayout1 = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_1"));
            mPosterLayout2 = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_2"));
            mPosterLayout3 = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("poster_layout_3"));
            mPoster1 = (ImageView) mPosterLayout1.findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta11 = (TextView) mPosterLayout1.findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta12 = (TextView) mPosterLayout1.findViewById(resourceTool.getResourceIdForID("meta_2"));

            mPoster2 = (ImageView) mPosterLayout2.findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta21 = (TextView) mPosterLayout2.findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta22 = (TextView) mPosterLayout2.findViewById(resourceTool.getResourceIdForID("meta_2"));

            mPoster3 = (ImageView) mPosterLayout3.findViewById(resourceTool.getResourceIdForID("poster"));
            mMeta31 = (TextView) mPosterLayout3.findViewById(resourceTool.getResourceIdForID("meta_1"));
            mMeta32 = (TextView) mPosterLayout3.findViewById(resourceTool.getResourceIdForID("meta_2"));
        }
    }
}
