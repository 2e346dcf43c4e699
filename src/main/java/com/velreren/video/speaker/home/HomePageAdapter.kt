/*
 * Supplies the home pager's fragments and tab looks from the top-menu items in mItems. getItem
 * picks a fragment for each item: an html url or "h5" page type gives an H5 page, ids 9702 and 15
 * get their own card fragments, and every other item gets the common card fragment. Card fragments
 * receive a Bundle with url, name and channel id plus both reporters. The tab methods read title,
 * style, icon and backgrounds from the item's other data and fall back to defaults. setPages swaps
 * the list, and because getItemPosition returns POSITION_NONE, every page is then rebuilt.
 */
package com.velreren.video.speaker.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velreren.video.speaker.fragment.HMChildChannelFragment
import com.velreren.video.speaker.galroto.HMCommonCardFragment
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment
import com.velreren.video.speaker.home.card.IPingBackReporter
import com.velreren.video.speaker.home.card.IQSRPageReporter
import com.velreren.video.speaker.home.cloudticket.TicketFeedFragment
import com.velreren.video.speaker.home.h5.HotspotH5Fragment
import com.velreren.video.speaker.home.topmenu.HomePagerSlidingTabStrip.TabInfoProvider
import com.velreren.video.speaker.home.topmenu.TopMenu.MenuItem

class HomePageAdapter(
    val activity: FragmentActivity,
    val pingBackReporter: IPingBackReporter,
    val qsrReporter: IQSRPageReporter,
    fm: FragmentManager,
    items: List<MenuItem>
) : FragmentStatePagerAdapter(fm), TabInfoProvider {
    private val mItems = ArrayList<MenuItem>()

    /**
     * A null channelId is stored as -1, so channel_id always holds a long.
     */
    private fun setFragmentArguments(fragment: Fragment, sourceUrl: String?, title: String?, channelId: Long?) {
        val data = Bundle()
        data.putString("param_url", sourceUrl)
        data.putString("param_name", title)
        data.putLong("channel_id", channelId ?: -1)
        fragment.arguments = data
    }

    override fun getCount(): Int {
        return mItems.size
    }

    override fun getItem(position: Int): Fragment {
        // A position outside the list falls back to an empty common card fragment with blank url
        // and title and channel id -1, without reporters.
        if (position in 0..<mItems.size) {
            val menuItem = mItems[position]
            // The H5 check runs before the id checks, so an item with id 15 whose url ends in
            // ".html" still gets the H5 page.
            if (menuItem.pageUrl?.endsWith(".html") == true || "h5" == menuItem.pageT) {
                return HotspotH5Fragment.buildPage(menuItem.pageUrl ?: "")
            }

            if (9702L == menuItem.id) {
                val fragment: HMBaseCardFragment = TicketFeedFragment()
                setFragmentArguments(fragment, menuItem.pageUrl, menuItem.title, menuItem.id)
                fragment.setQsrReporter(qsrReporter)
                fragment.setPingBackReporter(pingBackReporter)
                return fragment
            } else if (15L == menuItem.id) {
                val fragment: HMBaseCardFragment = HMChildChannelFragment()
                setFragmentArguments(fragment, menuItem.pageUrl, menuItem.title, menuItem.id)
                fragment.setQsrReporter(qsrReporter)
                fragment.setPingBackReporter(pingBackReporter)
                return fragment
            }
            val fragment: HMBaseCardFragment = HMCommonCardFragment()
            setFragmentArguments(fragment, menuItem.pageUrl, menuItem.title, menuItem.id)
            fragment.setQsrReporter(qsrReporter)
            fragment.setPingBackReporter(pingBackReporter)
            return fragment
        }
        val fragment: HMBaseCardFragment = HMCommonCardFragment()
        setFragmentArguments(fragment, "", "", -1)
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mItems[position].title
    }

    override fun getShowStyle(position: Int): Int {
        val menuItem = mItems[position]
        // Missing other data or showStyle gives style 1.
        return menuItem.other?.showStyle ?: 1
    }

    override fun getTabIcon(position: Int): String {
        val menuItem = mItems[position]
        // A missing icon yields an empty string, never null.
        return if (menuItem.other?.icon!=null) menuItem.other?.icon ?: "" else ""
    }

    override fun getTabBg(position: Int, selected: Boolean): String {
        val item = mItems[position]
        // Selected tabs use bgImage and unselected tabs use unselectedImage; either one missing
        // yields "".
        if (selected) {
            return if (item.other?.bgImage != null) item.other?.bgImage ?: "" else ""
        } else {
            return if (item.other?.unselectedImage != null) item.other?.unselectedImage?: "" else ""
        }
    }

    override fun isFirstPage(position: Int): Boolean {
        // Only the item with id 0 counts as the first page.
        return mItems[position].id ==0L
    }

    fun setPages(list: List<MenuItem>?) {
        // A null list is ignored and the current items stay; an empty list clears them.
        if (list != null) {
            mItems.clear()
            mItems.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager drop and recreate every existing fragment on
        // notifyDataSetChanged, so new items show even at unchanged positions.
        return POSITION_NONE
    }

    /**
     * mItems is declared above this block, so it already exists when this runs; initializers run
     * in source order.
     */
    init {
        mItems.clear()
        mItems.addAll(items)
    }
}
