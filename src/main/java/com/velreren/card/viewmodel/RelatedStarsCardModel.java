/*
 * Shows a row of related people, each with a poster image and a name taken from one item of
 * mBList. The ViewHolder inflates one item layout per item into scrollItems. bindViewData rebuilds
 * them when the item count changes, fills and click-binds each one, then hands all the layouts to
 * an AverageHorizontalView along with its child width, visible width and margin. createView picks
 * one of two layouts by the first item's bg_mode.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RelatedStarsCardModel extends AbstractCardItem<RelatedStarsCardModel.ViewHolder> {

    public RelatedStarsCardModel(CardStatistics paramCardStatistics,List<_B>bList, CardModelHolder cardModelHolder){
        super(paramCardStatistics, bList, cardModelHolder);
    }

    @Override
    public void bindViewData(Context context, RelatedStarsCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        super.bindViewData(context, holder, mResourceTool, mDependence);
        if(CollectionUtils.isNullOrEmpty(mBList)){
            return;
        }
        setPadding(context,holder.mRootView, 0, 0, 0, 0);
        String name;
        int starsCount = mBList.size();
        // A recycled holder built for a different count is rebuilt, so each item gets one
        // sub-holder.
        if(starsCount != holder.scrollItems.size()){
            holder.createScrollItems(mResourceTool ,starsCount);
        }

        // Both bounds are checked because a null inflation result leaves scrollItems shorter than
        // the item count.
        for (int i = 0; i< starsCount && i<holder.scrollItems.size();i++){
            SubViewHolder subHolder = holder.scrollItems.get(i);
            _B item = mBList.get(i);

            setPoster(item,subHolder.mImage);


            // The name is the first meta text, or an empty string when meta is empty or that text
            // is empty.
            if(CollectionUtils.valid(item.meta)){
                TEXT text = item.meta.get(0);
                if(!TextUtils.isEmpty(text.text)){
                    name = text.text;
                }else{
                    name = "";
                }
            }else{
                name = "";
            }

            subHolder.mName.setText(name);
            holder.bindClickData(subHolder.layout,getClickData(i));
        }
         // Sizes are set on every bind: 79 dp per child, the full display width as the visible
         // width, and 7 dp between children.
         holder.mStars.setChildWidth(UIUtils.dip2px(79));
         holder.mStars.setShowWidth(context.getResources().getDisplayMetrics().widthPixels);
         holder.mStars.setMargin(UIUtils.dip2px(7));

        // The layouts are passed along with 4 only when at least one was inflated.
        if(!holder.scrollItems.isEmpty()){
            List<View> list = new ArrayList<>();;
            for(SubViewHolder subViewHolder : holder.scrollItems){
                list.add(subViewHolder.layout);
            }
            holder.mStars.setAverageAndViews(4,list);
        }
    }

    @Override
    public int getModelType() {
        return 99;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        String bgMode = "";
        if(CollectionUtils.valid(mBList)){
            Card card = mBList.get(0).card;
            if(card != null && !StringUtils.isEmpty(card.bg_mode)){
                bgMode = card.bg_mode;
            }
        }
        // bg_mode "1" on the first item's card selects the _qx layout; any other value, or no
        // items, selects the default layout.
        return inflateView(parent,resourceToolForPlugin,bgMode.equals("1")?"card_related_stars_layout_qx":"card_related_stars_layout");
    }


    @Override
    public  AbstractCardModel.ViewHolder onCreateViewHolder(View contentView, ResourcesToolForPlugin resourceToolForPlugin) {
        // The holder starts with as many sub-holders as there are items now.
        return new RelatedStarsCardModel.ViewHolder(contentView,resourceToolForPlugin, mBList.size());
    }

    public static final class SubViewHolder {
        ImageView mImage;
        TextView mName;
        LinearLayout layout;
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        AverageHorizontalView mStars;

        List<SubViewHolder> scrollItems;

        public ViewHolder(View paramView, ResourcesToolForPlugin resourceToolForPlugin, int count) {
            super(paramView, resourceToolForPlugin);
            mStars = (AverageHorizontalView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("card_stars"));
            createScrollItems(resourceToolForPlugin,count);
        }

        private SubViewHolder createItem(LinearLayout paramView,ResourcesToolForPlugin resourceToolForPlugin) {
            SubViewHolder item = new SubViewHolder();
            item.layout =  paramView;
            item.mImage = (ImageView) paramView.findViewById(resourceToolForPlugin.getResourceIdForID("star_circle_imge"));
            item.mName = (TextView) paramView.findViewById(resourceToolForPlugin.getResourceIdForID("star_circle_name"));
            return item;
        }

        /**
         * Discards earlier sub-holders and every child of mStars, then inflates count fresh item
         * layouts from the original context without a parent. A null inflation result is skipped,
         * and the layouts are not added to mStars here.
         */
        void createScrollItems(ResourcesToolForPlugin resourceToolForPlugin, int count){
            if (scrollItems == null) {
                scrollItems = new ArrayList<>();
            }
            scrollItems.clear();
            if(mStars.getChildCount()>0){
                mStars.removeAllViews();
            }
            for (int i = 0; i < count; i++) {
                LinearLayout adpterView =  (LinearLayout) LayoutInflater.from(ContextUtils.getOriginalContext(mRootView.getContext())).inflate(resourceToolForPlugin.getResourceIdForLayout("card_related_stars_adpter_layout"), null);
                if (adpterView != null) {
                    scrollItems.add(createItem(adpterView,resourceToolForPlugin));
                }
            }
        }
    }
}
