/*
 * Binds one row of a medal table from block 0. setPoster and setMeta fill the flag image and six
 * text views. When meta has at least two entries, the flag image is then loaded from entry 1's
 * extra.img. The whole row is clickable with block 0's click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class MedalTableCardModel extends AbstractCardItem<MedalTableCardModel.ViewHolder> {

    /**
     * @param statistics  统计信息
     * @param blocks      组件list
     * @param cardModeHolder mCardModelHolder
     */
    public MedalTableCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder cardModeHolder) {
        super(statistics, blocks, cardModeHolder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);

        // setPoster runs before the explicit flag load below. When meta has two or more entries,
        // entry 1's icon is the last URL set on flagImg.
        setPoster(getBList().get(0), viewHolder.flagImg);
        setMeta(getBList().get(0), resourceToolForPlugin, viewHolder.metas);
        // Entry 1 must carry a non-null extra once the size check passes.
        if(getBList().get(0).meta!=null&&getBList().get(0).meta.size()>=2){
            String iconUrl = getBList().get(0).meta.get(1).extra.img;
            viewHolder.flagImg.setTag(iconUrl);
            ImageLoader.loadImage(viewHolder.flagImg);
        }
        // The click target is the root view, so any tap on the row uses block 0's click data.
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return this.inflateView(parent, resourceToolForPlugin, "card_medal_table");
    }

    @Override
    public int getModelType() {
        return 195;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * COUNT must equal the array length allocated below, because the loop fills indices 0 to
         * COUNT-1.
         */
        final static int COUNT = 6;
        TextView[] metas; // 排名(0)、国家(1)、金牌数(2)、银牌数(3)、铜牌数(4)、金银铜总数(5)
        ImageView flagImg; // 国旗icon

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);
            this.metas = new TextView[6];
            for (int i = 0; i < COUNT; i++) {
                // Index i maps to the id "meta" + (i+1), so metas[0] is "meta1" and metas[5] is
                // "meta6".
                this.metas[i] = (TextView) findViewById("meta" + String.valueOf(i + 1));
            }
            this.flagImg = (ImageView) findViewById("flagimg");

        }
    }
}
