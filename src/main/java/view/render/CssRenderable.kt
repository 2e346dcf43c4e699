package view.render

import android.view.View

/**
 * A render that puts a css class of the theme on its view of type V, with an optional inline css
 * text on top.
 */
interface CssRenderable<V : View> {

    fun applyCss(s: String?, cssClassName: String)

    fun applyCssClass(cssClassName: String)

    /** The class cssStyle with the inline css style on top. */
    fun applyStyle(style: String?, cssStyle: String) = applyCss(style, cssStyle)

    /** The class cssStyle alone. */
    fun applyDefault(cssStyle: String) = applyCssClass(cssStyle)
}
