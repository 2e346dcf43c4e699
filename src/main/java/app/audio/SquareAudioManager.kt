/*
 * Plays square audio clips, identified by URL and MD5, on a single reusable MediaPlayer without
 * tracking any message state. Each click first pauses current audio and, when isPlay is true,
 * resolves the local file through MediaHelper, downloading it when missing and then returning to
 * playVoice, before starting playback. The only outward signal is the PlayCallback stored on each
 * click, called when a clip finishes.
 */
package app.audio

import android.media.MediaPlayer
import android.util.Log
import jalronia.helper.MediaHelper
import java.io.File

/**
 * 广场音频播放逻辑
 */
class SquareAudioManager {
    private val tag = "jalronia#squareAudio"
    private var mediaPlayer: MediaPlayer? = null
    private var callback: PlayCallback? = null

    interface PlayCallback {
        fun onComplete()
    }

    /**
     * 点击播放/暂停按钮
     * @param isPlay 是否处于播放状态
     */
    fun onPlayVoiceClick(
        ttsUrl: String,
        md5: String,
        isPlay: Boolean,
        callback: PlayCallback
    ) {
        Log.i(tag, "onPlayVoiceClick message = $ttsUrl , isPlay = $isPlay")
        // Replaced on every click, so only the most recently supplied callback hears completion,
        // even for a clip started earlier.
        this.callback = callback
        pausePlayback()
        if (isPlay) {
            // 开始播放
            playVoice(ttsUrl, md5)
        }
    }

    fun playVoice(ttsUrl: String, md5: String?) {
        val localPath = MediaHelper.getLocalFilePath(ttsUrl, md5)
        // An empty path from MediaHelper ends the request with no download and no callback.
        if (localPath.isEmpty()) return
        val file = File(localPath)
        if (file.exists()) {
            startPlayback(localPath)
        } else {
            // 下载
            downloadVoiceFile(ttsUrl, md5)
        }
    }

    private fun downloadVoiceFile(url: String, md5: String?) {
        if (url.isEmpty()) return
        MediaHelper.downloadTts(url, md5, object : MediaHelper.TtsCallback {
            override fun onSuccess() {
                // Success returns through playVoice, which looks the file up again and starts it.
                playVoice(url, md5)
            }

            override fun onFailure() {
            }
        })
    }

    private fun startPlayback(
        path: String
    ) {
        try {
            mediaPlayer?.run {
                reset()
            } ?: run {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.run {
                setDataSource(path)
                prepareAsync()
                setOnPreparedListener {
                    Log.i(tag, "setOnPreparedListener")
                    // Starting is not reported to the callback; only completion is.
                    mediaPlayer!!.start()
                }
                setOnCompletionListener {
                    Log.i(tag, "setOnCompletionListener")
                    callback?.onComplete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun pausePlayback() {
        mediaPlayer?.pause()
    }

    fun release() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        MediaHelper.init()
    }

}
