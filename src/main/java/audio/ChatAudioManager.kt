package audio

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import chat.ChatAdapter
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.VoiceState

/**
 * Plays the voice (TTS) of chat cards, one at a time: a card shows LOADING while its audio is
 * fetched, PLAYING while it plays, IDLE when done or stopped, FAILED when it can't be played.
 * Each state change is shown through the chat adapter.
 */
class ChatAudioManager {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var adapter: ChatAdapter? = null
    private var sessionId: String? = null
    private var player: MediaPlayer? = null
    private var currentCard: CardData? = null

    fun setAdapter(adapter: ChatAdapter?) {
        this.adapter = adapter
    }

    /** The chat (character) the played cards belong to. */
    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    /** Plays the card's voice; its audio is fetched from the URL while it starts. */
    fun downloadOrPlay(card: CardData?) {
        play(card)
    }

    fun onPlayRequest(card: CardData?) {
        play(card)
    }

    /** A tap on a voice: stops it when it is the one playing, else plays it. */
    fun onPlayVoiceClick(card: CardData?, isUserVoice: Boolean) {
        if (card != null && card === currentCard) {
            stop()
        } else {
            play(card)
        }
    }

    /** Stops the playing voice unless it is this card's. */
    fun stopOtherPlayback(card: CardData?) {
        if (currentCard != null && currentCard !== card) {
            stop()
        }
    }

    fun stopIfPlaying() {
        stop()
    }

    fun release() {
        stop()
        adapter = null
    }

    private fun play(card: CardData?) {
        val url = card?.ttsUrl
        if (card == null || url.isNullOrEmpty()) {
            return
        }
        stop()
        currentCard = card
        setState(card, VoiceState.LOADING)
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            mediaPlayer.setDataSource(url)
            mediaPlayer.setOnPreparedListener {
                if (player === it) {
                    it.start()
                    setState(card, VoiceState.PLAYING)
                }
            }
            mediaPlayer.setOnCompletionListener {
                if (player === it) {
                    finish(card, VoiceState.IDLE)
                }
            }
            mediaPlayer.setOnErrorListener { mp, _, _ ->
                if (player === mp) {
                    finish(card, VoiceState.FAILED)
                }
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            finish(card, VoiceState.FAILED)
        }
    }

    private fun stop() {
        val card = currentCard
        if (card != null) {
            finish(card, VoiceState.IDLE)
        }
    }

    private fun finish(card: CardData, state: VoiceState) {
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                // never prepared
            }
            it.release()
        }
        player = null
        if (currentCard === card) {
            currentCard = null
        }
        setState(card, state)
    }

    private fun setState(card: CardData, state: VoiceState) {
        card.voiceState = state
        mainHandler.post { adapter?.updateCard(card) }
    }
}
