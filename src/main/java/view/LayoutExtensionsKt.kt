/*
 * Reads a view's layout parameters: its start and end margins through MarginLayoutParamsCompat,
 * its width plus both margins, and whether its FrameLayout gravity puts it on the right. Each
 * function casts layoutParams directly, so a view with params of another type throws
 * ClassCastException.
 */
package view

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat

fun View.getMarginEnd(): Int {
    return layoutParams.let {
        val marginLayoutParams = it as ViewGroup.MarginLayoutParams
        MarginLayoutParamsCompat.getMarginEnd(marginLayoutParams)
    }
}

fun View.getMarginStart(): Int {
    return layoutParams.let {
        val marginLayoutParams = it as ViewGroup.MarginLayoutParams
        MarginLayoutParamsCompat.getMarginStart(marginLayoutParams)
    }
}

fun View.getOuterWidth(): Int {
    layoutParams.let {
        val marginLayoutParams = it as ViewGroup.MarginLayoutParams
        // Width 100 with start margin 8 and end margin 16 gives 124; before layout, width is 0.
        return width + MarginLayoutParamsCompat.getMarginStart(marginLayoutParams) +
                MarginLayoutParamsCompat.getMarginEnd(marginLayoutParams)
    }
}

@SuppressLint("RtlHardcoded")
fun View.isAlignedRight(): Boolean{
    // START and END are resolved to LEFT or RIGHT for the layout direction, so END in a
    // right-to-left layout becomes LEFT and is not counted as right.
    val absoluteGravity = GravityCompat.getAbsoluteGravity(
        (layoutParams as FrameLayout.LayoutParams).gravity,
        ViewCompat.getLayoutDirection(this)
    )
    if (absoluteGravity <= 0) {
        return false
    }
    // The mask test also matches FILL_HORIZONTAL, whose bits contain those of RIGHT.
    return (absoluteGravity and Gravity.RIGHT == Gravity.RIGHT
            || (absoluteGravity and Gravity.END == Gravity.END))
}
