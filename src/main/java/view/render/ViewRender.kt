/*
 * Binds a theme style set to one view through its ViewBinder and records what was applied, so the
 * same style set is not bound twice. A CSS class resolves through the theme to a style set, then
 * to RenderParams, then to the binder. After binding, the style set is saved in the recorder and
 * the recorder is attached to the view.
 */
package view.render

import android.view.View
import android.view.ViewGroup
import app.layout2.Logger2
import com.velreren.qyui.style.StyleSet
import style.render.RecordTags
import style.render.RenderParams
import style.render.StyleApplyMode
import style.render.StyleRenderRecord
import style.render.ViewBinder
import com.velreren.qyui.style.theme.CssTheme as StyleTheme

/**
 *   Description: 视图渲染器
 */
open class ViewRender<V : View> constructor(val recorder: StyleRenderRecord) : CssRenderable<V> {

    var styleRender: ViewBinder<in V>? = null
    var view: V? = null
    var theme: StyleTheme? = null
    private var params: RenderParams? = null

    override fun applyCss(s: String?, cssClassName: String) {
        // The container width and height are both passed as the wrap-content constant.
        this.renderFromTheme(s, cssClassName, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun applyCssClass(cssClassName: String) {
        this.applyCss(null, cssClassName)
    }

    // 记录的样式相同时返回 true，跳过渲染
    protected open fun shouldApply(view: V, recorder: StyleRenderRecord, styleSet: StyleSet): Boolean {
        return recorder.canReuse(styleSet)
    }

    open fun applyStyle(v: V, params: RenderParams) {
        styleRender!!.bind(v, params)
    }

    open fun render(styleSet: StyleSet, containerViewWidth: Int, containerViewHeight: Int) {
        renderParams(RenderParams(styleSet, StyleApplyMode.DEFAULT, containerViewWidth, containerViewHeight))
    }

    open fun renderParams(params: RenderParams) {
        val v = view!!
        val styleSet = params.styleSet
        // True here means the recorded style already matches, so nothing is bound and the stored
        // params stay unchanged.
        if (shouldApply(v, recorder, styleSet)) {
            return
        }
        this.params = params
        // Binding comes before the style set is recorded, so a bind that throws leaves the old
        // record and the next call tries again.
        applyStyle(v, params)
        // 设置 Recorder
        recorder.setStyleSet(styleSet)
        RecordTags.setRecord(v, recorder)
    }

    open fun renderFromTheme(s: String?, cssClassName: String, containerViewWidth: Int, containerViewHeight: Int) {
        val styleSet = theme?.findClassStyleSet(s, cssClassName)
        // A null theme also ends up here, which logs an error and skips the render.
        if (styleSet == null) {
            Logger2.logError("ViewRender", cssClassName, "'s StyleSet is null. and theme is ", theme)
            return
        }

        this.render(styleSet, containerViewWidth, containerViewHeight)
    }

    companion object ViewRenderCompanion {

    }

}
