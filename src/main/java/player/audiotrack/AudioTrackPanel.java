package player.audiotrack;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.videoview.util.ContextResolver;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

import java.lang.ref.WeakReference;

import player.panel2.PanelView;
import player.panel2.ResultCallback;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * 音轨选择面板
 * */
public class AudioTrackPanel implements PanelView {
    private ViewGroup container;

    /**
     * 根视图
     */
    private View view;

    private WeakReference<Activity> activityRef;

    private AudioTrackAdapter adapter;
    private AudioTrackView presenter;
    private AudioTrackInfo trackInfo;
    private ListView listView;
    private ResultCallback<AudioTrack> listener;


    public AudioTrackPanel(Activity activity, ViewGroup parentView) {
        activityRef = new WeakReference<>(activity);
        container = parentView;
    }

    /**
     * 获取当前的音轨信息
     */
    private void loadTrackInfo() {
        if(this.presenter != null){
            trackInfo = presenter.getAudioTrackInfo();
        }
    }

    /**
     * 适配器实现
     */
    private void setupAdapter() {
        try {
            // The callback reads presenter when a row is clicked, so a presenter bound later is
            // still used.
            this.listener = new ResultCallback<AudioTrack>() {
                @Override
                public void onResult(AudioTrack obj) {
                    if(presenter != null){
                        presenter.selectAudioTrack(obj);
                    }
                }
            };
            adapter = new AudioTrackAdapter(activityRef.get(), this.trackInfo,this.listener);
            this.listView.setAdapter(adapter);
        } catch (Exception e) {
            // Debug builds rethrow so setup errors surface; other builds only log them.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        if (this.container != null && this.container.getChildCount() != 0) {
            this.container.removeAllViews();
        }

        this.view = null;
        this.adapter = null;
        this.listView = null;
        this.activityRef = null;
    }

    @Override
    public void hide() {
        // 刷新当前音轨信息
        if (adapter != null && this.presenter != null) {
            // Re-reads the player's track info so the highlighted language follows the latest
            // switch. A null result keeps the old list.
            AudioTrackInfo audioInfo = this.presenter.getAudioTrackInfo();
            adapter.setTrackInfo(audioInfo);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        // After show() has cleared activityRef, this falls back to the application context.
        Context context = this.activityRef != null && this.activityRef.get() != null ? activityRef.get()
                : QyContext.getAppContext();
        Context mContext = ContextResolver.getOriginalOrGlobalContext(context);
        this.view = View.inflate(mContext, LayoutResIds.layoutUpperP,this.container);
        this.listView = (ListView) this.view.findViewById(IdResIds.idLowerO);

        // Must run before setupAdapter(), which builds the adapter from trackInfo.
        loadTrackInfo();
        setupAdapter();
    }

    public void bindPresenter(AudioTrackView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((AudioTrackView) presenter);
    }
}
