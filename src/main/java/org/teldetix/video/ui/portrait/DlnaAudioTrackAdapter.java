/*
 * Shows the audio tracks of the current cast video as a list and forwards the user's choice of
 * track. setAudioTrackAdapterData replaces the contents of a synchronized Vector, and getView
 * draws each track's name in the shared speed-item row. Each row's track is compared with the
 * track of DlanPlayDataCenter's current cast video. The matching row is shown selected and cannot
 * be clicked. Every other row stores its track number as the view tag, and a click sends a
 * pingback and then passes that track to the listener. Setting data does not notify observers, so
 * the caller must refresh the list.
 */
package org.teldetix.video.ui.portrait;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanScreenCompat;

import hessian.Qimo;

import java.util.List;
import java.util.Vector;

import org.teldetix.video.data.AudioInfo;
import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.ui.AbstractDlanController;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class DlnaAudioTrackAdapter extends BaseAdapter  {
    private Activity mAdapterActivity;
    /**
     * The list is final and refilled in place, so getCount and getItem always have a list to read,
     * even before any data is set.
     */
    private final List<AudioInfo> mAdapterAudioTrackList = new Vector<AudioInfo>();
    private AbstractDlanController.IDlanAudioTrackListListener mAudioTrackClicklistener;
    private int hashCode = 0;

    public DlnaAudioTrackAdapter(Activity activity, AbstractDlanController.IDlanAudioTrackListListener clickListener, int hashCode) {
        mAdapterActivity = activity;
        this.hashCode = hashCode;
        this.mAudioTrackClicklistener = clickListener;
    }

    @Override
    public int getCount() {
        return mAdapterAudioTrackList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterAudioTrackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; a recycled row is reused as it
        // is, and the branches below reset its text, selection and clickability.
        if (convertView == null) {
            convertView = View.inflate(ContextUtils.getOriginalContext(mAdapterActivity), R.layout.dlanmodule_list_item_speed, null);
        }

        TextView audioTrackTxt = (TextView) convertView.findViewById(R.id.portrait_dlan_rate_item);
        final AudioInfo audioInfo = mAdapterAudioTrackList.get(position);
        audioTrackTxt.setText(audioInfo.getAudioName());

        Qimo qimo = DlanPlayDataCenter.getInstance().getCurrentDlanVideo();
        // A row counts as current only when a cast video exists; for example, if that video's
        // track is 2, the row whose track is 2 is selected and every other row is clickable.
        if(qimo != null && qimo.getAudioTrack() == audioInfo.getAudioTrack()) {
            audioTrackTxt.setSelected(true);
            convertView.setClickable(false);
        } else {
            // The track is kept as the view tag so the click handler reads it from the clicked
            // view at click time.
            convertView.setTag(audioInfo.getAudioTrack());
            audioTrackTxt.setSelected(false);
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int audioTrack = (Integer) v.getTag();
                    DebugLog.d("AUDIO_TRACK","DlnaAudioTrackAdapter onclick " + audioTrack);
                    sendAudioTrackClickPingback(audioTrack);
                    mAudioTrackClicklistener.onAudioTrackItemSelected(audioTrack);
                }
            });
        }

        return convertView;
    }

    public void sendAudioTrackClickPingback(int audioTrack) {
        // The block value depends only on orientation: "cast_f_control" in landscape and
        // "cast_h_control" otherwise. The audioTrack argument does not appear in the pingback
        // fields.
        String block = DlanScreenCompat.isLandScape(mAdapterActivity) ? "cast_f_control" : "cast_h_control";
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20,
                null, block, "cast_langulist", "cast_langulist");
    }

    /**
     * Passing null leaves the list empty instead of failing.
     */
    public void setAudioTrackAdapterData(List<AudioInfo> datas) {
        mAdapterAudioTrackList.clear();
        if (datas != null) {
            mAdapterAudioTrackList.addAll(datas);
        }
    }


}
