/*
 * Shows a debug screen with four tabs: video, static, log and others. Each tab is a DebugFragment
 * given its own tabType and the instanceId from the launching intent. onCreate binds views before
 * building the fragments and the pager, because the pager setup and tab listeners use the bound
 * views. selectTab(0) runs last so the first tab starts highlighted. Tab clicks and page swipes
 * both go through selectTab, which keeps the highlighted tab and the visible page in step.
 */
package com.iqiyi.videoview.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.iqiyi.videoview.DrawableResIds
import com.iqiyi.videoview.IdResIds
import com.iqiyi.videoview.LayoutResIds
import com.velreren.baselib.immersion.ImmersionBar

class DoctorActivity : FragmentActivity(), View.OnClickListener {
    private var instanceId: String? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: FragmentPagerAdapter? = null
    /**
     * List order sets the page positions 0 to 3 that onClick and selectTab hard-code: video,
     * static, log, others.
     */
    private val fragments: ArrayList<DebugFragment> = ArrayList()
    private var tabVideo: TextView? = null
    private var tabStatic: TextView? = null
    private var tabLog: TextView? = null
    private var tabOthers: TextView? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResIds.activityDoctor)
        ImmersionBar.with(this).init()

        bindViews()
        setupFragments()
        setupViewPager()
        selectTab(0)
    }

    private fun setupViewPager() {
        // The adapter serves pages straight from fragments by index, so the pager shows four pages
        // once setupFragments has filled the list.
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = fragments.size

            override fun getItem(position: Int) = fragments[position]

        }
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Swiping to a page highlights the matching tab through the same path a tab click
            // uses.
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    private fun setupFragments() {
        // If the intent has no instanceId extra this is null, and null is put into every bundle as
        // it is.
        instanceId = intent?.getStringExtra("instanceId")

        val videoFragment = DebugFragment()
        val videoBundle = Bundle()
        videoBundle.putString("tabType", "type_video")
        videoBundle.putString("instanceId", instanceId)
        // All four fragments get the same instanceId and differ only by their tabType string.
        videoFragment.readArguments(videoBundle)
        val staticFragment = DebugFragment()
        val staticBundle = Bundle()
        staticBundle.putString("tabType", "type_static")
        staticBundle.putString("instanceId", instanceId)
        staticFragment.readArguments(staticBundle)
        val logFragment = DebugFragment()
        val logBundle = Bundle()
        logBundle.putString("tabType", "type_log")
        logBundle.putString("instanceId", instanceId)
        logFragment.readArguments(logBundle)
        val othersFragment = DebugFragment()
        val othersBundle = Bundle()
        othersBundle.putString("tabType", "type_others")
        othersBundle.putString("instanceId", instanceId)
        othersFragment.readArguments(othersBundle)

        fragments.add(videoFragment)
        fragments.add(staticFragment)
        fragments.add(logFragment)
        fragments.add(othersFragment)
    }
    
    private fun bindViews() {
        viewPager = findViewById(IdResIds.viewPager)
        tabVideo = findViewById(IdResIds.tabVideo)
        tabStatic = findViewById(IdResIds.tabStatic)
        tabLog = findViewById(IdResIds.tabLog)
        tabOthers = findViewById(IdResIds.tabOthers)
        tabVideo?.setOnClickListener(this)
        tabStatic?.setOnClickListener(this)
        tabLog?.setOnClickListener(this)
        tabOthers?.setOnClickListener(this)
    }
    
    override fun onClick(v: View) {
        // v is matched against the bound tab views, so a click from any other view does nothing.
        when (v) {
            tabVideo -> selectTab(0)
            tabStatic -> selectTab(1)
            tabLog -> selectTab(2)
            tabOthers -> selectTab(3)
        }
    }

    private fun selectTab(position: Int) {
        if (position <= fragments.size) {
            //clear all select
            tabVideo?.background = null
            tabLog?.background = null
            tabStatic?.background = null
            tabOthers?.background = null
            //select current
            when (position) {
                // Every tab was cleared above, so exactly one tab ends up with the selected
                // background.
                0 -> tabVideo?.background = getDrawable(DrawableResIds.tabSelectedBackground)
                1 -> tabStatic?.background = getDrawable(DrawableResIds.tabSelectedBackground)
                2 -> tabLog?.background = getDrawable(DrawableResIds.tabSelectedBackground)
                3 -> tabOthers?.background = getDrawable(DrawableResIds.tabSelectedBackground)
            }
            // When the page changes, ViewPager calls onPageSelected, which runs selectTab once
            // more with the same position; that second call finds the item already current, so it
            // stops there.
            viewPager?.currentItem = position
        }
    }
}
