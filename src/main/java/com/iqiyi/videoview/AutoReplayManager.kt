/*
 * Holds process-wide loop-playback state: a loop flag, its mapping to a repeat mode and a status
 * text, and a set of played keys created lazily on the first add.
 */
package com.iqiyi.videoview

import android.util.Log
import org.velreren.speaker.util.StringUtils2

object AutoReplayManager {
    private var loopEnabled = false
    private var playedKeys: HashSet<String>? = null
    fun getLoopEnabled(): Boolean {
        return loopEnabled
    }

    fun setLoopEnabled(loopEnabled: Boolean) {
        AutoReplayManager.loopEnabled = loopEnabled
    }

    /** The player model's repeat mode for a loop state: 1 replays the current video, 0 plays on. */
    fun getRepeatMode(enabled: Boolean): Int {
        return if (enabled) 1 else 0
    }

    fun setPlayedKeys(playedKeys: HashSet<String>?) {
        AutoReplayManager.playedKeys = playedKeys
    }

    fun onLoopModeToggled(enabled: Boolean): String {
        return when {
            // Chinese status text saying loop playback is switched on; the branch below says it is
            // switched off.
            enabled -> "已开启循环播放"
            else -> "已关闭循环播放"
        }
    }

    fun addPlayedKey(key: String?): Boolean? {
        if (null == playedKeys) {
            playedKeys = HashSet()
        }
        // The set is created before this check, so even a rejected key leaves a non-null set.
        if (StringUtils2.isEmptyString(key)) {
            return false
        }
        // False means the key was already present, since HashSet.add reports only new insertions.
        val addSuccess = playedKeys?.add(key!!)
        Log.i("autoreplay", "addSuccess:$addSuccess")
        return addSuccess
    }
}
