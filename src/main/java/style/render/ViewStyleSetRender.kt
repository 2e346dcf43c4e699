/*
 * Binds a RenderParams, which carries a StyleSet and a layoutSetter, onto an Android View. bind is
 * the entry point: it runs applyStyleParams inside a catch-all that reports any Throwable to
 * ExceptionReporter, so a failing style pass does not reach the caller. applyStyleParams drives
 * params.layoutSetter through a fixed sequence of calls on one LayoutParams object. The sequence
 * branches on whether the view is a YogaNodeProvider and whether its parent is an AbsYogaLayout,
 * and then decides whether to reassign the view's layoutParams. Each public render or should
 * method forwards to a protected open hook, so subclass overrides take effect through them. Debug
 * builds append entries to the view's RecordTags record.
 */
package style.render

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.StyleSet
import app.globals.AppGlobals
import com.velreren.baselib.utils.ExceptionReporter
import app.style3.BorderStyle2
import app.style3.ExtendedStyle
import com.velreren.qyui.style.css.AlignStyle
import com.velreren.qyui.style.css.PaddingStyle
import app.style3.GenericStyle
import app.style3.NumericStyle
import app.style3.PaddingStyle2
import app.style3.ScaleLevel
import app.style3.ScaleType
import app.style3.TransformStyle
import danmaku.listener.QYStyleable
import ui.layout.YogaNodeProvider

/**
 * 视图样式设置渲染器
 *
 * @param V 目标视图类型
 */
open class ViewStyleSetRender<V : View> : ViewBinder<V> {

    companion object {
        private const val LOG_TAG = "ViewStyleSetRender"

        /**
         * 创建颜色状态列表
         *
         * @param normalColor 普通状态颜色
         * @param pressedColor 按下状态颜色
         * @param selectedColor 选中状态颜色
         * @return null
         */
        fun createColorStateList(
            normalColor: NumericStyle?,
            pressedColor: NumericStyle?,
            selectedColor: NumericStyle?
        ): ColorStateList? {
            return null
        }
    }

    /**
     * A single ShapeStyleRenderer is owned by each renderer instance and shared by every view that
     * instance styles; applyBackgroundStyle draws through it.
     */
    val styleCache: ShapeStyleRenderer = ShapeStyleRenderer()

    fun renderBackground(view: V, style: StyleSet) {
        applyBackgroundStyle(view, style)
    }

    /**
     * Called on every background pass before anything else, including when hasBackground is false,
     * so overrides can react to a background being removed.
     */
    open fun onBackgroundChanged(view: V, hasBackground: Boolean) {

    }

    protected open fun applyBackgroundStyle(view: V, style: StyleSet) {
        // When the style set reports no background, only onBackgroundChanged runs; styleCache and
        // the debug record are not touched.
        val hasBackground = style.hasBackground()
        onBackgroundChanged(view, hasBackground)
        if (hasBackground) {
            val backgroundColor = style.backgroundColor
            val backgroundPressedColor = style.backgroundPressedColor
            val backgroundPressedRippleColor = style.backgroundPressedRippleColor
            val backgroundSelectedColor = style.backgroundSelectedColor
            val borderColor = style.borderColor
            val borderWidth = style.borderWidth
            val borderRadius = style.borderRadius

            val pressBorderColor = style.pressBorderColor
            val pressBorderWidth = style.pressBorderWidth
            val pressBorderRadius = style.pressBorderRadius

            val gradientStartColor = style.startColor
            val gradientEndColor = style.endColor

            val gradientAngle = style.gradientAngle

            val borderStartColor = style.borderStartColor
            val borderEndColor = style.borderEndColor
            val borderGradientAngle = style.borderGradientAngle

            val shadow = style.backgroundShadow
            val backgroundGradient = style.backgroundGradient

            val contentColor = style.color
            styleCache.applyStyle(
                view,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
            )
            if (AppGlobals.isDebugBuild()) {
                val record = RecordTags.getRecord(view)
                record?.addDebugStyle(style.getCssName(), null)
                record?.addDebugStyle(style.getCssName(), null)
                record?.addDebugStyle(style.getCssName(), null)
                record?.addDebugStyle(style.getCssName(), null)
                record?.addDebugStyle(style.getCssName(), null)
                record?.addDebugStyle(style.getCssName(), null)
                record?.addDebugStyle(style.getCssName(), null)
                record?.addDebugStyle(style.getCssName(), null)
                record?.addDebugStyle(style.getCssName(), null)
            }
        }
    }

    protected open fun applyFlexStyle(view: V, styleSet: StyleSet) {
        // Returns at once when the view is not a YogaNodeProvider or its yogaNode is null.
        val node = (view as? YogaNodeProvider)?.yogaNode ?: return
        val flexAlignSelf = styleSet.flexAlignSelf
        val flexGrow = styleSet.flexGrowStyle
        val flexShrink = styleSet.flexShrinkStyle
        val flexDisplay = styleSet.flexDisplayStyle
        val flexAspectRatio = styleSet.flexAspectRatioStyle

        val flexMargin = styleSet.margin
        val flexPadding = styleSet.padding
        val flexPositionType = styleSet.flexPositionType
        val flexMinWidth = styleSet.minWidth
        val flexMinHeight = styleSet.flexMinHeight
        val flexMaxHeight = styleSet.flexMaxHeight
        val flexMaxWidth = styleSet.maxWidth
        val flexHeight = styleSet.height
        val flexWidth = styleSet.width
        val flexBasis = styleSet.flexBasisStyle
    }

    fun isActionHandled(view: V, action: AlignStyle?): Boolean {
        return canHandleAction(view, action)
    }

    /**
     * The base returns false for every view and action; isActionHandled reports whatever an
     * override returns.
     */
    open fun canHandleAction(view: V, action: AlignStyle?): Boolean {
        return false
    }

    fun renderActions(view: V, action: GenericStyle?) {
        applyActions(view, action)
    }

    /**
     * 应用动作样式
     *
     * @param view 目标视图
     * @param actionStyle 动作样式
     */
    protected open fun applyActions(view: V, actionStyle: GenericStyle?) {
    }

    protected open fun shouldUpdateLayoutParams(
        view: V,
        viewParams: ViewGroup.LayoutParams,
        extendedStyle: ExtendedStyle?
    ): Boolean {
        return false
    }

    protected fun applyLayoutParams(
        view: V,
        viewParams: ViewGroup.LayoutParams,
        paddingStyle: PaddingStyle2?,
        borderStyle: BorderStyle2?,
        realWidth: Int,
        realHeight: Int,
        scaleType: ScaleType?,
        scaleLevel: ScaleLevel?
    ) {

    }

    fun renderLayoutParams(
        view: V,
        viewParams: ViewGroup.LayoutParams,
        paddingStyle: PaddingStyle2?,
        borderStyle: BorderStyle2?,
        realWidth: Int,
        realHeight: Int,
        scaleType: ScaleType?,
        scaleLevel: ScaleLevel?
    ) {
        applyLayoutParams(
            view = view,
            viewParams = viewParams,
            paddingStyle = paddingStyle,
            borderStyle = borderStyle,
            realWidth = realWidth,
            realHeight = realHeight,
            scaleType = scaleType,
            scaleLevel = scaleLevel,
        )
    }

    fun shouldRenderLayout(
        view: V,
        viewParams: ViewGroup.LayoutParams,
        extendedStyle: ExtendedStyle?
    ): Boolean {
        return shouldUpdateLayoutParams(view, viewParams, extendedStyle)
    }

    fun renderFlexStyle(view: V, style: StyleSet) {
        applyFlexStyle(view, style)
    }

    fun renderBorder(
        view: V,
        transformStyle: TransformStyle?,
        scaleType: ScaleType?,
        scaleLevel: ScaleLevel?
    ) {
        applyBorderStyle(
            view = view,
            transformStyle = transformStyle,
            scaleType = scaleType,
            scaleLevel = scaleLevel
        )
    }

    protected open fun applyBorderStyle(
        view: V,
        transformStyle: TransformStyle?,
        scaleType: ScaleType?,
        scaleLevel: ScaleLevel?
    ) {
    }

    fun renderPadding(view: V, styleSet: PaddingStyle?) {
        clearPadding(view, styleSet)
    }

    protected open fun clearPadding(view: V, styleSet: PaddingStyle?) {
        // Padding is reset only when at least one side is nonzero, and never for QYStyleable
        // views. For example, padding (8, 0, 8, 0) on a plain View becomes (0, 0, 0, 0), while the
        // same padding on a QYStyleable view is kept.
        if (view.paddingLeft != 0 || view.paddingTop != 0 || view.paddingRight != 0 || view.paddingBottom != 0) {
            if (view is QYStyleable) return
            view.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * 应用样式参数到视图
     * 这个方法设置视图的样式属性，包括尺寸、布局等
     *
     * @param v 目标视图
     * @param params 样式参数
     */
    protected open fun applyStyleParams(v: V, params: RenderParams) {
        // When the view has no layout params yet, a WRAP_CONTENT MarginLayoutParams is built. It
        // reaches the view only if a later branch assigns it.
        var layoutParams = v.layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // These values are taken before layoutSetter mutates the object, so a size change can be
        // detected by comparison. For example, a width of WRAP_CONTENT before and 120 after counts
        // as changed.
        val realWidthBeforeUpdate = layoutParams.width
        val realHeightBeforeUpdate = layoutParams.height

        var sizeChanged = false
        if (v is YogaNodeProvider) {
            val preServerWidth: Boolean?
            if (v.parent !is AbsYogaLayout) {
                preServerWidth = params.layoutSetter
                    .isAnimatingIn(this, v, layoutParams, params)
                params.layoutSetter
                    .animateIn(this, v, layoutParams, params)
                params.layoutSetter
                    .scaleIn(this, v, layoutParams, params)
                params.layoutSetter
                    .animateOut(this, v, layoutParams, params)
                params.layoutSetter
                    .reset(this, v, layoutParams, params)
            } else {
                // Inside an AbsYogaLayout parent, preServerWidth stays null, scaleIn is skipped
                // for ViewGroups, and scaleIn runs before animateIn rather than after it.
                preServerWidth = null
                if (v !is ViewGroup) {
                    params.layoutSetter
                        .scaleIn(this, v, layoutParams, params)
                }
                params.layoutSetter
                    .animateIn(this, v, layoutParams, params)
            }
            params.layoutSetter
                .scaleOut(this, v, layoutParams, params)
            if (preServerWidth != null) {
                // Kotlin's infix or on Boolean does not short-circuit, so isAnimatingOut is always
                // called, even when preServerWidth is already true.
                val final = preServerWidth or params.layoutSetter
                    .isAnimatingOut(this, v, layoutParams, params) or
                    (realWidthBeforeUpdate != layoutParams.width || realHeightBeforeUpdate != layoutParams.height)
                sizeChanged = final
            } else {
                val final = params.layoutSetter
                    .isAnimatingOut(this, v, layoutParams, params) or
                    (realWidthBeforeUpdate != layoutParams.width || realHeightBeforeUpdate != layoutParams.height)
                sizeChanged = final
            }
            params.layoutSetter
                .fadeIn(this, v, layoutParams, params)

            // In the Yoga branch, the params are reassigned on every pass, whether or not anything
            // changed.
            v.layoutParams = layoutParams
        } else {
            // Views without a Yoga node get the longer sequence: isAnimatingIn, scaleIn,
            // animateOut, reset, scaleOut, fadeOut, isAnimatingOut, fadeIn. Each boolean result
            // and the size comparison are OR-ed into final.
            var final = false

            val widthChanged = params.layoutSetter
                .isAnimatingIn(this, v, layoutParams, params)
            final = final or widthChanged
            params.layoutSetter
                .scaleIn(this, v, layoutParams, params)
            params.layoutSetter
                .animateOut(this, v, layoutParams, params)

            params.layoutSetter
                .reset(this, v, layoutParams, params)

            params.layoutSetter
                .scaleOut(this, v, layoutParams, params)

            params.layoutSetter
                .fadeOut(this, v, layoutParams, params)

            val heightChanged = params.layoutSetter
                .isAnimatingOut(this, v, layoutParams, params)
            final = final or heightChanged

            final = final or (realWidthBeforeUpdate != layoutParams.width || realHeightBeforeUpdate != layoutParams.height)

            params.layoutSetter
                .fadeIn(this, v, layoutParams, params)
            // Reassignment happens only when some check reported a change; reassigning through
            // setLayoutParams makes the view request a new layout. If the view had no params and
            // nothing changed, the fallback built above is dropped and the view's layoutParams
            // stays null.
            if (final) {
                v.layoutParams = layoutParams
            }
        }

        // Each entry is keyed by the CSS name. align is recorded with its value, and the other
        // entries are recorded with null. Nothing is recorded when the view has no record.
        if (AppGlobals.isDebugBuild()) {
            val styleSet = params.styleSet
            val record = RecordTags.getRecord(v)
            if (record != null) {
                val cssName = styleSet.getCssName()
                styleSet.width
                record.addDebugStyle(cssName, null)
            }
            if (record != null) {
                val cssName = styleSet.getCssName()
                styleSet.height
                record.addDebugStyle(cssName, null)
            }
            if (record != null) {
                val cssName = styleSet.getCssName()
                styleSet.margin
                record.addDebugStyle(cssName, null)
            }
            record?.addDebugStyle(styleSet.getCssName(), styleSet.align)
            if (record != null) {
                val cssName = styleSet.getCssName()
                styleSet.innerAlign
                record.addDebugStyle(cssName, null)
            }
            if (record != null) {
                val cssName = styleSet.getCssName()
                styleSet.includeFontPadding
                record.addDebugStyle(cssName, null)
            }
            if (record != null) {
                val cssName = styleSet.getCssName()
                styleSet.minWidth
                record.addDebugStyle(cssName, null)
            }
        }
    }

    /**
     * 应用 mqyc 样式
     *
     * @param view 目标视图
     * @param styleSet 样式集
     */
    protected open fun applyMqycStyle(view: V, styleSet: StyleSet?) {
        // Runs only for a non-null style set on a QYStyleable view; otherwise the view is left
        // unchanged.
        if (styleSet != null && view is QYStyleable) {
            styleSet.mQYCStyleSet
            styleSet.mQYCStyleSet
            view.updateMqycStyle(styleSet.mQYCStyleSet)
        }
    }

    fun renderMqyc(view: V, style: StyleSet?) {
        applyMqycStyle(view, style)
    }


    /**
     * 绑定
     */
    override fun bind(v: V, params: RenderParams) {
        // The catch covers Throwable, so errors as well as exceptions are reported under LOG_TAG
        // and then swallowed; a failed pass can leave the view partly styled.
        try {
            applyStyleParams(v, params)
        } catch (e: Throwable) {
            if (e is Exception) {
                ExceptionReporter.report(e, LOG_TAG)
            } else {
                ExceptionReporter.report(e, LOG_TAG)
            }
        }
    }
}
