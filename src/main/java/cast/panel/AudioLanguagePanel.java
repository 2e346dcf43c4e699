/*
 * Panel that lists DlanPlayDataCenter's push items in a ListView through an AudioTrackAdapter and
 * reports the chosen row to the controller listener. init() must run before destroy(), which fills
 * the list and sends a list pingback. A row pick goes out as event 261 with sub-code 6 and the
 * position. Type 275 events with sub-code 6 only invalidate the existing adapter.
 */
package cast.panel;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.dlna.AudioTrackAdapter;
import app.dlna.BaseController;
import app.player2.DlanPlayDataCenter;
import app.player2.ErrorCodeMessage;
import res.LayoutIds;
import res.ViewIds;

public class AudioLanguagePanel extends BaseController implements AbstractDlanController.ItemSelectListener {
    private ListView listView;
    private AudioTrackAdapter adapter;

    public AudioLanguagePanel(Activity activity, int mode) {
        super(activity, mode);
    }

    /**
     * Creates the adapter once and reuses it. Each call replaces its tracks and reattaches it.
     * listView must already be set by init().
     */
    private void showLanguages(List<ErrorCodeMessage> items) {
        if (adapter == null) {
            this.adapter = new AudioTrackAdapter(this.activity, this, this.mode);
        }
        this.listView.setVisibility(View.VISIBLE);
        this.adapter.setTracks(items);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until showLanguages() has created the adapter; after that it forces the list to
     * rebuild its rows.
     */
    private void refreshLanguages() {
        BaseAdapter a = this.adapter;
        if (a != null) {
            a.notifyDataSetInvalidated();
        }
    }

    /**
     * Forwards the clicked position unchanged. The listener is dereferenced without a check, so it
     * must be set first.
     */
    @Override
    public void onItemSelected(int position) {
        this.listener.onEvent(261, 6, position);
    }

    @Override
    public void init() {
        this.view = View.inflate(this.activity, LayoutIds.panelList, null);
        this.listView = (ListView) this.view.findViewById(ViewIds.listView);
    }

    @Override
    public void destroy() {
        showLanguages(DlanPlayDataCenter.getInstance().getPushItems());
        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, CastUtils.isFullScreen(this.activity) ? "cast_f_control" : "cast_h_control", "cast_langulist", null);
    }

    /**
     * Refreshes only for type 275 when data[0] is the Integer 6 and data[1] is a Boolean; the
     * Boolean's value is not read.
     */
    @Override
    public void onEvent(int type, Object... data) {
        if (type == 275 && data != null && data.length > 0) {
            Object first = data[0];
            if ((first instanceof Integer) && ((Integer) first).intValue() == 6 && data.length > 1 && (data[1] instanceof Boolean)) {
                refreshLanguages();
            }
        }
    }
}
