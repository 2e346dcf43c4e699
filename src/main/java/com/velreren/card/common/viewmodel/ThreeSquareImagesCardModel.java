/*
 * Lays out up to three square poster tiles side by side, each with its own caption and click
 * target. The ViewHolder finds the three tile layouts once and caps each poster at a third of the
 * screen width. bindViewData fills one tile per entry of mBList, in order, and hides any tiles
 * that have no entry.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ThreeSquareImagesCardModel extends AbstractCardItem<ThreeSquareImagesCardModel.ViewHolder> {

    public ThreeSquareImagesCardModel(CardStatistics cardStatistics,
                                      List<_B> modelList,
                                      CardModelHolder cardHolder) {
        super(cardStatistics, modelList, cardHolder);
    }

    @Override
    public int getModelType() {
        return 114;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_three_square_images_layout");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context,
                             ViewHolder holder,
                             final ResourcesToolForPlugin resourceTool,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        setPadding(context, holder.mRootView, -23, -23, -23, -23);

        // A null list leaves all three tiles as they were before this bind.
        if(mBList == null) return;
        // Entries past the third are ignored. Tile i is made visible again on each bind because a
        // recycled holder may have hidden it earlier.
        for (int i = 0; i < mBList.size() && i < 3; i++) {
            _B item = mBList.get(i);
            holder.mLayout[i].setVisibility(View.VISIBLE);

            setPoster(item, holder.mPoster[i]);
            setMeta(item, resourceTool, holder.mMeta[i]);
            setMarks(this, holder, item, holder.mLayout[i], holder.mPoster[i], resourceTool, dependence);

            holder.bindClickData(holder.mLayout[i], getClickData(i));
        }
        // For example, with two entries the loop above fills tiles 0 and 1 and this loop hides
        // tile 2. INVISIBLE keeps the empty tile's space, so the filled tiles keep their width and
        // position.
        for (int i = Math.min(mBList.size(), 3); i < 3; i++) {
            holder.mLayout[i].setVisibility(View.INVISIBLE);
        }

    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        private RelativeLayout[] mLayout;
        private QiyiDraweeView[] mPoster;
        private TextView[] mMeta;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

            mLayout = new RelativeLayout[3];
            mPoster = new QiyiDraweeView[3];
            mMeta = new TextView[3];

            // One third of the screen width, used as the poster's maximum width so three tiles fit
            // across.
            int paddingLeftOfMeta = ScreenUtils.getScreenWidth() /3 ;
            for (int i = 0; i < 3; i++) {
                mLayout[i] = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("square_layout_" + (i + 1)));
                mPoster[i] = (QiyiDraweeView) mLayout[i].findViewById(resourceTool.getResourceIdForID("square_image"));
                mMeta[i] = (TextView) mLayout[i].findViewById(resourceTool.getResourceIdForID("square_image_meta"));
                mPoster[i].setMaxWidth(paddingLeftOfMeta);
            }
        }
    }
}
