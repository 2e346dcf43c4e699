/*
 * Shows a horizontal row of star relation items, built on OneRowBusinessServiceCardModel.
 * createView gives the inner RecyclerView a horizontal LinearLayoutManager and a wrap-content
 * height, getRecycleAdapter supplies RelationMapAdapter, and getHalfShowHelper supplies
 * StarRelationMapHalfShowHelper for item sizing. The adapter renders position ARROW_POS with an
 * arrow layout, gives type-2 items circular images itemWidth square, and binds each block's click
 * data by that block's index in the model's block list. Each bind scrolls the row back to its
 * start, and empty overrides turn off broadcasts and scroll pingbacks.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.tool.HalfShowHelper;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchStarRelationMapCardModel extends OneRowBusinessServiceCardModel {
    /**
     * The adapter position rendered as the arrow; 3 is the fourth item.
     */
    private static final int ARROW_POS = 3;

    public SearchStarRelationMapCardModel(CardStatistics cardStatistics, List<_B> cardItemModels, CardModelHolder cardModelHolder) {
        super(cardStatistics, cardItemModels, cardModelHolder);
        // Replaces the inherited itemWidth with 60dp; the adapter uses it as the side of each item
        // image and as the arrow's height.
        itemWidth = UIUtils.dip2px(60.0F);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        View view = super.createView(viewGroup, resourceToolForPlugin);
        // getLayoutParams returns the view's own params object, so setting its height below still
        // applies after the layout manager is set.
        ViewGroup.LayoutParams params = ((RecyclerView) view.findViewById(resourceToolForPlugin.getResourceIdForID("horizontal_view_skin"))).getLayoutParams();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(viewGroup.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((RecyclerView) view.findViewById(resourceToolForPlugin.getResourceIdForID("horizontal_view_skin"))).setLayoutManager(linearLayoutManager);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return view;
    }

    @Override
    public OneRowBusinessServiceCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    @Override
    public int getModelType() {
        return 52;
    }

    @Override
    protected void setViewData(Context context, BusinessServiceCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.setViewData(context, viewHolder, resourceToolForPlugin, dependence);
        ViewHolder holder = (ViewHolder) viewHolder;
        // Runs after the superclass fills the row, and resets the scroll to the first item on
        // every bind.
        holder.rootView.getLayoutManager().scrollToPosition(0);
    }

    @NonNull
    @Override
    protected HalfShowHelper getHalfShowHelper(OneRowBusinessServiceCardModel.ViewHolder viewHolder, int modelMargin, int itemWidth, int halfShowWidth) {
        // this.itemWidth (60dp) goes in as overWidth and the itemWidth parameter as halfWidth;
        // aver is 1 + 3 = 4.
        return new StarRelationMapHalfShowHelper(modelMargin, this.itemWidth, halfShowWidth, itemWidth, 1 + 3);
    }

    /**
     * Left empty, so this card sends no scroll pingbacks.
     */
    @Override
    protected void scrollStatusPingback(RecyclerView view, OneRowBusinessServiceCardModel.ViewHolder viewHolder) {

    }

    @Override
    protected void setPadding(Context context, View view, float left, float top, float right, float bottom) {
        // Ignores the requested left, right and bottom values: both sides become -23.0 and the
        // bottom 0.0, and only top passes through.
        super.setPadding(context, view, -23.0F, top, -23.0F, 0.0F);
    }

    @Override
    protected int getMargin(Context context, int margin) {
        // Always 12dp, whatever margin is passed in.
        return UIUtils.dip2px(context, 12.0F);
    }


    static class RelationMapAdapter extends OneRowBusinessServiceCardModel.PluginServiceAdapter {
        /**
         * Matches the value of ARROW_POS, but is a view type, not a position.
         */
        protected static final int TYPEARROW = 3;

        /**
         * Shared by every item click; null outside the search page.
         */
        Bundle bundle = null;

        private RelationMapAdapter(OneRowBusinessServiceCardModel model, OneRowBusinessServiceCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceFinder, IDependenceHandler dependence) {
            super(model, viewHolder, resourceFinder, dependence);
            if (model.isInSearchPage) {
                bundle = new Bundle();
                bundle.putString("s_ptype", "1-" + model.ptype + "-1");
                // CLICK_CPOS is a fixed "1" for every item, while the click data itself varies per
                // block.
                bundle.putString("CLICK_PTYPE", "1-16-1");
                bundle.putString("CLICK_CPOS", "1");
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The arrow type depends on position alone, not on the item stored there.
            if (position == ARROW_POS) {
                return TYPEARROW;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OneRowBusinessServiceCardModel.SubViewHolder subViewHolder;
            if (TYPEARROW == viewType) {
                RelativeLayout view = (RelativeLayout) inflateView(parent, resourcesTool, "card_relation_map_arrow");
                subViewHolder = new OneRowBusinessServiceCardModel.SubViewHolder(view, resourcesTool);
                // The arrow image wraps its width, and its height equals itemWidth so it lines up
                // with the round item images.
                subViewHolder.mImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                subViewHolder.mImage.getLayoutParams().height = model.itemWidth;
            } else if (2 == viewType) {
                RelativeLayout view = (RelativeLayout) inflateView(parent, resourcesTool, "card_relation_map_item");
                subViewHolder = new OneRowBusinessServiceCardModel.SubViewHolder(view, resourcesTool);
                // Assumes the item layout's image is a QiyiDraweeView. Existing rounding params
                // are reused so their other settings are kept, and only circular rounding is
                // switched on.
                GenericDraweeHierarchy hierarchy = ((QiyiDraweeView) subViewHolder.mImage).getHierarchy();
                if (hierarchy != null) {
                    RoundingParams params = hierarchy.getRoundingParams();
                    if (params == null) {
                        params = new RoundingParams();
                    }
                    params.setRoundAsCircle(true);
                    hierarchy.setRoundingParams(params);
                }
                subViewHolder.mImage.getLayoutParams().width = model.itemWidth;
                subViewHolder.mImage.getLayoutParams().height = model.itemWidth;
            } else {
                // View types other than the arrow and 2 are created by the superclass.
                return super.onCreateViewHolder(parent, viewType);
            }
            return subViewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
            super.onBindViewHolder(recyclerHolder, position);
            // Only _B entries get visibility and click binding here; other entries keep what the
            // superclass bound.
            Object object = source.get(position);
            if (object instanceof _B) {
                SubViewHolder holder = (SubViewHolder) recyclerHolder;
                // The arrow position's image is made INVISIBLE so it keeps its space, while every
                // other item is set VISIBLE again, which also resets any recycled view.
                if (TYPEARROW == getItemViewType(position)) {
                    ((SubViewHolder) recyclerHolder).mImage.setVisibility(View.INVISIBLE);
                } else {
                    ((SubViewHolder) recyclerHolder).mImage.setVisibility(View.VISIBLE);
                }
                // cpos is the block's index in the model's block list, found with indexOf, so it
                // can differ from the adapter position; a missing block gives -1, and with
                // duplicates the first match wins.
                int cpos = (model).getBList().indexOf(object);
                viewHolder.bindClickData(holder.layout, model.getClickData(cpos), bundle);
            }
        }
    }

    static class StarRelationMapHalfShowHelper extends HalfShowHelper {
        public StarRelationMapHalfShowHelper(int modelMargin, int overWidth, int halfShowWidth, int halfWidth, int aver) {
            super(modelMargin, overWidth, halfShowWidth, halfWidth, aver);
        }

        @Override
        protected int getChildMargin() {
            // Items are spaced 15dp apart instead of the base helper's margin.
            return UIUtils.dip2px(15.0F);
        }

        @Override
        public void setAverage(View view, int viewType) {
            super.setAverage(view, viewType);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (viewType == RelationMapAdapter.TYPEARROW) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    public static class ViewHolder extends OneRowBusinessServiceCardModel.ViewHolder {

        ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);

        }

        /**
         * Empty: this holder ignores any broadcast it gets.
         */
        @Override
        public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent intent, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependence) {
        }

        /**
         * Both filter methods return empty arrays, so this holder asks for no local or system
         * broadcasts.
         */
        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            return new IntentFilter[0];
        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            return new IntentFilter[0];
        }
    }

    @Override
    protected OneRowBusinessServiceCardModel.PluginServiceAdapter getRecycleAdapter(OneRowBusinessServiceCardModel model, OneRowBusinessServiceCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceFinder, IDependenceHandler dependence) {
        // The model parameter is ignored; the adapter is always built with this card.
        return new RelationMapAdapter(this, viewHolder, resourceFinder, dependence);
    }
}
