/*
 * Lists the playback rates given to setRates, captioning each row with the name DlanPlayDataCenter
 * returns for that rate. The row whose rate equals DlanPlayDataCenter's getMaxBitrate value is
 * shown selected and cannot be clicked. Every other row keeps its rate in the view tag, and a
 * click on it sends a pingback and passes the rate to the ValueSelectListener.
 */
package app.dlna;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.player2.DlanPlayDataCenter;

import cast.panel.AbstractDlanController;

import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PlaySpeedAdapter extends BaseAdapter {

    private List<Integer> rates;
    private int speedIndex;
    private Activity activity;
    private AbstractDlanController.ValueSelectListener listener;

    public PlaySpeedAdapter(Activity activity, AbstractDlanController.ValueSelectListener listener, int index) {
        this.activity = activity;
        this.speedIndex = index;
        this.listener = listener;
    }

    /**
     * Four rates map to fixed block names; any other value is sent as its decimal text, so 175
     * gives the block "175".
     */
    public void reportSpeedSelection(int value) {
        String block;
        switch (value) {
            case 100:
                block = "bsbfzc";
                break;
            case 125:
                block = "bsbf125";
                break;
            case 150:
                block = "bsbf15";
                break;
            case 200:
                block = "bsbf2";
                break;
            default:
                block = String.valueOf(value);
                break;
        }
        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils.isFullScreen(activity) ? "cast_f_control" : "cast_h_control", "cast_bsbf_block", block);
    }

    /**
     * The list is created on first use and then refilled in place. The argument must not be null,
     * because addAll(null) throws NullPointerException.
     */
    public void setRates(List<Integer> rates) {
        if (this.rates == null) {
            this.rates = new ArrayList<>();
        }
        
        this.rates.clear();
        this.rates.addAll(rates);
    }

    @Override
    public int getCount() {
        // Before the first setRates the list is null, so the adapter reports no rows.
        if (rates == null) {
        	return 0;
        } else {
        	return rates.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the rate; use rates through getView or the tag instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = View.inflate(ContextUtils.getOriginalContext(activity), LayoutIds.listItem, null);
        }
        TextView textView = (TextView) rowView.findViewById(ViewIds.itemText);

        // Unboxes the stored Integer; a null entry would throw NullPointerException here.
        int rate = rates.get(i);
        String caption = DlanPlayDataCenter.getInstance().getRateName(rate);
        textView.setText(caption);

        if (DlanPlayDataCenter.getInstance().getMaxBitrate() == rate) {
            textView.setSelected(true);
            rowView.setClickable(false);
        } else {
            // Storing the rate in the tag lets the click handler read it back from whichever view
            // was clicked.
            rowView.setTag(rate);
            textView.setSelected(false);
            rowView.setClickable(true);
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int rate = (Integer) view.getTag();
                    DebugLog.i("PLAY_SPEED", "DlnaPlaySpeedAdapter onclick " + rate);

                    reportSpeedSelection(rate);
                    listener.onValueSelected(rate);
                }
            });
        }

        return rowView;
    }
}
