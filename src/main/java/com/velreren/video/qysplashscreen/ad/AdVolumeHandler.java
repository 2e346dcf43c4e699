/*
 * Mutes or unmutes one MediaPlayer for an ad and reads the system music-stream volume when a
 * volume key is pressed. The constructor gets the AudioManager and requests audio focus. Volume-up
 * and volume-down events go through refreshVolume, and the mute key goes through setMuted. Focus
 * is requested again before each volume read and before unmuting.
 */
package com.velreren.video.qysplashscreen.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.velreren.android.corejar.debug.DebugLog;

public class AdVolumeHandler {
    private static final String TAG = "AdVolumeHandler";
    /**
     * -1 means the value has not been read yet. maxVolume is fetched once and then cached, while
     * currentVolume is read again on every volume key press.
     */
    private int currentVolume = -1;
    private int maxVolume = -1;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private Context context;

    public AdVolumeHandler(Context context, MediaPlayer mediaPlayer) {
        this.context = context;
        this.mediaPlayer = mediaPlayer;
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            requestFocus();
        }
    }

    private void refreshVolume() {
        // If either reference is missing, the read is skipped and currentVolume keeps its last
        // value, which is -1 before any read.
        if (mediaPlayer == null || context == null) {
            return;
        }
        try {
            requestFocus();
            if (maxVolume == -1) {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取最大音量
            }
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
            DebugLog.e(TAG, "System Volume -- current volume: " + currentVolume + " max volume: " + maxVolume);
        } catch (Exception e) {
            DebugLog.e(TAG, "System Volume Get Error ", e);
        }
    }

    private void requestFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Volume keys return true only when the stream volume read is 0 or below: a current volume of
     * 3 returns false, while a skipped or failed read leaves -1 and returns true. The mute key
     * silences the player and returns true, as every other key does.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                refreshVolume();
                return currentVolume <= 0;
            case KeyEvent.KEYCODE_MUTE:
                setMuted(true);
                return true;
            default:
                return true;
        }
    }

    public void setMuted(boolean mute) {
        try {
            if (mediaPlayer != null) {
                // The stream type is set before every volume change. setVolume(0, 0) silences both
                // channels, and (1, 1) restores full player gain.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (mute) {
                    mediaPlayer.setVolume(0, 0);
                } else {
                    requestFocus();
                    mediaPlayer.setVolume(1, 1);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a failed mute or unmute never reaches the
            // caller.
            DebugLog.d(TAG, "setPlayerMute Exception e");
        }
    }
}
