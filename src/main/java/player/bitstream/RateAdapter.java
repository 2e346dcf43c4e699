/*
 * Binds a list of PlayerRate entries into list rows for a bitrate picker, recycling row views
 * through a ViewHolder kept on each row under a keyed tag. The owner supplies state through
 * setRates, setSelectedRate and setLoggedIn, and getView reads that state on every bind. Nothing
 * here refreshes the list, so the owner must trigger a redraw after changing any of it. Each row
 * takes one of two layouts: the isZqyhRate entry shows an icon plus badges driven by
 * setItemVisible, bindBadges and bindSelection, while every other entry shows a name and a size.
 * Taps go to one shared click listener, and the clicked view's tag is either 201 or the row
 * position.
 */
package player.bitstream;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ContextResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import network2.NetworkTypeUtils;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.StringUtils2;

import passport.VipStatus;
import com.velreren.baselib.utils.StringUtils;
import player.module.RateHelper;

public class RateAdapter extends BaseAdapter {
    /**
     * Adapter-owned list filled by setRates; it stays null until the first call, and getCount and
     * getItem treat that as an empty list.
     */
    private List<PlayerRate> rates;
    /**
     * Compared to each row by label text, not by identity, so every row whose label matches the
     * selected rate's label is drawn as selected.
     */
    private PlayerRate selectedRate;
    private PlayerInfo playerInfo;
    /**
     * Starts false, so rows for rate value 16 carry the login badge until setLoggedIn(true) is
     * called.
     */
    private boolean loggedIn = false;
    /**
     * Held weakly so the adapter does not keep the activity alive; getView stops binding once it
     * has been cleared.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Used only for name and size text of a type 1 rate when the user is a VIP; normalTextColor
     * covers every other case. Both are built once in initColors.
     */
    private ColorStateList vipTextColor;
    private ColorStateList normalTextColor;
    /**
     * Shared by the icon, name and select views; the tag set on the clicked view tells the
     * listener which row, or which special item, was tapped.
     */
    private View.OnClickListener clickListener;

    public RateAdapter(Activity activity, View.OnClickListener listener) {
        activityRef = new WeakReference<>(activity);
        clickListener = listener;
        initColors();
    }

    /**
     * The label serves both as display text and as the equality key between the selected rate and
     * each row; an empty label hides the row.
     */
    private String getRateText(PlayerRate rate) {
        return RateHelper.getRateLabel(rate);
    }

    /**
     * Builds both ColorStateLists from one state table. Entries are matched in order, so the
     * pressed and selected entries win over the catch-all whenever they apply, and within each
     * list pressed and selected share one color.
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

    @Override
    public int getCount() {
        return rates != null ? rates.size() : 0;
    }

    @Override
    public PlayerRate getItem(int position) {
        return rates != null ? rates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView when one is given, otherwise inflates a row and caches its child views.
     * It then returns the row unbound, hides it, or binds one of the two layouts.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayerRate rate = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflation prefers the live activity and falls back to the application context, with
            // the result passed through ContextResolver.getOriginalOrGlobalContext.
            Context context = ContextResolver.getOriginalOrGlobalContext(activityRef != null &&
                    activityRef.get() != null ? activityRef.get() :
                    QyContext.getAppContext());
            convertView = View.inflate(context, LayoutResIds.rateListItem, null);

            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(IdResIds.rateNameView);
            holder.vipView = (TextView) convertView.findViewById(IdResIds.rateVipView);
            holder.sizeView = (TextView) convertView.findViewById(IdResIds.rateSizeView);
            holder.iconView = (ImageView) convertView.findViewById(IdResIds.rateIconView);
            holder.selectView = (ImageView) convertView.findViewById(IdResIds.rateSelectView);
            holder.ultraView = (TextView)convertView.findViewById(IdResIds.rateUltraView);
            holder.bgView = (TextView) convertView.findViewById(IdResIds.rateBgView);
            holder.highBitrateView = (TextView) convertView.findViewById(IdResIds.rateHighBitrateView);
            holder.hdrView = (TextView) convertView.findViewById(IdResIds.rateHdrView);
            // Stored under a keyed tag so the row's plain tag slot stays free; the else branch
            // reads it back with the same key.
            convertView.setTag(IdResIds.rateHolderTag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(IdResIds.rateHolderTag);
        }

        // When the rate is missing or the activity has been released, the row comes back as
        // freshly inflated or as last bound, with no new data applied.
        if (rate == null || activityRef == null || activityRef.get() == null) {
            return convertView;
        }
        String selectedRateText = getRateText(selectedRate);
        String rateText = getRateText(rate);
        // A row is made INVISIBLE rather than GONE when either its own label or the selected label
        // is empty, so it keeps its slot in the list.
        if (StringUtils2.isEmptyString(selectedRateText) || StringUtils2.isEmptyString(rateText)) {
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        // Needed because a recycled view may have been hidden by the branch above during an
        // earlier bind.
        convertView.setVisibility(View.VISIBLE);
        // The size column is shown only while on a mobile network.
        if (NetworkTypeUtils.isMobileNetwork(activityRef.get())) {
            holder.sizeView.setVisibility(View.VISIBLE);
        } else {
            holder.sizeView.setVisibility(View.GONE);
        }
        // Badge priority: a type 1 rate gets the VIP badge in its selected state. Otherwise, rate
        // value 16 for a logged-out user gets the login badge in its unselected state. Every other
        // row hides the badge. For example, a type 1 rate with value 16 shows VIP, not login.
        if (rate.getType() == 1) {
            holder.vipView.setVisibility(View.VISIBLE);
            holder.vipView.setText("VIP");
            holder.vipView.setSelected(true);
        } else if (rate.getRate() == 16 && !loggedIn) {
            holder.vipView.setVisibility(View.VISIBLE);
            holder.vipView.setText("登录");
            holder.vipView.setSelected(false);
        } else {
            holder.vipView.setVisibility(View.GONE);
        }
        DebugLog.i(TAG, "is isZqyhRate = " + PlayerRateUtils.isZqyhRate(rate));
        // isZqyhRate rows use the icon layout. The icon carries tag 201 instead of a position, and
        // the name is hidden but keeps its space. setItemVisible must run before bindBadges, which
        // then hides the badges that do not apply.
        if (PlayerRateUtils.isZqyhRate(rate)) {
            setItemVisible(holder, true);
            holder.iconView.setOnClickListener(clickListener);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setTag(201);
            holder.nameView.setVisibility(View.INVISIBLE);
            bindBadges(holder, rate);
            // In this layout selection goes through the select view and the badges; the name
            // view's selected state is left as it was.
            bindSelection(holder, selectedRateText.equals(rateText), position);
        } else {
            // Badge views are hidden first because a recycled view may come from an isZqyhRate
            // row.
            setItemVisible(holder, false);
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // The selected row drops its click listener, so tapping the current rate does nothing.
            // Other rows carry their position as the tag the listener reads.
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
            // The VIP color needs both a VIP user and a type 1 rate. For example, a type 1 rate
            // seen by a non-VIP user keeps the normal color.
            if (VipStatus.isVip() && rate.getType() == 1) {
                holder.nameView.setTextColor(vipTextColor);
                holder.sizeView.setTextColor(vipTextColor);
            } else {
                holder.nameView.setTextColor(normalTextColor);
                holder.sizeView.setTextColor(normalTextColor);
            }
            String text = RateHelper.getRateLabel(rate);
            holder.nameView.setText(text);
            DebugLog.i(TAG, "is VIP = ", (rate.getType() == 1), " ; text = ", text);
            // A size of zero or less clears the text, so a recycled row does not keep another
            // rate's size.
            if (rate.getVideoSize() > 0) {
                holder.sizeView.setText(StringUtils.byte2XB(rate.getVideoSize()));
            } else {
                holder.sizeView.setText("");
            }
        }
        return convertView;
    }

    /**
     * Takes effect only on the next bind; the adapter does not redraw itself.
     */
    public void setSelectedRate(PlayerRate selectedRate) {
        this.selectedRate = selectedRate;
    }

    /**
     * Copies the elements into the adapter's own list, reusing that list after the first call, so
     * later changes to the caller's list do not show up here.
     */
    public void setRates(List<PlayerRate> rates) {
        if (this.rates == null) {
            this.rates = new ArrayList<>();
        } else {
            this.rates.clear();
        }
        this.rates.addAll(rates);
    }

    /**
     * Read only by the login-badge rule for rate value 16.
     */
    public void setLoggedIn(boolean isLogin) {
        loggedIn = isLogin;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * Child views of one row, looked up once at inflation and kept on the row under
     * IdResIds.rateHolderTag.
     */
    static class ViewHolder {
        public TextView nameView;
        public TextView vipView;
        public TextView sizeView;
        public ImageView iconView;
        public TextView ultraView;
        public TextView bgView;
        public TextView highBitrateView;
        public TextView hdrView;
        public ImageView selectView;
    }


    private static final String TAG = "PlayerRateAdapter";

    /**
     * Sets which badges show for an isZqyhRate row. The background badge always shows, and the
     * ultra badge follows RateHelper.isHdrRate. Bitrate levels 100 and 200 hide the high-bitrate
     * badge, while 300 shows it with its label. Any other level leaves the visibility that
     * setItemVisible set. The HDR badge shows only for isZqyhMaxRate rates whose hdrType is 1, 100
     * or 2, each with its own label; otherwise it is hidden.
     */
    private void bindBadges(ViewHolder holder, PlayerRate rate) {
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

        if (PlayerRateUtils.isZqyhMaxRate(rate)) {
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
     * For the selected row, the select view loses its listener and every badge takes the selected
     * state. Otherwise the select view is tagged with the row position for the shared listener.
     */
    private void bindSelection(ViewHolder holder, boolean selected,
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
     * Resets the icon-layout views as a group. Hiding makes the select view INVISIBLE, which keeps
     * its space, and makes the badges GONE, which frees theirs.
     */
    private void setItemVisible(ViewHolder holder, boolean visible) {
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

}
