/*
 * Adds one-finger panning and two-finger pinch zoom to an ImageView by editing a working Matrix
 * and applying it as the image matrix. onMeasure records the layout's matrix as the baseline. A
 * pinch switches to MATRIX scale type, and lifting the fingers after zooming below the baseline
 * restores the original scale type. Panning is clamped by centerImage, and single taps reach
 * performClick through a GestureDetector.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import kotlin.math.sqrt

class ZoomableImageView(context: Context, attributeSet: AttributeSet) : ImageView(context, attributeSet) {

    companion object

    private var touchMode = 0    //touchMode = 0: 无 1: 拖动 2: 缩放
    private val lastTouch = PointF()
    private val workMatrix = Matrix() // 代表目前最新的 matrix
    private val savedMatrix = Matrix()
    // 缩放
    private val minScale = 0.5f // 最小缩放比例
    private val maxScale = 10f // 最大缩放比例
    private var originScale = 0F
    private var oldDistance = 0F
    private val originMatrix = Matrix()
    // 手势检测器，点击事件
    private val gestureDetector = GestureDetector(context, GestureTapListener())

    private var originScaleType: ScaleType = scaleType

    /**
     * Reads the first matrix value (MSCALE_X), which equals the zoom factor as long as no rotation
     * or skew is applied.
     */
    private fun getScale(matrix: Matrix): Float {
        val f = FloatArray(9)
        matrix.getValues(f)
        return f[0]
    }

    /**
     * Gives the straight-line distance between the first two pointers, so it is only valid while
     * at least two fingers are down.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    // 居中原图
    private fun centerImage() {
        val f = FloatArray(9)
        workMatrix.getValues(f)
        drawable?.let { d ->
            var width = width.toFloat()
            var height = height.toFloat()
            val drawableWidth = d.intrinsicWidth.toFloat()
            val drawableHeight = d.intrinsicHeight.toFloat()
            val leftMargin = f[Matrix.MTRANS_X]
            var x: Float
            val topMargin = f[Matrix.MTRANS_Y]
            var y: Float
            // Example: in a view 1000 wide, a drawable 800 wide at scale 2 spans 1600. With its
            // left edge at -700 the right edge sits at 900, so x = 100 pushes it flush right. A
            // left edge at 50 gets x = -50.
            if (drawableWidth * f[Matrix.MSCALE_X] > width) {
                // 放大模式，限制左右两边
                x = if (leftMargin > 0) {
                    -leftMargin
                } else {
                    val rightMargin = leftMargin + drawableWidth * f[Matrix.MSCALE_X]
                    if (rightMargin < width) {
                        width - rightMargin
                    } else {
                        0f
                    }
                }
            } else {
                // 缩小模式，居中显示
                x = (width - drawableWidth * f[Matrix.MSCALE_X]) / 2 - leftMargin
            }
            if (drawableHeight * f[Matrix.MSCALE_Y] > height) {
                // 放大模式，限制上下
                y = if (topMargin > 0) {
                    -topMargin
                } else {
                    val bottomMargin = topMargin + drawableHeight * f[Matrix.MSCALE_Y]
                    if (bottomMargin < height) {
                        height - bottomMargin
                    } else {
                        0f
                    }
                }
            } else {
                // 缩小模式，居中显示
                y = (height - drawableHeight * f[Matrix.MSCALE_Y]) / 2 - topMargin
            }
            // x and y are corrections on top of the current translation, which is why they are
            // post-translated rather than set.
            workMatrix.postTranslate(x, y)
        }
    }

    // 允许测量时候获取最初的值
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs on every measure pass, so the baseline follows the latest layout matrix.
        val scale = getScale(imageMatrix)
        originScale = scale
        originMatrix.set(imageMatrix)
        Log.i("jalronia#ZoomableImageView", "originScale = $originScale")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            gestureDetector.onTouchEvent(it)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouch.set(event.x, event.y)
                    touchMode = 1
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    oldDistance = spacing(event)
                    // The zoom baseline is the matrix at the moment the second finger lands.
                    savedMatrix.set(imageMatrix)
                    scaleType = ScaleType.MATRIX
                    touchMode = 2
                }
                MotionEvent.ACTION_MOVE -> {
                    when (touchMode) {
                        1 -> {
                            // 平移
                            val deltaX = event.x - lastTouch.x
                            val deltaY = event.y - lastTouch.y
                            workMatrix.postTranslate(deltaX, deltaY)
                            centerImage()
                            imageMatrix = workMatrix
                            lastTouch.set(event.x, event.y)
                        }
                        2 -> {
                            // 缩放
                            val newDistance = spacing(event)
                            if (newDistance > 10f) {
                                // Each move rescales from the saved matrix, so the factor is
                                // relative to the start of the pinch. Fingers 200 apart moving to
                                // 300 give 1.5, not a product of per-event factors. Distances of
                                // 10 or less are ignored.
                                workMatrix.set(savedMatrix)
                                val scale = newDistance / oldDistance
                                workMatrix.postScale(scale, scale, width / 2f, height / 2f)
                                // 缩放到合适范围
                                val newScale = getScale(workMatrix)
                                // Out-of-range results are dropped and workMatrix goes back to the
                                // last applied matrix, which keeps the zoom between 0.5 and 10.
                                if (newScale in minScale..maxScale) {
                                    imageMatrix = workMatrix
                                } else {
                                    workMatrix.set(imageMatrix)
                                }
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                    if (touchMode == 2) {
                        val scale = getScale(imageMatrix)
                        val originScale = getScale(originMatrix)
                        // Zooming out below the measured baseline hands layout back to the
                        // original scale type instead of keeping the shrunken matrix.
                        if (scale < originScale) {
                            scaleType = originScaleType
                        }
                    }
                    touchMode = 0
                }
            }
        }
        // Consuming every event keeps the view receiving the rest of the gesture stream.
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private inner class GestureTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            performClick()
            return true
        }
    }
}
