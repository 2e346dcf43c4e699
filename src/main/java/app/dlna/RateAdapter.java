/*
 * Lists resolution rates, with each row showing a label from DlanPlayDataCenter and an optional
 * hint chosen from getVutByRate. Rows reuse views only when the view was built with the same
 * highlighted flag. Each view caches its two TextViews in a RateViewHolder stored under a tag key
 * that also depends on that flag. The row matching the Qimo's current resolution is selected and
 * not clickable. Clicking any other row sends the resolution pingback, hands the rate to the
 * ValueReadyListener, and may then show a toast.
 */
package app.dlna;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dialog2.ToastHelper;
import app.pingback2.SpeakerPingback;
import app.player2.DlanPlayDataCenter;

import cast.panel.AbstractDlanController;

import app.device.DeviceUtils;

import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

public class RateAdapter extends BaseAdapter {

    private Activity activity;
    private List<Integer> rates;
    private AbstractDlanController.ValueReadyListener listener;
    /**
     * Fixed for the adapter's life; it picks the layout-holder tag key and is written on each row
     * so that rows from a differently flagged adapter are not reused.
     */
    private final boolean highlighted;
    private String logTag = "DlnaRateAdapter";

    /**
     * Caches the name and hint views so a reused row skips findViewById.
     */
    static class RateViewHolder {
        public TextView nameView;
        public TextView hintView;
    }
    
    public RateAdapter(Activity activity, AbstractDlanController.ValueReadyListener listener, boolean highlighted) {
        this.activity = activity;
        this.highlighted = highlighted;
        this.listener = listener;
    }

    /**
     * Only rates 10, 16, 19, 93, 55 and 60 produce a hint, and 10, 16 and 19 share one string. Any
     * other rate leaves the hint empty and returns without a toast.
     */
    private void showRateToast(int rate) {
        String hint = "";
        switch (rate) {
            case 10:
            case 16:
            case 19:
                hint = activity.getString(StringRes.rateName4k);
                break;
            case 93:
                hint = activity.getString(StringRes.rateName93);
                break;
            case 55:
                hint = activity.getString(StringRes.rateName55);
                break;
            case 60:
                hint = activity.getString(StringRes.rateName60);
                break;
        }

        if (TextUtils.isEmpty(hint)) {
            return;
        }

        // Inserts the hint into the rateSwitchToast format string and passes the toast, with 8000,
        // to DeviceUtils.showToast.
        String toastText = activity.getString(StringRes.rateSwitchToast, new Object[] {hint});
        DeviceUtils.showToast(ToastHelper.makeToast(activity, toastText, 1), 8000);
    }

    private String getRateName(int rate) {
        return DlanPlayDataCenter.getInstance().getRateLabel(rate, true);
    }

    /**
     * Sends a show pingback on page full_ply, block data_rate, with the given id as the seat.
     */
    private void sendPingback(String blockId) {
        SpeakerPB2Statics statics = new SpeakerPB2Statics()
                .setPage("full_ply")
                .setBlock("data_rate")
                .setSeat(blockId);
        SpeakerPingback.sendShowPingback(statics, false);
    }

    /**
     * Several codes share one seat, for example 5, 15, 18, 55 and 93 all send "ra_1080". A rate
     * not listed sends nothing.
     */
    public void reportRate(int rate) {
        //清晰度切换埋点
        switch (rate) {
            case 1:
            case 96:
                sendPingback("ra_360");
                break;
            case 2:
            case 20:
                sendPingback("ra_480");
                break;
            case 3:
            case 4:
                sendPingback("ra_720");
                break;
            case 5:
                sendPingback("ra_1080");
                break;
            case 10:
            case 60:
            case 16:
                sendPingback("ra_4k");
                break;
            case 93:
            case 55:
                sendPingback("ra_1080");
                break;
            case 14:
            case 17:
                sendPingback("ra_720");
                break;
            case 15:
            case 18:
                sendPingback("ra_1080");
                break;
            case 19:
                sendPingback("ra_4k");
                break;

        }
    }

    /**
     * Same contract as elsewhere: the list is created lazily and the argument must not be null.
     */
    public void setRates(List<Integer> rates) {
        if (this.rates == null) {
            this.rates = new ArrayList<>();
        }
        
        this.rates.clear();
        this.rates.addAll(rates);
        DebugLog.i(logTag, "setRateAdapterData: " + this.rates.size());
    }

    @Override
    public int getCount() {
        return rates == null ? 0 : rates.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        // Holders for highlighted and normal rows live under different tag keys, so one view can
        // never hand back a holder of the other kind.
        int viewIndex = highlighted ? ViewIds.holderHighlighted : ViewIds.holderNormal;
        // Also inflates when the recycled row's flag tag is missing or differs. For example, a row
        // built with highlighted false carries Boolean.FALSE, which is not equal to TRUE in a
        // highlighted adapter, so a new row is made.
        if (rowView == null || !Boolean.valueOf(highlighted).equals(rowView.getTag(ViewIds.highlightTag))) {
            rowView = View.inflate(ContextUtils.getOriginalContext(activity), LayoutIds.rateItem, null);
            RateViewHolder viewHolder = new RateViewHolder();
            viewHolder.nameView = (TextView) rowView.findViewById(ViewIds.itemText);
            viewHolder.hintView = (TextView) rowView.findViewById(ViewIds.itemHint);
            rowView.setTag(viewIndex, viewHolder);
            rowView.setTag(ViewIds.highlightTag, highlighted);
        } else {
            // The flag matches but no holder is stored under this key, so the views are looked up
            // again and the tags are written.
            RateViewHolder viewHolder = (RateViewHolder) rowView.getTag(viewIndex);
            if (viewHolder == null) {
                viewHolder = new RateViewHolder();
                viewHolder.nameView = (TextView) rowView.findViewById(ViewIds.itemText);
                viewHolder.hintView = (TextView) rowView.findViewById(ViewIds.itemHint);
                rowView.setTag(viewIndex, viewHolder);
                rowView.setTag(ViewIds.highlightTag, highlighted);
            }
        }

        final RateViewHolder viewHolder = (RateViewHolder) rowView.getTag(viewIndex);

        final int rate = rates.get(position);

        viewHolder.nameView.setText(getRateName(rate));

        int vut = DlanPlayDataCenter.getInstance().getVutByRate(rate);
        DebugLog.i(logTag, "Dlna rate: " + rate + "  firstVut: " + vut + " position: " + position);
        // A vut of 0 hides the hint. A vut of 14 shows the plain hint unselected, and any other
        // non-zero value shows the selected hint.
        if (vut != 0) {
            if (vut == 14) {
                viewHolder.hintView.setSelected(false);
                viewHolder.hintView.setText(activity.getText(StringRes.vutHintPlain));
            } else {
                viewHolder.hintView.setSelected(true);
                viewHolder.hintView.setText(activity.getText(StringRes.vutHintSelected));
            }

            viewHolder.hintView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hintView.setVisibility(View.GONE);
        }

        // With no Qimo, no row is selected, and every row gets a click listener.
        if (DlanPlayDataCenter.getInstance().getQimo() != null && DlanPlayDataCenter.getInstance().getQimo().getResolution() == rate) {
            viewHolder.nameView.setSelected(true);
            rowView.setClickable(false);
        } else {
            viewHolder.nameView.setSelected(false);
            rowView.setClickable(true);
            // On click the pingback goes first, then the listener, then the toast; the final
            // variable rate is captured, so no tag is needed here.
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    reportRate(rate);

                    listener.onValueReady(rate);
                    showRateToast(rate);
                }
            });
        }

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        DebugLog.i(logTag, "notifyDataSetChanged");
    }
}
