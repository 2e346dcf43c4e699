/*
 * Shows a list of video cards in a RecyclerView, followed by one footer row, with each card sized
 * from the parent's width and filled from a list of VideoBean. setData and clearData replace the
 * list, and getItemCount adds the footer slot only when the list has items; isFooter depends on
 * that count. onCreateViewHolder inflates either the footer layout or a card layout whose click
 * listener is this adapter. onBindViewHolder stores the position in the card's tag so that onClick
 * can find the item, send a pingback and launch the player. The constructor's category decides
 * which badge each card shows.
 */
package com.velreren.video.speaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import app.speaker.playback.PlayerLauncher
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.SearchActivityNew
import java.util.ArrayList
import org.velreren.android.pingback.Pingback
import org.velreren.basecard.common.utils.CardFontFamily
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.speaker.pingback.PingbackParams
import org.velreren.speaker.net.VideoBean
import org.velreren.speaker.util.StringUtils

class ItemRecyclerAdapterNew(
    private val mContext: Context,
    private val mCategory: Int,
    private var mIsFromSearch: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener {

    /**
     * These are view-type values. Cards cycle through the first three by position, but
     * onCreateViewHolder only tells the footer apart, so all three card types share one layout.
     */
    var TYEP_FIRST = 0
    var TYEP_SECOND = 1
    var TYEP_THIRD = 2
    var TYEP_FOOTER = 3

    /**
     * While this is true, binding skips loading images.
     */
    private var mIsCacheData: Boolean = false


    /**
     * The list is kept by reference and nothing here notifies the RecyclerView, so the caller has
     * to.
     */
    fun setData(videoBeanList: MutableList<VideoBean>) {
        mDatas = videoBeanList
    }

    private var mDatas: MutableList<VideoBean>? = ArrayList()
    var width: Int = 0
    var height: Int = 0


    /**
     * Keeps the card at a 307:228 ratio. A parent 961 wide gives width 307 and height 228.0.
     */
    private fun getHeight(view: View): Double {
        val width = getWidth(view)
        return width / 307.0 * 228
    }


    fun clearData() {
        mDatas = ArrayList()
    }


    /**
     * Five items give six rows, with the footer last. A null or empty list gives 0, so no footer
     * is shown.
     */
    override fun getItemCount(): Int {
        val datas = mDatas
        return if (datas != null && datas.size > 0) datas.size + 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (isFooter(position)) {
            return TYEP_FOOTER
        }
        // Position 4 gives 4 % 3 = 1, which is TYEP_SECOND.
        val subPosition = position % 3
        if (subPosition == 0) {
            //第一个
            return TYEP_FIRST
        } else if (subPosition == 1) {
            //第二个
            return TYEP_SECOND
        } else {
            //第三个
            return TYEP_THIRD
        }
    }

    /**
     * A parent 1080 wide gives 1080 * 307 / 961 = 345.01, truncated to 345, which getHeight turns
     * into about 256.
     */
    fun getWidth(parent: View): Int {
        return (parent.width * 307.0 / 961.0).toInt()
    }

    fun isFooter(position: Int): Boolean {
        return position == itemCount - 1
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (isFooter(position)) {
            return
        }

        // Positions map straight to list indexes, because the footer is the only row after the
        // data.
        val videoBean = mDatas?.get(position) ?: return

        if (viewHolder is MainViewHolder) {
            val mainViewHolder = viewHolder
            val itemView = viewHolder.itemView
            // Set on every bind so that a recycled view carries its current position to onClick.
            itemView.tag = position
            if (!mIsCacheData) {
                val imgUrl = videoBean.getImg()
                // The URL goes on the view's tag, and only the view is passed to
                // ImageLoader.loadImage.
                mainViewHolder.img_sv.tag = StringUtils.formatImageUrl(imgUrl)
                ImageLoader.loadImage(mainViewHolder.img_sv)
            }
            mainViewHolder.title_tv.text = videoBean.getShort_title()
            // The displayed rank is 1-based.
            mainViewHolder.num_tv.text = "" + (position + 1).toString()
            mainViewHolder.num_tv.typeface = CardFontFamily.getTypeFace(mainViewHolder.num_tv.context, "impact")
            // 评分
            when (mCategory) {
                // Category 0 shows the score and hides it entirely when the score text is empty.
                0 -> {
                    mainViewHolder.score_tv.visibility = View.VISIBLE
                    mainViewHolder.category_item_episodes.visibility = View.INVISIBLE

                    val scoreText = videoBean.getSns_score()
                    if (StringUtils.isEmpty(scoreText)) {
                        mainViewHolder.score_tv.visibility = View.GONE
                    } else {
                        mainViewHolder.score_tv.visibility = View.VISIBLE
                        mainViewHolder.score_tv.text = scoreText
                    }
                    mainViewHolder.score_tv.typeface = CardFontFamily.getTypeFace(mainViewHolder.score_tv.context, "impact")
                }
                2 -> {
                    mainViewHolder.score_tv.visibility = View.INVISIBLE
                    mainViewHolder.category_item_episodes.visibility = View.VISIBLE

                    val broadcastTime = videoBean.getDate_format()
                    if (StringUtils.isEmpty(broadcastTime)) {
                        mainViewHolder.category_item_episodes.visibility = View.INVISIBLE
                    } else {
                        // The date is split on '-' and its second and third parts are joined, so
                        // "a-b-c" becomes "b-c期".
                        val text = broadcastTime.split("-".toRegex()).dropLastWhile({ it.isEmpty() })
                            .toTypedArray()[1] + "-" + broadcastTime.split("-".toRegex()).dropLastWhile({ it.isEmpty() })
                            .toTypedArray()[2] + "期"
                        mainViewHolder.category_item_episodes.visibility = View.VISIBLE
                        mainViewHolder.category_item_episodes.text = text
                    }

                }
                // Categories 1, 3 and 4 show an update count instead of a score.
                1, 3, 4 -> {
                    mainViewHolder.score_tv.visibility = View.INVISIBLE
                    mainViewHolder.category_item_episodes.visibility = View.VISIBLE
                    // 更新集
                    val episodeNum = videoBean.getUpdate_num()

                    // The count is hidden when update_num is empty or p_type is "1"; otherwise
                    // "12" shows as "更新到12集".
                    if (StringUtils.isEmpty(episodeNum) || videoBean.getP_type() == "1") {
                        //为空隐藏
                        mainViewHolder.category_item_episodes.visibility = View.INVISIBLE
                    } else {
                        val text = "更新到" + episodeNum + "集"
                        mainViewHolder.category_item_episodes.visibility = View.VISIBLE
                        mainViewHolder.category_item_episodes.text = text
                    }

                }
            }

            // The VIP icon appears only when is_vip is exactly "1".
            val isVip = "1" == videoBean.getIs_vip()
            val vip_icon = mainViewHolder.vip_icon
            if (isVip) vip_icon.visibility = View.VISIBLE else vip_icon.visibility = View.INVISIBLE

        }


    }

    override fun onClick(v: View) {


        // This is the position stored by onBindViewHolder.
        val position = v.tag as Int
        val videoBean = mDatas?.get(position)

        // The pingback reports the clicked position as the block index on the search page.
        Pingback.instantPingback().initUrl(PingbackParams.pingbackUrl).addParam(PingbackParams.T, "20")
            .addParam(PingbackParams.BLOCK, "result")
            .addParam(PingbackParams.pingbackBlock, position.toString()).addParam(PingbackParams.rpage, "search").send()

        // A missing item passes null ids to the launcher.
        PlayerLauncher.launch(mContext, videoBean?.getA_id(), videoBean?.getTv_id(), 4, SearchActivityNew.subType)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)

        // The footer gets its own layout and no size override.
        if (TYEP_FOOTER == viewType) {
            val footerView = inflater.inflate(R.layout.search_page_footer, parent, false)
            return FooterHolder(footerView)
        }

        val parentView = inflater.inflate(R.layout.category_item, parent, false)

        //动态计算大小
        val width = getWidth(parent)
        // The height is derived from the width, so every card keeps the same ratio.
        val height = getHeight(parent).toInt()

        val lp = ViewGroup.LayoutParams(width, height)

        // Wrapping the size in MarginLayoutParams replaces the layout params of the inflated card.
        val marginLayoutParams = ViewGroup.MarginLayoutParams(lp)
        parentView.layoutParams = marginLayoutParams

        // Every card shares this adapter as its listener, and onClick uses the tag to find the
        // item.
        parentView.setOnClickListener(this)
        return MainViewHolder(parentView)
    }


    /**
     * The footer holder carries no views and no data.
     */
    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Looks up each card's child views once, so binding does not search the view tree again.
     */
    inner class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var img_sv: SimpleDraweeView = itemView.findViewById(R.id.category_item_im)
        var score_tv: TextView = itemView.findViewById(R.id.category_item_score)
        var title_tv: TextView = itemView.findViewById(R.id.category_item_title)
        var num_tv: TextView = itemView.findViewById(R.id.category_item_num)
        var category_item_episodes: TextView = itemView.findViewById(R.id.category_item_episodes)
        var vip_icon: ImageView = itemView.findViewById(R.id.category_vip_icon)


    }
}
