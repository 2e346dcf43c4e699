/*
 * Turns background, border, corner, pressed, selected and ripple settings into Android backgrounds
 * and outline clipping for a view. applyStyle is the entry point. It first tries applySimpleStyle,
 * which handles a plain background color with uniform corners through a RoundRectDrawable and may
 * skip clipping when an ancestor already rounds the same corners. When that returns false, it
 * falls back to applyDraweeStyle for a SimpleDraweeView, which also drives Fresco RoundingParams
 * and overlay images, or to applyViewStyle for other views. Both fallbacks build per-state
 * drawables with createDrawable, combine them with createStateList and wrap the result in a
 * RippleDrawable when a ripple color is set.
 */
package style.render

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import app.globals.AppGlobals
import app.layout2.BackgroundUtil
import app.style3.BackgroundShadow
import app.ui.drawable.CardViewHelper
import app.ui.sizing.ShapeParams
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.view.ShadowCapableView
import kotlin.math.abs

/**
 * 造型渲染
 *
 */
class ShapeStyleRenderer {
    /**
     * Marker subclass: applyDraweeStyle and resetRoundingBorder only reset rounding params of this
     * type, so params set on the hierarchy by other code are left alone.
     */
    private class PaddedRoundingParams : RoundingParams()
    /**
     * Thrown only in debug builds for a gradient angle that is not a multiple of 45; release
     * builds get null instead.
     */
    class RenderException(message: String) : RuntimeException(message)

    /**
     * 根据目标View判断是否可以跳过裁剪
     * view 目标View
     * radius 统一圆角半径
     * radii 各个角的圆角半径
     */
    private fun isClipUnnecessary(view: View?, radius: Int?, radii: FloatArray?): Boolean {
        /**
         * Returns true when the view needs no outline clip of its own. A null view or no radius at
         * all counts as no clip needed. A view with no View parent, no RoundRectDrawable ancestor
         * background with a positive radius, or no layout yet needs clipping.
         */
        if (view == null)
            return true

        if (radius == null && radii == null)
            return true

        val parent = view.parent
        if (parent == null || parent !is View) {
            // 没有父容器了
            return false
        }

        /**
         * Checks the parent, then the grandparent, then the great-grandparent, and stops at the
         * first non-null background, so a plain ColorDrawable on the parent ends the search and
         * leads to a false result.
         */
        var background: Drawable? = parent.background
        if (background == null && view.parent?.parent != null) {
            background = (view.parent.parent as? View)?.background
        }
        if (background == null && view.parent?.parent?.parent != null) {
            background = (view.parent?.parent?.parent as? View)?.background
        }

        if (background == null || background !is RoundRectDrawable) {
            // 父容器没有圆角
            return false
        }

        val radiusFromParent = background.radius

        if (radiusFromParent <= 0) {
            // 父容器是没有圆角的
            return false
        }

        if (!ViewCompat.isLaidOut(view)) {
            // 尚未布局，无法判断显示范围
            return false
        }

        /**
         * A view that exactly fills its parent is skipped only when its uniform radius equals the
         * ancestor's radius; e.g. a view at 0,0 filling a 200x100 parent with radius 12, under a
         * radius-12 RoundRectDrawable, needs no clip.
         */
        if (view.left == 0 && view.top == 0 && view.right == parent.width && view.bottom == parent.height) {
            // 目标显示范围和父容器一摸一样大，那么肯定可以跳过裁剪
            val radiusFromBackground = background.radius
            if (radius != null && radiusFromBackground == radius)
                return true
        }

        if (radii == null) {
            return false
        }
        if (radii.size != 8) {
            return true
        }

        /**
         * Only the even indices, the first value of each corner pair in top-left, top-right,
         * bottom-right, bottom-left order, are compared.
         */
        val left0 = radii[0].toInt() // top left
        val left1 = radii[2].toInt() // top right
        val left2 = radii[4].toInt() // bottom right
        val left3 = radii[6].toInt() // bottom left
        if (left0 == 0 && left1 == 0 && left2 == 0 && left3 == 0)
            return true // 上下左右都没有圆角，同样没有裁剪的必要

        /**
         * A corner counts as 0 when its radius equals the ancestor's radius and the position
         * checks for that corner pass; the view is clip-free only if all four corners end up 0.
         */
        val lt = if (view.left == 0 && view.top == 0 && left0 == radiusFromParent) 0 else left0
        val rt = if (view.right == 0 && view.top == 0 && left1 == radiusFromParent) 0 else left1
        val rb = if (view.right == 0 && view.bottom == 0 && left2 == radiusFromParent) 0 else left2
        val lb = if (view.left == 0 && view.bottom == 0 && left3 == radiusFromParent) 0 else left3

        if (lt == 0 && rt == 0 && rb == 0 && lb == 0)
            return true

        return false
    }

    /**
     * Builds a ripple with no content and no mask, which Android draws unbounded; on API 23 and up
     * its radius is set explicitly, truncated to an Int.
     */
    private fun createRippleWithRadius(color: Int, radius: Float): Drawable {
        val ripple = createRipple(color, null, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ripple is RippleDrawable) {
            ripple.radius = radius.toInt()
        }
        return ripple
    }

    /**
     * 创建Ripple
     *
     * color 颜色
     * content Ripple content
     * mask mask Drawable
     */
    private fun createRipple(
        color: Int,
        content: Drawable?,
        mask: Drawable?
    ): Drawable {
        // The content is drawn under the ripple, and the mask only limits where the ripple
        // appears; with both null the ripple is unbounded.
        return RippleDrawable(ColorStateList.valueOf(color), content, mask)
    }

    private fun toGradientOrientation(angle: Int): GradientDrawable.Orientation? {
        // The % operator keeps the sign, so 405 maps to 45 and BL_TR, while -90 stays -90, passes
        // the multiple-of-45 check and falls to the LEFT_RIGHT default.
        val normalized = angle % 360
        if (normalized % 45 != 0) {
            if (AppGlobals.isDebugBuild()) { // debug模式抛出异常
                throw RenderException("gradient-angle must be a multiple of 45 ")
            }
            return null
        }
        return when (normalized) {
            0 -> GradientDrawable.Orientation.LEFT_RIGHT
            45 -> GradientDrawable.Orientation.BL_TR
            90 -> GradientDrawable.Orientation.BOTTOM_TOP
            135 -> GradientDrawable.Orientation.BR_TL
            180 -> GradientDrawable.Orientation.RIGHT_LEFT
            225 -> GradientDrawable.Orientation.TR_BL
            270 -> GradientDrawable.Orientation.TOP_BOTTOM
            315 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

    /**
     * 尽可能获取等长圆角半径：radius大于0时直接返回，
     * 否则所有圆角相等且大于0时返回该值，其余情况返回null
     */
    private fun resolveUniformRadius(radius: Int?, radii: FloatArray?): Int? {
        // A positive radius wins outright; a radius of 0 or null falls through to the radii array.
        if (radius != null && radius.toInt() > 0)
            return radius
        // 如不是圆形，但所有圆角相等，尝试进行优化
        val sameRadius = if (radii == null) {
            true
        } else {
            var sameRadius = true
            var sameR = -1f
            // return@forEachIndexed only ends the current iteration, but once sameRadius is false
            // nothing sets it back, so the result is still correct.
            radii.forEachIndexed { index, r ->
                if (index == 0)
                    sameR = r
                else {
                    if (sameR != r) {
                        sameRadius = false
                        return@forEachIndexed
                    }
                }
            }
            sameRadius
        }
        // e.g. eight 8f values give 8; [8,8,4,...] gives null; an empty array passes the equality
        // loop but fails isNotEmpty and gives null; a null array gives null.
        val uniformedRadius = if (sameRadius && radii != null && radii.isNotEmpty() && radii[0] > 0) {
            radii[0].toInt()
        } else {
            null
        }
        return uniformedRadius
    }

    /**
     * Fast path for a view that only needs a background color and uniform corners. It returns true
     * when it fully handled the view, and false to make applyStyle run the full renderer. The
     * background color may already be set before a false return at the zero-radius check.
     */
    private fun applySimpleStyle(
        view: View,
        solidColor: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?,
        rippleColor: Int?,
        pressedColor: Int?,
        pressedBorderColor: Int?,
        pressedBorderWidth: Int?,
        pressedRadii: FloatArray?,
        pressedRadius: Float?,
        shape: ShapeParams?,
        wrapShape: ShapeParams?,
        shadow: BackgroundShadow?
    ): Boolean {
        // Matches by simple class name, so a class named ShadowLayout in any package is excluded.
        if (view.parent?.javaClass?.simpleName == "ShadowLayout") {
            return false // ShadowLayout内的View不走简单方案
        }

        // State colors, borders and ripples need a stroke or a state list, which this path cannot
        // express.
        if (solidColor != null || selectedColor != null || borderColor != null || borderWidth != null || rippleColor != null
            || pressedColor != null || pressedBorderColor != null || pressedBorderWidth != null
            || pressedRadii != null || pressedRadius != null
        ) {
            return false // 只有背景色时才可以用简单方案
        }

        // background color
        BackgroundUtil.setBackgroundColorIfChanged(view, backgroundColor ?: Color.TRANSPARENT)

        if (radii == null && radius == null) {
            // 如果没有Radius直接跳过
            view.clipToOutline = false
            return true
        }

        // When an ancestor's rounded background already covers the corners, only the color is
        // applied and clipping is turned off.
        if (isClipUnnecessary(view, radius?.toInt(), radii)) {
            view.clipToOutline = false
            return true
        }

        // An explicit zero radius without radii leaves nothing to round.
        if (radius == 0f && radii == null) {
            view.clipToOutline = false
            return true
        }

        // e.g. radius 10.7f truncates to 10. A null result, meaning per-corner radii that differ,
        // becomes round 0.
        val radiusPlus = resolveUniformRadius(radius?.toInt(), radii)
        var round = radiusPlus ?: 0

        // 圆角为0且不是ShadowCapableView时不单独处理
        if (round == 0 && view !is ShadowCapableView) {
            view.clipToOutline = false
            return false
        }

        // background drawable
        var backgroundDrawable = view.background
        // An existing RoundRectDrawable is reused. Any other background is swapped for a new one
        // that keeps a ColorDrawable's color and the old bounds.
        if (backgroundDrawable == null || backgroundDrawable !is RoundRectDrawable) {
            val roundRect = RoundRectDrawable()
            if (backgroundDrawable != null) {
                if (backgroundDrawable is ColorDrawable) {
                    roundRect.setColor(backgroundDrawable.color)
                }
                backgroundDrawable.bounds.run {
                    roundRect.setBounds(
                        this.left, this.top, this.right, this.bottom
                    )
                }
            }
            backgroundDrawable = roundRect
            view.background = backgroundDrawable
        }

        // Radii are applied first and a positive uniform radius last, so when both exist the
        // uniform value is the last one set.
        if (radii != null) {
            backgroundDrawable.setRadii(radii)
        }
        if (round > 0) backgroundDrawable.setRadius(round)

        // The drawable reports whether its current shape needs outline clipping.
        view.clipToOutline = backgroundDrawable.needsClip

        return true
    }

    /**
     * e.g. radius 50 on 100x100 gives |100-100| = 0 and counts as a circle; radius 49.6 gives 0.8
     * and still counts. MATCH_PARENT or WRAP_CONTENT sizes are negative and never count.
     */
    private fun isCircle(radius: Float, width: Int, height: Int): Boolean {
        // 宽高相等且radius的两倍与宽度相差不超过1时视为圆形
        return radius > 0 && width > 0 && height > 0 && width == height && abs(
            radius * 2 - width
        ) <= 1
    }

    private fun wrapDrawable(
        drawable: Drawable?,
        color: Int?,
        radii: FloatArray?,
        radius: Float?,
        shape: ShapeParams?
    ): Drawable? {
        return drawable
    }

    /**
     * Full path for ordinary views: it builds normal, pressed and selected drawables, merges them
     * into a state list, optionally wraps that list in a ripple, and sets clipToOutline when any
     * radius was given.
     */
    private fun applyViewStyle(
        view: View,
        solidColor: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?,
        rippleColor: Int?,
        pressedColor: Int?,
        pressedBorderColor: Int?,
        pressedBorderWidth: Int?,
        pressedRadii: FloatArray?,
        pressedRadius: Float?,
        shape: ShapeParams?,
        wrapShape: ShapeParams?,
        shadow: BackgroundShadow?
    ) {
        // With nothing but a background color, the color is set directly and clipping is left
        // untouched.
        if (rippleColor == null && pressedColor == null && borderColor == null
            && selectedColor == null && pressedBorderColor == null
            && borderWidth == null && pressedBorderWidth == null && radius == null
            && pressedRadius == null && pressedRadii == null && radii == null
        ) {
            if (backgroundColor != null) {
                BackgroundUtil.setBackgroundColorIfChanged(view, backgroundColor)
            }
            return
        }
        val normalDrawable = wrapDrawable(
            createDrawable(borderColor, borderWidth, radii, radius, backgroundColor, shape, shadow),
            borderWidth, radii, radius, wrapShape
        )
        var selectDrawable: Drawable? = null
        var pressDrawable: Drawable? = null
        // Pressed values fall back to the normal ones; e.g. pressedColor alone gives a pressed
        // drawable with the normal border and radii. pressedRadius has no fallback to radius.
        if (pressedBorderColor != null || pressedBorderWidth != null || pressedRadii != null || pressedRadius != null || pressedColor != null) {
            val actualPressedBorderColor = pressedBorderColor ?: borderColor
            val actualPressedBorderWidth = pressedBorderWidth ?: borderWidth
            val actualPressedRadii = pressedRadii ?: radii
            pressDrawable = createDrawable(
                actualPressedBorderColor,
                actualPressedBorderWidth,
                actualPressedRadii,
                pressedRadius,
                pressedColor ?: backgroundColor
            )
        }
        if (selectedColor != null) {
            // The selected state reuses the normal border and corners, with selectedColor as the
            // fill.
            selectDrawable = createDrawable(borderColor, borderWidth, radii, radius, selectedColor)
        }
        var background: Drawable? = createStateList(normalDrawable, selectDrawable, pressDrawable)

        // Holds the value given to clipToOutline at the end: true when any normal radius was
        // given, cleared when the ripple uses its own radius.
        var isClipUnnecessary = radii != null || radius != null

        if (rippleColor != null) {
            // A ripple radius larger than the normal radius gets a standalone ripple. It replaces
            // the state list and turns clipping off so it can spread past the outline. Otherwise
            // the state list becomes the ripple's content, masked by an opaque shape with the same
            // corners so the ripple stays inside them.
            if (pressedRadius != null && pressedRadius > (radius?.toFloat() ?: 0f)) {
                background = createRippleWithRadius(rippleColor, pressedRadius)
                isClipUnnecessary = false
            } else {
                val mask = createDrawable(borderColor, borderWidth, radii, radius, Color.BLACK)
                background = createRipple(rippleColor, background, mask)
            }
        }
        setBackgroundIfChanged(view, background)

        // Without any radius, the view's existing outline clipping is left as it is.
        if ((radius == null) && (radii == null) && (pressedRadii == null) && pressedRadius == null) {
            return
        }

        view.clipToOutline = isClipUnnecessary
    }

    /**
     * Full path for a SimpleDraweeView. Corners and borders go through Fresco RoundingParams on
     * the hierarchy. State and ripple drawables become the hierarchy's overlay image. The view
     * background holds the plain color drawable.
     */
    private fun applyDraweeStyle(
        view: SimpleDraweeView,
        solidColor: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?,
        rippleColor: Int?,
        pressedColor: Int?,
        pressedBorderColor: Int?,
        pressedBorderWidth: Int?,
        pressedRadii: FloatArray?,
        pressedRadius: Float?,
        shape: ShapeParams?,
        wrapShape: ShapeParams?,
        shadow: BackgroundShadow?
    ) {
        if (solidColor != null
            || pressedColor != null
            || rippleColor != null
            || borderColor != null
            || selectedColor != null
            || pressedBorderColor != null
            || borderWidth != null
            || pressedBorderWidth != null
            || radius != null
            || pressedRadius != null
            || pressedRadii != null
            || radii != null
        ) {
            // With radii set, the inner condition reduces to !sPreferDrawable. While that is
            // false, radii without a background color give a null drawable and leave the corners
            // to the RoundingParams.
            var backgroundDrawable = wrapDrawable(
                if (radii != null && backgroundColor == null && (!sPreferDrawable || radii == null)) {
                    // 有圆角且无背景色时交给DraweeView的RoundingParams处理
                    null
                } else {
                    createDrawable(
                        null,
                        null,
                        radii,
                        radius,
                        backgroundColor,
                        shape,
                        shadow
                    )
                }, borderWidth, radii, radius, wrapShape
            )

            var pressDrawable: Drawable? = null
            var pressRadii: FloatArray? = null
            var pressedDrawableColor: Int? = null
            // The resolved pressed radii and color are kept so the clip and overlay checks below
            // can see that a pressed state exists.
            if (pressedBorderColor != null || pressedBorderWidth != null
                || pressedRadii != null || pressedRadius != null || pressedColor != null
            ) {
                val actualPressedBorderColor = pressedBorderColor ?: borderColor
                val actualPressedBorderWidth = pressedBorderWidth ?: borderWidth
                val actualPressedRadii = pressedRadii ?: radii
                val actualPressedColor = pressedColor ?: backgroundColor
                pressRadii = actualPressedRadii
                pressedDrawableColor = actualPressedColor
                pressDrawable = createDrawable(
                    actualPressedBorderColor,
                    actualPressedBorderWidth,
                    actualPressedRadii,
                    pressedRadius,
                    actualPressedColor
                )
            }

            var selectDrawable: Drawable? = null
            if (selectedColor != null) {
                // createDrawable strokes only when both border values are set, so a transparent
                // color with a null width gives a fill-only selected drawable.
                selectDrawable =
                    createDrawable(Color.TRANSPARENT, null, radii, radius, selectedColor)
            }

            val hierarchy = view.hierarchy
            if (hierarchy != null) {
                var roundingParams: RoundingParams? = hierarchy.roundingParams
                // A new PaddedRoundingParams is created only when a border width or radii need it;
                // otherwise the params may stay null and are assigned as they are.
                if (roundingParams == null && (borderWidth != null || radii != null)) {
                    roundingParams = PaddedRoundingParams()
                }

                if (radii != null) {
                    val layoutParams = view.layoutParams
                    // With no layoutParams, neither circle nor corner radii are applied, though
                    // the overlay color below still is.
                    if (layoutParams != null) {
                        if (radius != null && isCircle(
                                radius,
                                layoutParams.width,
                                layoutParams.height
                            )
                        ) {
                            // Non-null here: radii != null made the check above create params if
                            // the hierarchy had none.
                            roundingParams!!.setRoundAsCircle(true)
                        } else {
                            roundingParams!!.setRoundAsCircle(false)
                            roundingParams!!.setCornersRadii(radii)
                        }
                    }
                    // In Fresco, an overlay color switches rounding to painting the area outside
                    // the corners with that color.
                    if (backgroundColor != null) {
                        roundingParams!!.setOverlayColor(backgroundColor)
                    } else {
                        // Without a background color, an Activity started with the _is_splash
                        // extra on API 29+ gets a white overlay; otherwise the rounding method is
                        // left as it was.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.context is Activity) {
                            val act = view.context as Activity
                            if (act.intent?.getBooleanExtra("_is_splash", false) == true)
                                roundingParams!!.setOverlayColor(Color.WHITE)
                        }
                    }
                } else if (roundingParams is PaddedRoundingParams) {
                    // 重置之前设置的圆角
                    roundingParams.setRoundAsCircle(false)
                    roundingParams.setBorderWidth(0f)
                    roundingParams.setCornersRadius(0f)
                }
                // borderWidth != null created params if none existed. Padding equal to the border
                // width insets the image so the border does not cover it. On API 29+ with
                // overlay-color rounding, padding is set only when the Activity's intent exists
                // and _is_splash is false, so a null intent also gets no padding.
                if (borderWidth != null && borderColor != null) {
                    roundingParams!!.setBorder(borderColor, borderWidth.toFloat())
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.context is Activity &&
                        roundingParams.roundingMethod == RoundingParams.RoundingMethod.OVERLAY_COLOR
                    ) {
                        val act = view.context as Activity
                        if (act.intent?.getBooleanExtra("_is_splash", false) == false)
                            roundingParams.setPadding(borderWidth.toFloat())
                    } else {
                        roundingParams.setPadding(borderWidth.toFloat())
                    }
                } else if (roundingParams is PaddedRoundingParams) {
                    // Clears a border left on params this class created during an earlier styling.
                    roundingParams.setBorder(Color.TRANSPARENT, 0f)
                    roundingParams.setPadding(0f)
                }

                // Clipping starts on only when radii exist and a background drawable was built; a
                // large pressed ripple turns it off again.
                var isClipUnnecessary = false
                if (radii != null) {
                    if (backgroundDrawable != null) {
                        isClipUnnecessary = true
                    }
                }

                if (rippleColor != null || radii != null || pressedDrawableColor != null || solidColor != null) {
                    // With no border, only solidColor gives a normal drawable; with a border, it
                    // is stroked and filled with solidColor if one is set.
                    val normalDrawable: Drawable? =
                        if (borderColor == null && borderWidth == null) {
                            if (solidColor != null) createDrawable(
                                null,
                                null,
                                radii,
                                radius,
                                solidColor
                            ) else null
                        } else {
                            createDrawable(borderColor, borderWidth, radii, radius, solidColor)
                        }

                    val background =
                        createStateList(normalDrawable, selectDrawable, pressDrawable)
                    // With a ripple, the state list built above is not used. A pressedRadius
                    // bigger than radius replaces backgroundDrawable with a standalone ripple and
                    // sets no overlay. Otherwise the overlay is a ripple over backgroundDrawable,
                    // masked by the corner shape.
                    if (rippleColor != null) {
                        if (pressedRadius != null && pressedRadius > (radius ?: 0f)) {
                            backgroundDrawable = createRippleWithRadius(rippleColor, pressedRadius)
                            isClipUnnecessary = false
                        } else {
                            val mask =
                                createDrawable(borderColor, borderWidth, radii, radius, Color.BLACK)

                            hierarchy.setOverlayImage(createRipple(rippleColor, backgroundDrawable, mask))
                        }
                    } else if (background != null) {
                        hierarchy.setOverlayImage(background)
                    } else if (solidColor != null) {
                        var dr = CardViewHelper.createColorDrawable()
                        dr.color = solidColor
                        hierarchy.setOverlayImage(dr)
                    }
                }

                // Params are written back before the background is set; the hierarchy is
                // reassigned only if the view now holds a different one.
                hierarchy.roundingParams = roundingParams
                if (view.hierarchy != hierarchy)
                    view.hierarchy = hierarchy
                setBackgroundIfChanged(view, backgroundDrawable)
                // With no radius of any kind, the current clipping is left untouched.
                if ((radius == null) && (radii == null) && pressRadii == null && pressedRadius == null) {
                    return
                }

                view.clipToOutline = isClipUnnecessary
            }
        } else {
            // No shape settings at all: only the plain color is applied, and the hierarchy is not
            // touched.
            if (backgroundColor != null) {
                BackgroundUtil.setBackgroundColorIfChanged(view, backgroundColor)
            }
        }
    }


    /**
     * 重置fresco的rounding设的值
     */
    fun resetRoundingBorder(view: SimpleDraweeView, keepFrescoParams: Boolean) {
        // With keepFrescoParams false, this strips the border, padding, corner radii and circle
        // rounding from PaddedRoundingParams. It reapplies the params only when something actually
        // changed.
        if (!keepFrescoParams) {
            view.hierarchy?.let { hierarchy ->
                hierarchy.roundingParams?.let {
                    if (it is PaddedRoundingParams) { // 只处理本类创建的RoundingParams
                        var skip = true

                        val borderColor = it.borderColor
                        val borderWidth = it.borderWidth
                        // The border is cleared only when both color and width differ from the
                        // default; e.g. a transparent border of width 4 keeps its width and
                        // padding.
                        if (borderColor != Color.TRANSPARENT && borderWidth != 0f) {
                            it.setBorder(Color.TRANSPARENT, 0f)
                            it.setPadding(0f)
                            skip = false
                        }

                        it.cornersRadii?.let { arr ->
                            for (index in arr.indices) {
                                val original = arr[index]
                                if (original != 0f) {
                                    // Entries are zeroed directly in the returned array, without a
                                    // setter call.
                                    arr[index] = 0f
                                    skip = false
                                }
                            }
                        }

                        if (it.roundAsCircle) {
                            it.setRoundAsCircle(false)
                            skip = false
                        }

                        // Reassigning the params and the hierarchy pushes the edits to the view;
                        // this step is skipped when nothing was touched.
                        if (!skip) {
                            hierarchy.roundingParams = it
                            view.hierarchy = hierarchy
                        }
                    }
                }
            }
        }
    }

    /**
     * 背景变化时才更新背景
     */
    private fun setBackgroundIfChanged(view: View, drawable: Drawable?) {
        // Compares by reference, so a new drawable with the same content is still set.
        if (view.background != drawable) {
            ViewCompat.setBackground(view, drawable)
        }
    }

    fun createDrawable(
        borderColor: Int?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?,
        solidColor: Int?,
        shape: ShapeParams? = null,
        shadow: BackgroundShadow? = null
    ): Drawable? {
        // Returns null unless there is a complete border (color and width), a fill color or a
        // radii array.
        if ((borderColor != null && borderWidth != null) || solidColor != null || radii != null) {
            val builder = CardViewHelper.createShadowDrawable()

            if (borderWidth != null && borderColor != null) {
                builder.setStroke(borderWidth, borderColor)
            }
            // A positive radius takes precedence over radii; e.g. radius 8f with radii set gives
            // four 8 corners, while radius 0f or null uses radii.
            if (radius != null && radius > 0) {
                builder.setCornerRadius(radius)
            } else if (radii != null) {
                builder.setCornerRadii(radii)
            }
            if (solidColor != null) {
                builder.setSolidColor(solidColor)
            }
            return builder.get()
        }
        return null
    }

    fun applyStyle(
        view: View,
        solidColor: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        radii: FloatArray?,
        radius: Float?,
        rippleColor: Int?,
        pressedColor: Int?,
        pressedBorderColor: Int?,
        pressedBorderWidth: Int?,
        pressedRadii: FloatArray?,
        pressedRadius: Float?,
        shape: ShapeParams?,
        wrapShape: ShapeParams?,
        shadow: BackgroundShadow?
    ) {
        // Drawee views pass solidColor to the simple path, so any solid color sends them to
        // applyDraweeStyle. Other views pass null there, so solidColor alone does not keep them
        // off the simple path.
        if (view is SimpleDraweeView) {
            if (!applySimpleStyle(
                    view,
                    solidColor,
                    backgroundColor,
                    selectedColor,
                    borderColor,
                    borderWidth,
                    radii,
                    radius,
                    rippleColor,
                    pressedColor,
                    pressedBorderColor,
                    pressedBorderWidth,
                    pressedRadii,
                    pressedRadius,
                    shape,
                    wrapShape,
                    shadow
                )
            ) {
                applyDraweeStyle(
                    view,
                    solidColor,
                    backgroundColor,
                    selectedColor,
                    borderColor,
                    borderWidth,
                    radii,
                    radius,
                    rippleColor,
                    pressedColor,
                    pressedBorderColor,
                    pressedBorderWidth,
                    pressedRadii,
                    pressedRadius,
                    shape,
                    wrapShape,
                    shadow
                )
            }
        } else {
            if (!applySimpleStyle(
                    view,
                    null,
                    backgroundColor,
                    selectedColor,
                    borderColor,
                    borderWidth,
                    radii,
                    radius,
                    rippleColor,
                    pressedColor,
                    pressedBorderColor,
                    pressedBorderWidth,
                    pressedRadii,
                    pressedRadius,
                    shape,
                    wrapShape,
                    shadow
                )
            ) {
                applyViewStyle(
                    view,
                    solidColor,
                    backgroundColor,
                    selectedColor,
                    borderColor,
                    borderWidth,
                    radii,
                    radius,
                    rippleColor,
                    pressedColor,
                    pressedBorderColor,
                    pressedBorderWidth,
                    pressedRadii,
                    pressedRadius,
                    shape,
                    wrapShape,
                    shadow
                )
            }
        }
    }

    companion object {
        /** 为true时，带圆角配置的DraweeView也强制使用自定义Drawable作为背景 */
        private var sPreferDrawable = false

        /**
         * 创建状态化的Drawable
         * normalDrawable 普通状态Drawable
         * selectedDrawable 选择状态Drawable
         * pressedDrawable 按压状态Drawable
         * 注意：三者都为null时返回null；normalDrawable为null时用空的ColorDrawable作为普通状态
         */
        fun createStateList(
            normalDrawable: Drawable?,
            selectedDrawable: Drawable?,
            pressedDrawable: Drawable?
        ): StateListDrawable? {
            if (normalDrawable == null && selectedDrawable == null && pressedDrawable == null) {
                return null
            }
            // StateListDrawable uses the first entry whose states match, so order sets priority:
            // selected or checked beats pressed, pressed beats normal, and the empty-state entry
            // catches disabled views.
            val stateList = StateListDrawable()
            if (selectedDrawable != null) {
                stateList.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_selected
                    ),
                    selectedDrawable
                )
                stateList.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_checked
                    ),
                    selectedDrawable
                )
            }
            if (pressedDrawable != null) {
                stateList.addState(
                    intArrayOf(
                        android.R.attr.state_enabled,
                        android.R.attr.state_pressed
                    ),
                    pressedDrawable
                )
            }

            if (normalDrawable != null) {
                stateList.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
                stateList.addState(intArrayOf(), normalDrawable)
            } else {
                // 强制创建一个普通状态
                val colorDrawable = CardViewHelper.createColorDrawable()
                // Without this entry, states with no match would draw nothing, e.g. when only
                // pressed is given.
                stateList.addState(intArrayOf(android.R.attr.state_enabled), colorDrawable)
                stateList.addState(intArrayOf(), colorDrawable)
                return stateList
            }

            return stateList
        }
    }

}
