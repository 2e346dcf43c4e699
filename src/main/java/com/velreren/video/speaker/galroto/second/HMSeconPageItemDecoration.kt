/*
 * Spaces the second-page grid items by giving each one a right gap and a bottom gap, with no left
 * or top offset.
 */
package com.velreren.video.speaker.galroto.second

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.response.LayoutSizes

import com.velreren.video.speaker.galroto.GalroToUtil

class HMSeconPageItemDecoration : RecyclerView.ItemDecoration(){
    private var mRowPadingLeft = GalroToUtil.dp2px(LayoutSizes.getBodySize()) // 卡片行左右两侧padding宽度
    private var mBlockGap = GalroToUtil.dp2px(12)
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The fragment takes this same gap off its right padding, so the last column's gap falls
        // inside the row padding.
        outRect.right = mBlockGap
        outRect.bottom = mRowPadingLeft
    }
}
