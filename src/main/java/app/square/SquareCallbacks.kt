package app.square

import com.velreren.jalronia.model.SquareRecommendVoiceData

/**
 * What the square page's bars report to the page: a voice to play or stop, the recommend shown
 * now, and a role picked for a chat.
 */
interface SquareCallbacks {
    fun onPlayVoice(voiceInfo: SquareRecommendVoiceData, isPlaying: Boolean)

    fun onPositionChanged(position: Int)

    fun onRoleSelected(npcId: String)
}
