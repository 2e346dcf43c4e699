/*
 * Binds a card that pairs one image with two title lines, taking both from the first two entries
 * of the item list. The view is inflated from "card_music_express_layout", and the holder looks up
 * the image and two title views by resource-id name. Binding is skipped when fewer than two items
 * exist; otherwise the first item's show_img, if present, is set as the image's tag and handed to
 * ImageLoader. Each title gets its item's meta text and the click data at the same index, 0 or 1.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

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
 * Music express list card model.
 */
public class MusicExpressCardModel extends AbstractCardItem<MusicExpressCardModel.ViewHolder> {

    public MusicExpressCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder holder) {
        super(statistics, bList, holder);
    }

    @Override
    public int getModelType() {
        return 157;
    }

    @Override
    public View createView(ViewGroup parent, final ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_music_express_layout");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new MusicExpressCardModel.ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, MusicExpressCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // Both titles need an item, so a list of fewer than two leaves the previously bound views
        // unchanged.
        if (mBList == null || mBList.size() < 2) {
            return;
        }
        _B model = mBList.get(0);

        // Only a non-empty show_img is loaded; otherwise the image keeps whatever it showed
        // before.
        if (model != null && model.card != null && model.card.kvpairs != null && !StringUtils.isEmpty(model.card.kvpairs.show_img)) {
            holder.mImage.setTag(model.card.kvpairs.show_img);
            ImageLoader.loadImage(holder.mImage);
        }
        setMeta(mBList.get(0), resourceTool, holder.mTitle1);
        setMeta(mBList.get(1), resourceTool, holder.mTitle2);

        // Title positions match click-data indexes: title 1 uses index 0, title 2 index 1.
        holder.bindClickData(holder.mTitle1, getClickData(0));
        holder.bindClickData(holder.mTitle2, getClickData(1));
    }


    /**
     * Holds the image and two title views found through the plugin resource tool.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {

        ImageView mImage;
        TextView mTitle1;
        TextView mTitle2;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mImage = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("news_image"));
            mTitle1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("news_title1"));
            mTitle2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("news_title2"));
        }
    }
}
