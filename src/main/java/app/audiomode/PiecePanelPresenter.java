/*
 * Drives the bottom audio-mode panel for a running player by forwarding show, hide,
 * playback-state, title and lock calls to an AudioModeView obtained from an AudioModeHolder. Every
 * panel call is skipped while no view is held. The panel is re-fetched each time audio mode is
 * toggled. Turning audio mode on attaches the panel's root view to the player, shows it and loads
 * the current video's cover image. Cover loading runs as a job that downloads and decodes the
 * image and posts the bitmap back through a weakly referencing handler, which hands it to the
 * panel. Previous/next navigation asks EpisodeManager for play data keyed by the player's hash
 * code and replays it with an audio-only config.
 */
package app.audiomode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import com.iqiyi.videoview.EpisodeManager;
import playerdata2.PlayerFlags;
import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import app.pingback2.PingbackParamProvider;
import app.pingback2.PlayerPingbackController;
import app.pingback2.SpeakerPingback;
import playerdata.PingbackParams;
import player.core.PlayerModel;
import player.core.PlayerPresenter;

public class PiecePanelPresenter implements AudioPanelView {

    private Activity activity;
    /**
     * 底部音频模式操作界面视图
     */
    private AudioModeView panel;
    private PlayerModel player;
    private PlayerPresenter callback;
    private AudioModeHolder factory;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the presenter, and setCoverBitmap runs on that thread.
     */
    private PiecePanelHandler handler = new PiecePanelHandler(this);

    private static class PiecePanelHandler extends Handler {
        /**
         * Held weakly so that queued cover messages do not keep a discarded presenter alive; a
         * message arriving after collection is silently dropped.
         */
        private WeakReference<PiecePanelPresenter> presenterRef;

        public PiecePanelHandler(PiecePanelPresenter panel) {
            super();
            presenterRef = new WeakReference<PiecePanelPresenter>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            PiecePanelPresenter presenter = null;
            if (presenterRef != null) {
                presenter = presenterRef.get();
            }
            if (presenter != null) {
                // Message code 0 is the only code that CoverLoadJob sends; its obj is the decoded
                // bitmap, which may be null.
                if (msg.what == 0 && presenter.panel != null) {
                    presenter.panel.setCoverBitmap((Bitmap) msg.obj);
                }
            }
        }
    }

    private static class CoverLoadJob extends PlayerJob {

        private transient PiecePanelHandler handler;
        private String imageUrl;

        public CoverLoadJob(String imageUrl, PiecePanelHandler handler) {
            super(1000);
            this.imageUrl = imageUrl;
            this.handler = handler;
        }

        @Override
        public Object onRun(Object... params) {
            Bitmap bitmap = null;
            // With no handler or an empty URL, the job returns null and posts nothing, so the
            // panel keeps its current cover.
            if (handler == null || TextUtils.isEmpty(imageUrl)) {
                return null;
            }
            URL url;
            try {
                url = new URL(imageUrl);
            } catch (MalformedURLException e) {
                return null;
            }
            InputStream in = null;
            try {
                in = url.openStream();
                // BitmapFactory.decodeStream returns null for data it cannot decode, and that null
                // is still posted to the panel.
                bitmap = BitmapFactory.decodeStream(in);
                Message m = handler.obtainMessage(0);
                m.obj = bitmap;
                handler.sendMessage(m);
            } catch (IOException e) {
                return null;
            } finally {
                // The stream is closed on every path after it was opened, including the early
                // return from the catch block.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }
            return bitmap;
        }
    }

    public PiecePanelPresenter(Activity activity, PlayerPresenter callback, PlayerModel player) {
        this.activity = activity;
        this.player = player;
        this.callback = callback;
        // Creates the holder and fetches the panel right away, so the panel may already be set
        // when the constructor returns.
        initPresenter();
    }

    @Override
    public void show() {
        if (panel != null) {
            // show() always passes false for all three flags, unlike setAudioMode, which passes
            // its own arguments.
            panel.show3(false, false, false);
        }
    }

    @Override
    public void hide() {
        if (panel != null) {
            panel.hide();
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        if (panel != null) {
            panel.setPlayingState(playing);
        }
    }

    @Override
    public void setTitle(String title) {
        if (panel != null) {
            panel.setTitle(title);
        }
    }

    @Override
    public void setCoverImage(String imgUrl) {
        DebugLog.d("PanelPiecePlayAudioPresent", "AudioMode: ", "notification img url = ", imgUrl);
        // Each call queues a fresh job; the result reaches the panel only through the handler
        // message, never through this method's return.
        CoverLoadJob job = new CoverLoadJob(imgUrl, handler);
        JobManagerUtils.addJob(job);
    }

    @Override
    public void setAudioMode(boolean on, boolean isCalledFromVr) {
        // Re-reads the panel from the holder before every toggle, so a view the holder replaced is
        // picked up here.
        initPanel2();

        if (on) {
            // The view is attached only when turning on; turning off keeps it attached but hides
            // it through setPanelVisible(false).
            attachPanelView();
        }

        if (panel != null) {
            panel.show3(on, false, isCalledFromVr);
            panel.setPanelVisible(on);
        }

        if (on) {
            // Cover URL comes from the current video info; a missing player info, video info or
            // image leaves it empty, and an empty URL skips loading.
            String imgUrl = "";
            if (player != null) {
                PlayerInfo pi = player.getQYVideoView().getNullablePlayerInfo();
                if (pi != null) {
                    PlayerVideoInfo vi = pi.getVideoInfo();
                    if (vi != null) {
                        imgUrl = vi.getImg();
                    }
                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                setCoverImage(imgUrl);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public void refresh() {
        if (panel != null) {
            // Both availability checks query EpisodeManager on every refresh rather than caching.
            boolean hasPre = canPlayPrevious();
            boolean hasNext = canPlayNext();
            panel.updateControls(hasPre, hasNext);
        }
    }

    @Override
    public void updateState(boolean isSpeaker, Object speakerState) {

    }

    @Override
    public void onActivityPause() {
        if (panel != null) {
            panel.onActivityPause();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (panel != null) {
            panel.setPanelVisible(false);
        }
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void release() {
        // Only clears the player's buffering flag; the panel and any pending cover job are left as
        // they are.
        if (null != player) {
            player.setBufferingState(false);
        }
    }

    @Override
    public void setLocked(boolean isLocked) {
        if (panel != null) {
            // Locking calls release() on the panel and unlocking calls reset().
            if (isLocked) {
                panel.release();
            } else {
                panel.reset();
            }
        }
    }

    @Override
    public String getTitle() {
        if (player != null) {
            // Returns the player's album id, or null when there is no player.
            return player.getAlbumId();
        }
        return null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player == null ? null : player.getCurrentPlayerInfo();
    }

    @Override
    public void playNext() {
        if (player != null) {
            // The pingback parameters built here are handed to the next-episode lookup rather than
            // sent separately.
            PingbackParams params = PlayerPingbackController.createStatData("full_ply", "bottom", "next_ep", PingbackParamProvider.playSourceVoice);
            PlayData nextData = EpisodeManager.getNextPlayData(player.getHashcode(), params);
            // The next episode is played with the current config forced to audio-only, so playback
            // stays in audio mode.
            QYPlayerConfig config = buildAudioConfig(player.getQYVideoView().getPlayerConfig());
            if (null != nextData) {
                player.doPlay(nextData, config);
            }
        }
    }

    @Override
    public void playPrevious() {
        if (player != null) {
            // The previous episode is looked up with the default play source, and the show
            // pingback below is sent whether or not one exists.
            PlayData previousData = EpisodeManager.getPreviousPlayData(player.getHashcode(), PingbackParamProvider.playSourceDefault);
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("bottom").rseat("previous_ep").param(
                    "op_type", PingbackParamProvider.playSourceDefault), false);

            QYPlayerConfig config = buildAudioConfig(player.getQYVideoView().getPlayerConfig());
            if (null != previousData) {
                player.doPlay(previousData, config);
            }
        }
    }

    @Override
    public boolean canPlayNext() {
        return EpisodeManager.hasCurrentEpisode(player.getHashcode());
    }

    @Override
    public boolean canPlayPrevious() {
        // Performs the full previous-episode lookup and reports true only when it yields play
        // data.
        return null != EpisodeManager.getPreviousPlayData(player.getHashcode(), PingbackParamProvider.playSourceDefault);
    }

    @Override
    public PlayerFlags getBlockView() {
        return player == null ? null : player.getDanmakuPresenter();
    }

    @Override
    public void initPanel() {
        if (panel != null) {
            panel.initPanel();
        }
    }

    @Override
    public void setPanelVisible(boolean visible) {
        if (panel != null) {
            panel.setPanelVisible(visible);
        }
    }

    public void attachPanelView() {
        if (player == null) {
            return;
        }

        if (panel == null) {
            return;
        }

        View panelView = panel.getRootLayout();
        // The root view is added only while it has no parent, so repeated calls attach it once.
        if (panelView != null && panelView.getParent() == null) {
            callback.addViewToPlayer(panelView);
        }
    }

    public void initPresenter() {
        // The holder receives this presenter as its AudioPanelView.
        factory = new AudioModeHolder(activity, this);
        initPanel2();
    }

    private void initPanel2() {
        panel = factory.getAudioModeView();
    }

    private QYPlayerConfig buildAudioConfig(QYPlayerConfig qyPlayerConfig) {
        // Copies the existing control config and overrides onlyPlayAudio with 1, then wraps it in
        // a copy of the full player config.
        QYPlayerControlConfig.Builder controlConfigBuilder = new QYPlayerControlConfig.Builder();
        QYPlayerControlConfig controlConfig = controlConfigBuilder
                .copyFrom(qyPlayerConfig.getControlConfig())
                .onlyPlayAudio(1)
                .build();
        return new QYPlayerConfig.Builder().copyFrom(qyPlayerConfig).controlConfig(controlConfig).build();
    }
}
