/*
 * Drives one splash-ad video view, chosen at construction between two VideoPlayer implementations,
 * and adds volume handling and a delayed progress callback. Playback calls are forwarded to the
 * view, while start, pause and release also re-post, suspend or cancel the pending
 * ProgressListener job. The callback fires a set number of seconds into playback. Pausing shortens
 * the remaining delay by the playback position already reached, and starting re-posts the job with
 * that remainder. Music audio focus is requested at construction, on volume-key presses and when
 * unmuting.
 */
package ad.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class SplashAdPlayerController {
    private static final String TAG = "SplashAdPlayerController";

    private Context context;
    private AudioManager audioManager;

    private VideoPlayer videoPlayer;
    private ProgressListener progressListener;

    private int currentVolume = -1;
    private int savedVolume = -1;

    /**
     * useGLSurface picks AdGLVideoView; otherwise an AdSurfaceVideoView is built in FULL_SCREEN
     * mode. Music audio focus is requested right away.
     */
    public SplashAdPlayerController(Context context, boolean useGLSurface) {
        this.context = context;

        DebugLog.d(TAG, "rotatable=", useGLSurface);
        videoPlayer = useGLSurface ? new AdGLVideoView(context)
                : new AdSurfaceVideoView(context, DisplayMode.FULL_SCREEN.getValue());
        videoPlayer.setSurfaceLevel(2);

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        requestAudioFocus();
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Reads the system music-stream volume index, not the player's own volume set by setMuted.
     */
    public static int getMusicVolume(Context context) {
        AudioManager am = getAudioManager(context);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Requests focus again and caches the music volume in currentVolume. On failure the previous
     * value is kept (initially -1), which onKeyEvent then reads as silent.
     */
    private void refreshVolume() {
        if (context == null) {
            return;
        }

        try {
            requestAudioFocus();
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            DebugLog.e(TAG, "System Volume -- current volume: " + currentVolume);
        } catch (Exception e) {
            DebugLog.e(TAG, "System Volume Get Error ", e);
        }
    }

    // 系统的
    public static boolean isSilent(Context context) {
        // Judges silence by the ringer stream, not the music stream. Answers true if that volume
        // is 0 or the query throws.
        boolean bool = true;
        try {
            return getAudioManager(context).getStreamVolume(AudioManager.STREAM_RING) <= 0;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return bool;
    }

    /**
     * Requests lasting focus for the music stream without a listener, so focus changes are never
     * reported back here.
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Returns -1 when there is no view; otherwise whatever the view reports.
     */
    public int getCurrentPosition() {
        if (videoPlayer != null) {
            return videoPlayer.getCurrentPosition();
        }
        return -1;
    }

    public int getDuration() {
        if (videoPlayer != null) {
            return videoPlayer.getDuration();
        }
        return -1;
    }

    /**
     * Returns the system music volume, or 0 if the query throws.
     */
    public int getVolume() {
        int currentVolume = 0;
        try {
            currentVolume = getMusicVolume(context);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        return currentVolume;
    }

    public View getVideoView() {
        return videoPlayer != null ? videoPlayer.getVideoView() : null;
    }

    /**
     * Volume keys return true only when the refreshed music volume is 0 or below. The mute key
     * mutes the player and returns true, as does every other key.
     */
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                refreshVolume();
                return currentVolume <= 0;
            case KeyEvent.KEYCODE_MUTE:
                setMuted(true);
                return true;
        }
        return true;
    }

    /**
     * Same as release(true) but leaves the progress job pending.
     */
    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release(true);
        }
    }

    /**
     * Also cancels the progress job and shrinks its delay by the position reached, so the next
     * start() fires it at the same playback point.
     */
    public void pause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            if (progressListener != null) {
                progressListener.pause();
            }
            DebugLog.d(TAG, "ImageMaxAdPlayerController onPause ");
        }
    }

    /**
     * Sets the source and starts at once; unlike start() it does not re-post the progress job.
     */
    public void playVideo(String videoPath) {
        if (videoPlayer != null) {
            videoPlayer.setVideoPath(videoPath);
            videoPlayer.start();

            DebugLog.d(TAG, "ImageMaxAdPlayerController videoPath = ", videoPath);
        }
    }

    public void seekTo(int seekTime) {
        if (videoPlayer != null) {
            videoPlayer.seekTo(seekTime);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ImageMaxAdPlayerController seektime = " + seekTime);
            }
        }
    }

    /**
     * Re-posts the progress job with its remaining delay after each resume.
     */
    public void start() {
        if (videoPlayer != null) {
            videoPlayer.start();
            if (progressListener != null) {
                progressListener.register();
            }
            DebugLog.d(TAG, "ImageMaxAdPlayerController onStart ");
        }

    }

    /**
     * Only sets the source; playback begins with a later start().
     */
    public void prepareVideo(String videoPath) {
        if (videoPlayer != null) {
            videoPlayer.setVideoPath(videoPath);

            DebugLog.d(TAG, "ImageMaxAdPlayerController:prepareVideo videoPath = ", videoPath);
        }
    }

    /**
     * Releases the view and cancels any progress job, even when there is no view.
     */
    public void release(boolean cleartargetstate) {
        if (videoPlayer != null) {
            videoPlayer.release(cleartargetstate);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ImageMaxAdPlayerController release = " + cleartargetstate);
            }
        }
        if (progressListener != null) {
            progressListener.cancel();
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener mCompletionCallback) {
        if (videoPlayer != null) {
            videoPlayer.setOnCompletionListener(mCompletionCallback);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        if (videoPlayer != null) {
            videoPlayer.setOnErrorListener(l);
        }
    }

    public void setPostponeFinishListener(VideoPlayer.PostponeFinishListener l) {
        videoPlayer.setPostponeFinishListener(l);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        if (videoPlayer != null) {
            videoPlayer.setOutOnPreparedListener(l);
        }
    }

    /**
     * Unmuting asks for focus again before restoring full volume 1.0 on both channels.
     */
    public void setMuted(boolean mute) {
        if (videoPlayer != null) {
            if (mute) {
                // Muting lowers the volume to zero and keeps playback running.
                videoPlayer.setVolume(0f, 0f);
            } else {
                requestAudioFocus();
                videoPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    /**
     * notifySeconds is turned into ms, so 5 gives a 5000 ms delay. The job is posted at once,
     * before start() is called.
     */
    public void setProgressListener(int notifySeconds, Runnable run) {
        // 先取消掉之前的回调，保留最新的跟踪任务的回调
        if (progressListener != null) {
            progressListener.cancel();
        }

        progressListener = new ProgressListener(run, notifySeconds * 1000);
        progressListener.register();
    }

    public enum DisplayMode {
        FIX_SCALE(0),
        FULL_SCREEN(1);

        private final int value;

        DisplayMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Holds one delayed callback job. initialDelayMillis keeps the full delay so pause can always
     * recompute the remainder from it.
     */
    private class ProgressListener {
        Runnable callback;
        AsyncJob job;
        long delayMillis;
        long initialDelayMillis;

        public ProgressListener(Runnable callback, long delayMillis) {
            this.callback = callback;
            // Negative delays become 0.
            this.delayMillis = Math.max(delayMillis, 0);
            this.initialDelayMillis = this.delayMillis;

            DebugLog.v(TAG, "register AdPlayerController.ProgressListener", " delay = ", this.delayMillis);
        }

        public void cancel() {
            DebugLog.v(TAG, " cancel() ", " delay = ", delayMillis);
            if (job != null) {
                job.cancel();
            }
        }

        /**
         * Cancels the pending job and subtracts the current playback position from the initial delay; e.g.
         * 5000 ms at position 1800 leaves 3200, never below 0.
         */
        public void pause() {
            DebugLog.v(TAG, " pause() ", " delay = ", delayMillis);
            cancel();

            long currentPos = getCurrentPosition();
            // With no position yet (0) or no view (-1) the delay is left as it was.
            if (currentPos > 0) {
                delayMillis = initialDelayMillis - currentPos;
                delayMillis = Math.max(delayMillis, 0);
            }
        }

        public void register() {
            DebugLog.v(TAG, " register() ", " delay = ", delayMillis);
            cancel();
            // Each registration cancels the old job before posting a new one, so at most one
            // callback is pending per listener.
            job = JobManagerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DebugLog.v(TAG, "execute AdPlayerController.ProgressListener");
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, 1000, delayMillis, "", TAG);
        }
    }
}
