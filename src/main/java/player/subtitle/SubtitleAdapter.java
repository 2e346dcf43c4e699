/*
 * Backs a ListView of subtitle choices. setSubtitleInfo copies the subtitle list and the current
 * choice out of a SubtitleInfo, getCount and getItem read that list, and getView draws each row. A
 * row whose type matches the selected subtitle is shown as selected and loses its click listener.
 * Every other row keeps the shared listener and carries its position as a plain tag, so the
 * listener can tell which entry was tapped. The view holder is stored under a keyed tag, apart
 * from that plain position tag, so the two do not overwrite each other.
 */
package player.subtitle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.util.ContextResolver;

import java.lang.ref.WeakReference;
import java.util.List;

import org.teldetix.video.constants.PlayerConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class SubtitleAdapter extends BaseAdapter {
    /**
     * Held weakly so the adapter does not keep the activity alive; once it is cleared, getView
     * inflates rows with the application context instead.
     */
    private WeakReference<Activity> activityRef;
    private View.OnClickListener clickListener;
    /**
     * Rows are compared to this by getType only, so two subtitles with the same type count as the
     * same choice.
     */
    private Subtitle selectedSubtitle;
    private SubtitleInfo subtitleInfo;
    private List<Subtitle> subtitles;

    static class ViewHolder {
        TextView titleView;

        ViewHolder() {
        }
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return (long) position;
    }

    public SubtitleAdapter(Activity activity, View.OnClickListener clickListener2) {
        this.activityRef = new WeakReference<>(activity);
        this.clickListener = clickListener2;
    }

    @Override // android.widget.Adapter
    public Subtitle getItem(int position) {
        // Positions at or past the end, or a missing list, yield null rather than throwing;
        // getView then returns the row without filling it.
        if (this.subtitles == null || getCount() <= position) {
            return null;
        }
        return this.subtitles.get(position);
    }

    public void setSelectedSubtitle(Subtitle subtitle) {
        this.selectedSubtitle = subtitle;
    }

    public void setSubtitleInfo(SubtitleInfo info) {
        this.subtitleInfo = info;
        // A null info leaves the earlier list and selection in place instead of clearing them.
        if (this.subtitleInfo != null) {
            this.subtitles = this.subtitleInfo.getAllSubtitles();
            setSelectedSubtitle(this.subtitleInfo.getCurrentSubtitle());
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.subtitles != null) {
            return this.subtitles.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView2;
        DebugLog.i("PlayerSubtitleAdapter", "getView position = ", Integer.valueOf(position), " , view = ", convertView);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView2 = View.inflate(ContextResolver.getOriginalOrGlobalContext(this.activityRef == null || this.activityRef.get() == null ? QyContext.getAppContext() : this.activityRef.get()), LayoutResIds.subtitleItemLayout, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView2.findViewById(IdResIds.subtitleItemTitle);
            // Keyed tag, so the holder survives the plain setTag(position) applied further down
            // for clickable rows.
            convertView2.setTag(IdResIds.subtitleItemHolder, holder);
            convertView2.setOnClickListener(this.clickListener);
        } else {
            convertView2 = convertView;
            holder = (ViewHolder) convertView.getTag(IdResIds.subtitleItemHolder);
        }
        Subtitle subtitle = getItem(position);
        if (subtitle == null) {
            return convertView2;
        }
        // The title comes from the constant type-to-name map when the type is listed there,
        // otherwise from the change info's secondary_lang.
        if (PlayerConstants.subtitleMap.containsKey(Integer.valueOf(subtitle.getType()))) {
            holder.titleView.setText(PlayerConstants.subtitleMap.get(Integer.valueOf(subtitle.getType())));
        } else {
            holder.titleView.setText(subtitle.getSubTitleChangeInfo().secondary_lang);
        }
        if (this.selectedSubtitle.getType() == subtitle.getType()) {
            // The current subtitle is not clickable
            convertView2.setOnClickListener(null);
            holder.titleView.setSelected(true);
        } else {
            // A recycled row may have lost its listener while it was the selected row, so the
            // listener is set again here.
            convertView2.setOnClickListener(this.clickListener);
            convertView2.setTag(Integer.valueOf(position));
            holder.titleView.setSelected(false);
        }
        return convertView2;
    }
}
