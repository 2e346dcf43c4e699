/*
 * Supplies one SearchEpisodeFragment per tab name handed to setTabData, and every page gets the
 * same episodeType plus its own tab name as arguments. getCount, getItem and getPageTitle all read
 * mTabName, so it must be set before the pager asks for pages.
 */
package com.velreren.video.speaker.search.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velreren.video.speaker.search.fragment.SearchEpisodeFragment

class EpisodePagerAdapter(private val episodeType: EpisodeType, fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {
    private var mTabName: List<String> = mutableListOf()
    override fun getCount(): Int {
        return mTabName.size
    }

    override fun getItem(position: Int): Fragment {
        val episodeFragment = SearchEpisodeFragment()
        val data = Bundle()
        data.putSerializable("type", episodeType)
        // The page title doubles as the fragment's "tab_name" argument, so a position past the
        // list end throws here just as it does in getPageTitle.
        data.putString("tab_name", getPageTitle(position))
        episodeFragment.arguments = data
        return episodeFragment
    }

    fun setTabData(tabs: List<String>) {
        mTabName = tabs
    }

    override fun getPageTitle(position: Int): String {
        return mTabName[position]
    }
}
