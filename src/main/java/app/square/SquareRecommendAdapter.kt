/*
 * Shows the recommended role cards of the square page and tracks which card's greeting voice is
 * playing. Each RecommendViewHolder binds its card from recommendList by position and writes the
 * playing flag back into the shared SquareRecommendData objects, so the list holds the playing
 * state. A voice tap clears the previously playing entry, notifies that row with the STOP_VOICE
 * payload, toggles the tapped entry, and reports the new state through onPlayVoice; card taps
 * report the role id.
 */
package app.square

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.theme3.ThemeUtils
import app.ui.binding.RecommendItemBinding
import jalronia.helper.ColorHelper
import jalronia.helper.PingbackUtils
import com.velreren.jalronia.model.SquareRecommendData
import com.velreren.jalronia.model.SquareRecommendVoiceData
import org.velreren.basecore.imageloader.ImageLoader

/**
 * 推荐卡片列表适配器
 */
class SquareRecommendAdapter(
    private val recommendList: List<SquareRecommendData>,
    private val listener: RecommendClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional callbacks: onPlayVoice receives the tapped card's audio and whether it should now
     * play, while the adapter only updates the voice view.
     */
    interface RecommendClickListener {
        fun onRecommendSelected(roleId: String)
        fun onPlayVoice(audio: SquareRecommendVoiceData, playing: Boolean)
    }

    companion object {
        private const val TAG = "jalronia#CSRLAdapter"
    }

    override fun getItemCount(): Int {
        return recommendList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecommendViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = RecommendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecommendViewHolder(binding)
    }

    /**
     * This is the only payload the adapter sends; a row rebound with it resets just its voice view
     * instead of binding the whole card.
     */
    enum class VoicePayload {
        STOP_VOICE
    }

    // 局部刷新：收到 STOP_VOICE 时停止该项的语音播放
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, which the base implementation routes to the
        // two-argument onBindViewHolder; any payload other than STOP_VOICE is ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when (it) {
                    VoicePayload.STOP_VOICE -> {
                        if (holder is RecommendViewHolder) {
                            holder.stopVoice(position)
                        }
                    }
                }
            }
        }
    }

    inner class RecommendViewHolder(private val binding: RecommendItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The voice view follows isVoicePlaying, and the idle branch goes through stopVoice, which
         * also writes false back into the list entry.
         */
        private fun updatePlayState(recommendData: SquareRecommendData, position: Int) {
            if (recommendData.isVoicePlaying) {
                binding.voiceView.showRecording()
            } else {
                stopVoice(position)
            }
        }

        fun bind(position: Int) {
            val recommendData = recommendList[position]
            Log.i(TAG, "RecommendViewHolder bindData start ${recommendData.name}")
            val useDarkSkin = ThemeUtils.isAppNightMode(binding.root.context)

            // The night or day background is preferred; when the matching one is null or empty,
            // the generic cardBackground is used.
            var imageUrl = if (useDarkSkin) {
                recommendData.cardBackgroundDark
            } else {
                recommendData.cardBackgroundLight
            }

            if (imageUrl.isNullOrEmpty()) {
                imageUrl = recommendData.cardBackground
            }

            binding.backgroundView.setImageURI(imageUrl)
            binding.avatarView.tag = recommendData.avatar
            ImageLoader.loadImage(binding.avatarView)
            binding.nameView.text = recommendData.name
            binding.ipName.text = recommendData.albumTagText
            if (recommendData.albumTagText.isNullOrEmpty()) {
                binding.ipName.visibility = View.INVISIBLE
            } else {
                binding.ipName.visibility = View.VISIBLE
                ColorHelper.setTagStyle(binding.ipName, recommendData.albumTagTextColor,
                    recommendData.albumTagTextColorLight, recommendData.albumTagTextColorDark, useDarkSkin)
            }
            binding.voiceView.setDuration(recommendData.greetingAudio?.durationMill ?: 0)
            binding.greetingView.text = recommendData.greeting

            // The voice button shows only when there is audio with a non-empty URL, and the audio
            // show pingback is sent on every such bind.
            if (recommendData.greetingAudio != null && recommendData.greetingAudio!!.audioUrl.isNotEmpty()) {
                binding.voiceView.visibility = View.VISIBLE
                PingbackUtils.sendPingback("21", "jalronia_square", "jalronia_main_audio", "",
                    mutableMapOf(
                        "npc_name" to recommendData.name,
                        "npc_id" to recommendData.roleId))
            } else {
                binding.voiceView.visibility = View.INVISIBLE
            }
            // Runs on every bind so a recycled holder shows the state stored in its new entry, not
            // the previous entry's state.
            updatePlayState(recommendData, position)

            binding.voiceView.setOnClickListener {
                // 仅仅需要处理上次播放的，把之前的播放爱停止
                val lastSelectPosition = recommendList.indexOfFirst { it.isVoicePlaying }
                if (lastSelectPosition >= 0) {
                    if (recommendList[lastSelectPosition] !== recommendData) {
                        recommendList[lastSelectPosition].isVoicePlaying = false
                    }
                    // 通知下之前的停止掉
                    notifyItemChanged(lastSelectPosition, VoicePayload.STOP_VOICE)
                }

                // 切换当前的播放状态
                if (recommendData.greetingAudio != null) {
                    recommendData.isVoicePlaying = !recommendData.isVoicePlaying
                    updatePlayState(recommendData, position)
                    listener?.onPlayVoice(recommendData.greetingAudio!!, recommendData.isVoicePlaying)
                }

                PingbackUtils.sendPingback("20", "jalronia_square", "jalronia_main_audio", "click_audio",
                    mutableMapOf(
                        "npc_name" to recommendData.name,
                        "npc_id" to recommendData.roleId))
            }

            binding.root.setOnClickListener {
                listener?.onRecommendSelected(recommendData.roleId)
                PingbackUtils.sendPingback("20", "jalronia_square", "jalronia_main", "click_card",
                    mutableMapOf(
                        "npc_name" to recommendData.name,
                        "npc_id" to recommendData.roleId))
            }

            SquarePingback.reportRecommendShow(recommendData)
            Log.i(TAG, "RecommendViewHolder bindData done ${recommendData.name}")
        }

        /**
         * Clears the flag in the list entry as well as the view, so a later full rebind of this
         * position also shows it idle.
         */
        fun stopVoice(position: Int) {
            recommendList[position].isVoicePlaying = false
            binding.voiceView.showIdle()
        }
    }

}
