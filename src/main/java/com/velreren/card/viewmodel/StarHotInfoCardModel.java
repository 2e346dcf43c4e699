/*
 * Shows a card's items as a horizontally scrolling row, one row cell per entry of mBList.
 * bindViewData pads the root and then attaches a new horizontal LinearLayoutManager and a new
 * MyAdapter over mBList. The spacing decoration is added only once, when the outer holder is
 * created. The adapter picks a cell layout from the item's "hotevent_type" value: types 1 and 2
 * get a poster layout, and every other type gets a text layout. Each cell fills its title, date
 * and fourth meta text from the item's meta list, and its clicks are bound through the outer
 * holder.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarHotInfoCardModel extends AbstractCardItem<StarHotInfoCardModel.ViewHolder> {

    public StarHotInfoCardModel(CardStatistics statistics, List<_B> modelList, CardModelHolder cardModelHolder) {
        super(statistics, modelList, cardModelHolder);
    }


    @Override
    public int getModelType() {
        return 331;
    }

    @Override
    public void bindViewData(Context context, ViewHolder vh, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, vh, resourcesTool, dependence);
        // With a null or empty item list the view is left as the superclass bound it: no padding,
        // and no adapter or layout manager is set.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        setPadding(context, vh.mRootView, 0f, 20f, 0f, 20f);

        // A new adapter and layout manager replace the previous ones on every bind, so a recycled
        // holder never shows items from the card it was last bound to.
        MyAdapter myAdapter = new MyAdapter(vh, mBList, resourcesTool);
        vh.horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        vh.horizontalRecyclerView.setAdapter(myAdapter);
    }

    /**
     * One decoration instance is shared by every holder this model creates. It is added in
     * onCreateViewHolder rather than in bindViewData because RecyclerView keeps each added
     * decoration, so adding it on every rebind would stack the offsets.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // The first cell gets no left offset and every later cell gets 10dp converted to
            // pixels, so the gap appears only between cells and never before the first.
            if (itemPosition > 0) {
                outRect.left = UIUtils.dip2px(10f);
            }
        }

    };


    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesTool) {
        ViewHolder viewHolder = new ViewHolder(convertView, resourcesTool);
        // Adding the decoration here happens once per outer holder, however many times the holder
        // is rebound.
        viewHolder.horizontalRecyclerView.addItemDecoration(itemDecoration);
        return viewHolder;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return inflateView(parent, resourcesTool, "card_star_hot_info");
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RecyclerView horizontalRecyclerView;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            horizontalRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }

    /**
     * Which fields are set depends on the view type chosen in onCreateViewHolder: poster only for
     * types 1 and 2, txtContent only for the other types, so the field a layout lacks stays null.
     */
    private class MyViewHolder extends AbstractCardModel.ViewHolder {
        ImageView poster;
        TextView txtTitle;
        TextView txtDate;
        TextView txtRes;
        TextView txtContent;

        MyViewHolder(View convertView, ResourcesToolForPlugin resourcesTool) {
            super(convertView, resourcesTool);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<_B> data;

        public _B getItem(int pos) {
            // Returns null only when there is no list; the position is expected to lie within
            // getItemCount.
            return data == null ? null : data.get(pos);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Worked cases: a null item gives 2; a "hotevent_type" of "1" gives 1; a missing key
            // or non-numeric value throws inside the try and leaves 3; a number such as "5" is
            // returned as is and falls into the text layout.
            int type = 3;//0文章 1视频 2合成图片 3多图  默认多图
            try {
                type = getItem(position) == null ? 2 : Integer.parseInt(getItem(position).other.get("hotevent_type"));
            } catch (Exception e) {
            }
            return type;
        }

        private ResourcesToolForPlugin resourcesTool;
        private ViewHolder outViewHolder;

        MyAdapter(ViewHolder outViewHolder, List<_B> data, ResourcesToolForPlugin resourcesTool) {
            super();
            this.outViewHolder = outViewHolder;
            this.resourcesTool = resourcesTool;
            this.data = data;

        }

        @Override
        public void onBindViewHolder(MyViewHolder vh, int position) {
            _B model = getItem(position);
            // The bundle travels with both click bindings below. Positions are one-based in
            // s_ptype, so the first cell gets "1-" + ptype + "-2-1".
            Bundle extra = new Bundle();
            extra.putString("CLICK_PTYPE", "1-1");
            extra.putString("s_ptype", "1-" + ptype + "-2-" + (position + 1));
            EventData d = getClickData(position);

            // A null model, or a meta list too short for an index used here, throws inside this
            // block and the exception is dropped. The remaining text fields then keep whatever the
            // recycled cell last showed, and the root click binding below still runs.
            try {
                List<TEXT> meatList = model.meta;
                String title = meatList.get(0).text;
                // Only titles containing "<<<" are turned into a styled sequence by
                // TitleFlashLightTool; all others, including empty or null ones, are set
                // unchanged.
                CharSequence titlestr = !StringUtils.isEmptyStr(title) && title.contains("<<<") ? TitleFlashLightTool.getTitleFlashLightSp(title) : title;
                vh.txtTitle.setText(titlestr);

                // This recomputes the same type that chose the layout, so the poster exists for
                // cases 1 and 2 and txtContent exists for the default case.
                switch (getItemViewType(position)) {
                    case 1:
                    case 2:
                        setPoster(model, vh.poster);
                        // The poster gets its own click binding with the same data and bundle as
                        // the root, so a tap on the image reports the same click as a tap on the
                        // cell.
                        outViewHolder.bindClickData(vh.poster, d, extra);
                        break;
                    default:
                        vh.txtContent.setText(meatList.get(1).text);
                        break;
                }

                // Meta indexes 2 and 3 are read for every type, while index 1 is read only by text
                // cells.
                vh.txtDate.setText(meatList.get(2).text);
                vh.txtRes.setText(meatList.get(3).text);

            } catch (Exception e) {

            }
            outViewHolder.bindClickData(vh.mRootView, d, extra);

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            MyViewHolder vh;
            // viewType comes from getItemViewType, so unparseable or unknown types land in the
            // default text layout.
            switch (viewType) {
                case 1:
                case 2:
                    view = inflateView(parent, resourcesTool, "card_star_hot_info_item2");
                    vh = new MyViewHolder(view, resourcesTool);
                    vh.poster = (ImageView) view.findViewById(R.id.poster);
                    vh.txtTitle = (TextView) view.findViewById(R.id.txt_title);
                    vh.txtDate = (TextView) view.findViewById(R.id.txt_date);
                    vh.txtRes = (TextView) view.findViewById(R.id.txt_res);
                    // Both poster types share one layout, and the video icon is shown for type 1
                    // and hidden for type 2.
                    view.findViewById(R.id.video_ico).setVisibility(viewType != 2 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    view = inflateView(parent, resourcesTool, "card_star_hot_info_item1");
                    vh = new MyViewHolder(view, resourcesTool);
                    vh.txtTitle = (TextView) view.findViewById(R.id.txt_title);
                    vh.txtContent = (TextView) view.findViewById(R.id.txt_content);
                    vh.txtDate = (TextView) view.findViewById(R.id.txt_date);
                    vh.txtRes = (TextView) view.findViewById(R.id.txt_res);
                    break;
            }
            return vh;
        }
    }

}
