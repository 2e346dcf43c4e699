/*
 * Wires a RecyclerView to show tabs in an overlapping horizontal row and puts a small facade over
 * the TabAdapter. The constructor installs the layout manager and the adapter, and the other
 * methods only forward to the adapter.
 */
package com.iqiyi.pay.qrcode.zalrivel.views

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tabs.TabAdapter
import app.vipinfo.SubItem
import com.iqiyi.pay.qrcode.zalrivel.adapter.OverlappingLayoutManager
import org.velreren.context.QyContext
import org.velreren.speaker.util.DensityUtils

class OverlappingTabController(mActivity: Activity,
                               mRecycleView: RecyclerView,
                               tabClickCallBack: TabAdapter.TabClickListener
) {
    private var tabAdapter: TabAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private var itemWidth = 88f
    private var itemSpacing = 30f

    init {
        // The same pixel spacing goes to both the layout manager and the adapter, so the overlap
        // the layout uses matches what the adapter is given.
        val itemSpacingPx = DensityUtils.dpToPx(30f)
        layoutManager = OverlappingLayoutManager(itemSpacingPx, QyContext.getAppContext())
        tabAdapter = TabAdapter(mActivity, itemSpacingPx, tabClickCallBack)
        mRecycleView.layoutManager = layoutManager
        mRecycleView.adapter = tabAdapter
    }

    fun getTabId(pos: Int): String? {
        return tabAdapter.getPid(pos)
    }

    fun containsTab(pid: String): Boolean {
        return tabAdapter.isPidSelected(pid)
    }

    /**
     * Only asks the adapter to dismiss its dialog. It does not reload the tab data.
     */
    fun refreshTabs() {
        tabAdapter.dismissDialog()
    }

    fun selectTab(pos: Int) {
        tabAdapter.selectPosition(pos)
    }

    fun setTabs(tabList: List<SubItem>) {
        tabAdapter.setTabs(tabList)
    }

    companion object Statics {
        // 选项卡的缩放比例
        val scaleSmall = 0.3333333f
        val scaleLarge = 0.5f
    }
}
