package com.iqiyi.videoview.data;

public class AudioModeRepository implements IAudioModeRepository {

    private boolean audioModeShowing;
    private boolean changeVideoToAudio;
    private boolean audioFromButtonClick;

    @Override
    public boolean isAudioModeShowing() {
        return audioModeShowing;
    }

    @Override
    public void setAudioModeShowing(boolean showing) {
        audioModeShowing = showing;
    }

    @Override
    public boolean getChangeVideoToAudioState() {
        return changeVideoToAudio;
    }

    @Override
    public void setChangeVideoToAudio(boolean changed) {
        changeVideoToAudio = changed;
    }

    @Override
    public void setAudioFromButtonClick(boolean fromButton) {
        audioFromButtonClick = fromButton;
    }
}
