/*
 * Panel that lists a fixed set of four rate values in a ListView through a PlaySpeedAdapter. A
 * pick is reported as event 261 with sub-code 5. init() must run before destroy(), which fills the
 * list. Type 275 events with sub-code 5 just invalidate the existing adapter.
 */
package cast.panel;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.dlna.BaseController;
import app.dlna.PlaySpeedAdapter;
import res.LayoutIds;
import res.ViewIds;

public class PlaybackSpeedPanel extends BaseController implements AbstractDlanController.ValueSelectListener {
    private ListView listView;
    private PlaySpeedAdapter adapter;

    public PlaybackSpeedPanel(Activity context, int type) {
        super(context, type);
    }

    /**
     * Builds a new list on every call, in ascending order: 100, 125, 150, 200.
     */
    private List<Integer> getSpeedOptions() {
        List<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(100));
        list.add(Integer.valueOf(125));
        list.add(Integer.valueOf(150));
        list.add(Integer.valueOf(200));
        return list;
    }

    /**
     * The adapter is created once and reused; each call replaces its rates and reattaches it.
     */
    private void showSpeeds(List<Integer> rates) {
        if (this.adapter == null) {
            this.adapter = new PlaySpeedAdapter(this.activity, this, this.mode);
        }
        this.listView.setVisibility(View.VISIBLE);
        this.adapter.setRates(rates);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before showSpeeds() has created the adapter.
     */
    private void refreshSpeeds() {
        BaseAdapter a = this.adapter;
        if (a != null) {
            a.notifyDataSetInvalidated();
        }
    }

    /**
     * The listener is dereferenced without a check, so it must be set before a rate is picked.
     */
    @Override
    public void onValueSelected(Integer rate) {
        this.listener.onEvent(261, 5, rate);
    }

    @Override
    public void init() {
        this.view = View.inflate(this.activity, LayoutIds.panelList, null);
        this.listView = (ListView) this.view.findViewById(ViewIds.listView);
    }

    @Override
    public void destroy() {
        showSpeeds(getSpeedOptions());
    }

    @Override
    public void onEvent(int type, Object... data) {
        if (type == 275 && data != null && data.length > 0) {
            Object first = data[0];
            if ((first instanceof Integer) && ((Integer) first).intValue() == 5 && data.length > 1 && (data[1] instanceof Boolean)) {
                refreshSpeeds();
            }
        }
    }
}
