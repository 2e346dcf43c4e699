/*
 * Supplies ViewPager pages from a flat list of block models read in groups of
 * TabGalleryModel.GROUP_SIZE: the first model of a group fills the page, and the next feeds the
 * row's bottom decoration area. instantiateItem takes a pooled holder when one is free, and
 * otherwise getViewAndSetData creates the view; either way the view is bound with the row holder
 * and card helper set beforehand. destroyItem returns views to the pool. The top and bottom
 * decoration containers are recreated only when the block view type changes.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery.tabs

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.viewmodel.CardEventSubscriber
import org.velreren.basecard.common.viewmodel.CardViewHolder
import org.velreren.basecard.common.pool.PooledViewHolder
import org.velreren.basecard.common.widget.ViewPagerPool
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.viewholder.AbsViewHolder
import org.velreren.basecard.v3.viewholder.BlockViewHolder
import org.velreren.basecard.v3.viewholder.RowViewHolder
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel

class TabGalleryAdapter : PagerAdapter() {
    private var mSource: List<AbsBlockModel<BlockViewHolder, *>>? = null
    private var mViewPagerPool: ViewPagerPool? = ViewPagerPool()
    private var rowViewHolder: TabGalleryModel.GalleryScrollTabViewHolder? = null
    var primaryView: View? = null

    private var mBlockViewHolderMap: HashMap<Int, BlockViewHolder?>? = null
    private var mCardHelper: ICardHelper? = null

    /**
     * These hold the block view types last built into the top and bottom decoration containers, or
     * -1 when empty, and are compared to skip needless rebuilds.
     */
    private var topType = 0
    private var bottomType = 0

    fun setCardHelper(helper: ICardHelper?) {
        mCardHelper = helper
    }

    fun setRowViewHolder(rowViewHolder: TabGalleryModel.GalleryScrollTabViewHolder?) {
        this.rowViewHolder = rowViewHolder
    }

    fun setData(list: List<AbsBlockModel<BlockViewHolder, *>>) {
        this.mSource = list
        // Resetting to -1 makes the next bottom decoration rebuild whenever the new item's type
        // differs from -1.
        bottomType = -1
        mBlockViewHolderMap = if (CollectionUtils.size(list) > 0) {
            HashMap(list.size)
        } else {
            HashMap()
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        primaryView = `object` as? View
    }

    fun getItem(position: Int): AbsBlockModel<BlockViewHolder, *>? {
        // With a GROUP_SIZE of 2, page 3 reads index 6, and getOrNull gives null past the end.
        return mSource?.getOrNull(position * TabGalleryModel.GROUP_SIZE)
    }

    fun getBottomItem(position: Int): AbsBlockModel<BlockViewHolder, *>? {
        // Reads the entry after the page's first one; unlike getItem, an index past the end throws
        // instead of returning null.
        return if (mSource == null) null else mSource!![position * TabGalleryModel.GROUP_SIZE + 1]
    }

    override fun getCount(): Int {
        // Integer division drops a trailing partial group, so 5 entries with a GROUP_SIZE of 2
        // give 2 pages.
        return if (mSource == null) 0 else mSource!!.size / TabGalleryModel.GROUP_SIZE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view: View = (`object` as? View) ?: return
        container.removeView(view)
        // views of block type 472 are not returned to the pool
        if (getItem(position)?.getBlockViewType() != 472) {
            cacheView(view)
        }
        val viewHolder = mBlockViewHolderMap?.get(position)
        if (viewHolder == view) {
            mBlockViewHolderMap?.remove(position)
        }
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = getItem(position)
        val viewType = item?.getBlockViewType() ?: Int.MIN_VALUE
        var view: View? = null
        when (val viewHolder = mViewPagerPool?.acquire<CardViewHolder>(viewType)) {
            is CardEventSubscriber<*> -> {
                val v = viewHolder.itemView
                // A view still attached to another parent cannot be added to the container again,
                // so it is left unused and a new one is created.
                if (v.parent == null) {
                    view = v
                }
            }
        }
        return getViewAndSetData(container, view, item, position)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    private fun getViewAndSetData(container: ViewGroup, view: View?, model: AbsBlockModel<BlockViewHolder, *>?, position: Int): View {
        var view = view
        var vh: BlockViewHolder? = null
        if (view == null) {
            view = model?.createView(container)
            vh = model?.createViewHolder(view)
            if (vh != null) {
                view?.tag = vh
            }
        } else {
            vh = view.tag as BlockViewHolder
        }
        if (vh != null) {
            vh.listPosition = position
            vh.setParentHolder(rowViewHolder as AbsViewHolder?)
            vh.adapter = rowViewHolder?.getAdapter()
            model?.bindViewData(rowViewHolder as RowViewHolder?, vh, mCardHelper)
        }
        // The holder is recorded under the page position so getBlockViewHolder can find it later.
        mBlockViewHolderMap?.put(position, vh)
        container.addView(view)
        // A blank View is returned when the model is null, so the pager still gets a non-null page
        // object.
        return view ?: View(container.getContext())
    }

    private fun setDecorateViewData(container: ViewGroup, model: AbsBlockModel<BlockViewHolder, *>?, isCreate: Boolean) {
        var view: View? = null
        var vh: BlockViewHolder? = null
        if (isCreate) {
            // On the rebuild path the container holds only this one view, which stores its holder
            // in the tag for the reuse branch below.
            container.removeAllViews()
            view = model?.createView(container)
            view?.let { container.addView(it) }
            vh = model?.createViewHolder(view)
            if (view != null) {
                view.tag = vh
            }
        } else {
            view = container.getChildAt(0)
            vh = view.getTag() as? BlockViewHolder
        }
        if (vh != null) {
            vh.setParentHolder(rowViewHolder as AbsViewHolder?)
            vh.adapter = rowViewHolder?.getAdapter()
            model?.bindViewData(rowViewHolder as RowViewHolder?, vh, mCardHelper)
        }
        // This runs after layout, when measuredHeight is known. The container only grows, and a
        // missing view gives MATCH_PARENT (-1), which fails the check.
        container.post {
            val layoutParams = container.layoutParams
            val height = view?.measuredHeight ?: ViewGroup.LayoutParams.MATCH_PARENT
            if (height > 0 && layoutParams.height < height) {
                layoutParams.height = height
                container.layoutParams = layoutParams
            }
        }
    }

    fun setTopDecorateViewData(model: AbsBlockModel<BlockViewHolder, *>?) {
        rowViewHolder?.let {
            val container = it.getGalleryTopLayout()
            container ?: return
            // A null model, or a type other than the last one built, clears and recreates the top
            // view; otherwise the existing child is rebound.
            setDecorateViewData(container, model, model == null || model.getBlockViewType() != topType)
            topType = model?.getBlockViewType() ?: -1
        }
    }

    fun setBottomDecorateViewData(position: Int) {
        rowViewHolder?.let {
            val container = it.getGalleryBottomLayout()
            container ?: return
            val bottomItem = getBottomItem(position)
            setDecorateViewData(container, bottomItem, bottomItem == null || bottomItem.getBlockViewType() != bottomType)
            bottomType = bottomItem?.getBlockViewType() ?: -1
        }
    }

    fun getBlockViewHolder(position: Int): BlockViewHolder? {
        return mBlockViewHolderMap?.get(position)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged.
        return POSITION_NONE
    }

    fun cacheView(view: Any?) {
        // Only views whose tag is a PooledViewHolder go back to the pool; other views are dropped.
        if (view is View) {
            val tag = view.tag
            if (tag is PooledViewHolder) {
                mViewPagerPool?.recycle(tag)
            }
        }
    }

    val isBlock642Model: Boolean
        get() {
            // This is true only for a list of one or two entries whose first block has block_type
            // 642.
            val size: Int = CollectionUtils.size(mSource)
            if (size < 1 || size > 2) {
                return false
            }
            val block = mSource?.get(0)?.getBlock()
            return block != null && block.block_type == 642
        }
}
