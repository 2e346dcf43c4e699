/*
 * Shows one row per ChatListData in a RecyclerView, backed by a mutable list that the adapter
 * edits in place. The owner fills the list with updateChats and trims it with removeChat. Each
 * bound row forwards taps and long presses to the optional ItemActionListener and sends pingbacks
 * through PingbackUtils.
 */
package app.square

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChatItemBinding
import com.velreren.jalronia.model.ChatListData
import jalronia.helper.PingbackUtils
import jalronia.helper.TimeFormatHelper

class ChatListAdapter(
    private val chatList: MutableList<ChatListData>,
    private val listener: ItemActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Removes only the first element equal to data. When nothing matches, indexOf gives -1 and
     * nothing is removed or notified.
     */
    fun removeChat(data: ChatListData) {
        val position = chatList.indexOf(data)
        if (position >= 0) {
            chatList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Replaces the whole content, so it signals one full refresh instead of per-item changes.
     */
    fun updateChats(dataList: List<ChatListData>) {
        chatList.clear()
        chatList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = chatList.size

    /**
     * The cast holds because onCreateViewHolder only ever creates ChatViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChatViewHolder).bind(chatList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ChatItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ChatViewHolder(binding)
    }

    inner class ChatViewHolder(private val binding: ChatItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(chatData: ChatListData, position: Int) {
            binding.timeView.text = TimeFormatHelper.formatMessageTime(chatData.latestTimestamp)
            // A timestamp of 0 or less hides the time. INVISIBLE keeps its space, so the row
            // layout stays aligned.
            if (chatData.latestTimestamp > 0) {
                binding.timeView.visibility = View.VISIBLE
            } else {
                binding.timeView.visibility = View.INVISIBLE
            }
            binding.msgView.text = chatData.latestMsg
            binding.nameView.text = chatData.botName
            binding.avatarView.setImageURI(chatData.botAvatar)

            binding.root.setOnClickListener {
                listener?.onItemClick(chatData)
                PingbackUtils.sendPingback(
                    "20", "jalronia_conversation_list", "message_box", "click_message_box",
                    mapOf("npc_name" to chatData.botName, "npc_id" to chatData.botUserId)
                )
            }

            // Passes the row's top y in window coordinates (location[1]) as the listener's
            // position argument. Returning true consumes the press, so the click listener does not
            // also fire.
            binding.root.setOnLongClickListener {
                val location = IntArray(2)
                binding.root.getLocationInWindow(location)
                Log.i("jalronia#ChatListAdapter", "OnLongClick, itemView getLocationOnScreen, pos.x =  ${location[0]}, pos.y = ${location[1]}")
                listener?.onItemLongClick(location[1], chatData)
                PingbackUtils.sendPingback(
                    "21", "jalronia_conversation_list", "delete_bottom", "",
                    mapOf("npc_name" to chatData.botName, "npc_id" to chatData.botUserId)
                )
                true
            }

            // Runs on every bind, so a row that scrolls back into view or is rebound after
            // notifyDataSetChanged sends this pingback again.
            PingbackUtils.sendPingback(
                "21", "jalronia_conversation_list", "message_box", "",
                mapOf("npc_name" to chatData.botName, "npc_id" to chatData.botUserId)
            )
        }
    }

    interface ItemActionListener {
        fun onItemClick(chatData: ChatListData)
        fun onItemLongClick(position: Int, chatData: ChatListData)
    }
}
