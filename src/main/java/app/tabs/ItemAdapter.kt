/*
 * Shows MediaMeta items, each one eighth of the screen width after the parent's horizontal
 * margins, with a subtitle, an image and a tap that opens the item's icon value in the speaker web
 * view. Data comes only through setData, which does not notify, so the caller must refresh the
 * adapter afterwards.
 */
package app.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resourceids.LayoutIds
import app.resourceids.ViewIds
import app.vipinfo.MediaMeta
import com.facebook.drawee.view.SimpleDraweeView
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils2

class ItemAdapter(private val context: Context) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    private var items: List<MediaMeta>? = null

    fun getItem(position: Int): MediaMeta? {
        return items?.get(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Every item reports id 0, so the ids carry no identity.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.titleView?.text = item?.subtitle

        // ImageLoader.loadImage receives only the view, so the title stored in its tag is the only
        // item data it gets here.
        holder.imageView?.tag = item?.title
        ImageLoader.loadImage(holder.imageView)
        holder.itemRoot?.setOnClickListener {
            if (!StringUtils2.isEmptyString(item?.icon)) {
                WebViewLauncher.openSpeakerWebView(context, item?.icon, null)
            }
        }
    }

    /**
     * Reads margins from the parent's layout params, which must be MarginLayoutParams or the cast
     * throws; e.g. width 1080 with margins 20 and 20 gives (1080 - 40) / 8 = 130.
     */
    private fun getItemWidth(view: View): Int {
        val screenWidth: Int = ScreenUtils2.getScreenWidth(context)
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        return (screenWidth - lp.leftMargin - lp.rightMargin) / 8
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = LayoutInflater.from(context).inflate(LayoutIds.mediaItem, null)
        val itemWidth = getItemWidth(parent)
        view.layoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        return ItemViewHolder(view)
    }

    fun setData(items: List<MediaMeta>?) {
        this.items = items
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(ViewIds.itemTitle)
        val imageView: SimpleDraweeView? = itemView.findViewById(ViewIds.itemImage)
        val itemRoot: View? = itemView

    }
}
