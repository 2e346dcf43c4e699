/*
 * Keeps one AudioPlayer per integer id and plays an audio file path through a MediaPlayer that is
 * set up on a background job. playAudio records the current generation. The job then creates and
 * prepares a new MediaPlayer and installs and starts it under the object lock, but only if
 * release() has not changed the generation since. release() stops and frees the installed
 * MediaPlayer, bumps the generation so pending jobs drop theirs, and clears the id map.
 */
package player.layer;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class AudioPlayer {
    private static Map<Integer, AudioPlayer> instances = new HashMap<>();
    private MediaPlayer player;

    /**
     * Bumped by each release(); a job compares it with the value read when playAudio was called.
     * Example: playAudio reads 0, release() makes it 1, and the job sees 0 != 1, so it frees its
     * own player instead of installing it.
     */
    private int playGeneration;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance(int id) {
        AudioPlayer player = instances.get(id);
        if (player == null) {
            player = new AudioPlayer();
            instances.put(id, player);
        }
        return player;
    }

    public static boolean hasInstance(int id) {
        return instances.get(id) != null;
    }

    public void playAudio(final String path) {
        // An empty or null path posts no job and leaves any current playback running.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final int generation;
        synchronized (this) {
            generation = playGeneration;
        }
        // prepare() blocks, so playback setup runs on a background job. The player field is
        // therefore assigned off the calling thread, under the lock that release() takes.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                MediaPlayer newPlayer = null;
                try {
                    // A new MediaPlayer replaces the field on each call; the one it replaces is
                    // released, and one prepared after release() is dropped.
                    newPlayer = new MediaPlayer();
                    newPlayer.setDataSource(path);
                    newPlayer.prepare();
                    synchronized (AudioPlayer.this) {
                        if (generation == playGeneration) {
                            if (player != null) {
                                player.release();
                            }
                            player = newPlayer;
                            // Cleared so the finally block does not free the player that the field
                            // now owns.
                            newPlayer = null;
                            player.start();
                        }
                    }
                } catch (IOException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                } catch (IllegalStateException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                } finally {
                    // Frees a player that was never installed: one whose setup or prepare threw,
                    // or one made stale by release().
                    if (newPlayer != null) {
                        newPlayer.release();
                    }
                }
            }
        }, "playerAudio");
    }

    public synchronized void release() {
        playGeneration++;
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        // Empties the map for every id, not only this one, so the next getInstance for any id
        // makes a new object.
        instances.clear();
    }
}
