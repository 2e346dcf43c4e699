/*
 * Extends the view renderer with text-specific steps for a TextView. applyStyleParams first runs
 * the base layout-parameter pass unless skipSuper is set, then runs applyStyleSet. applyStyleSet
 * resets the typeface unless the view is tagged to keep it, clears underline and strike-through,
 * sets end ellipsizing, and forwards the mQYC style set to QYTextStyleable views. skipSuper is
 * state held by the renderer instance, so setSkipSuper must be called before bind and stays in
 * force for every later bind until it is changed. Debug builds also append entries to the view's
 * debug record.
 */
package style.render

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiTextView
import app.globals.AppGlobals
import res.ResourceIds
import app.style3.AngleStyle
import app.style3.BackgroundStyle
import app.style3.CountStyle
import app.style3.GenericStyle
import app.style3.IntegerStyle
import app.style3.LineStyle
import app.style3.NameStyle
import app.style3.NumericStyle
import app.style3.OrderStyle
import app.style3.ScaleLevel
import app.style3.ScaleType
import app.style3.TextDecoration
import app.style3.TextGradient
import app.style3.TextLineSpace
import app.style3.TextMaxLines
import app.style3.ScaleStyle as TextScaleStyle
import app.style3.TransformStyle
import app.style3.ZIndexStyle2
import danmaku.listener.QYTextStyleable

/**
 * V accepts any TextView subclass; the QyUiTextView and QYTextStyleable branches are chosen at
 * runtime by type checks on the view.
 */
class TextViewStyleSetRender<V : TextView> : ViewStyleSetRender<V>() {
    
    companion object {
        private const val LOG_TAG2 = "TextViewStyleSetRender"
    }

    /**
     * Read by applyStyleParams on every bind. It is false by default, so the base layout pass runs
     * unless setSkipSuper(true) was called.
     */
    private var skipSuper = false

    private fun applyScaleType(view: TextView, scaleStyle: TextScaleStyle?) {
    }

    private fun applyColors(view: TextView, styleSet: StyleSet) {
        val pressedColor = styleSet.pressedColor
        val selectedColor = styleSet.selectedColor
        val textColor = styleSet.fontColor
        val normalColor = styleSet.color
    }

    private fun clearTextDecoration(view: TextView?, textDecoration: TextDecoration?) {
        // Both paint flags are cleared whatever textDecoration holds. Each flag is written only
        // when it is currently set, and a null view or null paint leaves everything unchanged.
        view?.paint?.let { paint ->
            if (paint.isUnderlineText) {
                paint.isUnderlineText = false
            }
            if (paint.isStrikeThruText) {
                paint.isStrikeThruText = false
            }
        }
    }

    private fun applyTextColor(view: TextView, color: NumericStyle) {
        // getAttribute() must return a Number; any other type makes this cast throw
        // ClassCastException.
        val colorInt = (color.getAttribute() as Number).toInt()
        // setTextColor runs only when the view's current textColors does not equal a single-color
        // list built from colorInt.
        if (view.textColors != ColorStateList.valueOf(colorInt)) {
            view.setTextColor(colorInt)
        }
    }

    private fun applyDefaultTypeface(view: TextView, nameStyle: NameStyle?) {
        // Only the tag string "1" under ResourceIds.defaultFontTag keeps the current typeface. A
        // missing tag or any other value resets it to Typeface.DEFAULT, so a custom typeface is
        // lost on each style pass unless the view carries that tag.
        val defaultFont = view.getTag(ResourceIds.defaultFontTag)?.toString()
        if ("1" == defaultFont) {
            return
        }
        view.typeface = Typeface.DEFAULT
    }

    private fun applyFontFamily(view: TextView, fontFamily: BackgroundStyle?) {
    }

    @SuppressLint("WrongConstant")
    private fun applyFontWeight(view: TextView, fontWeight: CountStyle?,
                                 fontStyle: IntegerStyle?) {
    }

    private fun applyEllipsizeEnd(view: V, hiddenWhenTruncated: LineStyle?) {
        // QyUiTextView has its endTruncateVisible flag turned off before ellipsizing is set. Every
        // TextView ends up truncating at the end, regardless of the argument.
        if (view is QyUiTextView) {
            view.endTruncateVisible = false
        }
        view.ellipsize = TextUtils.TruncateAt.END
    }

    private fun applyLineSpacing(view: TextView, textLineSpace: TextLineSpace?) {
    }

    private fun applyTextColorVariant(view: TextView, normalColor: NumericStyle, pressedColor: NumericStyle,
                                      selectedColor: NumericStyle) {
        applyTextColor(view, normalColor)
    }

    private fun applyBackground(view: V, style: GenericStyle?) {
        applyActions(view, style)
    }

    private fun applyMinMaxWidth(view: V, borderColor: TextGradient?) {
    }

    private fun applyTextLines(view: TextView, borderStartColor: TextMaxLines?) {
    }

    private fun applyTextAlign(view: TextView, align: OrderStyle?) {
    }

    private fun applyTextShadow(view: TextView, textShadow: ZIndexStyle2?) {
    }

    private fun applyTextGradient(
        view: TextView,
        borderGradientAngle: AngleStyle?,
        gradientSize: ScaleType?,
        gradientStyle: ScaleLevel?,
    ) {
    }

    protected fun applyStyleSet(
        view: V,
        styleSet: StyleSet,
    ) {
        val fontSize = styleSet.fontSize
        val fontFamily = styleSet.fontFamily
        val textMaxLines = styleSet.textMaxLines
        val textLines = styleSet.textLines
        val textLineSpace = styleSet.textLineSpace
        val textAlign = styleSet.textAlign
        val innerAlign = styleSet.innerAlign
        val fontWeight = styleSet.fontWeight
        val fontStyle = styleSet.fontStyle
        val textDecoration = styleSet.textDecoration
        val includeFontPadding = styleSet.includeFontPadding
        val minWidth = styleSet.minWidth
        val maxWidth = styleSet.maxWidth
        val textShadow = styleSet.textShadow
        val textGradient = styleSet.textGradient
        val lineBreak = styleSet.lineBreak
        val scaleType = styleSet.scaleType
        val scaleLevel = styleSet.scaleLevel
        applyFontFamily(view, null)
        applyDefaultTypeface(view, null)
        applyFontWeight(view, null, null)
        applyTextAlign(view, null)
        applyTextLines(view, null)
        applyLineSpacing(view, null)

        applyBackground(view, null)
        applyColors(view, styleSet)
        clearTextDecoration(view, null)
        applyMinMaxWidth(view, null)
        applyTextShadow(view, null)
        applyTextGradient(view, null, null, null)
        applyBorderStyle(view, null, null, null)
        applyScaleType(view, null)

        // This runs after the other local steps on every pass, so end ellipsizing is restored even
        // if an earlier step changed it.
        applyEllipsizeEnd(view, null)
        // The mQYC update comes after all local text steps, so a QYTextStyleable view receives it
        // with those steps already applied.
        if (view is QYTextStyleable) {
            view.updateMqycStyle(styleSet.mQYCStyleSet)
        }

        // Each entry is keyed by the style set's CSS name with a null value. A view with no record
        // gets nothing recorded.
        if (AppGlobals.isDebugBuild()) {
            val record = RecordTags.getRecord(view)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
            record?.addDebugStyle(styleSet.getCssName(), null)
        }
    }

    /**
     * applyBackground here and the base renderActions both dispatch to this override for text
     * views.
     */
    override fun applyActions(view: V, style: GenericStyle?) {
        // Intentionally empty: the base implementation is not used for text views.
    }

    fun setSkipSuper(skip: Boolean) {
        skipSuper = skip
    }

    /**
     * Both applyStyleSet and the base renderBorder reach this override.
     */
    override fun applyBorderStyle(
        view: V,
        transformStyle: TransformStyle?,
        scaleType: ScaleType?,
        scaleLevel: ScaleLevel?
    ) {
        // Intentionally empty: the base implementation is not used for text views.
    }

    /**
     * With skipSuper false, the base pass sets layout params first and the text steps follow. With
     * it true, only the text steps run, and the view's layout params are left as they were.
     */
    override fun applyStyleParams(v: V, params: RenderParams) {
        if (!skipSuper) {
            super.applyStyleParams(v, params)
        }
        applyStyleSet(v, params.styleSet)
    }
}
