/*
 * Wraps caller content in an inner frame and pins a strip of bottomHeight pixels to the bottom,
 * then makes that content follow an enclosing PtrSimpleRecyclerView. Each layout pass finds the
 * nearest such ancestor and registers a scroll listener and a pull-to-refresh callback. Scrolling
 * moves the content by a third of each delta, and pulling maps the pull distance to an offset
 * capped at targetOffset. Both paths call updateArc, which turns the current offset into a corner
 * radius for the bottom view and for the optional clip applied in dispatchDraw.
 */
package org.velreren.basecore.widget.ptr.extend

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import io.DensityUtils

import kotlin.math.abs

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.ptr.internal.AbstractPtrUICallback
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView

import res.Styleables
import res.ViewIds

open class ParallaxScrollLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // oldHeight is the content's current translation, so translation builds up across
            // scroll events rather than being recomputed from the list position.
            val contentLayout = contentView
            val oldHeight = contentLayout?.translationY ?: 0.0f
            val maxHeight = height
            // Integer division on dy is kept on purpose
            val newHeight = oldHeight + dy / 3

            // Zero means this layout sits exactly at the header's top space, which is treated as
            // its resting position.
            val top = getExpectTop()
            if (top == 0) {
                // The reset happens only when the pull-to-refresh state is idle, so a scroll
                // during a pull or refresh leaves the pull offset alone.
                if (this@ParallaxScrollLayout.recyclerView?.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT) {
                    contentLayout?.translationY = 0.0f
                    updateArc(0.0f)
                }
            } else if (abs(top) <= maxHeight) {
                contentLayout?.translationY = newHeight
                // The arc follows the translation from before this step, so it trails the content
                // by one scroll event.
                updateArc(oldHeight)
            }

            if (DebugLog.isDebug()) {
                DebugLog.i(tag, "${hashCode()} onScrolled>>>>dy=$dy top=${getExpectTop()} " + "Y=$oldHeight targetY=$newHeight height=$maxHeight")
            }
        }
    }

    inner class PositionChangeListener : AbstractPtrUICallback() {
        override fun callBackBeforeHeader(): Boolean = true

        override fun onPositionChange(flag: Boolean, status: PtrAbstractLayout.PtrStatus?) {
            // With the pull effect off, the stored offset, the translation and the arc are all
            // cleared, so no stale pull offset remains.
            if (!pullEffectEnabled) {
                offset = 0.0f
                contentView?.translationY = 0.0f
                updateArc(0.0f)
                return
            }

            val dy = indicator.getCurrentPos()
            // The offset grows in proportion to the pull up to maxPullHeight and then holds. At
            // density 2, with maxPullHeight 150 px and targetOffset 30 px, a pull of 75 gives 75 /
            // 150 * 30 = 15 px.
            val targetY = if (dy >= maxPullHeight) {
                targetOffset
            } else {
                dy / maxPullHeight * targetOffset
            }

            offset = targetY
            contentView?.translationY = targetY
            updateArc(targetY)

            if (DebugLog.isDebug()) {
                DebugLog.i(tag, "onPositionChange>>>>currentPosY=$dy Y=$targetY ")
            }
        }
    }

    /**
     * Reports the children of the inner content frame, which is where views added from outside end
     * up.
     */
    val contentChildCount: Int
        get() = contentView!!.childCount

    private var bottomView: ArcChangeView? = null

    fun getBottomView(): View? = bottomView

    /**
     * The stored value is kept, but readers see 0 whenever offsetEnabled is false.
     */
    var offset = 0.0f
        private set
        get() {
            return if (offsetEnabled) field else 0.0f
        }

    fun getScrollEffect() = offsetEnabled && pullEffectEnabled

    open fun createBottomView(): ArcChangeView {
        return ArcChangeView(context)
    }

    override fun onLayout(z: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(z, left, top, right, bottom)
        recyclerView = findRecyclerView()
        updateListeners()
    }

    /**
     * Falls back to white when the attribute is missing, and recycles the typed array once the
     * colour is read.
     */
    fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val obtainStyledAttributes = context.obtainStyledAttributes(attrs, Styleables.parallaxScrollLayout)
            bottomColor = obtainStyledAttributes.getColor(Styleables.parallaxScrollLayoutBottomColor, Color.WHITE)
            obtainStyledAttributes.recycle()
        }
    }

    /**
     * The background colour is cleared so it does not show behind the bitmap, which is stretched
     * to fill the bottom view.
     */
    fun setBottomBgBitmap(bitmap: Bitmap) {
        this.bottomView?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            scaleType = ImageView.ScaleType.FIT_XY
            setImageBitmap(bitmap)
        }
    }

    fun setBottomColor(color: Int) {
        bottomColor = color
        bottomView?.setBackgroundColor(color)
    }

    fun setMaxPullHeight(height: Float) {
        maxPullHeight = height
    }

    fun setPullEffectEnable(enable: Boolean) {
        pullEffectEnabled = enable
    }

    /**
     * Space to bottom area.
     */
    var bottomHeight = 0
        private set

    /**
     * ======== Curve related. ========
     */
    private var bottomColor = 0
    private var clipEnabled = false
    private var arcRadius = 0.0f
    private var maxArcRadius = 0.0f
    private val clipPath = Path()
    private val clipRect = RectF()

    /**
     * ======== Elastic list related. ========
     */
    private var recyclerView: PtrSimpleRecyclerView? = null
    private var maxPullHeight = 0.0f
    private var targetOffset = 0.0f
    private var contentView: FrameLayout? = null
    private var offsetEnabled = false
    private var pullEffectEnabled = false

    private var scrollListener: ScrollListener? = null
    private var positionListener: PositionChangeListener? = null

    /**
     * The radius is half of the absolute offset, clamped to maxArcRadius. An offset of -12 gives
     * 6, while an offset of 30 at a 20 px limit gives 20.
     */
    private fun updateArc(f: Float) {
        val abs = abs(f) / 2
        if (abs < maxArcRadius) {
            bottomView?.setRadius(abs)
            arcRadius = abs
        } else {
            bottomView?.setRadius(maxArcRadius)
            arcRadius = maxArcRadius
        }
        // Both views are invalidated because the bottom view draws the arc and this layout's
        // dispatchDraw clips with arcRadius.
        bottomView?.invalidate()
        invalidate()
    }

    private fun setContentViewBottomMargin(i: Int) {
        if (contentView?.layoutParams is FrameLayout.LayoutParams) {
            (contentView?.layoutParams as FrameLayout.LayoutParams).bottomMargin = i
        }
    }

    /**
     * Only the inner frame and the bottom view attach directly to this layout, and every other
     * child goes into the content frame. While contentView is still null, such a view is not
     * attached anywhere.
     */
    override fun addView(view: View, index: Int, params: ViewGroup.LayoutParams) {
        if (contentView == view || bottomView == view) {
            super.addView(view, index, params)
        } else {
            contentView?.addView(view, index, params)
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(tag, "addView $view")
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // When enabled, children are drawn with the rounded bottom-area region cut out. Older APIs
        // use a DIFFERENCE clip in place of clipOutPath.
        if (clipEnabled) {
            updateClipPath()
            val save = canvas.save()
            if (!clipRect.isEmpty) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutPath(clipPath)
                } else {
                    canvas.clipPath(clipPath, Region.Op.DIFFERENCE)
                }
            }

            super.dispatchDraw(canvas)

            // Restoring to the saved count removes the clip so it does not carry over into later
            // drawing on this canvas.
            canvas.restoreToCount(save)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    private fun updateClipPath() {
        val bottomArea = bottomView
        if (bottomArea == null || bottomArea.visibility != View.VISIBLE) {
            clipRect.setEmpty()
            return
        }
        // Both screen positions are read so the bottom view's rectangle can be expressed in this
        // layout's own coordinates.
        val containerPos = IntArray(2)
        val selfPos = IntArray(2)
        getLocationOnScreen(containerPos)
        bottomView?.getLocationOnScreen(selfPos)
        val bounds = Rect(0, 0, width, height)
        val selfX = selfPos[0] - containerPos[0]
        val selfY = selfPos[1] - containerPos[1]
        val selfRect = Rect(
            selfX,
            selfY,
            selfX + bottomArea.width,
            selfY + bottomArea.height)
        // intersect stores the overlap in bounds, so the clip covers only the part of the bottom
        // view inside this layout.
        if (bounds.intersect(selfRect)) {
            clipRect.set(bounds)
            val radius = arcRadius
            clipPath.reset()
            // The first four radii round the top-left and top-right corners, and the bottom
            // corners stay square.
            clipPath.addRoundRect(
                clipRect, floatArrayOf(
                    radius, radius, radius, radius,
                    0.0f, 0.0f, 0.0f, 0.0f
                ), Path.Direction.CW
            )
        } else {
            clipRect.setEmpty()
        }
    }

    /**
     * Returns the nearest PtrSimpleRecyclerView ancestor, or null when there is none, in which
     * case no listeners get attached.
     */
    private fun findRecyclerView(): PtrSimpleRecyclerView? {
        var parent: ViewParent? = parent
        while (parent != null) {
            if (parent is PtrSimpleRecyclerView) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }

    /**
     * This runs on every layout pass, so an existing listener is removed before it is added again
     * to avoid duplicate registrations.
     */
    private fun updateListeners() {
        if (!offsetEnabled) {
            scrollListener?.run {
                recyclerView?.removeScrollListener(this)
            }
            positionListener?.run {
                recyclerView?.removePtrCallback(this)
            }
        } else {
            if (scrollListener == null) {
                scrollListener = ScrollListener()
            } else {
                scrollListener?.run {
                    recyclerView?.removeScrollListener(this)
                }
            }
            recyclerView?.addScrollListener(scrollListener!!)

            if (positionListener == null) {
                positionListener = PositionChangeListener()
            } else {
                positionListener?.run {
                    recyclerView?.removePtrCallback(this)
                }
            }
            positionListener?.run {
                recyclerView?.addPtrCallback(this)
            }
        }
    }

    /**
     * Measures this view's top against the recycler's header top space, or against 0 when no
     * recycler was found.
     */
    private fun getExpectTop(): Int = top - (recyclerView?.getHeaderTopSpace() ?: 0)

    private val tag = "ParallaxScrollLayout"

    init {
        readAttributes(context, attrs)
        // The 16dp bottom strip height is set before either child is added, because both the
        // content margin and the bottom view height use it.
        bottomHeight = DensityUtils.dpToPx(context, 16.0f)
        maxArcRadius = DensityUtils.dpToPx(context, 10.0f).toFloat()
        arcRadius = maxArcRadius

        maxPullHeight = DensityUtils.dpToPx(context, 75.0f).toFloat()
        targetOffset = DensityUtils.dpToPx(context, 15.0f).toFloat()

        // contentView must exist before later addView calls, which otherwise have nowhere to put
        // external children.
        contentView = FrameLayout(context)
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = bottomHeight
        })

        bottomView = createBottomView()
        bottomView?.run {
            id = ViewIds.parallaxBottomView
            setBackgroundColor(bottomColor)
            setOnClickListener {
                if (DebugLog.isDebug()) {
                    Toast.makeText(this@ParallaxScrollLayout.context, "我是空白区域", Toast.LENGTH_LONG).show()
                    DebugLog.log(this@ParallaxScrollLayout.tag, "click bottom area")
                }
            }
        }
        addView(bottomView, LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight).apply {
            gravity = Gravity.BOTTOM
        })

        // Both effects start enabled, so updateListeners attaches the listeners on the first
        // layout pass.
        offsetEnabled = true
        pullEffectEnabled = true
    }

    companion object
}
