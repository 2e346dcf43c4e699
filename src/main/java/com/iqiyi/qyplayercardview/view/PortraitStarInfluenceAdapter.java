/*
 * Binds a list of `_B` card items into star-influence rows, one row per item. The item's meta list
 * has fixed roles: entry 0 gives the name, entry 1 styles the rank badge, and entry 2 gives the
 * trend icon and text. The `act_type` entry of `other` chooses which of two status labels shows.
 * The head icon shows a round placeholder first, then loads the item image. Taps on the head icon
 * go to the shared `StarInfluenceClickListener` with the holder's position.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.view.RoundDrawable;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceAdapter extends RecyclerView.Adapter<PortraitStarInfluenceAdapter.ViewHolder> {

    /**
     * `getItemCount` calls `size()` on this list with no null check, so the list must be set
     * before the `RecyclerView` asks for the count.
     */
    private List<_B> mItems;
    private ResourcesToolForPlugin mResourceTool;
    /**
     * Each holder takes its own copy of this reference in `onCreateViewHolder`, so assigning a new
     * listener later does not reach holders that already exist.
     */
    public StarInfluenceClickListener mListener;
    private Context mContext;

    public PortraitStarInfluenceAdapter(Context context, List<_B> mItems, ResourcesToolForPlugin resourceTool, StarInfluenceClickListener listener) {
        this.mResourceTool = resourceTool;
        this.mItems = mItems;
        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<_B> getmItems() {
        return mItems;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stops binding for a null or empty list or a null holder; the view then keeps whatever it
        // showed for its last item.
        if (mItems != null && mItems.size() != 0 && holder != null) {
            holder.position = position;
            if (position < mItems.size()) {
                _B item = mItems.get(position);
                if (item != null && item.meta != null) {
                    // `meta` is read by index; a list of one entry gives only the name, and
                    // `text1` stays null so the rank badge is left untouched.
                    TEXT text0 = item.meta.isEmpty() ? null : item.meta.get(0);
                    TEXT text1 = null;
                    if (item.meta.size() > 1) {
                        text1 = item.meta.get(1);
                    }
                    if (text0 != null && !StringUtils.isEmptyStr(text0.text) && holder.name != null) {
                        holder.name.setText(text0.text);
                    }

                    // Holders are recycled, so every branch sets both labels: `"1"` shows `onWay`,
                    // `"2"` shows `onShowNow`, and a missing or other value hides both.
                    if (item.other != null && item.other.containsKey("act_type") && item.other.get("act_type").equals("1")) {
                        holder.onWay.setVisibility(View.VISIBLE);
                        holder.onShowNow.setVisibility(View.GONE);
                    } else if (item.other != null && item.other.containsKey("act_type") && item.other.get("act_type").equals("2")) {
                        holder.onWay.setVisibility(View.GONE);
                        holder.onShowNow.setVisibility(View.VISIBLE);
                    } else {
                        holder.onWay.setVisibility(View.GONE);
                        holder.onShowNow.setVisibility(View.GONE);
                    }

                    if (text1 != null) {
                        if (holder.rankBg != null && text1.extra != null && !StringUtils.isEmpty(text1.extra.bg_color)) {
                            // `mutate()` gives this row its own drawable state, so recoloring one
                            // badge does not change the background shared with other rows; the
                            // cast requires the layout background to be a `GradientDrawable`.
                            GradientDrawable bg = (GradientDrawable) holder.rankBg.getBackground().mutate();
                            // `Color.parseColor` throws `IllegalArgumentException` on a malformed
                            // color string, and nothing here catches it.
                            bg.setColor(Color.parseColor(text1.extra.bg_color));
                            if (!StringUtils.isEmpty(text1.extra.border_color)) {
                                // The border is added only when a background color was also given,
                                // with a stroke width of 1 pixel.
                                bg.setStroke(1, Color.parseColor(text1.extra.border_color));
                            }
                        }
                        if (holder.rank != null && text1.extra != null && !StringUtils.isEmpty(text1.extra.txt)) {
                            holder.rank.setText(text1.extra.txt);
                        }
                    }


                    if (holder.trendText != null && holder.trendImage != null) {
                        // The trend image and text are shown or hidden one by one, so meta entry 2
                        // with only `txt` shows the text and hides the image.
                        if (item.meta.size() > 2 && item.meta.get(2).extra != null) {
                            TEXT trendMsg = item.meta.get(2);
                            if (trendMsg.extra.img != null) {
                                holder.trendImage.setVisibility(View.VISIBLE);
                                holder.trendImage.setImageURI(trendMsg.extra.img);
                            } else {
                                holder.trendImage.setVisibility(View.GONE);
                            }
                            if (trendMsg.extra.txt != null) {
                                holder.trendText.setVisibility(View.VISIBLE);
                                holder.trendText.setText(trendMsg.extra.txt);
                            } else {
                                holder.trendText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.trendText.setVisibility(View.GONE);
                            holder.trendImage.setVisibility(View.GONE);
                        }
                    }

                    if (holder.headIcon != null) {
                        // The placeholder bitmap is decoded from resources on every bind and
                        // wrapped in a `RoundDrawable`, so the icon looks round until `item.img`
                        // loads.
                        Bitmap drawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_feed_default_image_bg);
                        RoundDrawable roundDrawable = new RoundDrawable(drawable , 0xff76ba00,0,true);
                        holder.headIcon.setImageDrawable(roundDrawable);

                        holder.headIcon.setImageURI(item.img, null,true,0,false);
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the `RecyclerView`.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_star_influence_item, null);
        return new ViewHolder(view, mResourceTool, mListener);
    }


    /**
     * Only swaps the reference; rows redraw after the caller notifies the adapter.
     */
    public void setmItems(List<_B> mItems) {
        this.mItems = mItems;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Written on each bind, but the click handler reports `getPosition()` instead of this
         * field.
         */
        public int position;
        public PlayerDraweView headIcon;
        public TextView rank;
        public TextView name;
        public LinearLayout rankBg;
        public TextView onWay;
        public TextView onShowNow;
        PlayerDraweView trendImage;
        TextView trendText;
        private StarInfluenceClickListener listener;

        public ViewHolder(View itemView, ResourcesToolForPlugin mResourceTool, StarInfluenceClickListener listener) {
            super(itemView);
            this.headIcon = (PlayerDraweView) itemView.findViewById(R.id.staricon);
            this.rank = (TextView) itemView.findViewById(R.id.starrank);
            this.name = (TextView) itemView.findViewById(R.id.starname);
            this.rankBg = (LinearLayout) itemView.findViewById(R.id.rank);

            onWay = (TextView) itemView.findViewById(R.id.on_way);
            onShowNow = (TextView) itemView.findViewById(R.id.on_show);

            trendImage = (PlayerDraweView) itemView.findViewById(R.id.trend_img);
            trendText = (TextView) itemView.findViewById(R.id.trend_text);

            this.listener = listener;
            // Only the head icon is clickable; taps elsewhere in the row do nothing here.
            headIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onStarItemClick(v, getPosition());
            }
        }
    }
}
