package com.iqiyi.videoview.data;

/** Whether the player shows its audio-only mode, and whether the video was switched to audio. */
public interface IAudioModeRepository {

    boolean isAudioModeShowing();

    void setAudioModeShowing(boolean showing);

    boolean getChangeVideoToAudioState();

    void setChangeVideoToAudio(boolean changed);

    /** Whether audio mode was entered from the audio button (rather than by the player). */
    void setAudioFromButtonClick(boolean fromButton);
}
