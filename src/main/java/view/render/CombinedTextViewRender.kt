/*
 * Extends ViewRender for CombinedTextView, keeping separate style records inside the view's main
 * record for the text part under tag "T" and the icon part under tag "I". A style is skipped only
 * when the main record is reusable, the text is visible and the text record is reusable. The icon
 * is rebound whenever its record is missing or stale, or the icon view type changed.
 */
package view.render

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.CombinedTextView
import style.render.CombinedTextViewStyleRender
import style.render.RecordTags
import style.render.RenderParams
import style.render.StyleApplyMode
import style.render.StyleRenderRecord

class CombinedTextViewRender<V : CombinedTextView> constructor(recorder: StyleRenderRecord) : ViewRender<V>(recorder) {

    private var hasIcon = false

    /**
     * Example: with the same style set but the text hidden, this returns false, so the whole style
     * is applied again.
     */
    override fun shouldApply(view: V, recorder: StyleRenderRecord, styleSet: StyleSet): Boolean {
        if (super.shouldApply(view, recorder, styleSet)) {
            if (view.isTextVisible) {
                val tr = recorder.getTag("T") as StyleRenderRecord?
                if (tr != null && tr.canReuse(styleSet)) {
                    return true
                }
            }
        }
        return false
    }

    override fun applyStyle(v: V, params: RenderParams) {
        super.applyStyle(v, params)
        val binder = styleRender
        if (binder is CombinedTextViewStyleRender<*>) {
            // The result of bindText decides whether the applied style set is stored under "T" for
            // the next shouldApply check.
            val shouldHook = (binder as CombinedTextViewStyleRender<V>).bindText(v, params)
            if (shouldHook) {
                recorder.putTag("T", StyleRenderRecord().setStyleSet(params.styleSet))
            }
        }
        if (hasIcon) {
            // Icon styles are found by a name suffix: style set "title" reads "title_icon". If
            // that set is missing, the icon is left untouched.
            val iconStyleSet = theme!!.getStyleSet("${params.styleSet.name}_icon")
            if (iconStyleSet != null) {
                applyIconStyle(iconStyleSet, params.containerViewWidth, params.containerViewHeight)
            }
        }
    }

    fun applyIconStyle(iconStyleSet: StyleSet, containerViewWidth: Int, containerViewHeight: Int) {
        val ir = recorder.getTag("I") as StyleRenderRecord?
        var hasIconViewTypeChanged = view?.isIconViewTypeChanged ?: false
        if (ir == null || !ir.canReuse(iconStyleSet) || hasIconViewTypeChanged) {
            // The change flag is cleared before binding, so it causes a single rebind.
            view?.setIconViewTypeChanged(false)
            if (styleRender is CombinedTextViewStyleRender<*>) {
                val params = RenderParams(iconStyleSet, StyleApplyMode.DEFAULT, containerViewWidth, containerViewHeight)
                val applied = (styleRender as CombinedTextViewStyleRender<V>).bindIcon(view!!, params)
                if (applied) {
                    RecordTags.setRecord(view!!, recorder)
                    recorder.putTag("I", StyleRenderRecord().setStyleSet(iconStyleSet))
                }
            }
        }
    }

    companion object CombinedTextRenderCompanion {

    }

}
