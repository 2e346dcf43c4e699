/*
 * Binds PlayerRate entries into RecyclerView items for a pop-up bitrate list, using the same two
 * item layouts and badge rules as RateAdapter. setData fills the list and drops any rate whose
 * label was already seen. setSelectedRate and setPlayerInfo store state, and no method here
 * notifies the RecyclerView of changes. onCreateViewHolder inflates an item, and PopViewHolder
 * looks up its child views once. onBindViewHolder then picks the icon layout for the isZqyhRate
 * entry or the name layout for the others. Taps reach the shared listener with a tag of 201 or the
 * item position.
 */
package player.bitstream;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network2.NetworkTypeUtils;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;

import passport.VipStatus;
import com.velreren.baselib.utils.StringUtils;
import player.module.RateHelper;

public class RatePopAdapter extends RecyclerView.Adapter<RatePopAdapter.PopViewHolder> {
    /**
     * Held weakly so the adapter does not keep the activity alive. Binding stops once it is
     * cleared, and inflation uses it as the context.
     */
    private WeakReference<Activity> activityRef;
    private PlayerRate selectedRate;
    private PlayerInfo playerInfo;
    /**
     * Deduplicated list built by setData; it is null until then, and getItemCount and getRateAt
     * treat that as empty.
     */
    private List<PlayerRate> rates;
    private ColorStateList vipTextColor;
    private ColorStateList normalTextColor;
    private View.OnClickListener clickListener;
    /**
     * Label-to-rate index rebuilt on every setData call; for each label it holds the first rate
     * seen.
     */
    private Map<String, PlayerRate> rateMap;

    private final String tag = "PlayerRatePopAdapter";

    public RatePopAdapter(Activity activity, View.OnClickListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.clickListener = listener;
        initColors();
    }

    private String getRateText(PlayerRate rate) {
        return RateHelper.getRateLabel(rate);
    }

    /**
     * Builds both ColorStateLists. Within each list pressed and selected share one color, and the
     * catch-all entry applies only when neither matches.
     */
    private void initColors() {
        // 第三项为默认状态
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{0}
        };

        int[] vipColors = new int[]{Color.parseColor("#c8a060"),
                Color.parseColor("#c8a060"), Color.parseColor("#aaaaaa")};
        int[] normalColors = new int[]{Color.parseColor("#20bc22"),
                Color.parseColor("#20bc22"), Color.parseColor("#aaaaaa")};
        vipTextColor = new ColorStateList(states, vipColors);
        normalTextColor = new ColorStateList(states, normalColors);
    }

    /**
     * Child views of one item, looked up once when the holder is created, so binding never
     * searches the view tree.
     */
    static class PopViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView vipView;
        public TextView sizeView;
        public ImageView iconView;
        public ImageView selectView;
        public TextView ultraView;
        public TextView bgView;
        public TextView highBitrateView;
        public TextView hdrView;

        public PopViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(IdResIds.rateNameView);
            vipView = (TextView) itemView.findViewById(IdResIds.rateVipView);
            sizeView = (TextView) itemView.findViewById(IdResIds.rateSizeView);
            iconView = (ImageView) itemView.findViewById(IdResIds.rateIconView);
            selectView = (ImageView) itemView.findViewById(IdResIds.rateSelectView);
            ultraView = (TextView) itemView.findViewById(IdResIds.rateUltraView);
            bgView = (TextView) itemView.findViewById(IdResIds.rateBgView);
            highBitrateView = (TextView) itemView.findViewById(IdResIds.rateHighBitrateView);
            hdrView = (TextView) itemView.findViewById(IdResIds.rateHdrView);
        }
    }


    /**
     * Same badge rules as RateAdapter. The background badge is always on, and the ultra badge
     * follows isHdrRate. The high-bitrate badge is hidden for levels 100 and 200 and labeled for
     * 300. The HDR badge is labeled only for isZqyhMaxRate rates with hdrType 1, 100 or 2. A
     * bitrate level outside those three keeps whatever setItemVisible set.
     */
    private void bindBadges(PopViewHolder holder, PlayerRate rate) {
        holder.bgView.setVisibility(View.VISIBLE);

        if (RateHelper.isHdrRate(rate)) {
            holder.ultraView.setVisibility(View.VISIBLE);
        } else {
            holder.ultraView.setVisibility(View.GONE);
        }

        int bitrateLevel = rate.getBitrateLevel();
        switch (bitrateLevel) {
            case 100:
            case 200:
                holder.highBitrateView.setVisibility(View.GONE);
                break;

            case 300:
                holder.highBitrateView.setVisibility(View.VISIBLE);
                holder.highBitrateView.setText("高码率");
                break;
        }

        if (PlayerRateUtils.isZqyhMaxRate(rate)){
            holder.hdrView.setVisibility(View.VISIBLE);
            if (rate.getHdrType() == 1) {
                holder.hdrView.setText("杜比视界");
            } else if (rate.getHdrType() == 100) {
                holder.hdrView.setText("HDR Vivid");
            } else if (rate.getHdrType() == 2) {
                holder.hdrView.setText("星光HDR");
            } else {
                holder.hdrView.setVisibility(View.GONE);
            }
        } else {
            holder.hdrView.setVisibility(View.GONE);
        }
    }

    /**
     * For the selected item, the select view loses its listener and all badges take the selected
     * state. Otherwise the select view is tagged with the item position for the shared listener.
     */
    private void bindSelection(PopViewHolder holder, boolean selected,
                               int index) {
        if (selected) {
            holder.selectView.setOnClickListener(null);
            holder.selectView.setSelected(true);
            holder.bgView.setSelected(true);
            holder.ultraView.setSelected(true);
            holder.hdrView.setSelected(true);
            holder.highBitrateView.setSelected(true);
        } else {
            holder.selectView.setOnClickListener(clickListener);
            holder.selectView.setTag(index);
            holder.selectView.setSelected(false);
            holder.bgView.setSelected(false);
            holder.ultraView.setSelected(false);
            holder.hdrView.setSelected(false);
            holder.highBitrateView.setSelected(false);
        }
    }

    /**
     * Shows or hides the icon-layout views together before bindBadges refines them. The select
     * view becomes INVISIBLE and keeps its space, while the badges become GONE.
     */
    private void setItemVisible(PopViewHolder holder, boolean visible) {
        if (visible) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.bgView.setVisibility(View.VISIBLE);
            holder.ultraView.setVisibility(View.VISIBLE);
            holder.highBitrateView.setVisibility(View.VISIBLE);
            holder.hdrView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
            holder.bgView.setVisibility(View.GONE);
            holder.ultraView.setVisibility(View.GONE);
            holder.highBitrateView.setVisibility(View.GONE);
            holder.hdrView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null only while setData has never run.
     */
    public PlayerRate getRateAt(int position) {
        return rates != null ? rates.get(position) : null;
    }

    /**
     * Binds one item. Unlike RateAdapter there is no login badge and no hiding for empty labels.
     * Selection is still decided by equal label text, not by object identity.
     */
    @Override
    public void onBindViewHolder(PopViewHolder holder, int position) {
        PlayerRate rate = getRateAt(position);
        // When the rate or the activity is missing, the holder keeps whatever an earlier bind left
        // in it.
        if (rate == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        String selectedRateText = getRateText(selectedRate);
        String rateText = getRateText(rate);
        // The size column shows only on a mobile network.
        if (NetworkTypeUtils.isMobileNetwork(activityRef.get())) {
            holder.sizeView.setVisibility(View.VISIBLE);
        } else {
            holder.sizeView.setVisibility(View.GONE);
        }
        // Only type 1 rates get the badge, drawn in its selected state; all others hide it, which
        // also clears a recycled holder.
        if (rate.getType() == 1) {
            holder.vipView.setVisibility(View.VISIBLE);
            holder.vipView.setText("VIP");
            holder.vipView.setSelected(true);
        } else {
            holder.vipView.setVisibility(View.GONE);
        }
        DebugLog.i(tag, "is isZqyhRate = " + PlayerRateUtils.isZqyhRate(rate));
        // The isZqyhRate item tags its icon with 201 so the listener can tell it apart from
        // position-tagged items. setItemVisible must come before bindBadges, which hides what does
        // not apply.
        if (PlayerRateUtils.isZqyhRate(rate)) {
            setItemVisible(holder, true);
            holder.iconView.setOnClickListener(clickListener);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setTag(201);
            holder.nameView.setVisibility(View.INVISIBLE);
            bindBadges(holder, rate);
            bindSelection(holder, selectedRateText.equals(rateText), position);
        } else {
            // The icon-layout views are hidden first because the holder may have been bound to an
            // isZqyhRate item before.
            setItemVisible(holder, false);
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // Tapping the current rate does nothing; every other item carries its position as the
            // tag.
            if (selectedRateText.equals(rateText)) {
                holder.nameView.setOnClickListener(null);
                holder.nameView.setSelected(true);
                holder.sizeView.setSelected(true);
            } else {
                holder.nameView.setOnClickListener(clickListener);
                holder.nameView.setTag(position);
                holder.nameView.setSelected(false);
                holder.sizeView.setSelected(false);
            }
            // The VIP color needs a VIP user and a type 1 rate together; either one alone gives
            // the normal color.
            if (VipStatus.isVip() && rate.getType() == 1) {
                holder.nameView.setTextColor(vipTextColor);
                holder.sizeView.setTextColor(vipTextColor);
            } else {
                holder.nameView.setTextColor(normalTextColor);
                holder.sizeView.setTextColor(normalTextColor);
            }
            String text = RateHelper.getRateLabel(rate);
            holder.nameView.setText(text);
            DebugLog.i(tag, "is VIP = ", rate.getType() == 1, " ; text = ", text);
            // Non-positive sizes clear the text, so a recycled holder does not show another rate's
            // size.
            if (rate.getVideoSize() > 0) {
                holder.sizeView.setText(StringUtils.byte2XB(rate.getVideoSize()));
            } else {
                holder.sizeView.setText("");
            }
        }
    }

    /**
     * Inflates against the parent without attaching, as RecyclerView requires, so the item
     * receives the parent's layout params.
     */
    @Override
    public PopViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PopViewHolder(LayoutInflater.from(activityRef.get()).inflate(LayoutResIds.ratePopItem,
                viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return rates != null ? rates.size() : 0;
    }

    /**
     * Returns the rate last passed to setSelectedRate, or null if none was.
     */
    public PlayerRate getSelectedRate() {
        return selectedRate;
    }

    /**
     * Used only on the next bind; nothing here redraws the list.
     */
    public void setSelectedRate(PlayerRate selectedRate) {
        this.selectedRate = selectedRate;
    }

    public void setPlayerInfo(PlayerInfo info) {
        this.playerInfo = info;
    }

    /**
     * Rebuilds the list from the given rates and keeps the first rate for each label in input
     * order. For example, inputs labeled A, B, A, C give A, B, C, with the first A kept.
     */
    public void setData(List<PlayerRate> rates) {
        if (this.rates == null) {
            this.rates = new ArrayList<>();
        } else {
            this.rates.clear();
        }
        rateMap = new HashMap<>();
        // 按码流文案去重
        for (PlayerRate rate : rates) {
            if (!rateMap.containsKey(getRateText(rate))) {
                rateMap.put(getRateText(rate), rate);
                this.rates.add(rate);
            }
        }
    }
}
