/*
 * Builds one SearchHotItemFragment per hot tab and passes the tab object as a serialized argument
 * under "hot_info_list". The page count and titles come from the same hotTabs list set through
 * setTabData.
 */
package com.velreren.video.speaker.search.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velreren.video.speaker.search.bean.SearchHotData
import com.velreren.video.speaker.search.fragment.SearchHotItemFragment
import java.io.Serializable

class SearchHotTabAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {
    var hotTabs: ArrayList<SearchHotData.HotTab>? = null
    override fun getCount(): Int {
        // With no tabs set, the pager shows zero pages.
        return hotTabs?.size ?: 0
    }

    /**
     * With no tabs or an out-of-range position, a fragment with no arguments is returned.
     */
    override fun getItem(position: Int): Fragment {
        hotTabs?.let {
            if(position >= 0 && position < it.size){
              return  SearchHotItemFragment().also {
                  val item = hotTabs?.get(position)
                  val data = Bundle()
                  data.putSerializable("hot_info_list", item as Serializable)
                  it.arguments = data
              }
            }
        }
        return SearchHotItemFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Null when no tabs are set; with tabs set, an out-of-range position throws.
        return hotTabs?.get(position)?.name
    }

    fun setTabData(tabs: ArrayList<SearchHotData.HotTab>) {
        this.hotTabs = tabs
    }
}
