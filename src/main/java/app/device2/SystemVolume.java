/*
 * Reads and sets the music stream volume through AudioManager. setVolume clamps the requested
 * level into 0..max and records it in lastVolume before applying it, while applyVolume passes its
 * value straight through.
 */
package app.device2;

import android.content.Context;
import android.media.AudioManager;

/**
 * 功能：系统音量类
 * <P/>
 */
public class SystemVolume {

    private static int lastVolume = -1;

    public static void setVolume(Context context, int volume, boolean displayStyle) {

        // e.g. with a maximum of 15, a request of 20 becomes 15 and a request of -3 becomes 0.
        if (volume <= 0) {
            volume = 0;
        }
        lastVolume = volume;
        if (lastVolume > getMaxVolume(context)) {
            lastVolume = getMaxVolume(context);
        }

        applyVolume(context, lastVolume, displayStyle);
    }

    public static int getVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void applyVolume(Context context, int progress,  boolean displayStyle) {
        // displayStyle decides whether the system volume UI is shown; no clamping is done on this
        // path.
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, progress, displayStyle ? AudioManager.FLAG_SHOW_UI : 0);
    }

    private static AudioManager getAudioManager(Context context) {

        return  (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
