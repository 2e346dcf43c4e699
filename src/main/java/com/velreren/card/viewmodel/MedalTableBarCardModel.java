/*
 * Binds a single-block medal bar. The ranking and country views go through setMeta. Meta entries
 * 2, 3 and 4 provide the gold, silver and bronze icon URLs, and entry 5 the total text. The
 * constructor changes the mModelType field to 28 when the first block's card has float_type 1.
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

public class MedalTableBarCardModel extends AbstractCardItem<MedalTableBarCardModel.ViewHolder> {

    /**
     * @param statistics  统计信息
     * @param blocks      组件list
     * @param cardModeHolder mCardModelHolder
     */
    public MedalTableBarCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder cardModeHolder) {
        super(statistics, blocks, cardModeHolder);
        // Guards against an empty list and a null block or card before reading float_type. In
        // those cases, or for any other float_type, mModelType keeps the value the superclass
        // left.
        if(!StringUtils.isEmptyList(mBList)){
            _B itemModel = mBList.get(0);
            if(itemModel!=null&&itemModel.card!=null){
                if(itemModel.card.float_type==1){
                    this.mModelType = 28;
                }
            }
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependenceHandler);
        // Reads block 0 with no checks, so binding needs a non-empty list with a non-null first
        // block.
        _B itemModel = mBList.get(0);
        setMeta(itemModel, resourceToolForPlugin, viewHolder.rankingTxt, viewHolder.countryTxt);
        // All four lookups need at least six meta entries. With fewer, the icons and the total are
        // left unbound, while setMeta above still runs. Entries 2–4 must carry a non-null extra.
        if(itemModel.meta!=null&&itemModel.meta.size()>=6){
            String iconUrl = itemModel.meta.get(2).extra.img;
            viewHolder.goldImg.setTag(iconUrl);
            ImageLoader.loadImage(viewHolder.goldImg);

            iconUrl = itemModel.meta.get(3).extra.img;
            viewHolder.silverImg.setTag(iconUrl);
            ImageLoader.loadImage(viewHolder.silverImg);

            iconUrl = itemModel.meta.get(4).extra.img;
            viewHolder.bronzeImg.setTag(iconUrl);
            ImageLoader.loadImage(viewHolder.bronzeImg);

            String name = itemModel.meta.get(5).text;
            viewHolder.totalTxt.setText(name);
        }

    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return this.inflateView(parent, resourceToolForPlugin, "card_medal_table_bar");
    }

    @Override
    public int getModelType() {
        return 196;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    /**
     * Resolves six views from the root by resource id name; the holder is non-static, so it is
     * tied to an instance of the card.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView goldImg; // 金牌
        ImageView silverImg; // 银牌
        ImageView bronzeImg; // 铜牌
        TextView rankingTxt; // 排名
        TextView countryTxt; // 国家
        TextView totalTxt; // 总数

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);
            goldImg = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("goldImg"));
            silverImg = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("silverImg"));
            bronzeImg = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("bronzeImg"));
            rankingTxt = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("rankingTxt"));
            countryTxt = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("countryTxt"));
            totalTxt = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("totalTxt"));

        }
    }
}
