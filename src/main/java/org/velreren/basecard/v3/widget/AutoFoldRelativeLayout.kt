/*
 * Animates a container between a folded height and an expanded height, moving a child fold arrow's
 * top margin in step. startAnimation runs a 0-to-1 ValueAnimator that reports back to this view.
 * Each update sets the parent's layout height and the arrow's margin by straight-line
 * interpolation, in the direction given by mIsFold. Every callback is also passed to
 * outAnimatorListener. mIsFold flips when a run ends normally; a cancel snaps the layout to the
 * target state and uses mCancelled so the end callback does not flip it a second time.
 */
package org.velreren.basecard.v3.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import org.velreren.basecard.v3.utils.VipHomeTopCardUtils

class AutoFoldRelativeLayout : RelativeLayout, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

    val TAG = "AutoFoldRelativeLayout"
    /**
     * True means the layout is folded, so the next run expands it.
     */
    var mIsFold: Boolean = true
    var mInitHeight: Int = 0
    var mArrowInitHeight: Int = 0
    var mMaxHeight: Int = 0
    var mArrowMaxHeight: Int = 0
    var ANIM_TIME = 300L
    var mFrom: String? = null
    /**
     * Set by onAnimationCancel so that the onAnimationEnd Android delivers after a cancel skips
     * toggling mIsFold.
     */
    private var mCancelled = false

    var outAnimatorListener: AutoFoldAnimationListener? = null

    /**
     * Receives the same start, update, repeat, end and cancel events this view handles, so callers
     * can follow each run.
     */
    interface AutoFoldAnimationListener : Animator.AnimatorListener,
            ValueAnimator.AnimatorUpdateListener

    /**
     * Only the view heights are overridden; the arrow margins keep the VipHomeTopCardUtils
     * defaults set by the delegated constructor.
     */
    constructor(context: Context, initHeight: Int,
                maxHeight: Int) : this(context, null) {
        mInitHeight = initHeight
        mMaxHeight = maxHeight
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {

        mInitHeight = VipHomeTopCardUtils.INITIALHEIGHT
        mMaxHeight = VipHomeTopCardUtils.MAXHEIGHT

        mArrowInitHeight = VipHomeTopCardUtils.FOLD_BTN_TOP_MARGIN
        mArrowMaxHeight = VipHomeTopCardUtils.SWITCH_BTN_TOP_MARGIN

        setOnClickListener(this)

    }

    override fun onClick(v: View?) {
    }

    var from: String?
        get() = mFrom
        set(value) {
            mFrom = value
        }

    /**
     * Each call builds a new animator with this view as its listener; delay is in milliseconds,
     * and the fold direction is read from mIsFold on every update.
     */
    fun startAnimation(delay: Long = 0) {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = ANIM_TIME
        valueAnimator.addUpdateListener(this)
        valueAnimator.addListener(this)
        valueAnimator.startDelay = delay
        valueAnimator.start()
    }

    // Interpolates the parent's height and the fold arrow's top margin between the folded and expanded states
    private fun updateClipBounds(fraction: Float) {

        if (fraction >= 0) {

            // With init 100 and max 300 at fraction 0.25, a folded view expanding gets 150 and an
            // expanded view collapsing gets 250.
            val h: Float = if (mIsFold) {
                mInitHeight + (mMaxHeight - mInitHeight) * fraction
            } else {
                mMaxHeight - ((mMaxHeight - mInitHeight) * fraction)
            }

            // Truncated toward zero; the parent's layout params are changed in place, so the
            // parent must be a ViewGroup.
            val depth = h.toInt()

            (parent as ViewGroup).layoutParams.height = depth

            // The arrow is found by tag on every frame; when it is missing only the height
            // changes, and when present its params must be FrameLayout.LayoutParams.
            val foldButton = findViewWithTag("vip_fold_arrow") as View?
            if (null != foldButton) {
                val top: Float = if (mIsFold) {
                    mArrowInitHeight + (mArrowMaxHeight - mArrowInitHeight) * fraction
                } else {
                    mArrowMaxHeight - (mArrowMaxHeight - mArrowInitHeight) * fraction
                }
                val buttonTop = top.toInt()

                (foldButton.layoutParams as FrameLayout.LayoutParams).topMargin = buttonTop
                foldButton.requestLayout()
            }
            // The parent and arrow params were mutated directly, so a layout pass is needed for
            // the new sizes to show.
            requestLayout()

        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // A null animation counts as fraction 0, the starting state.
        updateClipBounds(animation?.animatedFraction ?: 0f)
        outAnimatorListener?.onAnimationUpdate(animation)
    }

    override fun onAnimationRepeat(animation: Animator?) {
        outAnimatorListener?.onAnimationRepeat(animation)
    }

    override fun onAnimationEnd(animation: Animator?) {
        if (outAnimatorListener != null) outAnimatorListener!!.onAnimationEnd(animation)
        // After a cancel the flag is only cleared, because the snap in onAnimationCancel has
        // already set mIsFold.
        if (mCancelled) mCancelled = false else mIsFold = !mIsFold
    }

    override fun onAnimationCancel(animation: Animator?) {
        if (outAnimatorListener != null) outAnimatorListener!!.onAnimationCancel(animation)
        mCancelled = true

        // Jumps to where the interrupted run was heading: a folded view goes fully expanded and an
        // expanded one fully folded.
        if (mIsFold) {
            setLayoutSwitch()
        } else {
            setLayoutFold()
        }
    }

    override fun onAnimationStart(animation: Animator?) {
        outAnimatorListener?.onAnimationStart(animation)
    }

    fun setLayoutFold() {
        // Reduces to mInitHeight, and the arrow top below reduces to mArrowInitHeight.
        val depth = mMaxHeight - (mMaxHeight - mInitHeight)
        (parent as ViewGroup).layoutParams.height = depth
        val foldButton = findViewWithTag("vip_fold_arrow") as View?
        if (null != foldButton) {
            val top = mArrowMaxHeight - (mArrowMaxHeight - mArrowInitHeight)
            (foldButton.layoutParams as FrameLayout.LayoutParams).topMargin = top
            foldButton.requestLayout()
        }
        requestLayout()
        mIsFold = true

    }

    fun setLayoutSwitch() {
        // Reduces to mMaxHeight, and the arrow top below reduces to mArrowMaxHeight.
        val depth = mInitHeight + (mMaxHeight - mInitHeight)
        (parent as ViewGroup).layoutParams.height = depth
        val foldButton = findViewWithTag("vip_fold_arrow") as View?
        if (null != foldButton) {
            val top = mArrowInitHeight + (mArrowMaxHeight - mArrowInitHeight)
            (foldButton.layoutParams as FrameLayout.LayoutParams).topMargin = top
            foldButton.requestLayout()
        }
        requestLayout()
        mIsFold = false
    }

}
