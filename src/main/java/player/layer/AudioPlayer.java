package player.layer;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class AudioPlayer {
    /**
     * One player per id, kept in a static HashMap without synchronization.
     */
    private static Map<Integer, AudioPlayer> instances = new HashMap<>();
    private MediaPlayer player;

    private AudioPlayer() {
    }

    /**
     * Created lazily on first request; later calls with the same id return the same object.
     */
    public static AudioPlayer getInstance(int id) {
        AudioPlayer player = instances.get(id);
        if (player == null) {
            player = new AudioPlayer();
            instances.put(id, player);
        }
        return player;
    }

    public static boolean hasInstance(int id) {
        // A cleared map makes this false for every id.
        return instances.get(id) != null;
    }

    public void playAudio(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // prepare() blocks, so playback setup runs on a background job. The player field is
        // therefore assigned off the calling thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new MediaPlayer replaces the field on each call.
                    player = new MediaPlayer();
                    player.setDataSource(path);
                    player.prepare();
                    player.start();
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
                }
            }
        }, "playerAudio");
    }

    public void release() {
        if (player != null) {
            // stop is called only while playing, then the player is reset and released.
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        // Clears every registered instance, not only this one.
        instances.clear();
    }
}
