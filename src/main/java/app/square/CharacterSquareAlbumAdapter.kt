/*
 * Binds a list of SquareAlbumRoleData entries to RecyclerView cards, one AlbumViewHolder per row,
 * and each card shows an avatar, a name, an optional subtitle and a formatted chat count.
 * onCreateViewHolder inflates the item layout, and onBindViewHolder passes the position to the
 * holder, which reads the adapter's list directly. Tapping a card passes the role id to the
 * optional listener and sends a click pingback. Every bind also reports a show event through
 * SquarePingback, so a row reports again each time it is rebound.
 */
package app.square

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AlbumItemBinding
import jalronia.helper.PingbackUtils
import jalronia.helper.UiUtils
import com.velreren.jalronia.model.SquareAlbumRoleData

/**
 * IP 列表适配器
 */
class CharacterSquareAlbumAdapter(
    private val albumRoleList: List<SquareAlbumRoleData>,
    private val listener: AlbumRoleClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the roleId of a tapped card; the adapter works without a listener because every
     * call goes through a null check.
     */
    interface AlbumRoleClickListener {
        fun onRoleSelected(roleId: String)
    }

    companion object {
        private const val TAG = "jalronia#CharacterSquareAlbumListAdapter"
    }

    override fun getItemCount(): Int {
        return albumRoleList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AlbumViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AlbumItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlbumViewHolder(binding)
    }

    inner class AlbumViewHolder(private val binding: AlbumItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Splits a name that has a bracketed suffix into a title and a subtitle: closing brackets
         * of either width are removed, then the rest is split on the opening brackets. For
         * example, "Alice（Wonderland）" shows "Alice" with the subtitle "Wonderland", "(B)" gives
         * an empty title with "B", and "A(B)(C)" shows "A" and "B" and drops "C". A name without
         * brackets shows whole with the subtitle hidden, and an empty name changes neither view.
         */
        private fun showRoleName(name: String) {
            if (name.isNotEmpty()) {
                binding.nameView.text = name
                binding.subtitleView.visibility = View.GONE
                if (name.contains('(') || name.contains('（')) {
                    val pureName = name.replace("[）)]".toRegex(), "")
                    val names = pureName.split("[（(]".toRegex())
                    if (!names.isNullOrEmpty() && names.size >= 2) {
                        binding.nameView.text = names[0]
                        binding.subtitleView.text = names[1]
                        binding.subtitleView.visibility = View.VISIBLE
                    }
                }
            }
        }

        fun bind(position: Int) {
            val roleData = albumRoleList[position]
            Log.i(TAG, "AlbumViewHolder bindData, start, name ${roleData.name}")
            binding.avatarImage.setImageURI(roleData.avatar)

            // 显示角色名
            showRoleName(roleData.name)

            binding.chatCountView.text = UiUtils.formatChatCount(roleData.chatCount)

            binding.root.setOnClickListener {
                listener?.onRoleSelected(roleData.roleId)

                PingbackUtils.sendPingback("20", "jalronia_square", "jalronia_group_npc", "click_card",
                    mutableMapOf(
                        "group_name" to roleData.albumTitle,
                        "aid" to roleData.albumId,
                        "npc_name" to roleData.name,
                        "npc_id" to roleData.roleId
                    ))
            }

            SquarePingback.reportRoleShow(roleData)
            Log.i(TAG, "AlbumViewHolder bindData, done, name ${roleData.name}")
        }

    }
}
