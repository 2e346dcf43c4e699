/*
 * Binds a grid of purchase options, each an ApiResponse.Detail, showing its price, crossed-out
 * original price, unlock label, subtitle and corner badge, and styles each one by its selected
 * flag. A tap runs selectEpisode, which hands the detail to the listener and records it. It then
 * runs markSelected, which flags only that item and rebinds the whole list. After setEpisodes
 * clears the record, the first bound item that is already flagged selected is reported to the
 * listener without a tap. Item heights are fixed when each holder is created.
 */
package app.talterio.qrpay;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pingback2.SpeakerPingback;
import app.vipinfo.ApiResponse;

import display.ScreenUtils2;

import res.ColorIds;
import res.DimenIds;
import res.LayoutIds;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import vip.common.CommonUtils2;

public class DuanJuPayAdapter extends RecyclerView.Adapter<DuanJuPayViewHolder> {

    private String TAG = "DuanJuPayAdapter";
    /**
     * Supplies the span count that adjustItemHeight divides the item count by to get the number of
     * rows.
     */
    private GridLayoutManager layoutManager;
    private List<ApiResponse.Detail> episodes;
    private OnEpisodeSelectListener listener;
    /**
     * Last detail handed to the listener; while it is null, onBindViewHolder reports the first
     * pre-selected item it binds.
     */
    private ApiResponse.Detail selectedEpisode;

    /**
     * Receives the chosen detail both on a tap and on the automatic report of a pre-selected item
     * during binding.
     */
    public interface OnEpisodeSelectListener {
        void onPayButtonClick(ApiResponse.Detail detail);
    }

    public DuanJuPayAdapter(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Rows are the item count divided by the span count, rounded up: 5 items in 3 spans give 1 row
     * plus 1 for the remainder, so 2. One row takes the full height or a fixed dimension. Two rows
     * split the parent height less a 12dp margin: a 600px parent with a 36px margin gives (600 -
     * 36) / 2 - 3 = 279px each. With zero rows, or three or more, the inflated height is left as
     * is.
     */
    private void adjustItemHeight(ViewGroup parent, View itemView) {
        int spanCount = layoutManager.getSpanCount();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int rows = getItemCount() / spanCount;
        if (getItemCount() % spanCount > 0) {
            rows++;
        }
        int margin = CommonUtils2.dpToPx(itemView.getContext(), 12f);
        if (rows == 1) {
            if (ScreenUtils2.shouldFillItemHeight()) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = itemView.getResources().getDimensionPixelSize(DimenIds.pay_item_height);
            }
        } else if (rows == 2) {
            params.height = (parent.getHeight() - margin) / 2 - 3;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.setLayoutParams(params);
    }

    /**
     * Amounts are treated as hundredths: 1900 prints as ￥19 through integer division, while 1990
     * takes the float path and prints as ￥19.9.
     */
    public static String formatOriginalPrice(ApiResponse.Detail detail) {
        if (detail.crossedPrice % 100 == 0) {
            return "￥" + (detail.crossedPrice / 100);
        }
        return "￥" + ((float) detail.crossedPrice / 100);
    }

    public static String formatPrice(ApiResponse.Detail detail) {
        if (detail.price % 100 == 0) {
            return "￥" + (detail.price / 100);
        }
        return "￥" + ((float) detail.price / 100);
    }

    private void selectEpisode(ApiResponse.Detail detail) {
        if (listener != null) {
            listener.onPayButtonClick(detail);
        }
        selectedEpisode = detail;
    }

    /**
     * Compares by reference, so only that exact instance from the list ends up selected.
     * notifyDataSetChanged then rebinds every row so that colors and backgrounds follow the new
     * flags. A null or empty list returns without a refresh.
     */
    private void markSelected(ApiResponse.Detail detail) {
        if (episodes == null || episodes.isEmpty()) {
            return;
        }
        for (ApiResponse.Detail item : episodes) {
            item.selected = detail == item;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return episodes != null ? episodes.size() : 0;
    }

    @Override
    public void onBindViewHolder(DuanJuPayViewHolder holder, int position) {
        ApiResponse.Detail detail = episodes.get(position);
        holder.priceView.setText(formatPrice(detail));
        holder.originalPriceView.setText(formatOriginalPrice(detail));
        // setFlags replaces the paint's flags with strike-through alone, so the original price
        // draws crossed out.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        String subtitle = detail.suiteText;
        // Both visibility branches are set because holders are recycled and may still carry the
        // state of a previous item.
        if (TextUtils.isEmpty(subtitle)) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(subtitle);
        }

        String unlockText;
        // Only a suiteType of "ALL" gets the unlock-all label; any other value shows the count,
        // e.g. unlockVideoCnt 10 gives 解锁10集.
        if (TextUtils.equals(detail.suiteType, "ALL")) {
            unlockText = "解锁全集";
        } else {
            unlockText = "解锁" + detail.unlockVideoCnt + "集";
        }
        holder.unlockView.setText(unlockText);

        Resources resources = holder.priceView.getResources();

        final boolean isSelected = detail.selected;
        // Selected items get a 2px stroke and the style's selected border and fill colors. Others
        // get no stroke and the unselected colors. Both use this same pixel radius on every
        // corner.
        int radius = resources.getDimensionPixelSize(DimenIds.pay_item_corner_radius);
        if (isSelected) {
            holder.priceView.setTextColor(resources.getColor(ColorIds.pay_price_selected));
            holder.originalPriceView.setTextColor(resources.getColor(ColorIds.pay_price_selected));
            ViewBackgrounds.applyStrokeAndCorners(
                    holder.itemView, 2,
                    detail.style.selectedBorderColor, detail.style.selectedBgColor,
                    radius, radius, radius, radius);
        } else {
            holder.priceView.setTextColor(resources.getColor(ColorIds.pay_price_normal));
            holder.originalPriceView.setTextColor(resources.getColor(ColorIds.pay_price_normal));
            ViewBackgrounds.applyStrokeAndCorners(
                    holder.itemView, 0,
                    detail.style.notSelectedBorderColor, detail.style.notSelectedBgColor,
                    radius, radius, radius, radius);
        }

        if (ScreenUtils2.shouldEnlargeText()) {
            holder.unlockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        }
        // Hidden first so that a recycled holder resets. It is shown only when the price is below
        // the crossed price, e.g. 1990 against 2990, and stays hidden when the two are equal.
        holder.originalPriceView.setVisibility(View.GONE);
        if (detail.price < detail.crossedPrice) {
            holder.originalPriceView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(detail.cornerText)) {
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(detail.cornerText);
            // Square top corners and rounded bottom ones, filled with the style's banner color for
            // the current selection state.
            if (isSelected) {
                ViewBackgrounds.applyCornerRadii(
                        holder.badgeView, detail.style.selectedBoldBannerBgColor, 0, 0, radius, radius);
            } else {
                ViewBackgrounds.applyCornerRadii(
                        holder.badgeView, detail.style.notSelectedBoldBannerBgColor, 0, 0, radius, radius);
            }
        }

        // Seat keys are 1-based: position 0 gives pay_click_1.
        String rSeatKey = "pay_click_" + (position + 1);
        // Runs once per list: selectEpisode sets selectedEpisode, so later binds, including the
        // rebind after a tap, skip this block and send no second click pingback.
        if (selectedEpisode == null && detail.selected) {
            selectedEpisode = detail;
            selectEpisode(detail);
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("short_video_cashier").setRseat(rSeatKey), false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEpisode(detail);
                markSelected(detail);
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("short_video_cashier").setRseat(rSeatKey), false);
            }
        });

        // Show pingback is sent only once per item
        if (!detail.showPingbackSent) {
            // The flag is stored on the detail itself, so rebinding the same object sends nothing
            // more, while a new list of new objects is reported again.
            String rSeat = "pay_ways_" + (position + 1);
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("short_video_cashier").setRseat(rSeat), false);
            detail.showPingbackSent = true;
        }
    }

    @Override
    public DuanJuPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view layout params from the
        // grid, which adjustItemHeight casts to MarginLayoutParams.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.duanju_pay_item, parent, false);

        ViewGroup.LayoutParams oldLayoutParams = itemView.getLayoutParams();
        itemView.setLayoutParams(oldLayoutParams);
        adjustItemHeight(parent, itemView);

        return new DuanJuPayViewHolder(itemView);
    }

    /**
     * Does not notify the adapter, so the caller must refresh it. The list must be non-null
     * because its size is logged. It is kept by reference, so markSelected writes selected flags
     * into the caller's items. Clearing selectedEpisode lets the new list's pre-selected item be
     * reported.
     */
    public void setEpisodes(List<ApiResponse.Detail> episodes) {
        selectedEpisode = null;
        this.episodes = episodes;
        DebugLog.i(TAG, "Data size: " + this.episodes.size());
    }

    public void setListener(OnEpisodeSelectListener listener) {
        this.listener = listener;
    }
}
