/*
 * Plays a short sound effect through a process-wide SoundPool that the first getInstance call
 * creates. Each playSound call loads the sample again and pauses streams already playing. The new
 * sample then starts from the load-complete callback, at a volume matching the music stream's
 * current level.
 */
package org.velreren.speaker.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import org.velreren.context.QyContext;
import org.velreren.speaker.base.BoolIds;

public class SoundPlayer {
    private static SoundPool soundPool;
    private static SoundPlayer instance;

    private SoundPlayer() {
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private static void initSoundPool() {
        AudioAttributes build = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(build).build();
    }

    public static SoundPlayer getInstance(Context context) {
        if (soundPool == null) {
            initSoundPool();
        }
        synchronized (SoundPlayer.class) {
            if (instance == null) {
                instance = new SoundPlayer();
            }
        }
        return instance;
    }

    public void playSound(int type) {
        AudioManager audioManager = (AudioManager) QyContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Stream 3 is the music stream; for example, level 9 of 15 gives 0.6 for both channels.
        float streamVolume = (float) audioManager.getStreamVolume(3) / audioManager.getStreamMaxVolume(3);
        int resId = -1;
        switch (type) {
            case 1:
                // Only type 1 maps to a sound; other types keep resId -1.
                resId = BoolIds.soundEffect;
                break;
        }
        try {
            soundPool.load(QyContext.getAppContext(), resId, 1);
            soundPool.autoPause();
            // The pool holds one listener, replaced on each call; it plays the loaded sample once,
            // without looping, at normal rate.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(sampleId, streamVolume, streamVolume, 1, 0, 1.0f);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
