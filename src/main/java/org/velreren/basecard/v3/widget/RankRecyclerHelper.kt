/*
 * Turns scrolling of a PageRecyclerView into page-selected events. On each scroll it takes the
 * first fully visible item and passes it to the view's onPageChangeListener, but only when it
 * differs from the last reported position.
 */
package org.velreren.basecard.v3.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RankRecyclerHelper(val mRecyclerView: PageRecyclerView) {

    private val tag = "PageRecyclerHelper"
    /**
     * Starts at 0, so item 0 is not reported until another item has been reported first.
     */
    private var mLastPos: Int = 0
    val layoutManager: LinearLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager

    init {
        // Any other manager type makes construction throw a RuntimeException.
        if (mRecyclerView.layoutManager is LinearLayoutManager) {
            // 检查绑定的layoutManager是否为LinearLayoutManager
            mRecyclerView.setItemViewCacheSize(10)
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // -1 means no item is fully visible; those frames keep the previous position.
                    if (-1 != position && mLastPos != position) {
                        mLastPos = position
                        mRecyclerView.onPageChangeListener?.onPageSelected(mLastPos)
                    }
                }
            })
        } else {
            throw RuntimeException("need set LinearLayoutManager first ")
        }
    }


}
