/*
 * Plays one audio URL at a time per key, keeping one controller per hashcode in a static map.
 * playerAudio prepares a new MediaPlayer on a background job, then swaps it in under the
 * controller's lock and releases the previous one. relaeas bumps a generation counter so that
 * preparations still in flight are dropped. It also releases the current player and empties the
 * map for all keys.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 简单的音频播放器，按 hashcode 各保存一个实例。
 */
public class SimpleAudioPlayerController {

    private static Map<Integer, SimpleAudioPlayerController> controllerMap = new HashMap<>();

    private MediaPlayer mediaPlayer;

    /**
     * Read when a request is made and compared again after prepare; a mismatch means relaeas ran
     * in between.
     */
    private int playGeneration;

    private SimpleAudioPlayerController() {

    }

    /**
     * Creates the controller for a key lazily; after relaeas clears the map, the next call makes a
     * fresh one.
     */
    public static SimpleAudioPlayerController getInstance(int hashcode){
        SimpleAudioPlayerController player = controllerMap.get(hashcode);
        if(player == null){
            player = new SimpleAudioPlayerController();
            controllerMap.put(hashcode,player);
        }
        return player;
    }

    public static boolean hasInstance(int hashcode){
        SimpleAudioPlayerController player = controllerMap.get(hashcode);
        return player != null;
    }

    public void playerAudio(final String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        final int generation;
        synchronized (this) {
            generation = playGeneration;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                MediaPlayer player = null;
                try {
                    player = new MediaPlayer();
                    player.setDataSource(url);
                    player.prepare();
                    synchronized (SimpleAudioPlayerController.this) {
                        // Example: a request is made at generation 0, and relaeas raises it to 1
                        // before prepare ends, so the prepared player is never started and is
                        // released in finally. Two requests with no release between them both
                        // pass, and the one that finishes later replaces the earlier one.
                        if (generation == playGeneration) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = player;
                            // Clearing the local hands ownership to the field, so finally does not
                            // release the player that is now playing.
                            player = null;
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception e) {
                    // Failures in setDataSource or prepare are only printed in debug builds; the
                    // unstarted player is still released in finally.
                    if(DebugLog.isDebug()){
                        e.printStackTrace();
                    }
                } finally {
                    if (player != null) {
                        player.release();
                    }
                }
            }
        },"playerAudio");
    }

    public synchronized void relaeas(){
        playGeneration++;
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears the controllers for every hashcode, not only this one.
        controllerMap.clear();
    }
}
