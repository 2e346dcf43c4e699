/*
 * Fills a fixed layout of four ranked star slots from up to the first four items of mBList. The
 * ViewHolder looks up the slots run_man_star_item1 to run_man_star_item4 once. bindViewData fills
 * one slot per item with portrait, name, rank badge and a crown for the top rank, then hides the
 * unused slots. Rank text and badges come from each item's show_order, not its list position.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RunManFourStarCardModel extends AbstractCardItem<RunManFourStarCardModel.ViewHolder>{

    public RunManFourStarCardModel(CardStatistics paramCardStatistics, List<_B>bList, CardModelHolder cardModelHolder){
        super(paramCardStatistics, bList, cardModelHolder);
    }
    @Override
    public void bindViewData(Context context, RunManFourStarCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        super.bindViewData(context, holder, mResourceTool, mDependence);

        if(CollectionUtils.isNullOrEmpty(mBList)){
            return;
        }
        int starCount = mBList.size();

        // Items beyond the fourth are ignored because the holder has only four slots.
        if(starCount > 4){
            starCount = 4;
        }

        for(int index=0;index < starCount;index++){
            _B item = mBList.get(index);
            SubViewHolder subViewHolder = holder.items[index];
            subViewHolder.root.setVisibility(View.VISIBLE);
            // The item's img value is stored as the view tag before ImageLoader.loadImage is
            // called with the default portrait drawable id.
            subViewHolder.portrait.setTag(item.img);
            ImageLoader.loadImage(subViewHolder.portrait, mResourceTool.getResourceIdForDrawable("bg_run_man_pk_portrait_default"));

            //点击
            holder.bindClickData(subViewHolder.portrait,getClickData(index),6);

            // The name is set only when meta is non-empty; an empty first text shows a single
            // space.
            if(CollectionUtils.valid(item.meta)){
                String name = " ";
                if(!TextUtils.isEmpty(item.meta.get(0).text)){
                    name = item.meta.get(0).text;
                }
                subViewHolder.name.setText(name);
            }
            //点击
            holder.bindClickData(subViewHolder.name,getClickData(index),6);

            // show_order is zero-based: 0 shows rank 1, the first badge and the crown, while
            // show_order 4 shows rank 5 with the ic_run_man_rank_pos_x badge.
            subViewHolder.rank.setText(String.valueOf(item.show_order+1));
            subViewHolder.rank.setBackgroundResource(getBackgroundResId(item.show_order+1,mResourceTool));
            int vs = item.show_order == 0?View.VISIBLE:View.GONE;
            subViewHolder.kinghat.setVisibility(vs);
        }

        // Slots past the item count are hidden; with two items, slots 2 and 3 are hidden, so a
        // recycled holder shows no entries left from an earlier bind.
        if(starCount < 4){
            for(int i = starCount;i<4;i++){
                SubViewHolder subViewHolder = holder.items[i];
                subViewHolder.root.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getModelType() {
        return 85;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_run_man_four_star");
    }


    @Override
    public  RunManFourStarCardModel.ViewHolder onCreateViewHolder(View contentView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new RunManFourStarCardModel.ViewHolder(contentView,resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder{

        /**
         * Four slots, indexed 0 to 3, matching the item1 to item4 ids.
         */
        public SubViewHolder[] items = new SubViewHolder[4];

        public ViewHolder(View paramView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(paramView, resourceToolForPlugin);

            for(int index =0;index < 4;index++){
                String key = "run_man_star_item" + String.valueOf(index+1);
                View itemContentView = mRootView.findViewById(resourceToolForPlugin.getResourceIdForID(key));
                items[index] = initView(itemContentView,resourceToolForPlugin);
            }
        }

        /**
         * If the slot view is not found, the returned holder has all fields null.
         */
        private SubViewHolder initView(View contentView, ResourcesToolForPlugin resourceToolForPlugin){
            SubViewHolder subHolder = new SubViewHolder();
            if(contentView != null){
                subHolder.root = contentView;
                subHolder.portrait = (ImageView)contentView.findViewById(resourceToolForPlugin.getResourceIdForID("run_man_star_icon"));
                subHolder.kinghat = (ImageView)contentView.findViewById(resourceToolForPlugin.getResourceIdForID("run_man_star_crown"));
                subHolder.name = (TextView) contentView.findViewById(resourceToolForPlugin.getResourceIdForID("run_man_star_name"));
                subHolder.rank = (TextView) contentView.findViewById(resourceToolForPlugin.getResourceIdForID("run_man_star_rank"));
            }
            return subHolder;
        }
    }


    public static class SubViewHolder {
        public View root;
        public ImageView portrait;
        public ImageView kinghat;
        public TextView name;
        public TextView rank;
    }

    /**
     * Ranks 1 to 3 map to their own drawables; any other rank, including 0 or negative values,
     * falls back to the _x drawable.
     */
    private int getBackgroundResId(int rank,ResourcesToolForPlugin resourceToolForPlugin )
    {
        String resName = "ic_run_man_rank_pos_x";
        switch (rank)
        {
            case 1:
                resName = "ic_run_man_rank_pos_1";
                break;
            case 2:
                resName = "ic_run_man_rank_pos_2";
                break;
            case 3:
                resName = "ic_run_man_rank_pos_3";
                break;
        }
        return resourceToolForPlugin.getResourceIdForDrawable(resName);
    }
}
