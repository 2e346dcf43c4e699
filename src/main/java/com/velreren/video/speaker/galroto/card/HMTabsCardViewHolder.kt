/*
 * Builds a horizontal strip of tab labels from the buttons of a card's first block, and
 * coordinates tab switching with a rank-list holder on the same page. Two static maps, keyed by
 * the page's rpage, hold the shared state: sWeakContentMap reaches a rank-list holder, and
 * sGroupKeyMap holds the group parsed from the selected tab's click event. bindData rebuilds the
 * tabs and restores or seeds the selected id. onTabClicked stores the new id and group, asks the
 * mapped holder to switch, restyles the tabs, sends a pingback and notifies a WelcomeActivity
 * host.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.WelcomeActivity
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import app.pingback2.SpeakerPingback
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import java.lang.ref.WeakReference

class HMTabsCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {
    companion object {
        private val TAB_SELECTED_COLOR: String = "#DFE3EB"
        private val TAB_NOT_SELECTED_COLOR: String = "#808080"

        /**
         * Rank-list holders are held weakly per rpage, so this static map does not keep them
         * alive; a cleared reference makes switchContent do nothing.
         */
        var sWeakContentMap: MutableMap<String, WeakReference<HMRankListR2CNCardViewHolder>> = HashMap()
        /**
         * Group key per rpage, written by findGroup and wiped for every rpage when any tabs holder
         * is recycled.
         */
        var sGroupKeyMap: MutableMap<String, String> = HashMap()
    }

    private var mRpage: String? = null
    private var mTabIndicator: LinearLayout? = null
    private val mTabViewList: MutableList<TextView> = ArrayList()
    /**
     * Selected button id per rpage for this holder; a missing entry reads as "-1", meaning nothing
     * is chosen yet.
     */
    private var mSelectedIndexMap: MutableMap<String, String> = HashMap() //默认已选的index

    init {
        itemView.setPadding(0, 0, 0, mBlockPadingBottom / 2)
        mCardTopBar?.setPadding(mRowPadingLeft, 0, mRowPadingLeft, 0)
        mTabIndicator = itemView.findViewById(R.id.id_hm_block_tabs)
    }

    /**
     * Reads only the "click_event" action: msg_data is parsed into a map by StringUtils2, and its
     * "group" value overwrites the entry for the current rpage, while any missing step leaves the
     * map unchanged.
     */
    private fun findGroup(button: Button) {
        button.actions?.let {
            val event = it.get("click_event")
            event?.let { e ->
                // 338: action type that carries a group key in its event data
                if (338 == e.action_type) {
                    e.getEventData()?.let {
                        val msg_data = it.get("msg_data") as String?
                        msg_data?.let {
                            val map = StringUtils2.parseToMap(it)
                            map?.let {
                                val group = it.get("group")
                                group?.let {
                                    sGroupKeyMap.put(getRpage(), group)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getSelectIndex(): String = mSelectedIndexMap.get(getRpage()) ?: "-1"

    private fun onTabClicked(button: Button) {
        // Clicking the tab that is already selected does nothing, so content is not switched or
        // reported twice.
        if (getSelectIndex() == button.id) {
            return
        }

        // The id and group are stored before switchContent, so sGroupKeyMap already holds this
        // tab's group when the rank-list holder is asked to switch.
        updateSelectIndex(button.id)
        findGroup(button)

        switchContent()

        for (tabView in mTabViewList) {
            // tag holds the button id string set in bindData, so this equality picks out the label
            // for the new id.
            if (getSelectIndex() == tabView.tag) {
                tabView.setTypeface(null, Typeface.BOLD)
                tabView.setTextColor(Color.parseColor(TAB_SELECTED_COLOR))
            } else {
                tabView.setTypeface(null, Typeface.NORMAL)
                tabView.setTextColor(Color.parseColor(TAB_NOT_SELECTED_COLOR))
            }
        }

        sendTabClickPb(button)
        (itemView.context as? WelcomeActivity)?.checkContentChange()
    }

    private fun sendTabClickPb(button: Button) {
        // rseat comes from the click event's statistics map and becomes an empty string when
        // absent; rpage falls back to the same default as getRpage.
        val data = button.actions?.get("click_event")?.statisticsMap
        val rseat = GalroToUtil.getStringValueFromMap(data, "rseat") ?: ""
        SpeakerPingback.sendShowPingback(
            SpeakerPB2Statics()
                .setRpage(mRpage ?: "qy_home")
                .setBlock("rank_list")
                .setRseat(rseat)!!
            , true
        )
    }

    private fun switchContent() {
        sWeakContentMap[getRpage()]?.get()?.switchContent()
    }

    private fun updateSelectIndex(index: String) {
        mSelectedIndexMap.put(getRpage(), index)
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        mPage = page
        mCard = card
        mBlock = block

        resetViews()

        mTabIndicator?.removeAllViews()
        mTabViewList.clear()

        // When the page base has no "rpage" statistic, every per-rpage lookup in this class uses
        // the fallback from getRpage.
        mRpage = GalroToUtil.getStringValueFromMap(
            if (mPage != null && mPage?.pageBase != null) mPage!!.pageBase.statisticsMap else null,
            "rpage"
        )
        super.bindCardTitle(page, card, block)

        // The tabs are taken from the card's first block when it has one, replacing the block
        // passed in.
        if (mCard != null && mCard!!.blockList != null && mCard!!.blockList!!.size > 0) {
            mBlock = mCard!!.blockList!![0]
        }

        mBlock?.let {
            val defaultSelectedIndex = getSelectIndex()
            var tabView: TextView? = null
            val blockParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            blockParams.setMargins(mRowPadingLeft, 0, mRowPadingLeft, 0)
            // Consecutive buttons with the same id share one label: for ids A, A, B only two
            // labels are made, and the second A button can still attach its listener to the first
            // label.
            var lastIndex = "-1"
            it.buttonItemList?.let {
                for (button: Button in it) {
                    if (lastIndex != button.id) {
                        lastIndex = button.id
                        tabView = TextView(itemView.context)
                        tabView?.tag = button.id
                        tabView?.text = button.text
                        tabView?.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            (if (ScreenUtils2.isLargeScreen()) 19 else 21).toFloat()
                        )
                        // With no stored selection, a default button whose event_key is "selected"
                        // becomes the selection; otherwise the stored id decides which label is
                        // bold.
                        if ("-1" == defaultSelectedIndex) {
                            //默认选中的index, 也要刷新
                            if (button.isDefault()
                                && "selected" == button.event_key
                            ) {
                                updateSelectIndex(button.id)
                                tabView?.setTypeface(null, Typeface.BOLD)
                                tabView?.setTextColor(Color.parseColor(TAB_SELECTED_COLOR))
                            } else {
                                tabView?.setTypeface(null, Typeface.NORMAL)
                                tabView?.setTextColor(Color.parseColor(TAB_NOT_SELECTED_COLOR))
                            }
                        } else {
                            //本地记录好的index
                            if (defaultSelectedIndex == button.id) {
                                tabView?.setTypeface(null, Typeface.BOLD)
                                tabView?.setTextColor(Color.parseColor(TAB_SELECTED_COLOR))
                            } else {
                                tabView?.setTypeface(null, Typeface.NORMAL)
                                tabView?.setTextColor(Color.parseColor(TAB_NOT_SELECTED_COLOR))
                            }
                        }
                        mTabViewList.add(tabView!!)
                        mTabIndicator?.addView(tabView, blockParams)
                    }
                    //只有未选中状态才能点击, 避免重复switchContent
                    if ("not_selected" == button.event_key) {
                        if (getSelectIndex() == button.id) {
                            findGroup(button)
                        }

                        tabView?.setOnClickListener {
                            onTabClicked(button)
                        }
                    }
                }
            }
        }
    }

    override fun getRpage(): String = mRpage ?: "qy_home"

    override fun onViewHolderRecycled() {
        super.onViewHolderRecycled()

        // Clears the groups of all rpages, not just this holder's.
        sGroupKeyMap.clear()
    }
}
