/*
 * Small numeric and drawing helpers: a hypotenuse, integer and float clamps, a canvas wrapper that
 * clips to a view's bounds around a draw call, and a Rect setter from a view's position.
 */
package view

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import kotlin.math.pow
import kotlin.math.sqrt

internal fun hypot(x: Double, y: Double): Double = sqrt(x.pow(2) + y.pow(2))

/**
 * When min is greater than max the result is min; clampFloat(12f, 0f, 10f) gives 10f.
 */
internal fun clampFloat(value: Float, min: Float, max: Float): Float = Math.max(min, Math.min(value, max))

internal fun clampInt(value: Int, min: Int, max: Int): Int = Math.max(min, Math.min(value, max))

internal inline fun <R> Canvas.withClippedView(
    view: View,
    withoutPadding: Boolean,
    drawAction: (saveCount: Int) -> R,
): R {
    // The clip shifts with translationX but ignores translationY; the Rect that clipBounds returns
    // is reused as scratch before clipRect.
    val savedState = save()
    val viewTranslationX = view.translationX.toInt()
    val clipBounds = clipBounds
    clipBounds.set(
        view.left + viewTranslationX + if (withoutPadding) view.paddingLeft else 0,
        view.top + if (withoutPadding) view.paddingTop else 0,
        view.right + viewTranslationX - if (withoutPadding) view.paddingRight else 0,
        view.bottom - if (withoutPadding) view.paddingBottom else 0,
    )
    clipRect(clipBounds)
    val result = drawAction(savedState)
    // Restoring to the saved count removes this clip and any layers drawAction left open;
    // drawAction also gets the count so it can restore to it.
    restoreToCount(savedState)
    return result
}

/**
 * Uses the layout position relative to the parent, without translation.
 */
internal fun Rect.setRectToView(view: View) {
    set(view.left, view.top, view.right, view.bottom)
}
