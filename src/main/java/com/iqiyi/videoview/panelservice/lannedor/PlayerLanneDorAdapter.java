/*
 * Fills the right-panel list with one "full video" row followed by one row per key of the star
 * view-point map. Each star row shows avatars, the joined star names and the summed length of that
 * key's view points. The constructor takes the star info map and view points from the player model
 * and its repository. getStarId maps a row to a key by walking the map, and getTitle and getTime
 * build the row texts from that key. Each bind tags the row with its key, forwards clicks to the
 * presenter, then rereads the current star to mark the matching row selected.
 */
package com.iqiyi.videoview.panelservice.lannedor;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.module.lannedor.LanneDorUtils;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarInfoMap;
import org.teldetix.video.mode.StarViewPoint;
import org.teldetix.video.mode.ViewPoint;
import org.velreren.basecore.widget.QiyiDraweeView;

public class PlayerLanneDorAdapter extends RecyclerView.Adapter<PlayerLanneDorAdapter.ViewHolder> {
    private Context mContext;
    private IVideoPlayerModel mVideoPlayerModel;
    private RightPanelLanneDorContract.IPresenter mPresenter;
    /**
     * Looks up a StarInfo by a single star id; getTitle and the avatar builder resolve names
     * through it.
     */
    private StarInfoMap mStarInfoMap;
    /**
     * Its starViewPointsMap keys are star ids, possibly comma-joined, and they decide how many
     * star rows exist and in what order.
     */
    private StarViewPoint mStarViewPoint;
    /**
     * Star whose row is highlighted; null or an empty id selects the full-video row instead.
     */
    private StarInfo mCurrentStarInfo;

    public PlayerLanneDorAdapter(Context context, IVideoPlayerModel videoPlayerModel,
                                RightPanelLanneDorContract.IPresenter presenter) {
        mContext = context;
        mVideoPlayerModel = videoPlayerModel;
        mPresenter = presenter;
        // The star map and view points are read once, here; the current star is read again on
        // each bind. The view creates only one adapter, so later data arrives only through
        // objects the repository keeps sharing.
        mStarInfoMap = LanneDorUtils.getStarInfoMap(mVideoPlayerModel.getCurrentPlayerInfo());
        mStarViewPoint = videoPlayerModel.getLanneDorRepository().getStarViewPoint();
        mCurrentStarInfo = videoPlayerModel.getLanneDorRepository().getCurrentStarInfo();
    }

    /**
     * Keeps the item's child views so a bind does not search the tree again; one layout serves
     * both row kinds, with visibility switched on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View divider;
        RelativeLayout starAvatarLayout;
        TextView title;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            this.divider = itemView.findViewById(R.id.only_you_item_divider);
            this.starAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.only_you_item_star_avatar_layout);
            this.title = (TextView) itemView.findViewById(R.id.only_you_item_title);
            this.time = (TextView) itemView.findViewById(R.id.only_you_item_time);
        }
    }

    /**
     * Returns the key at this index in the map's iteration order, so row order follows that map;
     * no data or an index past the end gives an empty string. Callers pass position minus one to
     * skip the full-video row, e.g. row 3 reads the third key.
     */
    private String getStarId(int position) {
        if (mStarViewPoint == null || mStarViewPoint.starViewPointsMap.isEmpty()) {
            return "";
        }

        int index = 0;
        for (Map.Entry<String, List<ViewPoint>> entry : mStarViewPoint.starViewPointsMap.entrySet()) {
            if (index == position) {
                return entry.getKey();
            }

            index++;
        }

        return "";
    }

    /**
     * Sums end minus start over the key's view points and scales the total by 1000 before
     * formatting, e.g. points (10, 40) and (100, 130) give 60, passed as 60000. A key with no list
     * formats zero, and mStarViewPoint is read unchecked because getItemCount yields no star rows
     * when it is null.
     */
    private String getTime(String starId) {
        if (mStarInfoMap == null || mStarInfoMap.getMap().isEmpty()) {
            return "";
        }

        List<ViewPoint> viewPoints = mStarViewPoint.starViewPointsMap.get(starId);
        int duration = 0;
        if (viewPoints != null) {
            for (ViewPoint viewPoint : viewPoints) {
                duration += viewPoint.ep - viewPoint.sp;
            }
        }

        return mContext.getResources().getString(R.string.player_only_you_item_time, StringUtils.stringForTime(duration * 1000));
    }

    private String getTitle(String starId) {
        if (mStarInfoMap == null || mStarInfoMap.getMap().isEmpty()) {
            return "";
        }

        // A key such as "a,b" yields "NameA&NameB"; ids missing from the map add no name.
        String[] split = starId.split(",");
        if (split.length == 0) {
            return "";
        }

        Map<String, StarInfo> map = mStarInfoMap.getMap();
        StringBuilder starName = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            StarInfo starInfo = map.get(split[i]);
            if (starInfo != null) {
                if (i != 0) {
                    starName.append("&");
                }

                starName.append(starInfo.getName());
            }
        }

        return mContext.getResources().getString(R.string.player_only_you_item_title, starName.toString());
    }

    /**
     * Row 0 is selected when no star is current. A star row is selected only when its whole key
     * equals the current id, so the key "a,b" matches only the id "a,b"; that row also gets the
     * highlight border color, and other star rows get the default.
     */
    private void updateItemSelectedStatus(ViewHolder viewHolder, int position) {
        if (position == 0) {
            if (mCurrentStarInfo == null || TextUtils.isEmpty(mCurrentStarInfo.getId())) {
                viewHolder.title.setSelected(true);
            } else {
                viewHolder.title.setSelected(false);
            }
        } else {
            if (mStarViewPoint == null || mStarViewPoint.starViewPointsMap.isEmpty()) {
                return;
            }

            String starId = getStarId(position - 1);
            /**
             * 头像操默认的颜色
             */
            int defaultBorderColor = Color.parseColor("#e9e9e9");
            int borderColor;
            if (mCurrentStarInfo != null && starId.equals(mCurrentStarInfo.getId())) {
                borderColor = Color.parseColor("#23d41e");
                viewHolder.title.setSelected(true);
                viewHolder.time.setSelected(true);
            } else {
                borderColor = defaultBorderColor;
                viewHolder.title.setSelected(false);
                viewHolder.time.setSelected(false);
            }

            // Every child is cast to QiyiDraweeView, so this layout must hold only views made by
            // mFactory; those always carry rounding params, and setting the params back applies
            // the new color.
            for (int i = 0; i < viewHolder.starAvatarLayout.getChildCount(); i++) {
                QiyiDraweeView childView = (QiyiDraweeView) viewHolder.starAvatarLayout.getChildAt(i);
                RoundingParams roundingParams = childView.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setBorderColor(borderColor);
                    childView.getHierarchy().setRoundingParams(roundingParams);
                }
            }
        }
    }

    /**
     * One row per key plus the full-video row, e.g. three keys give four rows; with no star map or
     * no view points the list is empty, which keeps the getters off null data.
     */
    @Override
    public int getItemCount() {
        if (mStarInfoMap == null) {
            return 0;
        }

        if (mStarViewPoint == null || mStarViewPoint.starViewPointsMap.isEmpty()) {
            return 0;
        } else {
            return mStarViewPoint.starViewPointsMap.size() + 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Stays empty for row 0, so clicking that row sends an empty star id to the presenter.
        String starId = "";
        if (position == 0) {
            // Row 0 hides avatar, divider and time. Star rows show them again.
            holder.divider.setVisibility(View.GONE);
            holder.starAvatarLayout.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
            holder.title.setText(mContext.getResources().getString(R.string.player_only_you_item_full_video));
        } else {
            // Set on every bind because a recycled holder last used for row 0 comes back with
            // these views hidden.
            holder.divider.setVisibility(View.VISIBLE);
            holder.starAvatarLayout.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            starId = getStarId(position - 1);
            if (!TextUtils.isEmpty(starId)) {
                // mFactory supplies each avatar view and its size; updateItemSelectedStatus later
                // recolors those views' borders.
                LanneDorUtils.buildStarAvatarLayout(mContext, holder.starAvatarLayout, starId, mStarInfoMap, mFactory);
                holder.title.setText(getTitle(starId));
                holder.time.setText(getTime(starId));
            }
        }

        // onItemClick reads this key tag back from the clicked view, so it must be a String even
        // on row 0.
        holder.itemView.setTag(R.id.tag_key_only_you_item_star_id, starId);
        holder.itemView.setTag(R.id.tag_key_only_you_item_position, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onItemClick(v);
                }
            }
        });
        // Reread on each bind so that after a click changes the repository's current star, rebound
        // rows show the new selection.
        mCurrentStarInfo = mVideoPlayerModel.getLanneDorRepository().getCurrentStarInfo();
        updateItemSelectedStatus(holder, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.player_right_area_only_you_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Makes each avatar a 30dp circle with a thin border in the default color;
     * updateItemSelectedStatus relies on these rounding params being present. As a field
     * initializer it is set before the constructor body runs.
     */
    private final LanneDorUtils.StarAvatarViewFactory mFactory = new LanneDorUtils.StarAvatarViewFactory() {
        @Override
        public QiyiDraweeView generateAvatarView(Context context) {
            QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(context);
            qiyiDraweeView.setId(ViewCompat.generateViewId());
            qiyiDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);

            GenericDraweeHierarchy hierarchy = qiyiDraweeView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            roundingParams.setBorderColor(Color.parseColor("#e9e9e9"));
            roundingParams.setBorderWidth(UIUtils.dip2px(context, 0.5f));
            hierarchy.setRoundingParams(roundingParams);
            return qiyiDraweeView;
        }

        @Override
        public ViewGroup.LayoutParams generateAvatarViewParams() {
            return new RelativeLayout.LayoutParams(UIUtils.dip2px(mContext, 30f),
                    UIUtils.dip2px(mContext, 30f));
        }
    };
}
