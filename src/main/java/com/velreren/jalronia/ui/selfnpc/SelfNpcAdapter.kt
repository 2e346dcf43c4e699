/*
 * RecyclerView adapter that shows one card per SelfNpcData and tracks greeting-audio playback. The
 * activity supplies the list: first an initial batch, then later pages that are appended. Each
 * full bind fills the card, reports an exposure pingback at most once per npcId, and shows the
 * audio button only when the item has greetingAudio. Which item is playing is stored in each
 * item's isVoicePlaying flag. A voice click stops the previously playing row through the
 * STOP_VOICE payload, toggles the clicked row and tells the listener, which does the actual
 * playback. stopAllVoice sends the same payload to every row.
 */
package com.velreren.jalronia.ui.selfnpc

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.velreren.jalronia.model.GreetingAudio
import com.velreren.jalronia.model.SelfNpcData
import app.ui.binding.AudioBtnBinding
import jalronia.helper.ColorHelper
import jalronia.helper.PingbackUtils
import jalronia.helper.UiUtils
import io.DensityUtils
import app.theme3.ThemeUtils

class SelfNpcAdapter(
    private val listener: OnItemActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** ---------------- 数据 ---------------- */
    private val dataList = ArrayList<SelfNpcData>()

    /** key: npcId */
    private val exposedNpcIds: HashMap<String, Boolean> = HashMap()

    /** 是否为深色模式 */
    private var isDarkMode: Boolean = false

    /**
     * Clicks only report to this listener. Because the listener is nullable, a null listener still
     * lets rows toggle their voice state and send pingbacks.
     */
    interface OnItemActionListener {
        fun onItemClick(npcId: String)
        fun onVoiceToggle(greetingAudio: GreetingAudio, playing: Boolean)
    }

    /**
     * Sending this as a payload triggers a partial rebind that only resets the audio button. It
     * skips bindData, so the image, texts and exposure pingback are not redone.
     */
    enum class AdapterPayload {
        STOP_VOICE
    }

    // ============================================================================================
    // 对外API：数据刷新与操作
    // ============================================================================================
    fun setInitialData(firstDataList: List<SelfNpcData>) {
        // Appends to whatever the list already holds and redraws every row.
        dataList.addAll(firstDataList)
        notifyDataSetChanged()
    }

    fun addMoreData(moreDatalist: List<SelfNpcData>) {
        if (moreDatalist.isNotEmpty()) {
            // Example: with 10 items and 5 more arriving, rows are inserted at positions 10 to 14.
            // An empty page is ignored.
            val from = dataList.size
            dataList.addAll(moreDatalist)
            Log.i(TAG, "addMoreData, size ${moreDatalist.size}, last size $from, now size ${dataList.size}")
            notifyItemRangeInserted(from, moreDatalist.size)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun stopAllVoice() {
        // Every position is marked changed with STOP_VOICE. Visible rows reset through the payload
        // overload; with an empty list the range is zero.
        notifyItemRangeChanged(0, dataList.size, AdapterPayload.STOP_VOICE)
    }

    // ============================================================================================
    // ViewHolder 与 绑定
    // ============================================================================================
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is only one view type, so every holder is a SelfNpcViewHolder and the casts below
        // hold.
        val binding = AudioBtnBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SelfNpcViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SelfNpcViewHolder).bindData(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, the base implementation calls the two-argument overload, which does a
        // full bindData.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Several payloads can be merged into one call. Each STOP_VOICE resets the row; any other
        // payload is dropped without a rebind.
        for (payload in payloads) {
            if (payload == AdapterPayload.STOP_VOICE && holder is SelfNpcViewHolder) {
                holder.resetVoicePlaying(position)
            }
        }
    }

    inner class SelfNpcViewHolder(private val binding: AudioBtnBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bindData(position: Int) {
            // The position is captured into the click listeners below, so they refer to the row as
            // it was at bind time.
            val current = dataList[position]
            // Runs on every full bind, but reportExposure sends only the first time a given npcId
            // is seen.
            reportExposure(current.roleId, current.name)
            Log.i(TAG, "SelfNpcViewHolder bindData, start, name ${current.name}")

            // 头像
            binding.avatar.setImageURI(current.avatar)
            // 名称
            binding.contentText.text = current.name
            // 打招呼语
            binding.titleText.text = current.greeting
            // lineCount is only reliable after the text has been laid out, so the margin is
            // adjusted 30 ms later. One line gets a 29dp bottom margin and more lines get 12dp.
            binding.titleText.postDelayed({ adjustNameMargin() }, 30)

            // 聊天数量
            binding.nameText.text = UiUtils.formatChatCount(current.chatCount)

            // 点击
            binding.root.setOnClickListener { view ->
                onCardClick(current, view)
            }

            // isDarkMode is one adapter-wide field shared by all holders; each bind, and
            // bindAlbumTag, overwrites it with the current theme.
            isDarkMode = ThemeUtils.isAppNightMode(binding.root.context)

            bindAlbumTag(current, binding.root.context)

            if (current.greetingAudio != null) {
                binding.audioBtn.visibility = View.VISIBLE
                // A greetingAudio without durationMill shows a duration of 0.
                val duration = current.greetingAudio?.durationMill ?: 0L
                binding.audioBtn.setDuration(duration)
                bindVoiceClick(binding.audioBtn, current, position)
            } else {
                binding.audioBtn.visibility = View.GONE
            }

            Log.i(TAG, "AlbumViewHolder bindData, done, name ${current.name}")
        }

        private fun adjustNameMargin() {
            val lineCount = binding.titleText.lineCount
            val layoutParams = binding.titleText.layoutParams as RelativeLayout.LayoutParams
            if (lineCount == 1) {
                layoutParams.bottomMargin =
                    DensityUtils.dipToPx(binding.root.context, 29F)
            } else {
                layoutParams.bottomMargin =
                    DensityUtils.dipToPx(binding.root.context, 12F)
            }
            binding.titleText.layoutParams = layoutParams
        }

        private fun onCardClick(current: SelfNpcData, view: View?) {
            listener?.onItemClick(current.roleId)
            reportChatClick(current.roleId, current.name)
        }

        private fun onVoiceClick(current: SelfNpcData, position: Int) {
            // A linear scan finds the first row flagged as playing, or -1 if none is.
            var playingIdx = -1
            for (i in dataList.indices) {
                if (dataList[i].isVoicePlaying) {
                    playingIdx = i
                    break
                }
            }
            if (playingIdx >= 0) {
                // The payload rebind runs on a later layout pass, so the flag read at the next
                // toggle is still the old one. Example: clicking the playing row 3 queues
                // STOP_VOICE for row 3, then flips row 3 from true to false and resets it.
                // Clicking row 5 while row 3 plays stops row 3 and flips row 5 to true.
                notifyItemChanged(playingIdx, AdapterPayload.STOP_VOICE)
            }
            Log.i(TAG, "on voice click ${current.name}")
            if (current.greetingAudio != null) {
                Log.i(TAG, "on voice click ${current.greetingAudio?.audioUrl}")
                current.isVoicePlaying = !current.isVoicePlaying
                handleVoiceState(current, position)
                // greetingAudio is non-null per the check above. The listener receives the new
                // playing state, not the old one.
                listener?.onVoiceToggle(current.greetingAudio!!, current.isVoicePlaying)
            }
        }

        private fun handleVoiceState(current: SelfNpcData, position: Int) {
            if (current.isVoicePlaying) {
                binding.audioBtn.showRecording()
            } else {
                resetVoicePlaying(position)
            }
        }

        /**
         * Clears the flag on the item at the given position, not on the holder's current item, and
         * shows the idle button.
         */
        fun resetVoicePlaying(position: Int) {
            dataList[position].isVoicePlaying = false
            binding.audioBtn.showIdle()
        }

        fun bindVoiceClick(view: View, current: SelfNpcData, position: Int) {
            Log.i(TAG, "setVoiceClick ${current.name}")
            view.setOnClickListener { onVoiceClick(current, position) }
        }

        fun bindAlbumTag(current: SelfNpcData, context: Context) {
            // A null or empty album name hides the tag. Otherwise the tag text is set and styled
            // with the item's light and dark text colours for the current mode.
            if (current.albumName == null || current.albumName?.isEmpty() == true) {
                binding.timeText.visibility = View.GONE
            } else {
                binding.timeText.visibility = View.VISIBLE
                binding.timeText.text = current.albumName
                isDarkMode = ThemeUtils.isAppNightMode(context)
                ColorHelper.setTagStyle(
                    binding.timeText,
                    "#BEF5D3",
                    current.albumTagTextColor,
                    current.albumTagTextColorDark,
                    isDarkMode
                )
            }
        }
    }

    /**
     * 曝光上报，每个npcId只上报一次
     */
    fun reportExposure(npcId: String, npcName: String) {
        // The map works as a set that lives as long as this adapter, so scrolling a row back into
        // view sends no second exposure pingback.
        if (!exposedNpcIds.containsKey(npcId)) {
            exposedNpcIds[npcId] = true
            PingbackUtils.sendPingback21("creator_homepage", "jalronia_infomation_box", mutableMapOf("npc_name" to npcName, "npc_id" to npcId))
        }
    }

    /**
     * Unlike exposure, a click pingback is sent on every card click.
     */
    fun reportChatClick(npcId: String, npcName: String) {
        PingbackUtils.sendPingback20WithExtra("creator_homepage", "jalronia_infomation_box_chat", "click_bottom", mutableMapOf("npc_name" to npcName, "npc_id" to npcId))
    }


    companion object {
        /* ====================================================
         *  常量
         * ==================================================== */
        private const val TAG = "jalronia#SelfNpcListAdapt"
    }
}
