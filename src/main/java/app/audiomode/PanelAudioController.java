/*
 * Routes audio-mode requests between the player model, the player presenter and an audio panel
 * this class creates itself. The constructor builds the panel at once and showAudioMode rebuilds
 * it if it is null, while the other public methods forward to it after a null check. Entering or
 * leaving audio mode sets the panel's mode, locks the presenter's screen and, for interactive
 * content only, toggles the presenter's panel. Notification actions arrive as strings and are
 * mapped to panel and player calls, and each movie start refreshes cover, title and playing state
 * before entering audio mode.
 */
package app.audiomode;

import android.app.Activity;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.videoview.util.RequestParam;

import org.velreren.android.corejar.debug.DebugLog;

import player.core.PlayerModel;
import player.core.PlayerPresenter;

public class PanelAudioController implements IOnMovieStartListener {

    private Activity activity;

    /**
     * May be null; every use except in onMovieStart and showAudioMode's video-info lookup is
     * guarded.
     */
    private PlayerModel player;

    private PlayerPresenter playerView;

    /**
     * Assigned only by ensurePanel, which never replaces an existing instance.
     */
    private AudioPanelView panelView;

    public PanelAudioController(Activity activity, PlayerModel model, PlayerPresenter presenter) {
        this.activity = activity;
        this.player = model;
        this.playerView = presenter;
        // Builds the panel now, so it exists before any other method of this controller runs.
        ensurePanel();

    }

    /**
     * Only interactive content mirrors the audio-mode state on the presenter's panel; for other
     * content this does nothing.
     */
    private void notifyAudioChanged(boolean enter, boolean isInteract) {
        if (isInteract && playerView != null) {
            playerView.setPanelVisible(enter);
        }
    }

    /**
     * Lazily creates the panel from the activity, presenter and model; later calls keep the same
     * instance.
     */
    private void ensurePanel() {
        if (panelView == null) {
            panelView = new PiecePanelPresenter(activity, playerView, player);
        }
    }


    /**
     * Locks the presenter's screen whether audio mode is being entered or left.
     */
    private void refreshAudioMode() {
        if (playerView != null) {
            playerView.setLockScreen(true);
        }
    }

    // 通知栏响应跳转
    public void handleNotificationAction(String action) {
        DebugLog.d("PanelAudioController", "AudioMode: ", "audionNotificationAction = ", action);
        // Starting value matches no case in the second switch, so an unrecognised action does
        // nothing.
        char c = 65535;
        // First pass maps the action to an index: the hash narrows the candidate and equals
        // confirms it, so another string with the same hash stays unmatched. action must be
        // non-null because hashCode is called on it. Example: "next" sets c to 1, which the second
        // switch turns into playNext.
        switch (action.hashCode()) {
            case 3443508: {
                if (action.equals("play")) {
                    c = 2;
                    break;
                }
                break;
            }
            case -1273775369: {
                if (action.equals("previous")) {
                    c = 0;
                    break;
                }
                break;
            }
            case 94756344: {
                if (action.equals("close")) {
                    c = 3;
                    break;
                }
                break;
            }
            case 106440182: {
                if (action.equals("pause")) {
                    c = 4;
                    break;
                }
                break;
            }
            case 3377907: {
                if (action.equals("next")) {
                    c = 1;
                    break;
                }
                break;
            }
            default:
        }
        // Second pass performs the matched action; previous and next only move when the panel
        // reports that direction as playable.
        switch (c) {
            case 0: {
                if (this.panelView != null && this.panelView.canPlayPrevious()) {
                    this.panelView.playPrevious();
                }
                break;
            }
            case 1: {
                if (this.panelView != null && this.panelView.canPlayNext()) {
                    this.panelView.playNext();
                }
                break;
            }
            // Play marks the panel as playing and then starts the player with the request param.
            case 2: {
                if (this.panelView != null) {
                    this.panelView.setPlaying(true);
                }
                if (this.player != null) {
                    this.player.start(new RequestParam(4096));
                    break;
                }
                break;
            }
            // Close hides the panel, leaves audio mode through showAudioMode(false), then stops
            // playback.
            case 3: {
                if (this.panelView != null) {
                    this.panelView.setPanelVisible(false);
                }
                this.showAudioMode(false);
                if (this.player != null) {
                    this.player.stopPlayback(true);
                    break;
                }
                break;
            }
            case 4: {
                // Pause marks the panel as not playing and passes the same request param as play
                // to the player's canStart.
                if (this.panelView != null) {
                    this.panelView.setPlaying(false);
                }
                if (this.player != null) {
                    this.player.canStart(new RequestParam(4096));
                    break;
                }
                break;
            }
        }
    }

    // 隐藏展示AudioPanel
    public void hidePanel() {
        if (this.panelView != null) {
            this.panelView.hide();
        }
    }

    //关闭Panel
    public void destroyPanel() {
        if (this.panelView != null) {
            this.panelView.onActivityDestroy();
        }
    }


    //暂停时Panel
    public void pausePanel() {
        // Forwards the pause first, then reapplies the cover from the panel's current video info
        // when that info carries an image.
        if (this.panelView != null) {
            this.panelView.onActivityPause();
            PlayerInfo info = this.panelView.getPlayerInfo();
            if (null != info) {
                PlayerVideoInfo videoInfo = info.getVideoInfo();
                if (null != videoInfo && null != videoInfo.getImg()) {
                    this.panelView.setCoverImage(videoInfo.getImg());
                }
            }
        }
    }

    //播放时Panel
    public void resumePanel() {
        if (this.panelView != null) {
            this.panelView.onActivityResume();
        }
    }

    public void updateTitle() {
        if (this.panelView != null && player != null) {
            // Uses the player's album id as the panel title; nothing happens without a player.
            this.panelView.setTitle(player.getAlbumId());
        }
    }

    //设置Panel锁定
    public void setLocked(boolean isLock) {
        if (this.panelView != null) {
            this.panelView.setLocked(isLock);
        }
    }

    //设置Panel显示隐藏
    public void setPanelVisible(boolean visible) {
        if (this.panelView != null) {
            this.panelView.setPanelVisible(visible);
        }
    }

    //展示Panel
    public void showPanel() {
        if (this.panelView != null) {
            this.panelView.show();
        }
    }

    public void showAudioMode(boolean audioModeFlag) {

        // Recreates the panel if needed so the mode can always be applied.
        ensurePanel();

        // Without a player the content counts as non-interactive, so notifyAudioChanged will leave
        // the presenter alone.
        boolean isInteract = player != null ? player.isInteractive() : false;

        if (this.panelView != null) {
            this.panelView.setAudioMode(audioModeFlag, isInteract);
            // The screen lock is applied on both entering and leaving.
            this.refreshAudioMode();
            QYVideoInfo videoInfo = this.player.getVideoInfo2();
            if (videoInfo != null) {
                // Logging only; the audio size does not affect the mode switch.
                DebugLog.d("PanelAudioController", "AudioMode audio size = ", "" + videoInfo.getAudioSize());
            }
            // The presenter is notified last, after the panel mode and lock are set.
            this.notifyAudioChanged(audioModeFlag, isInteract);
        }
    }


    //刷新Panel
    public void refreshPanel() {
        if (this.panelView != null) {
            this.panelView.refresh();
        }
    }

    /**
     * 影片开始播放时刷新面板并进入音频模式
     */
    @Override
    public void onMovieStart() {
        if (this.panelView != null) {
            // The cover is set only when the panel's player info has video info with an image.
            PlayerInfo info = this.panelView.getPlayerInfo();
            if (null != info) {
                PlayerVideoInfo videoInfo = info.getVideoInfo();
                if (null != videoInfo && null != videoInfo.getImg()) {
                    this.panelView.setCoverImage(videoInfo.getImg());
                }
            }
            this.panelView.setTitle(player.getAlbumId());
            this.panelView.setPlaying(this.panelView.isPlaying());
            // initPanel runs after cover, title and state are set, and audio mode is entered last,
            // so every movie start switches into audio mode.
            this.panelView.initPanel();
            this.showAudioMode(true);
        }
    }

}
