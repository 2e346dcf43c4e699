/*
 * Renders a card as a horizontally scrolling row of items taken from mBList. Each item shows a
 * poster, a title, date and res texts, and a duration mark. bindViewData gives the card's
 * RecyclerView a horizontal layout manager and a fresh MyAdapter over the list. The adapter
 * creates a row per item and binds its texts, and it uses the outer ViewHolder to attach click
 * data and statistics to each row and its poster. An item's parsed content type decides at row
 * creation whether the video icon shows.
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

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class GameCircleInfoCardModel extends AbstractCardItem<GameCircleInfoCardModel.ViewHolder> {

    /**
     * One decoration instance is shared by every holder this card creates. It adds a left offset
     * of dip2px(10) to items at position 1 and later, while position 0 gets none, so the first
     * item sits flush with the list start and the rest are spaced 10 dp apart.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            if (itemPosition > 0) {
                outRect.left = UIUtils.dip2px(10);
            }
        }
    };

    public GameCircleInfoCardModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder parent) {
        super(cardStatistics, mBList, parent);
    }

    @Override
    public int getModelType() {
        return 333;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return inflateView(parent, resourcesTool, "card_gamecircle_info");
    }

    @Override
    public void bindViewData(Context context, GameCircleInfoCardModel.ViewHolder viewHolder
            , ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        // A null or empty list returns before the padding, layout manager and adapter are set, so
        // the recycler view keeps whatever adapter and layout manager it already had.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        setPadding(context, viewHolder.mRootView, 0, 0, 0, 10);
        // A new adapter and layout manager are built on every bind, so the rows always reflect the
        // current mBList. The adapter keeps the outer holder so it can bind click data on its
        // rows.
        MyAdapter adapter = new MyAdapter(viewHolder, mBList, resourcesTool);
        viewHolder.horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        viewHolder.horizontalRecyclerView.setAdapter(adapter);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        ViewHolder holder = new ViewHolder(rootView, resourcesToolForPlugin);
        // The decoration is added here, once per holder, rather than in bindViewData. Adding it on
        // each bind would stack the offsets and widen the gaps every time the view is rebound.
        holder.horizontalRecyclerView.addItemDecoration(itemDecoration);
        return holder;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RecyclerView horizontalRecyclerView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            horizontalRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * The child views are not looked up in this constructor. The adapter's onCreateViewHolder
     * assigns them right after construction, and they are null until then.
     */
    private class MyViewHolder extends AbstractCardModel.ViewHolder {
        ImageView poster;
        TextView txtTitle, txtDuration, txtRes, txtDate;

        MyViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<_B> data;
        private ViewHolder outViewHolder;
        private ResourcesToolForPlugin resourcesTool;

        MyAdapter(ViewHolder viewHolder, List<_B> data, ResourcesToolForPlugin resourcesTool) {
            this.outViewHolder = viewHolder;
            this.resourcesTool = resourcesTool;
            this.data = data;
        }

        /**
         * Returns null only when the list itself is null. Otherwise pos must lie within the list,
         * or get throws.
         */
        public _B getItem(int pos) {
            return data == null ? null : data.get(pos);
        }

        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * View type 2 marks a null item. Otherwise the item's feed_content_type value is parsed as
         * an integer. A missing key or a non-numeric value makes the parse throw, which is logged
         * and mapped to 3. Example: "5" gives 5, and "abc" gives 3.
         */
        @Override
        public int getItemViewType(int position) {
            try {
                _B item = getItem(position);
                return item == null ? 2 : Integer.parseInt(getItem(position).other.get("feed_content_type"));
            } catch (Exception e) {
                CardLog.e("GameCircleInfoCardModel", e);
                return 3;
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = inflateView(parent, resourcesTool, "card_gamecircle_item");
            MyViewHolder holder = new MyViewHolder(root, resourcesTool);
            holder.poster = (ImageView) root.findViewById(R.id.poster);
            holder.txtTitle = (TextView) root.findViewById(R.id.txt_title);
            holder.txtDuration = (TextView) root.findViewById(R.id.txt_duration);
            holder.txtDate = (TextView) root.findViewById(R.id.txt_date);
            holder.txtRes = (TextView) root.findViewById(R.id.txt_res);
            // Only view type 2 hides the video icon, so a null item or a feed_content_type of "2"
            // shows no icon, while 3 and every other type show it. Setting this at creation holds
            // because RecyclerView reuses a holder only for the same view type.
            if (viewType == 2) {
                root.findViewById(R.id.video_ico).setVisibility(View.GONE);
            } else {
                root.findViewById(R.id.video_ico).setVisibility(View.VISIBLE);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            _B itemModel = getItem(position);
            Bundle clickPingbackStatistics = new Bundle();
            clickPingbackStatistics.putString("CLICK_PTYPE", "1-1");
            // The statistics value joins the card's ptype with the 1-based position. For example,
            // the first item with ptype P yields "1-P-3-1".
            clickPingbackStatistics.putString("s_ptype", "1-" + ptype + "-3-" + (position + 1));
            EventData clickData = getClickData(position);
            // Click data goes on the whole row here and again on the poster inside the try, so
            // taps on either carry the same event and statistics.
            outViewHolder.bindClickData(holder.mRootView, clickData, clickPingbackStatistics);
            // Date, res and duration are cleared first because holders are reused. Without this,
            // an item with a shorter meta list or no marks would keep the previous item's text.
            holder.txtDate.setText("");
            holder.txtRes.setText("");
            holder.txtDuration.setText("");
            try {
                setPoster(itemModel, holder.poster);
                outViewHolder.bindClickData(holder.poster, clickData, clickPingbackStatistics);
                List<TEXT> list = itemModel.meta;
                // Meta entries are read by index: 0 is the title, 1 the date, 2 the res text. A
                // shorter list leaves the later views empty.
                if (list.size() > 0) {
                    String content = list.get(0).text;
                    CharSequence title = content;
                    if (!StringUtils.isEmptyStr(content) && content.contains("<<<")) {
                        title = TitleFlashLightTool.getTitleFlashLightSp(content);
                    }
                    holder.txtTitle.setText(title);
                }
                if (list.size() > 1) {
                    holder.txtDate.setText(list.get(1).text);
                }
                if (list.size() > 2) {
                    holder.txtRes.setText(list.get(2).text);
                }
                // The text of the "br" mark fills the duration view.
                if (itemModel.marks != null) {
                    _MARK _mark = itemModel.marks.get("br");
                    holder.txtDuration.setText(_mark.t);
                }
            } catch (Exception e) {
            }

        }
    }
}
