/*
 * Binds a list of ViewHistory records to cards that show a cover, title, index number, total
 * duration, a 0–1000 watch-progress bar and a progress text. In normal mode a tap reports a click
 * and launches playback; in edit mode a tap toggles the record's delete mark instead. Selection
 * state is split three ways: the isToDelete flag on each record, the running count in
 * mDeleteCount, and IDs checked since the last setData in mSelectedItems. Count changes end in the
 * deleteCount setter, which recomputes isSelectAllMode and posts the count to deleteCountHandler.
 */
package com.velreren.video.speaker.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import app.speaker.playback.PlayerLauncher
import com.velreren.baselib.utils.color.ColorUtils
import com.velreren.video.speaker.R
import java.util.Locale
import org.velreren.basecard.common.utils.CardFontFamily
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.speaker.util.ScreenUtils2 as DisplayUtils
import org.velreren.speaker.utils.PingbackUtils
import org.velreren.speaker.util.ScreenUtils
import org.velreren.speaker.util.StringUtils
import org.velreren.speaker.ui.ripple.RippleConfig
import org.velreren.speaker.ui.ripple.RippleHelper
import org.velreren.video.module.playrecord.exbean.ViewHistory

class HistoryItemRecyclerAdapterNew(
    private val mContext: Context,
    private val fromType: Int,
    private val fromSubType: Int
) : androidx.recyclerview.widget.RecyclerView.Adapter<HistoryItemRecyclerAdapterNew.MainViewHolder>(),
    View.OnClickListener {

    /**
     * IDs checked in edit mode since the last setData; unchecking removes an ID, and setData
     * re-marks matching records in the new list before clearing this.
     */
    private val mSelectedItems = ArrayList<String>()
    /**
     * The data getter casts this to ArrayList, so lists handed to setData must be ArrayLists for
     * that getter to work.
     */
    private var mData: List<ViewHistory>? = ArrayList()
    private var mDeleteCount: Int = 0
    private var isEditStatus: Boolean = false

    var r_page: String? = "history"
    var block: String? = ""
    private var isSelectAllMode: Boolean = false
    var deleteCountHandler: Handler? = null
    var width: Int = 0
    var height: Int = 0

    var TYEP_FIRST = 0
    var TYEP_SECOND = 1

    /**
     * Builds a fresh list of the marked records in list order; it is empty when nothing is marked
     * or mData is null.
     */
    val deleteItems: List<ViewHistory>
        get() {
            val result = ArrayList<ViewHistory>()
            mData?.forEach {
                if (it.isToDelete) {
                    result.add(it)
                }
            }
            return result
        }

    val data: ArrayList<ViewHistory>
        get() = mData as ArrayList<ViewHistory>

    fun isInSelectAllMode(): Boolean {
        return isSelectAllMode
    }

    fun setIsSelectAllMode(isSelectAllMode: Boolean) {
        this.isSelectAllMode = isSelectAllMode
    }

    fun setPingbackData(rpage: String, b: String) {
        r_page = rpage
        block = b
    }

    internal fun selectOrUnSelectAll(isChecked: Boolean) {

    }

    /**
     * Sets every record's flag and counts up to the list size when checked, or leaves 0 when not.
     * It then assigns through the setter so select-all mode and the handler message follow. With
     * an empty list, unchecking still gives 0 == size, so select-all mode turns on.
     */
    fun setSelectAll(isChecked: Boolean) {
        mDeleteCount = 0
        mData?.forEach {
            it?.isToDelete = isChecked
            if (isChecked) { //如果是要"选择全部" add所有items的选中状态
                mDeleteCount++
            }
        }
        deleteCount = mDeleteCount
    }

    /**
     * Only IDs checked since the previous setData are restored, because the set is cleared at the
     * end of every call.
     */
    fun setData(videoBeanList: List<ViewHistory>) {
        // 恢复之前已选中条目的选中状态
        videoBeanList.forEach {
            if (mSelectedItems.contains(it.getID())) {
                it.isToDelete = true
            }
        }

        mData = videoBeanList

        // 编辑状态且全选模式下，重新全选以刷新选中状态
        if (isEditStatus && isSelectAllMode) {
            setSelectAll(true)
        }
        // 每次set add完之后就清空这个list, 便于下次使用
        mSelectedItems.clear()
    }

    /**
     * Moves the count by one, up when add is true and down otherwise, routing it through the
     * deleteCount setter.
     */
    fun setDeleteItemCount(add: Boolean) {
        var count = deleteCount
        if (add) {
            count++
        } else {
            count--
        }
        deleteCount = count
    }

    /**
     * Runs the same reset when entering or leaving edit mode. It clears every mark, the remembered
     * IDs and select-all mode, and posts a count of 0 to the handler.
     */
    fun setEditStatus(isEdit: Boolean) {
        isEditStatus = isEdit
        mData?.forEach { item ->
            item.isToDelete = false
        }
        mSelectedItems.clear()
        deleteCount = 0
        isSelectAllMode = false

    }

    /**
     * Select-all mode is true only when the count equals the current list size, e.g. 5 of 5 gives
     * true and 4 of 5 gives false. It is left unchanged when mData is null. A message with what =
     * 1 and the count in arg1 is sent only if a handler is set.
     */
    var deleteCount: Int
        get() = mDeleteCount
        set(deleteCount) {
            mDeleteCount = deleteCount
            mData?.let {
                if (deleteCount == it.size) {
                    isSelectAllMode = true
                } else {
                    isSelectAllMode = false
                }
            }
            val msg = deleteCountHandler?.obtainMessage()
            msg?.let {
                msg.what = 1
                msg.arg1 = mDeleteCount
                deleteCountHandler?.sendMessage(msg)
            }
        }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0, 3, 6… get TYEP_FIRST; all others get TYEP_SECOND.
        return if (position % 3 == 0) TYEP_FIRST else TYEP_SECOND
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        // The layout is picked by orientation when the holder is created, so existing holders keep
        // their layout until they are recreated.
        val convertView = if (ScreenUtils.isPortrait()) {
            layoutInflater.inflate(R.layout.history_item_por, parent, false)
        } else {
            layoutInflater.inflate(R.layout.history_item, parent, false)
        }
        val width = getWidth(parent)
        val height = getHeight(parent).toInt()
        // The card is sized from the parent: a 961 px wide parent gives a 307 × 228 px item.
        convertView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(width, height))
        return MainViewHolder(convertView)
    }

    fun getWidth(parent: View): Int {
        var viewWidth = parent.width
        // Before its first layout the parent reports width 0, so the screen width minus the
        // parent's side margins is used. This cast requires the parent's layout params to be
        // MarginLayoutParams.
        if (viewWidth == 0) {
            val marginLayoutParams = parent.layoutParams as ViewGroup.MarginLayoutParams
            viewWidth = DisplayUtils.getScreenWidth(mContext) - marginLayoutParams.leftMargin - marginLayoutParams.rightMargin
        }
        return (viewWidth * 307.0 / 961.0).toInt()
    }

    private fun getHeight(parent: View): Double {
        // The width is recomputed from the parent and scaled by 228/307, keeping the card's aspect
        // ratio; onCreateViewHolder truncates the result to Int.
        val itemWidth = getWidth(parent).toDouble()
        return itemWidth / 307.0 * 228.0
    }

    override fun onBindViewHolder(viewHolder: MainViewHolder, position: Int) {
        mData?.get(position)?.let {
            // onClick reads this tag to find the record for a tapped row.
            viewHolder.itemView.tag = position
            // The URL goes on the view tag before loadImage is called with only the view.
            viewHolder.img_sv.tag = StringUtils.toSafeUrl(it.videoImageUrl)
            ImageLoader.loadImage(viewHolder.img_sv)
            viewHolder.title_tv.text = it.videoName
            viewHolder.num_tv.text = "" + (position + 1)
            // A start of 0 makes this the whole duration, e.g. 3725 s shows "01:02:05".
            viewHolder.total_time.text = convert2Readable(0, it.videoDuration)
            val playtimeProgress = getPlaytimeProgress(it.videoPlayTime, it.videoDuration)
            // A progress of 0, including from invalid times, hides the bar instead of showing it
            // empty.
            if (playtimeProgress > 0) {
                viewHolder.timeProgressBar.visibility = View.VISIBLE
                viewHolder.timeProgressBar.progress = playtimeProgress
            } else {
                viewHolder.timeProgressBar.visibility = View.GONE
                viewHolder.timeProgressBar.progress = 0
            }
            viewHolder.last_time.text =
                    if (it.type == 1 && it.playcontrol != 0) {
                        mContext?.resources?.getString(R.string.copyright_not_granted_in_current_region)
                    } else {
                        getViewHistoryProgress(it)
                    }

            // 非编辑状态
            if (!isEditStatus) {
                viewHolder.itemView.setOnClickListener(this)
                viewHolder.checkBox.visibility = View.GONE
            } else {
                // The adapter's own listener is removed here because in edit mode a row tap must
                // toggle selection rather than launch playback.
                viewHolder.itemView.setOnClickListener(null)
                viewHolder.checkBox.visibility = View.VISIBLE
                viewHolder.checkBox.isSelected = it.isToDelete
                viewHolder.checkBox.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Both the count and the flag use the old isSelected before it is flipped,
                        // so !v.isSelected means the row is being newly checked.
                        setDeleteItemCount(!v.isSelected)
                        it.isToDelete = !v.isSelected
                        v.isSelected = !v.isSelected
                        if (v.isSelected) {
                            mSelectedItems.add(it.getID())
                        } else {
                            mSelectedItems.remove(it.getID())
                        }
                    }
                })
                viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Forwarding to the checkbox makes a tap anywhere on the row toggle the
                        // same way as a tap on the box.
                        viewHolder.checkBox.performClick()
                    }
                })
            }
        }

    }

    /**
     * The position comes from the tag set in onBindViewHolder. The click is reported with that
     * 0-based position before the player is launched with the record's ids and the adapter's from
     * type and subtype.
     */
    override fun onClick(v: View) {
        val position = v.tag as Int
        PingbackUtils.sendClick(r_page, block, position.toString(), "0")
        val videoBean = mData?.get(position)
        PlayerLauncher.launch(mContext, videoBean?.albumId, videoBean?.tvId, fromType, fromSubType)
    }

    inner class MainViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var img_sv: SimpleDraweeView
        var title_tv: TextView
        var num_tv: TextView
        var last_time: TextView
        var total_time: TextView
        var vip_icon: ImageView
        var checkBox: ImageView
        var timeProgressBar: ProgressBar

        init {
            // Views are looked up once per holder; bind only reassigns their content.
            this.img_sv = itemView.findViewById<View>(R.id.category_item_im) as SimpleDraweeView
            this.total_time = itemView.findViewById<View>(R.id.total_time) as TextView
            this.last_time = itemView.findViewById<View>(R.id.category_item_last_time) as TextView
            this.title_tv = itemView.findViewById<View>(R.id.category_item_title) as TextView
            this.num_tv = itemView.findViewById<View>(R.id.category_item_num) as TextView
            this.vip_icon = itemView.findViewById<View>(R.id.category_vip_icon) as ImageView
            this.checkBox = itemView.findViewById<View>(R.id.check_box) as ImageView
            this.timeProgressBar = itemView.findViewById<View>(R.id.playtime_progress) as ProgressBar
            RippleHelper.setRippleColor(ColorUtils.parseColor(RippleConfig.getColor()), img_sv)

            num_tv.typeface = CardFontFamily.getTypeFace(num_tv.context, "impact")
        }
    }

    /**
     * Formats duration minus seconds as mm:ss, or hh:mm:ss when it reaches an hour. It returns an
     * empty string for negative values or seconds past duration. For example, 300 and 240 give
     * "01:00".
     */
    private fun convert2Readable(seconds: Long, duration: Long): String {
        if (seconds < 0 || duration < 0 || seconds > duration) {
            return ""
        }
        val diff =  duration- seconds
        val hours = (diff / 3600).toInt()
        val lastSeconds = diff - hours * 3600
        val minutes = (lastSeconds / 60).toInt()
        val second = (lastSeconds - minutes * 60).toInt()
        return if (hours > 0) {
            String.format(
                Locale.getDefault(), "%02d:%02d:%02d",
                hours, minutes, second
            )
        } else String.format(
            Locale.getDefault(), "%02d:%02d",
            minutes, second
        )
    }

    private fun getViewHistoryProgress(viewHistory: ViewHistory): String {
        // Only type 1 records get text; any other type shows an empty line.
        return if (viewHistory.type == 1) {
            // A play time of 0 picks the finish string. A time of 60 s or more fills the left-time
            // template with the remaining time, e.g. 120 of 600 gives "08:00". A time of -1 or
            // 1–59 s picks the start string.
            if (viewHistory.videoPlayTime == 0L) {
                mContext.getString(R.string.phone_my_record_play_postion_finish_no_tmnl)
            } else if (viewHistory.videoPlayTime != -1L && viewHistory.videoPlayTime >= 60) {
                String.format(mContext.getString(R.string.phone_my_record_video_left_time), convert2Readable(viewHistory.videoPlayTime, viewHistory.videoDuration))
            } else {
                mContext.getString(R.string.phone_my_record_play_postion_start_no_tmnl)
            }
        } else {
            ""
        }
    }

    /**
     * Returns watched time in thousandths, e.g. 90 of 360 gives 250. With 0 of 0 the division is
     * NaN, which toInt turns into 0.
     */
    private fun getPlaytimeProgress(seconds: Long, duration: Long): Int {
        if (seconds < 0 || duration < 0 || seconds > duration) {
            return 0
        }
        return ((seconds.toFloat() / duration.toFloat()) * 1000).toInt()
    }
}
