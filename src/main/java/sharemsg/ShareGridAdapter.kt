/*
 * Supplies a two-item grid of share entries whose icons, labels and text colours come from
 * ShareChannel and the night flag fixed at construction. getView recycles item views through a
 * ViewHolder kept in the view's tag, rebinds every field on each call, and forwards clicks to the
 * listener with position and tag.
 */
package sharemsg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import qm.ColorRes
import qm.DrawableRes
import qm.IdRes
import qm.LayoutRes

/**
 * 分享频道网格 Adapter，固定展示“保存图片”和“更多”两个入口。
 */
class ShareGridAdapter(
    private val context: Context,
    private val nightMode: Boolean,
    private val listener: ShareChannelListener
) : BaseAdapter() {

    /** Tag 常量。 */
    companion object {
        /**
         * Values must equal ShareChannel.TAG_SAVE and TAG_SHARE_MORE, since getView looks up icons
         * and labels by these strings and an unmatched tag gets -1 and an empty label.
         */
        const val TAG_SAVE = "save"
        const val TAG_SHARE_MORE = "share_more"
    }

    /** 频道列表。 */
    private val shareChannels: List<String> = loadChannels()

    /**
     * 装载频道列表：固定为 [TAG_SAVE, TAG_SHARE_MORE]。
     */
    private fun loadChannels(): List<String> =
        listOf(TAG_SAVE, TAG_SHARE_MORE)

    /**
     * Always 2; getItem returns the tag string and getItemId the position.
     */
    override fun getCount(): Int = shareChannels.size

    override fun getItem(position: Int): Any = shareChannels[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val tag = shareChannels[position]
        val holder: ViewHolder
        val itemView: View
        if (convertView == null) {
            holder = ViewHolder()
            itemView = LayoutInflater.from(context).inflate(LayoutRes.share_grid_item, null)
            holder.shareIconBg = itemView.findViewById(IdRes.share_icon_bg)
            holder.shareIcon = itemView.findViewById(IdRes.share_icon)
            holder.shareText = itemView.findViewById(IdRes.share_text)
            itemView.tag = holder
        } else {
            // A recycled view already carries its holder in tag, so the findViewById lookups run
            // only once per inflated view.
            holder = convertView.tag as ViewHolder
            itemView = convertView
        }

        // Each bind resets background, icon, text and colour, so a recycled view keeps nothing
        // from its previous position.
        holder.shareIconBg.setBackgroundResource(
            if (!nightMode) DrawableRes.share_icon_bg_day else DrawableRes.share_icon_bg_night
        )
        val iconRes = ShareChannel.getIconRes(tag, nightMode)
        holder.shareIcon.setBackgroundResource(iconRes)
        holder.shareText.text = ShareChannel.getLabel(tag)
        holder.shareText.setTextColor(
            if (!nightMode) {
                ContextCompat.getColor(context, ColorRes.share_text_color_day)
            } else {
                ContextCompat.getColor(context, ColorRes.share_text_color_night)
            }
        )

        // 点击 -> 回调给外层
        itemView.setOnClickListener { listener.onChannelClick(position, tag) }
        return itemView
    }

    class ViewHolder {
        lateinit var shareIconBg: ImageView
        lateinit var shareIcon: ImageView
        lateinit var shareText: TextView
    }
}
