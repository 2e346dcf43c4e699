/*
 * Pager adapter that builds one SearchHotItemFragment per hot-search tab held in hotTabs.
 * setTabData only swaps the list, so callers must call notifyDataSetChanged afterwards. The page
 * count and titles are read from the same list.
 */
package com.velreren.video.speaker.search

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.gson.Gson
import com.velreren.video.speaker.search.fragment.SearchHotItemFragment

import java.io.Serializable

import org.velreren.speaker.net.search.bean.SearchHotData
import com.velreren.video.speaker.search.bean.SearchHotData.HotTab as HotTabOfFragment

class SearchHotTabAdapter(activity: Activity?, fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {
    var hotTabs: ArrayList<SearchHotData.HotTab>? = null

    fun setTabData(tabs: ArrayList<SearchHotData.HotTab>) {
        hotTabs = tabs
    }

    override fun getItem(position: Int): Fragment {
        // A missing list or an out-of-range position yields a fragment without arguments rather
        // than an exception.
        if (hotTabs != null && position >= 0 && position < hotTabs!!.size) {
            val fragment: SearchHotItemFragment = SearchHotItemFragment();
            var data : SearchHotData.HotTab?;
            if(hotTabs != null)
                data = hotTabs!![position]
            else
                data = null

            // Each call creates a fresh fragment that carries its tab under "hot_info_list";
            // FragmentStatePagerAdapter decides when getItem is called.
            val bundle = Bundle()
            // The fragment reads the tab as the search screen's own bean, which has the same JSON.
            bundle.putSerializable("hot_info_list", Gson().fromJson(Gson().toJson(data), HotTabOfFragment::class.java) as Serializable)
            fragment.setArguments(bundle)
            return fragment;
        }
        return SearchHotItemFragment();
    }

    override fun getCount(): Int {
        // There are zero pages until tab data is set.
        return hotTabs?.size ?: 0
    }


    override fun getPageTitle(position: Int): CharSequence? {
        val hotTab = hotTabs?.get(position)
        return hotTab?.name
    }

}
