/*
 * Binds a list of VideoBean items into equal-sized cells laid out as two columns. Even positions
 * get no left margin and odd positions get a margin as the gap. Cell width and height are worked
 * out once from the first parent seen, then cached in fields. setCacheData marks the list as
 * cached, which skips poster loading; the next addData then discards it instead of appending. Each
 * bean is stored in its item view's tag so onClick can start playback. mCategory decides whether
 * the badge shows a score, an episode count or a day-of-issue label.
 */
package com.velreren.video.speaker.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.pay.qrcode.utils.PlayerUtil
import com.velreren.video.speaker.R
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.speaker.net.VideoBean
import org.velreren.speaker.util.StringUtils

class ItemRecyclerAdapter(private val mContext: Context?, private val mCategory: Int, private var mIsFromSearch: Boolean) : RecyclerView.Adapter<ItemRecyclerAdapter.MainViewHolder>(), View.OnClickListener {
    /**
     * Even positions map to TYEP_FIRST and odd positions to TYEP_SECOND; onCreateViewHolder gives
     * only TYEP_SECOND a left margin.
     */
    var TYEP_FIRST: Int = 0

    var TYEP_SECOND = 1
    private var mDatas: MutableList<VideoBean>? = ArrayList()
    /**
     * Zero means not yet computed; once set, neither dimension is recomputed, even if the parent's
     * width changes.
     */
    var width: Int = 0
    var height: Int = 0
    /**
     * True only between setCacheData and the next addData.
     */
    private var mIsCacheData = false

    inner class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img_sv: SimpleDraweeView = itemView.findViewById<View>(R.id.category_item_im) as SimpleDraweeView
        var score_tv: TextView = itemView.findViewById(R.id.category_item_score)
        var title_tv: TextView = itemView.findViewById(R.id.category_item_title)
        var num_tv: TextView = itemView.findViewById(R.id.category_item_num)
        var category_item_episodes: TextView = itemView.findViewById(R.id.category_item_episodes)
        var vip_icon: ImageView = itemView.findViewById(R.id.category_vip_icon)
    }

    /**
     * 获取高度
     * @param parent
     * @return
     */
    private fun getHeight(parent: View): Int {
        if (height == 0) {
            // Keeps a 472:386 width-to-height ratio, for example width 472 gives height 386. It
            // depends on width being computed first, which onCreateViewHolder ensures.
            height = (width / (472.0) * 386).toInt()
        }
        return height
    }

    private fun getMarginPx(parent: View): Int {
        // Half of 16/960 of the parent width, for example a 960 px parent gives 8 px.
        return (parent.getWidth() * 16.0 / 960 / 2).toInt()
    }

    fun addData(videoBeanList: List<VideoBean>) {

        if (mIsCacheData) {

            // Cached rows are replaced, not appended to.
            mDatas?.clear()
            mIsCacheData = false
        }
        // Appends into whatever list setData or setCacheData handed over, so that caller's list
        // changes too.
        mDatas!!.addAll(videoBeanList)
    }

    override fun getItemCount(): Int {
        return mDatas?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        var type = TYEP_FIRST
        type = if ((position % 2 == 0)) {
            TYEP_FIRST
        } else {
            TYEP_SECOND
        }
        return type
    }

    fun getWidth(parent: View): Int {
        val px = getMarginPx(parent)
        if (width == 0) {
            // For example, a 960 px parent gives 480 - 8 = 472 px, leaving room for the 8 px
            // margin on odd cells.
            width = ((parent.getWidth() / 2) - px)
        }
        return width
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val bean: VideoBean = mDatas!!.get(position)
        // onClick reads this tag to know which bean was tapped.
        holder.itemView.tag = bean
        //设置海报
        if (!mIsCacheData) {
            var url = StringUtils.getImgUrlRecommend(bean.img)
            holder.img_sv.tag = url
            ImageLoader.loadImage(holder.img_sv)
        }
        holder.title_tv.text = bean.short_title
        // Shows a 1-based position number.
        holder.num_tv.text = (position + 1).toString() + ""
        when (mCategory) {
            0 ->{
                holder.score_tv.visibility = View.VISIBLE
                holder.category_item_episodes.visibility = View.INVISIBLE
                if (StringUtils.isEmpty(bean.sns_score)) {
                    holder.score_tv.visibility = View.GONE
                } else {
                    holder.score_tv.visibility = View.VISIBLE
                    holder.score_tv.text = bean.sns_score
                }
            }
            // Categories 1, 3 and 4 show an episode count, hidden when update_num is empty or
            // p_type is "1".
            1, 4, 3 ->{
                holder.score_tv.visibility = View.INVISIBLE
                holder.category_item_episodes.visibility = View.VISIBLE
                var update_num = bean.update_num
                if (StringUtils.isEmpty(update_num) || bean.p_type == "1") {
                    holder.category_item_episodes.visibility = View.INVISIBLE
                } else {
                    holder.category_item_episodes.visibility = View.VISIBLE
                    holder.category_item_episodes.text = "更新到" + update_num + "集"
                }
            }


            2 -> {
                holder.score_tv.visibility = View.INVISIBLE
                holder.category_item_episodes.visibility = View.VISIBLE
                var data_format = bean.date_format
                if (StringUtils.isEmpty(data_format)) {
                    holder.category_item_episodes.visibility = View.INVISIBLE
                } else {
                    //切割数据为几月几日
                    var sb = StringBuilder()
                    // date_format must have at least three dash-separated parts; "a-b-c" becomes
                    // "b-c期".
                    var sbData = sb.append(data_format.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()[1]).append("-").append(data_format.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()[2]).append("期").toString()
                    holder.category_item_episodes.visibility = View.VISIBLE
                    holder.category_item_episodes.text = sbData
                }
            }
        }

        var vip = bean.is_vip
        // Only the exact string "1" shows the VIP icon.
        if (vip == "1") {
            holder.vip_icon.visibility = View.VISIBLE
        } else {
            holder.vip_icon.visibility = View.INVISIBLE
        }

    }


    override fun onClick(v: View) {
        val bean: VideoBean = v.tag as VideoBean
        PlayerUtil.doPlayFromAidHistory(mContext, bean.a_id, bean.tv_id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val item = LayoutInflater.from(mContext).inflate(R.layout.category_item, parent, false)
        val px = getMarginPx(parent)
        // getWidth must run before getHeight, because the height is derived from the cached width.
        val width = getWidth(parent)
        val height = getHeight(parent)
        val itemlp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(width, height))
        // Odd positions get the margin as the gap between the two columns.
        if (viewType == TYEP_SECOND) {
            itemlp.leftMargin = px
        } else {
            itemlp.leftMargin = 0
        }
        item.layoutParams = itemlp
        item.setOnClickListener(this)
        return MainViewHolder(item)
    }

    fun setData(videoBeanList: MutableList<VideoBean>) {

        // Neither setter notifies the adapter of the change, and this one leaves mIsCacheData as
        // it was.
        this.mDatas = videoBeanList
    }

    fun setCacheData(videoBeanList: MutableList<VideoBean>) {
        this.mIsCacheData = true
        this.mDatas = videoBeanList
    }
}
