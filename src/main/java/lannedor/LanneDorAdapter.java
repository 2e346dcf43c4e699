/*
 * Feeds a RecyclerView with one fixed full-video row followed by one row per view-point key, taken
 * in the map's iteration order. The constructor snapshots the star infos, the view-point map and
 * the selected tag from the player host. Rows are bound with avatars, a title and the summed
 * duration of each key's segments. A click stores the row's key and position as view tags, reports
 * the click to the listener, and rebinds the old and new rows so updateSelection can move the
 * active colour. The listener must be non-null, since binding and creating rows call useNewStyle
 * on it without a check.
 */
package lannedor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.StringResIds;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

import image.ImageCallback;

import player.core.PlayerModel;

import io.DensityUtils;

import java.util.List;
import java.util.Map;

import player.lannedor.StarAvatarUtils;

import org.teldetix.video.image.view.PlayerDraweView;
import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.ViewPoint;

public class LanneDorAdapter extends RecyclerView.Adapter<LanneDorAdapter.ItemViewHolder> {

    private Context context;
    private PlayerModel playerHost;

    private Map<String, StarInfo> starInfos;
    /**
     * Row n (n ≥ 1) shows the key at iteration index n - 1, so row order follows this map's
     * iteration order.
     */
    private Map<String, List<ViewPoint>> viewPoints;

    private LanneDorListener listener;
    /**
     * Position of the row last bound as active; it changes only inside updateSelection.
     */
    private int selectedIndex = 0;
    /**
     * Null or empty means the full-video row is selected.
     */
    private String selectedKey;

    private static final int activeColor = Color.parseColor("#00CC36");
    private static final int inactiveColor = Color.parseColor("#e9e9e9");

    public LanneDorAdapter(Context context, PlayerModel playerHost, LanneDorListener listener) {
        this.context = context;
        this.playerHost = playerHost;
        this.listener = listener;
        // default selection
        selectedKey = playerHost.getLanneDorRepository().getTag();
        starInfos = StarAvatarUtils.getStarInfos(playerHost.getCurrentPlayerInfo());
        viewPoints = playerHost.getLanneDorRepository().getViewPoints();
    }

    private String keyAt(int position) {
        // Walks the key set until the counter reaches position; a negative or out-of-range
        // position returns "", which callers treat as no key. Each call is linear in the map size.
        int i = 0;
        for (String key : viewPoints.keySet()) {
            if (i++ == position) {
                return key;
            }
        }
        return "";
    }

    private String formatDuration(String key) {
        int time = 0;
        List<ViewPoint> list = viewPoints.get(key);
        if (list != null) {
            for (ViewPoint viewPoint : list) {
                // Sums end minus start over every segment for the key, then scales by 1000 before
                // formatting. For segments (10, 40) and (100, 130) the total is 60, so formatTime
                // receives 60000; a key with no list yields zero.
                time += viewPoint.getEp() - viewPoint.getSp();
            }
        }
        return context.getResources().getString(StringResIds.lanneDorDurationFormat, StringUtils2.formatTime(time * 1000));
    }

    @Override
    public int getItemCount() {
        // Either map being empty hides the whole list, including the full-video row.
        if (CollectionUtils.isEmpty(starInfos) || CollectionUtils.isEmpty(viewPoints)) {
            return 0;
        }

        // One extra row for the full-video entry at position 0.
        return viewPoints.size() + 1;
    }

    @Override
    public void onBindViewHolder(LanneDorAdapter.ItemViewHolder holder, int position) {
        // Stays "" for the full-video row, so clicking that row clears selectedKey and marks it
        // active.
        String key = "";
        if (position == 0) {
            // Key "0" is passed for the full-video row's avatar set; the container and duration
            // are hidden on this row.
            StarAvatarUtils.showStarAvatars(context, holder.avatarLayout, "0", starInfos, avatarFactory);
            holder.container.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.GONE);
            holder.titleView.setText(context.getResources().getString(StringResIds.lanneDorFullVideoTitle));
        } else {
            holder.container.setVisibility(View.VISIBLE);
            // The new style hides the duration text.
            holder.durationView.setVisibility(listener.useNewStyle() ? View.GONE : View.VISIBLE);
            key = keyAt(position - 1);
            if (!TextUtils.isEmpty(key)) {
                StarAvatarUtils.showStarAvatars(context, holder.avatarLayout, key, starInfos, avatarFactory);
                holder.titleView.setText(StarAvatarUtils.buildStarTitle(starInfos, key));
                holder.durationView.setText(formatDuration(key));
            }
        }
        // Key and position are stored on the view rather than captured, so the click handler and
        // the presenter both read the values from the row's latest binding.
        holder.itemView.setTag(IdResIds.lanneDorTagStarId, key);
        holder.itemView.setTag(IdResIds.lanneDorTagPosition, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedKey = (String) v.getTag(IdResIds.lanneDorTagStarId);
                if (listener != null) {
                    listener.onItemClick(v);
                }
                int index = (int) v.getTag(IdResIds.lanneDorTagPosition);
                // Only a change of row triggers rebinds; during binding, updateSelection redraws
                // the old row inactive and the new one active.
                if (selectedIndex != index) {
                    notifyItemChanged(selectedIndex);
                    notifyItemChanged(index);
                }
            }
        });
        updateSelection(holder, position);
    }

    @Override
    public LanneDorAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutResIds.lanneDorItemLayout, parent, false);
        if (listener.useNewStyle()) {
            // Inflating with a parent gives the item view layout params, whose height the new
            // style overrides to 76 dp.
            itemView.getLayoutParams().height = DensityUtils.dpToPx(context, 76);
        }
        return new ItemViewHolder(itemView);
    }

    public void updateSelection(LanneDorAdapter.ItemViewHolder viewHolder, int index) {
        if (viewHolder != null) {
            int color = inactiveColor;
            // 全片播放
            if ((index == 0 && TextUtils.isEmpty(selectedKey)) || keyAt(index - 1).equals(selectedKey)) {
                color = activeColor;
                selectedIndex = index;
                viewHolder.titleView.setSelected(true);
                viewHolder.durationView.setSelected(true);
            } else {
                viewHolder.titleView.setSelected(false);
                viewHolder.durationView.setSelected(false);
            }
            // Every child of avatarLayout is cast to PlayerDraweView. The border colour is changed
            // on the existing rounding params and set back so the hierarchy redraws with it;
            // avatars without rounding params keep their border.
            for (int i = 0; i < viewHolder.avatarLayout.getChildCount(); i++) {
                PlayerDraweView avatarView = (PlayerDraweView) viewHolder.avatarLayout.getChildAt(i);
                RoundingParams params = avatarView.getHierarchy().getRoundingParams();
                if (params != null) {
                    params.setBorderColor(color);
                    avatarView.getHierarchy().setRoundingParams(params);
                }
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View container;
        RelativeLayout avatarLayout;
        TextView titleView;
        TextView durationView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(IdResIds.lanneDorItemContainer);
            avatarLayout = (RelativeLayout) itemView.findViewById(IdResIds.lanneDorAvatarLayout);
            titleView = (TextView) itemView.findViewById(IdResIds.lanneDorItemTitle);
            durationView = (TextView) itemView.findViewById(IdResIds.lanneDorItemDuration);

        }
    }

    private final StarAvatarUtils.AvatarViewFactory avatarFactory = new StarAvatarUtils.AvatarViewFactory() {
        @Override
        public PlayerDraweView generateAvatarView(Context context) {
            PlayerDraweView avatarView = new PlayerDraweView(context);
            // A generated id gives each avatar a distinct id within the RelativeLayout.
            avatarView.setId(ViewCompat.generateViewId());
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            return avatarView;
        }

        @Override
        public ViewGroup.LayoutParams generateAvatarViewParams() {
            // Uses the adapter's context field, since this method receives none; avatars are 60 dp
            // squares.
            int len = DensityUtils.dpToPx(context, 60);
            return new RelativeLayout.LayoutParams(len, len);
        }

        @Override
        public ImageCallback generateImageConfig(Context context) {
            return new ImageCallback.Builder()
                    .setRoundingType(1)
                    .setBorderEnabled(true)
                    .setBorderColor(Color.parseColor("#e9e9e9"))
                    .setBorderWidth(DensityUtils.dpToPx(context, 0.5f))
                    .build();
        }
    };

}
