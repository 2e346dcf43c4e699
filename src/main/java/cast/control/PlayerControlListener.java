/*
 * Player control callbacks for panel display, mode and dismissal, video push, cast start and stop,
 * and episode change, plus a casting query.
 */
package cast.control;

public interface PlayerControlListener {
    void showRightPanel(int code);

    void onPanelModeChanged(int mode);

    void onPushVideo();

    void onCastStart();

    void onCastStop();

    void onEpisodeChanged();

    void onPanelDismissed();

    boolean isCasting();
}
