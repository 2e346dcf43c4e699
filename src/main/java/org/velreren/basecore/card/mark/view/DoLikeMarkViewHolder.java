/*
 * Renders a clickable like mark: an inflated layout holding a like icon and a like count. Binding
 * decides whether the item is already liked, from the mark's local_state or the item's
 * "up_status". It then draws the red or white icon and hands click event data to the card holder
 * only when the item is not liked. onCreateMarkView must run first, since it fills the view fields
 * that binding writes to.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class DoLikeMarkViewHolder extends MarkViewHolder<_B> {
    protected static int sLayoutId;

    protected View mRootView;
    protected ImageView mLikeIcon;
    protected TextView mLikeCount;

    public DoLikeMarkViewHolder(MarkViewType markType, boolean isTraditional) {
        super(markType, isTraditional);
    }

    @Override
    public boolean clickable() {
        return true;
    }

    protected void bindView(boolean selected, String count, ResourcesToolForPlugin rs) {
        // The count is hidden when it is null, empty or exactly "0". For example, "12" is shown,
        // while "0" removes the count from the layout.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            mLikeCount.setVisibility(View.GONE);
        } else {
            mLikeCount.setVisibility(View.VISIBLE);
            mLikeCount.setText(count);
        }
        if (selected) {
            mLikeIcon.setImageResource(rs.getResourceIdForDrawable("subscribe_like_red"));
        } else {
            mLikeIcon.setImageResource(rs.getResourceIdForDrawable("subscribe_like_white"));
        }
    }

    @Override
    protected void onBindMarkData(Context ctx, ResourcesToolForPlugin rs, AbstractCardModel model,
                                  AbstractCardModel.ViewHolder holder, _MARK mark, _B itemData, String statistics_actid) {
        // A null item returns before any view is touched, so the icon and count keep whatever was
        // last bound.
        if (itemData == null) {
            return;
        }
        // The event data carries the card's statistics and the event that extra_events keys by
        // statistics_actid.
        EventData data = new EventData(model, itemData);
        if (itemData.card != null) {
            data.cardStatistics = itemData.card.statistics;
        }
        if (itemData.extra_events != null) {
            data.event = itemData.extra_events.get(statistics_actid);
        }
        // Both flags must be the string "1". local_state wins, and up_status is only read when
        // local_state is not "1".
        boolean selected = "1".equals(mark.local_state);
        if (!selected && itemData.other != null) {
            String statusUp = itemData.other.get("up_status");
            selected = "1".equals(statusUp);
        }
        bindView(selected, mark.t, rs);
        // An item that is already liked gets null click data instead of the EventData built above.
        if (selected) {
            if (holder != null) {
                holder.bindClickData(mRootView, null);
            }
        } else {
            if (holder != null) {
                holder.bindClickData(mRootView, data);
            }
        }
    }

    @Override
    protected View onCreateMarkView(Context ctx, ResourcesToolForPlugin rs) {
        // The layout is inflated only once, with no parent, and the icon and count views are
        // looked up by resource id names.
        if (mRootView == null) {
            int id = rs.getResourceIdForLayout("mark_do_like");
            mRootView = LayoutInflater.from(ctx).inflate(id, null);
            // If inflation yields null, the icon and count fields stay null and null is returned.
            if (mRootView != null) {
                mLikeIcon = (ImageView) mRootView.findViewById(rs.getResourceIdForID("mark_like_icon"));
                mLikeCount = (TextView) mRootView.findViewById(rs.getResourceIdForID("mark_like_count"));
            }
        }
        return mRootView;
    }
}
