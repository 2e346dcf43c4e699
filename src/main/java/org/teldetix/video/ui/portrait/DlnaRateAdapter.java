/*
 * Shows the resolutions available for casting, each with an optional VIP badge, and handles the
 * user's choice of resolution. Rows are inflated from one of two layouts, chosen by the portrait
 * flag given at construction. Each row caches its views in a ViewHolder, stored on the row under a
 * tag key specific to that flag. Names, VIP types and the current resolution all come from
 * DlanPlayDataCenter. Clicking a row that is not current sends a pingback mapped from the rate,
 * then notifies the listener, then may show a long hint toast.
 */
package org.teldetix.video.ui.portrait;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanScreenCompat;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.ui.AbstractDlanController;
import org.teldetix.video.utils.QYDlanModuleUtil;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * ClassName:DlnaRateAdapter
 */
public class DlnaRateAdapter extends BaseAdapter  {
    private Activity mAdapterActivity;
    private List<Integer> mAdapterRateList;
    private AbstractDlanController.IDlanRateListListener mRateClicklistener;
    /**
     * This flag selects the row layout, the tag key for the holder, and the mode stamped on each
     * row so that rows are not reused across the two layouts.
     */
    private final boolean mIsPortraitQimo;

    public DlnaRateAdapter(Activity activity, AbstractDlanController.IDlanRateListListener clickListener, boolean isPortraitQimo) {
        mAdapterActivity = activity;
        mIsPortraitQimo = isPortraitQimo;
        this.mRateClicklistener = clickListener;
    }

    /**
     * This shows a hint toast only for certain rates. For example, 55 uses the 1080p HDR tip, 60
     * the 4K HDR tip, 10, 16 or 19 the 4K tip, and 93 the 1080p50 tip. The tip is formatted into
     * dlanmodule_unsupport_hint, and QYDlanModuleUtil shows it for a custom 8000 ms. Any other
     * rate, such as 5, leaves resId at 0 and hintStr empty, so the method returns without a toast.
     */
    private void checkShowHintByOldRate(final int rate) {
        int resId = 0;
        String hintStr = "";
        switch (rate) {
            case 55:
                resId = R.string.dlanmodule_1080p_hdr_tip;
                break;
            case 60:
                resId = R.string.dlanmodule_4k_hdr_tip;
                break;
            case 10:
            case 16:
            case 19:
                resId = R.string.dlanmodule_4k_tip;
                break;
            case 93:
                resId = R.string.dlanmodule_1080p50_tip;
                break;
            default:
                break;
        }
        if(resId != 0) {
            hintStr = mAdapterActivity.getString(resId);
        }

        if (TextUtils.isEmpty(hintStr)) {
            return;
        } else {
            String hintRes = mAdapterActivity.getString(R.string.dlanmodule_unsupport_hint, hintStr);
            Toast toast = ToastUtils.makeText(mAdapterActivity, hintRes, Toast.LENGTH_LONG);
            QYDlanModuleUtil.showCustomizeDurationToast(toast, 8000);
        }
    }

    private String getRateName(int rate) {
        return DlanPlayDataCenter.getInstance().getRateName(rate, true);
    }

    /**
     * The block depends on orientation, and every rate pingback uses the "cast_ml_list" field with
     * the given rSeat.
     */
    private void sendPingback(String rSeat) {
        String block = DlanScreenCompat.isLandScape(mAdapterActivity) ? "cast_f_control" : "cast_h_control";
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20,
                null, block, "cast_ml_list", rSeat);
    }

    @Override
    public int getCount() {
        return mAdapterRateList == null ? 0 : mAdapterRateList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final int rate;
        // The flag is boxed so that equals can compare it with the Boolean stored on the row under
        // R.id.portrait_tag. A row that is null, or that was built for the other mode, fails the
        // check and a new one is inflated.
        Boolean lastIsPortrait = mIsPortraitQimo;
        final int rateTag = mIsPortraitQimo ? R.id.rate_tag_portrait : R.id.rate_tag_land;
        if(convertView != null && lastIsPortrait.equals(convertView.getTag(R.id.portrait_tag))) {
            // If the reused row has no holder under this mode's key, holder stays null and is
            // built below.
            holder = (ViewHolder) convertView.getTag(rateTag);
        } else {
            int layoutId = R.layout.player_portrait_dlan_rate_item;
            if (mIsPortraitQimo) {
                layoutId = R.layout.player_portrait_qimo_dlan_rate_item;
            }
            convertView = View.inflate(ContextUtils.getOriginalContext(mAdapterActivity), layoutId, null);
        }

        // A new holder is stored under the mode key together with the mode stamp, so a later
        // getView call passes the reuse check above.
        if (holder == null) {
            holder = new ViewHolder();
            holder.mRateTxt = (TextView) convertView.findViewById(R.id.portrait_dlan_rate_item);
            holder.mRateVIP = (ImageView) convertView.findViewById(R.id.rate_item_vip);
            convertView.setTag(rateTag, holder);
            convertView.setTag(R.id.portrait_tag, mIsPortraitQimo);
        }

        rate = mAdapterRateList.get(position);
        holder.mRateTxt.setText(getRateName(rate));

        // A vipType of 0 hides the badge. A vipType of 14 shows it unselected, and any other value
        // shows it selected.
        int vipType = DlanPlayDataCenter.getInstance().getDlanCurrentRateVipType(rate);
        if(vipType != 0) {
            if(vipType == 14) {
                holder.mRateVIP.setSelected(false);
            } else {
                holder.mRateVIP.setSelected(true);
            }
            holder.mRateVIP.setVisibility(View.VISIBLE);
        } else {
            holder.mRateVIP.setVisibility(View.GONE);
        }

        // The current video is fetched twice, so the selection holds only when it is non-null and
        // its resolution equals this row's rate.
        if(DlanPlayDataCenter.getInstance().getCurrentDlanVideo() != null && DlanPlayDataCenter.getInstance().getCurrentDlanVideo().getResolution() == rate) {
            holder.mRateTxt.setSelected(true);
            convertView.setClickable(false);
        } else {
            holder.mRateTxt.setSelected(false);
            convertView.setClickable(true);
            // The listener captures the final local rate, so this adapter needs no view tag for
            // the click.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is fixed: pingback first, then the listener switches the rate, and
                    // the hint toast comes last.
                    sendRateClickPingback(rate);
                    mRateClicklistener.onRateItemSelected(rate);
                    checkShowHintByOldRate(rate);
                }
            });
        }

        return convertView;
    }

    /**
     * Several rates share one rSeat. For example, 3, 4, 14 and 17 all become "cast_qxd_720p", and
     * 2 and 20 both become "cast_qxd_gq". An unlisted rate such as 8 returns early, so no pingback
     * is sent.
     */
    public void sendRateClickPingback(int rate) {
        String rSeat;
        switch (rate) {
            case 1:
                rSeat = "cast_qxd_lc";
                break;
            case 2:
                rSeat = "cast_qxd_gq";
                break;
            case 3:
            case 4:
            case 14:
            case 17:
                rSeat = "cast_qxd_720p";
                break;
            case 96:
                rSeat = "cast_qxd_js";
                break;
            case 20:
                rSeat = "cast_qxd_gq";
                break;
            case 93:
                rSeat = "cast_qxd_1080P50";
                break;
            case 10:
            case 16:
            case 19:
                rSeat = "cast_qxd_4k";
                break;
            case 55:
                rSeat = "cast_qxd_1080p_hdr";
                break;
            case 60:
                rSeat = "cast_qxd_4k_hdr";
                break;
            case 5:
            case 15:
            case 18:
                rSeat = "cast_qxd_1080p";
                break;
            default:
                return;
        }

        sendPingback(rSeat);
    }

    /**
     * This caches the name text and VIP badge views so that a reused row skips findViewById.
     */
    static class ViewHolder {
        public TextView mRateTxt;
        public ImageView mRateVIP;
    }

    /**
     * datas must not be null; the list is created once and then cleared and refilled in place.
     */
    public void setRateAdapterData(List<Integer> datas) {
        if (mAdapterRateList == null) {
            mAdapterRateList = new ArrayList<Integer>();
        }
        mAdapterRateList.clear();
        mAdapterRateList.addAll(datas);
    }


}
