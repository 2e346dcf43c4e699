/*
 * Shows a ranked list of hot search queries, each row with its rank number, query text, an
 * optional hot icon and an optional label drawn as an image or as text. Rows start as empty
 * RelativeLayout wrappers while the real item layout is inflated off the main thread. When it
 * arrives, the holder swaps it in and the adapter binds again with the position stored at the last
 * bind. Rows come from setData, and taps go to the listener set with setOnItemClickListener.
 */
package com.velreren.video.speaker.search.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.search.bean.SearchHotData
import androidx.asynclayoutinflater.view.AsyncLayoutInflater as AsyncInflater
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils2

class SearchHotAdapter(private val mContext: Activity) : RecyclerView.Adapter<SearchHotAdapter.HotViewHolder>() {
    /**
     * Replaced as a whole by setData; getItem and getItemCount both read from it.
     */
    private val mHotDataList: MutableList<SearchHotData.HotInfo> = mutableListOf()
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * One async inflater for the adapter, tied to the activity and used for every row made in
     * onCreateViewHolder.
     */
    private val layoutInflater = AsyncInflater(mContext)

    class HotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Position from the latest bind; it stays -1 until the first bind, so the inflation
        // callback binds nothing for a holder that was never bound.
        var mCurrentPosition = -1
        var id: TextView? = null
        var title: TextView? = null
        var hotIcon: QiyiDraweeView? = null
        var labelImage: ImageView? = null
        var labeltext: TextView? = null
        var labelLayout: ViewGroup? = null
        var mRealView: View? = null

        init {
            findViews(itemView)
        }

        // Looks each child up by id in the given view; on the empty wrapper passed from init
        // nothing is found, so the fields stay null until setRealView runs this again on the
        // inflated layout.
        private fun findViews(itemView: View) {
            this.id = itemView.findViewById(R.id.id)
            this.title = itemView.findViewById(R.id.title)
            this.hotIcon = itemView.findViewById(R.id.hot_icon)
            this.labelLayout = itemView.findViewById(R.id.hot_label_layout)
            this.labelImage = itemView.findViewById(R.id.label_icon)
            this.labeltext = itemView.findViewById(R.id.label_text)
        }

        // Replaces the placeholder content with the asynchronously inflated layout
        fun setRealView(realView: View) {
            mRealView = realView
            (this.itemView as? ViewGroup)?.removeAllViews()
            (this.itemView as? ViewGroup)?.addView(mRealView)
            // Re-resolving against the inflated layout is what lets onBindViewHolder fill the row;
            // before this, every field is null and each ?. call does nothing.
            mRealView?.let { view -> findViews(view) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: SearchHotData.HotInfo)
    }

    /**
     * On success the view gets a fixed height of 20 dp and a width scaled by the bitmap's aspect
     * ratio. For example, a 60x30 bitmap where dp2px(20) gives 40 yields an 80x40 view. On error
     * the image view is hidden.
     */
    private fun loadLabelIcon(view: ImageView, url: String) {
        ImageLoader.loadImage(QyContext.getAppContext(), url, object : AbstractImageLoader.ImageListener{
                override fun onErrorResponse(errorCode: Int) {
                    view.visibility = View.GONE
                }

                override fun onSuccessResponse(bitmap: Bitmap, url: String) {
                    val heigh = GalroToUtil.dp2px(20)
                    val width = (bitmap.width.toFloat() / bitmap.height * heigh).toInt()
                    view.layoutParams.width = width
                    view.layoutParams.height = heigh
                    view.setImageBitmap(bitmap);
                }
        });
    }

    /**
     * Cuts the query to 12 characters on large screens or 7 otherwise and appends "...". For
     * example, "abcdefghij" becomes "abcdefg..." on a normal screen. An empty query leaves the
     * title text unchanged.
     */
    private fun setHotKey(holder: HotViewHolder, keyIcon: String) {
        if (!StringUtils2.isEmptyString(keyIcon)) {
            val maxLabelLen = if (ScreenUtils2.isLargeScreen()) 12 else 7
            if (keyIcon.length <= maxLabelLen) {
                holder.title?.text = keyIcon
            } else {
                val label = keyIcon.substring(0, maxLabelLen)
                holder.title?.text = "$label..."
            }
        }
    }

    fun getItem(position: Int): SearchHotData.HotInfo {
        return mHotDataList[position]
    }

    override fun getItemCount(): Int {
        return mHotDataList.size
    }

    /**
     * A null list is ignored and the current rows stay; a non-null list replaces them all.
     */
    fun setData(list: List<SearchHotData.HotInfo>?) {
        if (list != null) {
            mHotDataList.clear()
            mHotDataList.addAll(list)
        }
    }

    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        this.mOnItemClickListener = clickListener
    }

    override fun onBindViewHolder(holder: HotViewHolder, position: Int) {
        // Negative positions, such as the -1 of a holder not yet bound, are skipped.
        if (position >= 0) {
            // Stored before the inflation check so the async callback in onCreateViewHolder can
            // bind this position once the layout arrives.
            holder.mCurrentPosition = position;
            // Binding waits until the real layout has been inflated
            if (holder.mRealView != null) {
                // The first three ranks each get their own colour and later ranks share one. The
                // shown number is position + 1, so position 0 reads "1".
                if (position == 0) {
                    holder.id?.setTextColor(mContext.resources.getColor(R.color.color_hot_1))
                } else if (position == 1) {
                    holder.id?.setTextColor(mContext.resources.getColor(R.color.color_hot_2))
                } else if (position == 2) {
                    holder.id?.setTextColor(mContext.resources.getColor(R.color.color_hot_3))
                } else {
                    holder.id?.setTextColor(mContext.resources.getColor(R.color.home_title_txt_color))
                }
                holder.id?.text = Integer.toString(position + 1)
                holder.id?.typeface = CardFontFamily.getTypeFace(holder.id?.context, "impact")
                val hotInfo = getItem(position)
                val keyIcon = hotInfo.query
                setHotKey(holder, keyIcon)
                if (!StringUtils2.isEmptyString(hotInfo.showIcon)) {
                    holder.hotIcon?.visibility = View.VISIBLE
                    holder.hotIcon?.setImageURI(hotInfo.showIcon)
                } else {
                    holder.hotIcon?.visibility = View.GONE
                }
                // Only the first label is used. Its image wins over its text, and when both are
                // empty the layout stays visible with both children hidden.
                if (hotInfo.hotLabels != null && !hotInfo.hotLabels.isEmpty()) {
                    holder.labelLayout?.visibility = View.VISIBLE
                    val hotLabels = hotInfo.hotLabels[0]
                    if (!StringUtils2.isEmptyString(hotLabels.lightLabelImage)) {
                        holder.labelImage?.visibility = View.VISIBLE
                        holder.labeltext?.visibility = View.GONE
                        loadLabelIcon(holder.labelImage!!, hotLabels.lightLabelImage)
                    } else {
                        holder.labelImage?.visibility = View.GONE
                        if (StringUtils2.isEmptyString(hotLabels.labelText)) {
                            holder.labeltext?.visibility = View.GONE
                        } else {
                            holder.labeltext?.visibility = View.VISIBLE
                            holder.labeltext?.text = hotLabels.labelText
                        }
                    }
                } else {
                    holder.labelLayout?.visibility = View.GONE
                }
                // The listener is read when the tap happens, so setting it after binding still
                // works; the position passed is the one from this bind.
                holder.itemView.setOnClickListener {
                    if (mOnItemClickListener != null) mOnItemClickListener!!.onItemClick(position, getItem(position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotViewHolder {
        // The wrapper stands in for the row until inflation finishes, so RecyclerView gets a
        // holder right away.
        val wrapperView = RelativeLayout(parent.context)
        wrapperView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val vh = HotViewHolder(wrapperView)
        // AsyncLayoutInflater uses parent only for layout parameters and does not attach the view;
        // the callback runs on the main thread.
        layoutInflater.inflate(R.layout.search_hot_item, parent) { inflatedView, resource, parent ->
            vh.setRealView(inflatedView)
            // If RecyclerView bound this holder before inflation finished, that bind filled
            // nothing, so binding again with the stored position fills the row.
            onBindViewHolder(vh, vh.mCurrentPosition)
        }
        return vh
    }
}
