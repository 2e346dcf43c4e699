/*
 * Builds a row of search-result tabs from the buttons of the card's first block and keeps the
 * chosen tab id and a "group" value per rpage. bindData saves the stored selection and groups,
 * clears state through resetViews, restores them, and then rebuilds the tab TextViews. On first
 * display it picks the default tab. A click records the new id, reads the group from the button's
 * click action, calls switchContent on the content holder weakly stored for this rpage, recolors
 * every tab and sends a pingback. After each bind this holder passes itself to the next view
 * holder when that holder is an HMSearchHorizonScrollCardViewHolder.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.pingback2.SpeakerPingback
import com.velreren.baselib.utils.StringParseUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

/**
 * HMCard搜索结果，Tab选择UI
 */
class HMSearchResultTabsCardViewHolder(itemView: View) : HMSearchBaseCardViewHolder(itemView) {

    private val TAB_SELECTED_COLOR = "#0CCC4C"
    private val TAB_NOT_SELECTED_COLOR = "#F4F4F4"
    private var mTabIndicator: LinearLayout? = null

    /**
     * Maps rpage to the selected button id. A missing key reads as "-1", which means nothing has
     * been chosen yet.
     */
    private val mSelectedIndexMap = HashMap<String, String>()
    /**
     * Maps rpage to the "group" value taken from the click action of the selected tab.
     */
    var sGroupKeyMap: MutableMap<String, String> = HashMap<String, String>()
    /**
     * Holds weak references, so a content holder that has been collected makes get() return null
     * and switchContent does nothing.
     */
    var sWeakContentMap: MutableMap<String, WeakReference<HMSearchHorizonScrollCardViewHolder>> =
        HashMap<String, WeakReference<HMSearchHorizonScrollCardViewHolder>>()

    /**
     * Holds the tabs in the order they were added, so onTabClicked can recolor them by comparing
     * each tag with the selected id.
     */
    private val mTabViewList = ArrayList<TextView>()
    private var mRpage: String? = null;

    init {
        mCardTopBar?.setPadding(mRowPadingLeft, 0, mRowPadingLeft, 0)
        mTabIndicator = itemView.findViewById(R.id.id_hm_block_tabs)
    }

    /**
     * bindData calls this too, then restores the selection and the group, so every bind clears
     * only the content references.
     */
    override fun resetViews() {
        super.resetViews()
        mSelectedIndexMap.clear()
        sGroupKeyMap.clear()
        sWeakContentMap.clear()
    }

    /**
     * Only a click_event of action_type 338 whose msg_data parses to a map with "group" updates
     * the map. If any step is missing, it returns and the earlier group for this rpage is kept.
     */
    private fun findGroup(button: Button) {
        val acts = button.actions ?: return
        val clickAct = acts["click_event"] ?: return
        if (338 != clickAct.action_type) return
        val publicEvent = clickAct.eventData ?: return
        val msg = publicEvent["msg_data"] ?: return
        val groupMap = StringParseUtils.parseToMap(msg as String) ?: return

        val group = groupMap["group"] ?: return
        sGroupKeyMap[getRpage()] = group
    }

    override fun getRpage(): String {
        // Falls back to "search" until bindData reads an rpage from the page statistics, so every
        // map key is stable before the first bind.
        return mRpage ?: "search"
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        // These copies are taken before super.bindData and resetViews clear the live maps.
        val keptSelection = HashMap(mSelectedIndexMap)
        val keptGroups = HashMap(sGroupKeyMap)
        super.bindData(page, card, block)
        resetViews()
        mSelectedIndexMap.putAll(keptSelection)
        sGroupKeyMap.putAll(keptGroups)
        // Old tab views are removed first, so a rebind does not add a second row.
        mTabIndicator?.removeAllViews()
        mTabViewList.clear()
        // The keys depend on mRpage, so it is set before any selection lookup. If rpage changes
        // between binds, the restored entries sit under the old key and getSelectIndex returns
        // "-1".
        mRpage = GalroToUtil.getStringValueFromMap(mPage?.pageBase?.statisticsMap, "rpage")
        bindCardTitle(page, card, block)
        card?.apply {
            val items = blockList
            items?.apply {
                if (this.size > 0) {
                    // The first block of the card replaces the mBlock set by the base bind.
                    mBlock = blockList[0]
                }
            }
        }
        mBlock?.apply {
            val buttons = this.buttonItemList
            buttons?.apply {
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(mRowPadingLeft, 0, mRowPadingLeft, 0)
                }
                val selectedIndex = getSelectIndex()
                var btnID = "-1"
                var tabView: TextView? = null
                // A new tab is made only when a button's id differs from the previous button's id.
                // For example, ids [a, a, b] give two tabs, and each tab keeps the TextView made
                // for its first button.
                for (button in this) {
                    if (btnID != button.id) {
                        btnID = button.id
                        tabView = TextView(itemView.context)
                        tabView.tag = btnID
                        tabView.text = button.text
                        // The text size is 24dp.
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
                        // selectedIndex is the local value read before the loop, so when nothing
                        // is stored, every tab is styled by its own default and "selected" flags,
                        // even after updateSelectIndex has stored one.
                        if ("-1" == selectedIndex) {
                            val isSelected = button.isDefault && ("selected" == button.event_key)
                            if (isSelected) {
                                updateSelectIndex(button.id)
                                tabView.setTypeface(null, Typeface.BOLD)
                                tabView.setTextColor(Color.parseColor(TAB_SELECTED_COLOR))
                            } else {
                                tabView.setTypeface(null, Typeface.NORMAL)
                                tabView.setTextColor(Color.parseColor(TAB_NOT_SELECTED_COLOR))
                            }
                        } else {
                            if (selectedIndex == button.id) {
                                tabView.setTypeface(null, Typeface.BOLD)
                                tabView.setTextColor(Color.parseColor(TAB_SELECTED_COLOR))
                            } else {
                                tabView.setTypeface(null, Typeface.NORMAL)
                                tabView.setTextColor(Color.parseColor(TAB_NOT_SELECTED_COLOR))
                            }
                        }
                        mTabViewList.add(tabView)
                        mTabIndicator?.addView(tabView, layoutParams)
                    }
                    val event_key = button.event_key
                    // Only a button with event_key "not_selected" wires the click handler.
                    // getSelectIndex is read again here, so a default picked earlier in this loop
                    // already lets findGroup record its group.
                    if ("not_selected" == event_key) {
                        if (getSelectIndex() == button.id) {
                            findGroup(button)
                        }
                        tabView?.setOnClickListener { view: View? -> onTabClicked(button) }
                    }
                }

            }
        }
        //通过Scroll发型通知
        val nextViewHolder = getNextViewHolder()
        if (nextViewHolder is HMSearchHorizonScrollCardViewHolder) {
            nextViewHolder.setRefrectData(this)
        }
    }

    private fun getSelectIndex(): String {
        return mSelectedIndexMap[getRpage()] ?: "-1"
    }

    private fun updateSelectIndex(index: String) {
        mSelectedIndexMap[getRpage()] = index
    }

    private fun onTabClicked(button: Button) {
        val selectedIndex = getSelectIndex()
        // A tap on the tab that is already selected skips the switch and the recolor but still
        // sends the pingback.
        if (selectedIndex != button.id) {
            val id = button.id
            updateSelectIndex(id)
            findGroup(button)
            switchContent()
            for (tab in mTabViewList) {
                if (getSelectIndex() == tab.tag) {
                    tab.setTypeface(null, Typeface.BOLD)
                    tab.setTextColor(Color.parseColor(TAB_SELECTED_COLOR))
                } else {
                    tab.setTypeface(null, Typeface.NORMAL)
                    tab.setTextColor(Color.parseColor(TAB_NOT_SELECTED_COLOR))
                }
            }
        }
        sendTabClickPingBack(button)
    }

    private fun sendTabClickPingBack(button: Button?) {
        // If rseat or block is missing, it is sent as an empty string.
        val statisticsMap = button?.actions?.get("click_event")?.statisticsMap
        val rseat = GalroToUtil.getStringValueFromMap(statisticsMap, "rseat") ?: ""
        val block = GalroToUtil.getStringValueFromMap(mCard?.statisticsMap, "block") ?: ""
        SpeakerPingback.sendShowPingback(SpeakerPB2Statics().rpage(rpage).block(block).rseat(rseat), false)
    }


    private fun switchContent() {
        val pageContentCardViewHolderRef = sWeakContentMap[getRpage()]
        pageContentCardViewHolderRef?.apply {
            this.get()?.switchContent()
        }
    }
}
