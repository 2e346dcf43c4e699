/*
 * Shows a grid of background choices in a RecyclerView, each cell showing either a local drawable
 * or a remotely loaded image, plus a selection marker driven by the model's imageSelected flag.
 * Cells are sized when created so that three fit across the screen width. Taps are forwarded to
 * the optional itemClickListener with the holder's current adapter position.
 */
package com.velreren.jalronia.ui.settings

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.jalronia.model.ChangeBgModel
import jalronia.helper.NPCUIUtils
import io.DensityUtils
import io.ScreenUtils2
import res.R

class ChangeBgGridAdapter(
    private val context: Context,
    private val mData: List<ChangeBgModel>,
) : RecyclerView.Adapter<ChangeBgGridAdapter.ChangeBgViewHolder>() {

    private val logTag = "jalronia#ChangeBgGridAdapt"
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until a caller assigns it, and clicks are ignored while it is null.
     */
    var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class ChangeBgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val imageView: SimpleDraweeView = itemView.findViewById(R.id.grid_item_icon)
        val selectedIndicator: View = itemView.findViewById(R.id.view_selected_indicator)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition is read at click time, so it reflects changes since binding; it is
            // RecyclerView.NO_POSITION if the holder is no longer bound to an item.
            itemClickListener?.onItemClick(view, adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, so an item's id changes if the list is reordered.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: ChangeBgViewHolder, position: Int) {
        val url = mData[position].imageUrl
        // A local drawable is used only when there is no URL and localDrawableId is nonzero; in
        // every other case the URL, even a null or empty one, goes to the image loader.
        if (url.isNullOrEmpty() && mData[position].localDrawableId != 0) {
            holder.imageView.setImageResource(mData[position].localDrawableId)
        } else {
            NPCUIUtils.loadDraweeImage(holder.imageView, url)
        }
        // Both branches set visibility because holders are recycled and would otherwise keep the
        // previous item's marker.
        if (mData[position].imageSelected)
            holder.selectedIndicator.visibility = View.VISIBLE
        else
            holder.selectedIndicator.visibility = View.GONE
        Log.i(logTag, "onBindViewHolder position $position url $url")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeBgViewHolder {
        val itemView: View? = inflater.inflate(R.layout.listitem_default_bgcolor, parent, false)
        val portraitScreenWidth = ScreenUtils2.getScreenWidth(context)
        val paddingLanding =
            DensityUtils.dp2px(16f)
        val paddingPortrait = DensityUtils.dp2px(12f)
        // three cells per row, each keeping a 212:310 aspect ratio
        val cellWidth = (portraitScreenWidth - 2 * paddingLanding - 2 * paddingPortrait) / 3.0f
        // Example: a 1080 px screen at density 3 gives paddings of 48 and 36 px, so cellWidth =
        // (1080 - 96 - 72) / 3 = 304 and cellHeight = 304 * 310 / 212 ≈ 444.5, truncated to 444
        // below.
        val cellHeight = cellWidth * 310 / 212

        itemView?.layoutParams?.width = cellWidth.toInt()
        itemView?.layoutParams?.height = cellHeight.toInt()
        Log.i(logTag, "onCreateViewHolder viewType $viewType, set cell size to $cellWidth $cellHeight")

        // Inflating with a parent and attachToRoot false gives the view layout params from that
        // parent, which is what the size assignments above rely on.
        return ChangeBgViewHolder(itemView!!)
    }
}
