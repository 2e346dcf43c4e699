// Stand-in for the native player core's per-player callback interface.
package com.norvabex.player.mctoplayer;

/**
 * Callbacks of one player core instance.
 */
public interface IMctoPlayerHandler {
    void OnAdCallback(int callback, String info);

    void OnAdPrepared();

    void OnError(MctoPlayerError error);

    void OnLiveStreamCallback(int callback, String info);

    void OnMctoPlayerCallback(int type, String info);

    void OnNotifyStreamState(int notifyState, MctoPlayerMovieSetting current, MctoPlayerMovieSetting previous);

    void OnPlayerStateChanged(int state);

    void OnPrepared();

    void OnSeekSuccess(long timestamp);

    void OnSendPingback(int type, long timestamp);

    void OnSnapShot(byte[] pixels, int width, int height, int pixelFormat);

    void OnStart();

    /** The subtitle language the core switched to, as it names it. */
    default void OnSubtitleLanguageChanged(String language) {
        try {
            OnSubtitleLanguageChanged(Integer.parseInt(language.trim()));
        } catch (RuntimeException e) {
            // not a language number; handlers that take names override this method
        }
    }

    /** The subtitle language the core switched to, as a language number. */
    default void OnSubtitleLanguageChanged(int language) {
    }

    void OnTrialWatching(int error, long remain, long length, String tips);

    void OnVideoSizeChanged(int width, int height, int sarNum, int sarDen);

    void OnWaiting(boolean start);

    /** A text subtitle with its show time; by default shown as a plain text subtitle. */
    default void OnShowSubtitle(String subtitle, int timeMs) {
        OnShowSubtitle(subtitle);
    }

    /** A plain text subtitle; handlers that show text subtitles override this. */
    default void OnShowSubtitle(String subtitle) {
    }

    /** Picture subtitles; handlers that draw them override this. */
    default void OnSubtitlePictures(MctoPlayerSubtitlePicture[] pictures) {
    }
}
