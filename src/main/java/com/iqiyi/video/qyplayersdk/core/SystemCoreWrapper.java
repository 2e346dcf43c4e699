package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

import app.player.stats.PlayerEvent;
import app.player.stats.PlayerEventRecorder;
import app.playerlog.PlayerLogger;
import player.model.PlayParams;

/**
 * Plays through the Android MediaPlayer (the system core). The listener gets every MediaPlayer
 * callback; the recorder gets the steps of each play.
 */
public class SystemCoreWrapper {
    private static final String TAG = "{SystemCoreWrapper}";

    private final Context context;
    private final MediaPlayerListener listener;
    private final PlayerEventRecorder recorder;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private long seekWhenPrepared;

    public SystemCoreWrapper(Context context, MediaPlayerListener listener, PlayerEventRecorder recorder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.recorder = recorder;
    }

    private MediaPlayer obtainPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (seekWhenPrepared > 0) {
                        mp.seekTo((int) seekWhenPrepared);
                        seekWhenPrepared = 0;
                    }
                    record("sysCorePrepared");
                    if (listener != null) {
                        listener.onPrepared(mp);
                    }
                }
            });
            if (listener != null) {
                mediaPlayer.setOnCompletionListener(listener);
                mediaPlayer.setOnErrorListener(listener);
                mediaPlayer.setOnBufferingUpdateListener(listener);
                mediaPlayer.setOnInfoListener(listener);
                mediaPlayer.setOnVideoSizeChangedListener(listener);
                mediaPlayer.setOnSeekCompleteListener(listener);
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
        }
        return mediaPlayer;
    }

    private void record(String name) {
        if (recorder != null) {
            recorder.addEvent(new PlayerEvent(name));
        }
    }

    /** Opens the address of the play and prepares it; playback starts with start(). */
    public void applyParams(PlayParams params) {
        if (params == null || TextUtils.isEmpty(params.getAddress())) {
            PlayerLogger.debugArgs("PLAY_SDK", TAG, " applyParams without address");
            return;
        }
        MediaPlayer player = obtainPlayer();
        try {
            player.reset();
            prepared = false;
            seekWhenPrepared = params.getStartTime();
            player.setDataSource(context, Uri.parse(params.getAddress()), params.getExtraHeaders() == null ? null
                    : toHeaders(params.getExtraHeaders()));
            player.setLooping(params.isLoopPlay());
            record("sysCoreSetDataSource");
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            PlayerLogger.debugArgs("PLAY_SDK", TAG, " applyParams failed ", e.getMessage());
            if (listener != null) {
                listener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private static java.util.Map<String, String> toHeaders(java.util.Map<Integer, String> extra) {
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        for (java.util.Map.Entry<Integer, String> entry : extra.entrySet()) {
            String value = entry.getValue();
            if (value == null) {
                continue;
            }
            int colon = value.indexOf(':');
            if (colon > 0) {
                headers.put(value.substring(0, colon).trim(), value.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    public void setSurface(Surface surface, int width, int height, int scaleType) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void updateSurface(Surface surface, int width, int height) {
        setSurface(surface, width, height, 0);
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        surface = null;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public long getPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }
}
