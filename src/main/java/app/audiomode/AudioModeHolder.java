/*
 * Creates one AudioModeViewImpl from the given activity and panel when constructed, and hands it
 * out through the AudioModeView interface.
 */
package app.audiomode;

import android.app.Activity;

class AudioModeHolder {
    private AudioModeViewImpl audioModeView;


    AudioModeHolder(Activity activity, AudioPanelView audioPanelView) {
        this.audioModeView = new AudioModeViewImpl(activity, audioPanelView);
    }

    public AudioModeView getAudioModeView() {
        return audioModeView;
    }

}
