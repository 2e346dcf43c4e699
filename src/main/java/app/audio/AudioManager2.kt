/*
 * Drives voice-message playback for chat cards: clicks and play requests decide whether to pause,
 * download or start audio, and each state change is written into the card's voiceState and pushed
 * to the bound ChatAdapter. playingMsgId is the shared record of which card is marked playing; it
 * is set when playback starts, cleared on completion or any pause, and compared against by the
 * click, download and stop paths. Audio files are fetched through MediaHelper when missing, and
 * after a download are either auto-played, when the session's runtime info enables autoPlayAudio,
 * or left idle. While NPCGlobal.gIsUnityRunning is set, playVoice and pausePlayback only touch UI
 * state and leave the MediaPlayer alone. One MediaPlayer is reused across cards and freed by
 * release.
 */
package app.audio

import android.media.MediaPlayer
import android.text.TextUtils
import android.util.Log
import jalronia.helper.MediaHelper
import app.crypto.Md5Util
import chat.ChatAdapter
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.VoiceState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class AudioManager2 {
    private val tag = "jalronia#AudioManager"
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Empty means no card is marked playing; onPlayVoiceClick and the download callback use it to
     * decide whether another card must be paused first.
     */
    private var playingMsgId = "" // 播放 prev 对应消息id
    private var adapter: ChatAdapter? = null
    /**
     * Key into NPCGlobal.gNpcRuntimeInfoMap, read after a download to decide whether the clip
     * plays automatically.
     */
    var sessionId = ""
    /**
     * Main-dispatcher scope, so download callbacks update the card and the adapter on the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    fun bindAdapter(adapter: ChatAdapter) {
        this.adapter = adapter
    }

    /**
     * UI图标播放状态表现
     */
    private fun updateUIAsStart(cardData: CardData) {
        Log.d(tag, "updateUIAsStart, msgId = ${cardData.msgId}")
        // Recording msgId here is what makes a later click on the same card pause it rather than
        // restart it.
        playingMsgId = cardData.msgId
        cardData.voiceState = VoiceState.PLAYING
        adapter?.updateCard(cardData)
    }

    private fun updateUIAsComplete(cardData: CardData) {
        Log.i(tag, "updateUIAsComplete playingVoiceMsgId $playingMsgId, msgId = ${cardData.msgId}")
        cardData.voiceState = VoiceState.IDLE
        adapter?.updateCard(cardData)
        // Cleared last, so a click after completion starts playback again instead of taking the
        // pause branch.
        playingMsgId = ""
    }

    /**
     * 点击播放/暂停按钮
     * @param isPlay 是否处于播放状态
     */
    fun onPlayVoiceClick(cardData: CardData?, isPlay: Boolean) {
        Log.i(tag, "onPlayVoiceClick cardData = $cardData , isPlay = $isPlay")
        if (cardData == null) return
        // isPlay is the caller's view of the button; when true the card is paused and set idle
        // without looking at playingMsgId.
        if (isPlay) {
            // 正在播放中，暂停
            pausePlayback()
            cardData.voiceState = VoiceState.IDLE
            adapter?.updateCard(cardData)
            return
        }
        if (playingMsgId.isEmpty()) {
            // 若当前没有播放
            // 下载/播放
            playVoice(cardData)
        } else {
            // Example: card A is playing (playingMsgId = A) and card B is clicked, so A is paused
            // and set IDLE, then B goes through playVoice, which may download first.
            if (playingMsgId != cardData.msgId) {
                adapter?.findCardData(playingMsgId)?.let {
                    // pause 上个 msg
                    pausePlayback()
                    it.voiceState = VoiceState.IDLE
                    adapter?.updateCard(it)
                }
                // 播放当前 msg
                playVoice(cardData)
            } else {
                // pause 当前 msg
                pausePlayback()
                cardData.voiceState = VoiceState.IDLE
                adapter?.updateCard(cardData)
            }
        }
    }

    /**
     * Goes straight to downloadOrPlay, bypassing the click logic and playVoice's hasCard and Unity
     * checks.
     */
    fun onPlayRequest(cardData: CardData?) {
        downloadOrPlay(cardData)
    }

    /**
     * 下载/播放
     * 两种情况，1. 需要先下载，然后播放 2. 可以直接播放
     */
    fun downloadOrPlay(cardData: CardData?) {
        if (cardData == null) return
        Log.d(tag, "cardData downloadOrPlay, content = ${cardData.content}, playingVoiceMsgId = $playingMsgId")
        val md5 = cardData.audioMd5
        val localPath = MediaHelper.getLocalPathForCard(cardData)
        val file = File(localPath)
        // Unlike playVoice, which only checks that the file exists, this path also downloads again
        // when the file's MD5 differs from cardData.audioMd5.
        if (!file.exists() // 文件没下载
            || md5 != Md5Util.md5File(file) // 文件有更新
        ) {
            // 下载
            downloadVoiceFile(cardData)
        } else {
            // 播放
            startPlayback(cardData, localPath)
        }
    }

    private fun downloadVoiceFile(cardData: CardData) {
        // LOADING reaches the UI through the updateCard call at the end, issued right after the
        // download request is handed to MediaHelper.
        cardData.voiceState = VoiceState.LOADING
        val url = cardData.ttsUrl
        val md5 = cardData.audioMd5
        if (url.isEmpty()) return
        MediaHelper.downloadTts(url, md5, object : MediaHelper.TtsCallback {
            override fun onSuccess() {
                scope.launch {
                    withContext(Dispatchers.Main) {
                        Log.d(tag, "cardData onDownloadSuccess, content = ${cardData.content}, playingVoiceMsgId = $playingMsgId")
                        // 是否需要 pause 正在播放的 msg
                        if (playingMsgId != cardData.msgId) {
                            // 有其他消息在播放中
                            adapter?.findCardData(playingMsgId)?.let {
                                Log.d(
                                    tag,
                                    "cardData onDownloadSuccess, prevMessage content = ${it.content}, playingVoiceMsgId = $playingMsgId"
                                )
                                // pause 之前播放的 msg 以响应当前 msg
                                pausePlayback()
                                it.voiceState = VoiceState.IDLE
                                adapter?.updateCard(it)
                            }
                        }
                        // 判断是否需要直接播放
                        NPCGlobal.gNpcRuntimeInfoMap[sessionId]?.run {
                            if (autoPlayAudio) {
                                // 自动播放
                                playVoice(cardData)
                                // Leaving here keeps the IDLE update below from running for an
                                // auto-played card.
                                return@withContext
                            }
                        }
                        // 手动播放
                        cardData.voiceState = VoiceState.IDLE
                        adapter?.updateCard(cardData)
                    }
                }
            }

            override fun onFailure() {
                scope.launch {
                    // Runs on the scope's main dispatcher, so the FAILED state reaches the adapter
                    // on the main thread.
                    cardData.voiceState = VoiceState.FAILED
                    adapter?.updateCard(cardData)
                }
            }
        })
        adapter?.updateCard(cardData)
    }

    fun playVoice(cardData: CardData) {
        Log.d(tag, "doPlayVoice, msgId = ${cardData.msgId}")
        val localPath = MediaHelper.getLocalPathForCard(cardData)
        val file = File(localPath)
        // Only existence is checked here; the MD5 comparison is done in downloadOrPlay.
        if (!file.exists()) {
            downloadVoiceFile(cardData)
            return
        }
        // A card no longer in the adapter is not played; with no adapter bound the comparison
        // yields null, so playback continues.
        if (adapter?.hasCard(cardData.msgId) == false) {
            return
        }
        if (NPCGlobal.gIsUnityRunning) {
            // Unity 运行时只更新 UI，不在这里播放
            updateUIAsStart(cardData)
            return
        }
        startPlayback(cardData, localPath)
    }

    private fun startPlayback(
        cardData: CardData,
        path: String
    ) {
        try {
            // One player serves all cards; reset returns an existing player to its idle state,
            // stopping any current clip, so a new data source can be set.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            } else {
                mediaPlayer?.reset()
            }
            mediaPlayer?.run {
                setDataSource(path)
                prepareAsync()
                // Start and the PLAYING update happen only once async preparation finishes, so
                // until then the card keeps its previous state.
                setOnPreparedListener {
                    Log.i(tag, "setOnPreparedListener, content = ${cardData.content}")
                    mediaPlayer!!.start()
                    updateUIAsStart(cardData)
                }
                setOnCompletionListener {
                    Log.i(tag, "setOnCompletionListener, content = ${cardData.content}")
                    // Completion also clears playingMsgId through updateUIAsComplete.
                    updateUIAsComplete(cardData)
                }
            }
        } catch (e: Exception) {
            // Exceptions from reset, setDataSource or prepareAsync are only printed, and the
            // card's state is left as it was.
            e.printStackTrace()
        }
    }

    fun pausePlayback() {
        if (!NPCGlobal.gIsUnityRunning) {
            // Unity 运行时不暂停这里的 mediaPlayer
            mediaPlayer?.pause()
        }
        // Cleared even when Unity is running and the player is untouched, so the next click counts
        // as a fresh start.
        playingMsgId = ""
    }

    fun stopIfPlaying() {
        mediaPlayer?.let {
            // Routing through onPlayVoiceClick with isPlay false reaches the same-card branch,
            // since the card found has msgId equal to playingMsgId, which pauses it and sets it
            // IDLE.
            if (it.isPlaying && !TextUtils.isEmpty(playingMsgId)) {
                Log.i(tag, "stopAudioPlayback, isPlaying now, playingVoiceMsgId $playingMsgId")
                // 停止当前音频播放
                adapter?.findCardData(playingMsgId)?.let {
                    onPlayVoiceClick(it, false)
                }
            }
        }
    }

    /**
     * 停止其他消息的播放
     */
    fun stopOtherPlayback(cardData: CardData) {
        // Only pauses and idles the other card; the given card is not started here.
        if (playingMsgId.length > 0 && playingMsgId != cardData.msgId) {
            // 停止之前正在播放的音频
            adapter?.findCardData(playingMsgId)?.let {
                it.voiceState = VoiceState.IDLE
                adapter?.updateCard(it)
            }
            pausePlayback()
        }
    }

    fun release() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        // Nulling the field makes a later startPlayback create a fresh player.
        mediaPlayer = null
        MediaHelper.init()
    }
}
