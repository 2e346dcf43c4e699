/*
 * Shows a grid of service entries built from mBList. On each bind getOrderBlist drops entries for
 * which the dependence handler's "GET_SERVER_STATUS" query returns true. It places the rest by the
 * custom service-id order that the view holder pulls through "GET_SERVER_ORDER", and moves the
 * first entry whose ad has page_id "26" and loc_status 1 out into fixServiceB. GridViewAdapter
 * shares the resulting mOrderedBList by reference and inflates one cell per entry, while
 * setViewData picks the column count and grid height from its size. Broadcasts make the view
 * holder re-read the order or simply rebind the card.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BusinessServiceCardModel extends AbstractCardItem<BusinessServiceCardModel.ViewHolder> {

    public static final String MEMBER_SERVICE_ID = "member_service_id";
    public static final String RED_DOT_KEY = "show_red_point";
    /**
     * Cell height in pixels. GridViewAdapter uses it for each cell's height and setViewData uses
     * it for the grid height, so the two stay in step; colVerSpace matches the 5dp vertical
     * spacing set in createView.
     */
    private int colHeight = UIUtils.dip2px(80.0F);
    private int colVerSpace = UIUtils.dip2px(5.0F);
    /**
     * Rebuilt as a new list on every bind by getOrderBlist. GridViewAdapter keeps its own
     * reference, so a new list reaches the grid only through setViewModelData or a new adapter.
     */
    protected ArrayList<_B> mOrderedBList;
    /**
     * Reset to null at the start of each getOrderBlist pass. It holds at most one entry, and that
     * entry is kept out of mOrderedBList and so out of the grid.
     */
    protected _B fixServiceB = null;

    public BusinessServiceCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
        // A missing holder or card leaves the inherited mModelType as it is; only float_type 1
        // switches it to 28.
        if (cardModelHolder != null && cardModelHolder.mCard != null && cardModelHolder.mCard.float_type == 1) {
            mModelType = 28;
        }
    }

    /**
     * Entries are taken in mBList order, and entries without an other map skip the status query
     * and the ordering and are appended. An entry goes to its index in the custom order only when
     * the list already holds more than that many entries; otherwise it is appended. For example,
     * order "b,a" with mBList [a, b]: a has index 1 but the list is empty, giving [a]; b has index
     * 0 < 1, giving [b, a].
     */
    private ArrayList<_B> getOrderBlist(ViewHolder viewHolder, IDependenceHandler dependenceHandler) {
        mOrderedBList = new ArrayList<>();
        fixServiceB = null;
        Bundle bundle = new Bundle();
        for (int i = 0; i < mBList.size(); i++) {
            _B cardItemModel = mBList.get(i);
            if (cardItemModel.other != null) {
                String serviceId = cardItemModel.other.get(MEMBER_SERVICE_ID);
                // The same bundle is reused for every query, and isEnabled overwrites its service
                // id each time. A true result skips the entry entirely, including the
                // fixed-service check below.
                boolean isEnabled = isEnabled(dependenceHandler, bundle, serviceId);
                if (isEnabled) continue;
                int locApplistIndex = -1;
                if (!StringUtils.isEmpty(viewHolder.order_service_ids_list))
                    locApplistIndex = viewHolder.order_service_ids_list.indexOf(serviceId);
                if (!StringUtils.isEmpty(serviceId) && locApplistIndex >= 0 && locApplistIndex < mOrderedBList.size())
                    mOrderedBList.add(locApplistIndex, cardItemModel);
                else mOrderedBList.add(cardItemModel);
            } else mOrderedBList.add(cardItemModel);
            _AD ad = null;
            if (cardItemModel.click_event != null && cardItemModel.click_event.data != null)
                ad = cardItemModel.click_event.data.mAd;
            // Only the first match is taken because fixServiceB must still be null. The entry was
            // already added by the branch above, so it is removed again; 0 is passed as the
            // loc_status fallback when other is null.
            if (ad != null && ad.data != null && fixServiceB == null && "26".equals(ad.data.page_id)) {
                int loc_status = StringUtils.toInt(cardItemModel.other == null ? null : cardItemModel.other.get("loc_status"), 0);
                if (loc_status == 1) {
                    fixServiceB = cardItemModel;
                    mOrderedBList.remove(fixServiceB);
                }
            }
        }
        return mOrderedBList;
    }

    /**
     * Puts the service id under "KEY_SERVICE_ID", asks the handler for "GET_SERVER_STATUS" and
     * reads the reply's boolean under the same key. A null reply yields false, so the entry is
     * kept.
     */
    private boolean isEnabled(IDependenceHandler dependenceHandler, Bundle bundle, String serviceId) {
        bundle.putString("KEY_SERVICE_ID", serviceId);
        Bundle param = dependenceHandler.pull("GET_SERVER_STATUS", bundle);
        return param != null ? param.getBoolean("KEY_SERVICE_ID") : false;
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        setPadding(context, viewHolder.mRootView, 0.0F, 5.0F, 0.0F, 5.0F);
        if (StringUtils.isEmptyList(mBList)) {
            return;
        }
        // 按自定义order排序，并取出loc_status固定的服务
        mOrderedBList = getOrderBlist(viewHolder, iDependenceHandler);
        // When every entry was filtered out, setViewData is skipped. The adapter is then not
        // re-pointed, and the grid's column count and height stay as they were.
        if (StringUtils.isEmpty(mOrderedBList)) return;
        setViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }


    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        GridView gridView = new GridView(viewGroup.getContext());
        //清除点击效果
        gridView.setSelector(new ColorDrawable());
        gridView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT));
        // Must equal colVerSpace, which setViewData adds rows + 1 times to the grid height.
        gridView.setVerticalSpacing(UIUtils.dip2px(5.0F));
        gridView.setBackgroundColor(Color.WHITE);
        return gridView;
    }

    @Override
    public int getModelType() {
        return 53;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    protected void setViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        // There is one adapter per view holder, and it is attached to the grid once. Later binds
        // only re-point it at this model and its new mOrderedBList, since the adapter keeps its
        // own list reference.
        if (viewHolder.gridViewAdapter == null)
            viewHolder.gridViewAdapter = new GridViewAdapter(this, resourcesToolForPlugin, iDependenceHandler, viewHolder, this);
        else viewHolder.gridViewAdapter.setViewModelData(this, viewHolder);
        if (viewHolder.rootView.getAdapter() == null)
            viewHolder.rootView.setAdapter(viewHolder.gridViewAdapter);
        int columns;
        int rows = 0;
        int count = mOrderedBList.size();
        ViewGroup.LayoutParams lp = viewHolder.rootView.getLayoutParams();
        // Fewer than 6 entries fit in one row with one column each; for example, 4 entries give 4
        // columns and a height of colHeight + 2 * colVerSpace.
        if (count < 6) {
            columns = count;
            rows = 1;
            lp.height = colHeight * rows + colVerSpace * (rows + 1);
        } else {
            // Six entries use 3 columns and more use 4, with rows the ceiling of count / columns.
            // For example, 7 entries give 7 / 4 = 1, and 1.75 > 1, so 2 rows and a height of 2 *
            // colHeight + 3 * colVerSpace + 10 px.
            columns = count > 6 ? 4 : 3;
            rows = count / columns;
            double p = 1d * count / columns;
            if (p > rows) {
                rows += 1;
            }
            lp.height = colHeight * rows + colVerSpace * (rows + 1) + 10;
        }
        viewHolder.rootView.setNumColumns(columns);
        viewHolder.rootView.setLayoutParams(lp);
        // Redraws the cells from the adapter's current list, which this bind may have rebuilt.
        viewHolder.gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Per-cell view cache stored as the cell view's tag, so recycled cells skip the id lookups.
     */
    final public static class SubViewHolder {
        //卡片根View
        RelativeLayout layout;
        //图片
        ImageView mImage;
        //名字
        TextView mMeta;
        //红点
        View mDot;

        /**
         * Looks views up inside subViewHolder.layout, so layout must be set before the call; it
         * fills the argument, not this instance.
         */
        public void initMetaView(ResourcesToolForPlugin mResourceTool, SubViewHolder subViewHolder) {
            subViewHolder.mImage = (ImageView) subViewHolder.layout.findViewById(mResourceTool.getResourceIdForID("image"));
            subViewHolder.mMeta = (TextView) subViewHolder.layout.findViewById(mResourceTool.getResourceIdForID("meta"));
            subViewHolder.mDot = subViewHolder.layout.findViewById(mResourceTool.getResourceIdForID("dot"));
        }
    }

    /**
     * Serves mOrderedBList entries as grid cells. The model, list and view holder are replaced
     * together by setViewModelData.
     */
    static class GridViewAdapter extends BaseAdapter {
        private BusinessServiceCardModel model;
        private ResourcesToolForPlugin resourcesTool;
        private List<_B> mOrderedBList;
        private IDependenceHandler dependence;
        private ViewHolder viewHolder;
        private AbstractCardItem cardItem;

        public GridViewAdapter(BusinessServiceCardModel businessServiceCardModel, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler, ViewHolder viewHolder, AbstractCardItem cardItem) {
            this.model = businessServiceCardModel;
            this.mOrderedBList = model.mOrderedBList;
            this.resourcesTool = resourcesToolForPlugin;
            this.dependence = iDependenceHandler;
            this.viewHolder = viewHolder;
            this.cardItem = cardItem;
        }

        @Override
        public int getCount() {
            // A null list shows no cells.
            return mOrderedBList == null ? 0 : mOrderedBList.size();
        }

        @Override
        public _B getItem(int position) {
            return mOrderedBList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubViewHolder subViewHolder = null;
            if (convertView == null) {
                // A new cell is inflated from "card_round_image_item" and given colHeight as its
                // height, matching the grid height from setViewData. Its views are cached in the
                // tag, and the cast assumes the layout's root is a RelativeLayout.
                convertView = inflateView(parent, resourcesTool, "card_round_image_item");
                subViewHolder = new SubViewHolder();
                convertView.setLayoutParams(new AbsListView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, model.colHeight));
                subViewHolder.layout = (RelativeLayout) convertView;
                subViewHolder.initMetaView(resourcesTool, subViewHolder);
                convertView.setTag(subViewHolder);
            } else subViewHolder = (SubViewHolder) convertView.getTag();
            setItemData(viewHolder, resourcesTool, dependence, getItem(position), subViewHolder);
            return convertView;
        }

        private void setItemData(ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence, _B item, SubViewHolder subViewHolder) {

            ImageView poster = subViewHolder.mImage;
            // 图片
            poster.setTag(item.img);
            // item.img was stored on the view's tag just before, and loadImage receives only the
            // view.
            ImageLoader.loadImage(poster);
            //点击数据
            int positon = model.mBList.indexOf(item);
            // Click data is looked up by the entry's index in the unordered mBList, because
            // getClickData takes that index and grid positions no longer match after reordering.
            holder.bindClickData(subViewHolder.layout, model.getClickData(positon));
            //meta文字
            model.setMeta(item, resourcesTool, new TextView[]{subViewHolder.mMeta});
            //marks标签
            model.setMarks(cardItem, holder, item, subViewHolder.layout, subViewHolder.mImage, resourcesTool, dependence);
            //设置红点是否显示
            subViewHolder.mDot.setVisibility(View.GONE);
            // Cells are recycled, so the dot is reset to hidden just above; only the string "1"
            // under show_red_point shows it.
            if (null != item.other && "1".equals(item.other.get(RED_DOT_KEY))) {
                subViewHolder.mDot.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Called on rebind. The list reference must be reloaded because getOrderBlist builds a new
         * list object each time.
         */
        public void setViewModelData(BusinessServiceCardModel businessServiceCardModel, ViewHolder viewHolder) {
            this.model = businessServiceCardModel;
            this.mOrderedBList = model.mOrderedBList;
            this.viewHolder = viewHolder;
        }
    }

    /**
     * Holds the grid, its adapter and the custom service order, and rebinds the card when its
     * broadcasts arrive.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        GridViewAdapter gridViewAdapter;
        /**
         * Null when no custom order is set, in which case getOrderBlist keeps mBList order.
         */
        ArrayList<String> order_service_ids_list;
        GridView rootView;
        public static final String ACTITON_CHANGE = "com.velreren.video.customservice.CHANGE";
        static final String ACTITON_ORDER = "org.velreren.android.video.service.manager.order.action";

        ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            // The order is read here through the inherited mDependence, and again on each order
            // broadcast. rootView stays null unless the view is a GridView, which createView
            // supplies.
            getOrderServiceIds(mDependence);
            if (view instanceof GridView) rootView = (GridView) view;
        }

        /**
         * Pulls "GET_SERVER_ORDER" and splits the comma-separated string under
         * "SERVER_MANAGER_CUSTOM_ORDER" into order_service_ids_list, replacing earlier contents;
         * for example, "a,b,c" gives [a, b, c]. An empty value clears the list and sets it to
         * null.
         */
        private void getOrderServiceIds(IDependenceHandler dependenceHandler) {
            if (dependenceHandler == null) return;
            Bundle orderBundle = dependenceHandler.pull("GET_SERVER_ORDER", null);
            String order_service_ids = orderBundle.getString("SERVER_MANAGER_CUSTOM_ORDER");
            if (!StringUtils.isEmpty(order_service_ids)) {
                if (order_service_ids_list == null)
                    order_service_ids_list = new ArrayList<>();
                String[] strings = order_service_ids.split(",");
                if (!StringUtils.isEmptyArray(strings)) {
                    order_service_ids_list.clear();
                    for (int i = 0; i < strings.length; i++) {
                        String string = strings[i];
                        order_service_ids_list.add(string);
                    }
                }
            } else {
                if (order_service_ids_list != null) {
                    order_service_ids_list.clear();
                    order_service_ids_list = null;
                }
            }
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // Local broadcasts are received for the change action only.
            IntentFilter[] filters = new IntentFilter[1];
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTITON_CHANGE);
            filters[0] = filter;
            return filters;
        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            // System broadcasts are received for the order action only.
            IntentFilter[] filters = new IntentFilter[1];
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTITON_ORDER);
            filters[0] = filter;
            return filters;
        }

        @Override
        public void onReceive(Context context, AbstractCardModel abstractCardModel, final String action, Intent intent, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
            // An order broadcast re-reads the custom order before rebinding, a change broadcast
            // rebinds as is, and any other action is ignored.
            if (action.equals(ACTITON_ORDER)) getOrderServiceIds(iDependenceHandler);
            else if (!action.equals(ACTITON_CHANGE)) return;
            abstractCardModel.bindViewData(context, this, resourcesToolForPlugin, iDependenceHandler);
        }
    }
}
