/*
 * Adapts the library AudioModePanel into this app's audio-mode view, adding a click handler for
 * the exit button and its own layout. Showing the panel also refreshes its controls, and tapping
 * exit sends a pingback before calling show3 with false to leave audio mode.
 */
package app.audiomode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.module.audiomode.AudioModePanel;

import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.pingback2.SpeakerPingback;

public class AudioModeViewImpl extends AudioModePanel implements View.OnClickListener {


    public AudioModeViewImpl(Activity activity, AudioPanelView panelView) {
        super(activity, panelView);
    }

    @Override
    public void show3(boolean showAudioMode, boolean isNetout, boolean longyuanEnable) {
        // The base panel handles showing or hiding first; controls are refreshed only when audio
        // mode is being shown.
        super.show3(showAudioMode, isNetout, longyuanEnable);
        if (showAudioMode) {
            this.updateControls(true, longyuanEnable);
        }
    }

    @Override
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view are ignored.
        if (view.getId() == IdResIds.exitAudioModeButton) {
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("v_mode").rseat("s_mode"), false);
            show3(false, false, false);
        }
    }

    @Override
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // rootLayout is assigned before super.initViews() runs, so the base initialisation already
        // has the inflated layout in rootLayout.
        this.rootLayout = (RelativeLayout) inflater.inflate(this.getLayoutId(), null, false);

        super.initViews();
    }

    /**
     * Protected and non-final, so a subclass can override it to inflate a different layout.
     */
    protected int getLayoutId() {
        return LayoutResIds.audioModePanel;
    }


}
