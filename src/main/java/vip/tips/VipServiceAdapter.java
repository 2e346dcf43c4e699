/*
 * RecyclerView adapter that shows one row per cover detail of an ApiResponse, with the row
 * displaying that detail's text1 value. Binding a row sets its title margins, reports an exposure
 * and installs a click handler. The click handler saves the item's fc value, jumps by link and
 * sends a click event. Exposure is tied to the holder, so once a holder has reported, rebinding it
 * to another position sends nothing. With no data source, or one without detail, the list is
 * empty.
 */
package vip.tips;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources4.LayoutIds;
import app.resources4.ViewIds;
import core.ContextManager;
import interact.action.FcStore;
import interact.action.LinkJumper;
import interact.tracking.TrackingReporter;
import market.interact.ApiResponse;
import market.interact.JsonNode;
import vip.common.CommonUtils2;

public class VipServiceAdapter extends RecyclerView.Adapter<VipServiceAdapter.TipViewHolder> {
    private Context context;
    private ApiResponse dataSource;

    public VipServiceAdapter() {
        this.context = ContextManager.getInstance().context;
    }

    public JsonNode getItem(int position) {
        // Bounds follow getItemCount, so an out-of-range position or an empty list yields null,
        // and onBindViewHolder then leaves the row unbound.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return this.dataSource.getDetailAt(position);
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        JsonNode item = getItem(position);
        if (item != null) {
            // The cast needs the title's parent to be a RelativeLayout; any other parent throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
            layoutParams.topMargin = CommonUtils2.dpToPx(this.context, 12.0f);
            layoutParams.leftMargin = CommonUtils2.dpToPx(this.context, 12.0f);
            // Only the last row gets a right margin, so it ends up with 12dp on both sides.
            if (getItemCount() - 1 == position) {
                layoutParams.rightMargin = CommonUtils2.dpToPx(this.context, 12.0f);
            }
            holder.titleView.setLayoutParams(layoutParams);
            holder.bindTitle(item.getString("text1"));
            holder.reportExposure(this.dataSource, position);
            holder.bindClickListener(this.dataSource, position);
        }
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the layout params resolve.
        return new TipViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.tipItem, parent, false));
    }

    @Override
    public int getItemCount() {
        if (this.dataSource == null || !this.dataSource.hasDetail()) {
            return 0;
        }
        return this.dataSource.getCoverDetails().length;
    }

    @Override
    public long getItemId(int position) {
        // The stable id is simply the position.
        return (long) position;
    }

    static class TipViewHolder extends RecyclerView.ViewHolder {
        private boolean hasShown;
        private RelativeLayout container;
        private TextView titleView;

        TipViewHolder(View itemView) {
            super(itemView);
            this.container = (RelativeLayout) itemView.findViewById(ViewIds.tipContainer);
            this.titleView = (TextView) itemView.findViewById(ViewIds.tipTitle);
        }

        public void reportExposure(final ApiResponse apiResponse, final int position) {
            // hasShown makes the exposure fire at most once per holder instance.
            if (apiResponse != null && !this.hasShown) {
                this.hasShown = true;
                TrackingReporter.sendBlockEvent("msg_home", "vip_service_tips", apiResponse, position, null);
            }
        }

        public void bindClickListener(final ApiResponse apiResponse, final int position) {
            this.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At click time the detail is looked up again from the captured response and
                    // position, not taken from the item bound earlier.
                    FcStore.save(apiResponse.getDetailAt(position).getString("fc"));
                    LinkJumper.jump(itemView.getContext(), "", "msg_home", "vip_service_tips", "qiyue_interact_rseat", null, apiResponse, position, "linkType");
                    TrackingReporter.sendPageEvent("msg_home", "vip_service_tips", "qiyue_interact_rseat", apiResponse, position, null);
                }
            });
        }

        public void bindTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                // An empty or null title hides the text instead of showing a blank
                // row.
                this.titleView.setVisibility(View.GONE);
                return;
            }
            this.titleView.setText(title);
            // Visibility is set explicitly because a recycled holder may have been hidden by an
            // earlier empty title.
            this.titleView.setVisibility(View.VISIBLE);
        }
    }
}
