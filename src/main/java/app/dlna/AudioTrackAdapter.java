/*
 * Shows the available audio tracks as a list of rows, each an ErrorCodeMessage whose message is
 * the label and whose code is the track id. setTracks copies the tracks into the adapter's own
 * list, and getView builds one row per entry. A row whose code equals the audio track of the Qimo
 * held by DlanPlayDataCenter is marked selected and made unclickable. Every other row stores its
 * code in the view tag, and a click on it sends a pingback and then passes that code to the
 * ItemSelectListener.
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
import app.player2.ErrorCodeMessage;

import cast.panel.AbstractDlanController;

import hessian.Qimo;

import res.LayoutIds;
import res.ViewIds;

import java.util.List;
import java.util.Vector;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class AudioTrackAdapter extends BaseAdapter {

    /**
     * A Vector owned by the adapter, so later changes to the caller's list do not reach the rows;
     * getItem on a position outside it throws IndexOutOfBoundsException.
     */
    private final List<ErrorCodeMessage> tracks = new Vector<>();

    private Activity activity;

    private int selectedIndex = 0;

    private AbstractDlanController.ItemSelectListener listener;

    public AudioTrackAdapter(Activity activity, AbstractDlanController.ItemSelectListener listener, int index) {
        this.activity = activity;
        this.selectedIndex = index;
        this.listener = listener;
    }

    /**
     * The page id depends on the activity's full-screen state, and the block and seat are fixed,
     * so every selection sends the same event.
     */
    public void reportSelection(int audioTrack) {
        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils.isFullScreen(activity) ? "cast_f_control" : "cast_h_control", "cast_langulist", "cast_langulist");
    }

    /**
     * Passing null leaves the list empty. Nothing here redraws the list, so callers must still
     * call notifyDataSetChanged.
     */
    public void setTracks(List<ErrorCodeMessage> tracks) {
        this.tracks.clear();

        if (tracks != null) {
            this.tracks.addAll(tracks);
        }
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Reuses the recycled row when the ListView supplies one and inflates a new row only
        // otherwise.
        if (rowView == null) {
            rowView = View.inflate(ContextUtils.getOriginalContext(activity), LayoutIds.listItem, null);
        }

        TextView textView = (TextView) rowView.findViewById(ViewIds.itemText);

        final ErrorCodeMessage track = tracks.get(position);
        textView.setText(track.getMessage());

        Qimo qimo = DlanPlayDataCenter.getInstance().getQimo();
        // With no Qimo, no row is selected and every row is clickable.
        if (qimo != null && qimo.getAudioTrack() == track.getCode()) {
            textView.setSelected(true);
            rowView.setClickable(false);
        } else {
            // The code is kept in the tag so the shared click listener reads the value for this
            // row, even after the view has been recycled for another position.
            rowView.setTag(track.getCode());
            textView.setSelected(false);
            rowView.setClickable(true);
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int audioId = (Integer) view.getTag();
                    DebugLog.i("AUDIO_TRACK", "DlnaAudioTrackAdapter onclick " + audioId);

                    reportSelection(audioId);
                    listener.onItemSelected(audioId);
                }
            });
        }
        return rowView;
    }
}
