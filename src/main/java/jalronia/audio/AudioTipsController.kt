package jalronia.audio

import android.media.MediaPlayer
import android.text.TextUtils
import android.util.Log
import org.velreren.context.QyContext
import java.io.File

/**
 * The tip audio an NPC plays when it did not hear the user clearly: a file per NPC under the app's
 * cache directory ("npc_tips/<npcId>.mp3"), played once through a MediaPlayer.
 */
object AudioTipsController {
    private const val TAG = "AudioTipsController"
    private const val TIPS_DIR = "npc_tips"

    private var player: MediaPlayer? = null

    /**
     * The path of the NPC's saved tip audio, or "" when none is saved (or the id is empty).
     */
    @JvmStatic
    fun getCachedAudioPath(npcId: String?): String {
        if (TextUtils.isEmpty(npcId)) {
            return ""
        }
        val context = QyContext.getAppContext() ?: return ""
        val file = File(File(context.cacheDir, TIPS_DIR), "$npcId.mp3")
        return if (file.isFile && file.length() > 0) file.absolutePath else ""
    }

    /**
     * Plays the audio at path, stopping a tip that is still playing. Failures are only logged.
     */
    @JvmStatic
    @Synchronized
    fun playAudio(path: String?) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        releasePlayer()
        try {
            val mediaPlayer = MediaPlayer()
            player = mediaPlayer
            mediaPlayer.setDataSource(path)
            mediaPlayer.setOnCompletionListener { mp -> releaseIfCurrent(mp) }
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                Log.w(TAG, "play error what=$what extra=$extra")
                releaseIfCurrent(mp)
                true
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            Log.w(TAG, "playAudio failed: $path", e)
            releasePlayer()
        }
    }

    @Synchronized
    private fun releaseIfCurrent(mediaPlayer: MediaPlayer) {
        if (player === mediaPlayer) {
            releasePlayer()
        } else {
            mediaPlayer.release()
        }
    }

    @Synchronized
    private fun releasePlayer() {
        val current = player ?: return
        player = null
        try {
            current.release()
        } catch (e: Exception) {
            Log.w(TAG, "release failed", e)
        }
    }
}
