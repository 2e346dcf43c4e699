/*
 * Plays a downloaded audio clip while a pause ad is on screen, then resumes the main player when
 * the clip ends, fails or times out. updateAdModel stores the ad, clears the audio directory and
 * downloads the clip. When the pause ad is shown, either at once or when the download reports
 * completion, audioPauseInterceptor is installed as the player listener. Its start() posts
 * playAudio to the UI thread, which plays the file with a MediaPlayer and a 2300 ms timeout.
 * Completion, error and timeout post message 101 or 102 to PauseAdHandler, which releases and
 * resumes the player and tells CupidPlayerHost; onPauseAdClose resets the flags, the MediaPlayer
 * and the ad model.
 */
package cupid.pausead;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreativeObject;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.norvabex.cupid.constant.AdEvent;

import com.velreren.baselib.utils.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import ad.util2.FilePathUtils;

import app.player.bridge.AppStoreHelper;

import ads.CupidPingbackSender;

import app.playerlog.PlayerLogger;

import fileio.IoUtils;

import playback2.PlaybackControl;

import player.listener.EventListener2;

public class PauseAdAudioManager {
    private PriveMex<CupidCreativeObject> adModel;
    private Context context;
    /**
     * Set by onPauseAdShow and cleared by onPauseAdClose; a finished download installs the
     * interceptor only while this is true.
     */
    private boolean isPauseAdShowing;
    /**
     * True from a successful prepare and start until completion, error, timeout or close. The
     * interceptor's start() does nothing while it is true, so a second start does not replay the
     * clip.
     */
    private boolean isPlayingAudio;
    private MediaPlayer mediaPlayer;
    private CupidPlayerHost pauseAdAudioListener;
    private PlayerHandler playerInterface;
    private PauseAdListener listener = null;
    /**
     * Installed with setPlayerListener. pause() only logs, while start() decides, at the moment it
     * is called, between playing the clip and resuming the main player.
     */
    private PlaybackControl audioPauseInterceptor = new PlaybackControl() {
        @Override
        public void pause() {
            PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", IStartPauseInterceptor pause() called.");
        }

        @Override
        public void start() {
            boolean isAudioFileExist = PauseAdAudioManager.this.isAudioFileExist();
            PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", IStartPauseInterceptor start() called. mIsPlayingAudio ? ", Boolean.valueOf(PauseAdAudioManager.this.isPlayingAudio), ", audioFileExist ? ", Boolean.valueOf(isAudioFileExist));
            if (!PauseAdAudioManager.this.isPlayingAudio) {
                // With the file on disk, the clip is played on the UI thread and both listeners
                // are told the ad audio is starting. The returns keep the resume branch below from
                // running.
                if (isAudioFileExist) {
                    PauseAdAudioManager.this.playerInterface.runOnUiThread(PauseAdAudioManager.this.playAudioRunnable);
                    if (PauseAdAudioManager.this.listener != null) {
                        PauseAdAudioManager.this.listener.onPauseAdReady();
                    }
                    if (PauseAdAudioManager.this.pauseAdAudioListener != null) {
                        PauseAdAudioManager.this.pauseAdAudioListener.onPauseAdAudioPlayStart();
                        return;
                    }
                    return;
                }
                // Without the file, the main player is released and resumed at once and the host
                // is told playback ended. These are the same steps PauseAdHandler takes when a
                // clip finishes.
                if (PauseAdAudioManager.this.playerControl != null) {
                    PauseAdAudioManager.this.playerControl.release();
                    PauseAdAudioManager.this.playerControl.playOrPause(true);
                }
                if (PauseAdAudioManager.this.pauseAdAudioListener != null) {
                    PauseAdAudioManager.this.pauseAdAudioListener.onPauseAdAudioPlayEnd(true);
                }
            }
        }
    };
    private PlayerApi playerControl;
    private Runnable playAudioRunnable = new Runnable() {
        @Override
        public void run() {
            PauseAdAudioManager.this.playAudio();
        }
    };
    private PauseAdHandler handler = new PauseAdHandler(this);
    /**
     * Runs 2300 ms after start. Completion and error clear isPlayingAudio and the MediaPlayer
     * without removing this runnable, so the guard makes a late run do nothing. Otherwise it stops
     * the clip, takes the same end path as completion through message 101, and reports the
     * completion event.
     */
    private Runnable playTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (PauseAdAudioManager.this.isPlayingAudio && PauseAdAudioManager.this.mediaPlayer != null) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", "play audio time out");
                try {
                    PauseAdAudioManager.this.mediaPlayer.stop();
                    PauseAdAudioManager.this.isPlayingAudio = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                PauseAdAudioManager.this.releaseMediaPlayer();
                PauseAdAudioManager.this.handler.sendEmptyMessage(101);
                if (PauseAdAudioManager.this.adModel != null) {
                    CupidPingbackSender.sendAdEvent(PauseAdAudioManager.this.adModel.getAdId(), AdEvent.AD_EVENT_AUDIO_PLAY_COMPLETE);
                }
            }
        }
    };

    public interface PauseAdListener {
        void onPauseAdReady();
    }

    /**
     * Returns the text after the last slash, or null for an empty URL or when the last slash is at
     * index 0 or absent. For example, "a/b/c.mp3" gives "c.mp3", "/c.mp3" gives null, and "a/"
     * gives an empty string.
     */
    private static String extractFileName(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        int lastIndexOf = url.lastIndexOf("/");
        if (lastIndexOf < 1) {
            return null;
        }
        return url.substring(lastIndexOf + 1);
    }

    private String getAudioDir() {
        return FilePathUtils.getPlayerDir(this.context, "PauseAd");
    }

    /**
     * Needs a creative object whose getAudioPlayFlag() is not 1 and whose getAudioUrl() is
     * non-empty. getAudioUrl reads the same value.
     */
    private boolean isAdValid() {
        PriveMex<CupidCreativeObject> priveMex = this.adModel;
        if (priveMex != null && priveMex.getCreativeObject() != null && this.adModel.getCreativeObject().getAudioPlayFlag() != 1) {
            return !StringUtils2.isEmpty(this.adModel.getCreativeObject().getAudioUrl());
        }
        return false;
    }

    public void setListener(PauseAdListener pauseAdListener) {
        this.listener = pauseAdListener;
    }

    private boolean isAudioFileExist() {
        if (!isAdValid()) {
            return false;
        }
        return checkAudioFile(getAudioUrl());
    }

    private void downloadAudio(String url, String savePath) {
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(savePath)) {
            return;
        }
        EventListener2 eventListener2 = new EventListener2() {
            @Override
            public void onMessage(String downloadUrl) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ">>onStart: ", downloadUrl);
            }

            @Override
            public void onReport(String downloadUrl) {
                // The download is complete. Its argument is compared with the current ad's URL, so
                // a download left over from an earlier ad does not install the interceptor.
                boolean downloadMatchesCurrentAd = PauseAdAudioManager.this.downloadMatchesCurrentAd(downloadUrl);
                boolean isAudioFileExist = PauseAdAudioManager.this.isAudioFileExist();
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ">>onComplete: isPauseAdShowing ? ", Boolean.valueOf(PauseAdAudioManager.this.isPauseAdShowing), ", downlodMatchCurrentAd ? ", Boolean.valueOf(downloadMatchesCurrentAd), ", audioFileExist ? ", Boolean.valueOf(isAudioFileExist));
                if (PauseAdAudioManager.this.isPauseAdShowing && downloadMatchesCurrentAd && isAudioFileExist) {
                    PauseAdAudioManager.this.playerControl.setPlayerListener(PauseAdAudioManager.this.audioPauseInterceptor);
                }
            }

            @Override
            public void onError(String downloadUrl, String errorCode, String errorInfo) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ">>onError: ", downloadUrl, ", errorCode: ", errorCode, ", errorInfo: ", errorInfo);
            }
        };
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", downloadAudio called. url: ", url, ", savePath: ", savePath);
        AppStoreHelper.downloadFile(this.context, url, savePath, 36, eventListener2);
    }

    /**
     * The name is appended directly to the PauseAd directory path with no separator added; an
     * empty or null name gives null.
     */
    private String getAudioFilePath(String fileName) {
        if (!StringUtils2.isEmpty(fileName)) {
            return getAudioDir() + fileName;
        }
        return null;
    }

    public PauseAdAudioManager(Context context, PlayerApi playerApi, CupidPlayerHost cupidPlayerHost, PlayerHandler playerHandler) {
        this.context = context;
        this.playerControl = playerApi;
        this.pauseAdAudioListener = cupidPlayerHost;
        this.playerInterface = playerHandler;
    }

    /**
     * The new model replaces the old one even when it is invalid, so later isAdValid checks in
     * show, close and the download callbacks see it. For a valid ad the target path comes from the
     * URL's last segment and may be null, which downloadAudio treats as nothing to do.
     */
    public void updateAdModel(PriveMex<CupidCreativeObject> priveMex) {
        String audioFilePath;
        this.adModel = priveMex;
        if (!isAdValid()) {
            return;
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", updateAdModel: ", priveMex, "");
        String audioUrl = getAudioUrl();
        String extractFileName = extractFileName(audioUrl);
        if (StringUtils2.isEmpty(extractFileName)) {
            audioFilePath = null;
        } else {
            audioFilePath = getAudioFilePath(extractFileName);
        }
        // Runs before downloadAudio so that deleting the audio directory cannot remove the file
        // the new download writes.
        deleteAudioFile();
        downloadAudio(audioUrl, audioFilePath);
    }

    public void deleteAudioFile() {
        String audioDir = getAudioDir();
        File file = new File(audioDir);
        if (file.exists()) {
            IoUtils.deleteFile(file);
        }
    }

    private String getAudioUrl() {
        PriveMex<CupidCreativeObject> priveMex = this.adModel;
        if (priveMex == null || priveMex.getCreativeObject() == null) {
            return null;
        }
        return this.adModel.getCreativeObject().getAudioUrl();
    }

    /**
     * Plays only if the file for the current URL is on disk. The ad id and URL are captured as
     * finals, so the callbacks report the ad that started the clip even if adModel changes or is
     * cleared later.
     */
    private void playAudio() {
        String audioFilePath;
        if (!isAdValid()) {
            return;
        }
        final int adId = this.adModel.getAdId();
        final String audioUrl = getAudioUrl();
        String extractFileName = extractFileName(audioUrl);
        if (StringUtils2.isEmpty(extractFileName)) {
            audioFilePath = null;
        } else {
            audioFilePath = getAudioFilePath(extractFileName);
        }
        boolean checkAudioFile = checkAudioFile(audioUrl);
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", playAudio. audioFileExist？ ", Boolean.valueOf(checkAudioFile), ", audioFilePath: ", audioFilePath);
        if (checkAudioFile) {
            // Any earlier MediaPlayer is released first, so only one clip plays at a time.
            releaseMediaPlayer();
            this.mediaPlayer = new MediaPlayer();
            try {
                this.mediaPlayer.setDataSource(audioFilePath);
                this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", play audio onPrepared");
                        PauseAdAudioManager.this.handler.sendEmptyMessage(100);
                        CupidPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_AUDIO_PLAY_START);
                    }
                });
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", play audio onCompletion");
                        PauseAdAudioManager.this.handler.sendEmptyMessage(101);
                        PauseAdAudioManager.this.isPlayingAudio = false;
                        CupidPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_AUDIO_PLAY_COMPLETE);
                        PauseAdAudioManager.this.releaseMediaPlayer();
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, and the end path runs once.
                this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", play audio onError ", Integer.valueOf(what), ", ", Integer.valueOf(extra), "");
                        PauseAdAudioManager.this.handler.sendEmptyMessage(102);
                        PauseAdAudioManager.this.isPlayingAudio = false;
                        PauseAdAudioManager.this.releaseMediaPlayer();
                        return true;
                    }
                });
                // prepare() is synchronous, so start() follows at once. The timeout and the
                // isPlayingAudio flag are set only after both calls return. An IOException from
                // setDataSource or prepare instead releases the player and sends the error message
                // 102.
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
                this.playerInterface.postDelayed(this.playTimeoutRunnable, 2300L);
                this.isPlayingAudio = true;
            } catch (IOException e) {
                e.printStackTrace();
                releaseMediaPlayer();
                this.handler.sendEmptyMessage(102);
            }
        }
    }

    private void releaseMediaPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    private boolean checkAudioFile(String url) {
        return IoUtils.fileExists(getAudioFilePath(extractFileName(url)));
    }

    /**
     * Compares the finished download's URL with the current ad's audio URL; gives false once the
     * ad is invalid or cleared.
     */
    private boolean downloadMatchesCurrentAd(String url) {
        if (!isAdValid()) {
            return false;
        }
        return StringUtils2.isEqual(url, getAudioUrl());
    }

    /**
     * When the clip is already on disk the interceptor goes in at once; otherwise the download's
     * onReport installs it later if the ad is still showing.
     */
    public void onPauseAdShow() {
        if (!isAdValid()) {
            return;
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", onPauseAdShow");
        this.isPauseAdShowing = true;
        if (isAudioFileExist()) {
            this.playerControl.setPlayerListener(this.audioPauseInterceptor);
        }
    }

    /**
     * Clearing adModel makes isAdValid false, so later show, close and download callbacks do
     * nothing until updateAdModel supplies a new ad.
     */
    public void onPauseAdClose() {
        if (!isAdValid()) {
            return;
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AudioPauseAdManager}", ", onPauseAdClose");
        this.isPauseAdShowing = false;
        releaseMediaPlayer();
        this.playerControl.release();
        this.isPlayingAudio = false;
        this.adModel = null;
    }

    /**
     * Holds the manager weakly so queued messages do not keep it alive; once it is collected,
     * handleAudioEnd does nothing.
     */
    private static class PauseAdHandler extends Handler {
        WeakReference<PauseAdAudioManager> ownerRef;

        private void handleAudioStart() {
        }

        public PauseAdHandler(PauseAdAudioManager pauseAdAudioManager) {
            // Binds to the looper of the thread that builds the manager, so that thread needs a
            // Looper, and messages are handled there.
            super(Looper.myLooper());
            this.ownerRef = new WeakReference<>(pauseAdAudioManager);
        }

        @Override
        public void handleMessage(Message message) {
            // 100 means the clip started and has no handling. 101 (completion or timeout) and 102
            // (error) both resume the main player. Other codes are ignored.
            int what = message.what;
            if (what == 100) {
                handleAudioStart();
            } else if (what != 101 && what != 102) {
            } else {
                handleAudioEnd();
            }
        }

        /**
         * Releases and resumes the main player, then reports onPauseAdAudioPlayEnd(true) to the
         * host; each owner field is checked for null first.
         */
        private void handleAudioEnd() {
            if (this.ownerRef.get() != null) {
                PlayerApi playerApi = this.ownerRef.get().playerControl;
                if (playerApi != null) {
                    playerApi.release();
                    playerApi.playOrPause(true);
                }
                CupidPlayerHost cupidPlayerHost = this.ownerRef.get().pauseAdAudioListener;
                if (cupidPlayerHost != null) {
                    cupidPlayerHost.onPauseAdAudioPlayEnd(true);
                }
            }
        }
    }
}
