package player.audiotrack;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.videoview.util.ContextResolver;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.velreren.baselib.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import player.panel2.ResultCallback;

import org.teldetix.video.constants.PlayerConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * 音轨语言列表适配器
 * */
public class AudioTrackAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Held weakly so the adapter does not keep the activity alive. getView falls back to the
     * application context once it is gone.
     */
    private WeakReference<Activity> activityRef;
    private List<AudioTrack> tracks;
    private AudioTrackInfo trackInfo;
    private  ResultCallback<AudioTrack> listener;

    /**
     * Language of the playing track. It keeps its previous value (initially 0) when the info has
     * no current track.
     */
    private int currentLanguage;

    public AudioTrackAdapter(Activity activity, AudioTrackInfo info, ResultCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        trackInfo = info;
        listener = callback;
        setTrackInfo(info);
    }

    /**
     * Keeps the first track seen for each language, in the original order. A null track list
     * leaves the previous list untouched.
     */
    private void rebuildTracks() {
        List<AudioTrack> originTracks = trackInfo.getAllAudioTracks();
        if (originTracks == null) {
            return;
        }
        Set<Integer> tracksSet = new HashSet<>();
        if (tracks == null) {
            tracks = new ArrayList<>();
        } else {
            tracks.clear();
        }

        // 过滤掉重复的语言
        for (AudioTrack track : originTracks) {
            if (tracksSet.add(track.getLanguage())) {
                tracks.add(track);
            }
        }
    }

    @Override
    public AudioTrack getItem(int position) {
        return tracks != null ? tracks.get(position) : null;
    }

    /**
     * A null info is ignored, so the list and highlighted language stay as they were. This makes
     * getCount() 0 when the constructor gets null.
     */
    public void setTrackInfo(AudioTrackInfo info) {
        if (info == null) {
            return;
        }
        trackInfo = info;
        // 记录所有可选语言
        rebuildTracks();

        // 记录当前音轨语言
        AudioTrack currentTrack = info.getCurrentAudioTrack();
        if (currentTrack != null) {
            currentLanguage = currentTrack.getLanguage();
        }
    }

    @Override
    public int getCount() {
        return tracks != null ? tracks.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.i("PlayerAudioTrackAdapter", "getView position ", position, " , view = ", convertView);
        ViewHolder viewHolder;
        if (convertView == null) {
            // The inflation context falls back to the application context when the activity has
            // been collected.
            Context mContext = activityRef != null && activityRef.get() != null ?
                    activityRef.get() : QyContext.getAppContext();
            convertView = View.inflate(ContextResolver.getOriginalOrGlobalContext(
                            mContext),
                    LayoutResIds.layoutUpperQ, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(IdResIds.idLowerN);
            // The holder is stored under a keyed tag, so it does not clash with the plain position
            // tag set below.
            convertView.setTag(IdResIds.idLowerP,viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(IdResIds.idLowerP);
        }

        AudioTrack audioTrack = getItem(position);
        if (audioTrack == null) {
            return convertView;
        }

        String languageStr = PlayerConstants.languagesMap.get(audioTrack.getLanguage());
        // Languages missing from languagesMap show as an empty label.
        languageStr = StringUtils2.valueOrDefault(languageStr, "");
        viewHolder.textView.setText(languageStr);
        // The current language gets no click listener, so choosing it again fires no callback.
        if (currentLanguage == audioTrack.getLanguage()) {
            convertView.setOnClickListener(null);
            viewHolder.textView.setSelected(true);
        } else {
            convertView.setOnClickListener(this);
            // onClick reads this position back to find the track.
            convertView.setTag(position);
            viewHolder.textView.setSelected(false);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is always an Integer here, because only rows given a listener get a position
            // tag.
            AudioTrack track = tracks.get((Integer) v.getTag());
            listener.onResult(track);
        }
    }

    static class ViewHolder {
        TextView textView;
    }
}
