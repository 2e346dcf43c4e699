/*
 * A BaseViewRender whose attachRender does nothing, so created renders are not tracked.
 */
package view.render

import android.content.Context
import style.ColorThemeManager

class NoopViewRender constructor(qyUi: ColorThemeManager, context: Context) : BaseViewRender(qyUi, context) {

    override fun <V> attachRender(view: V, render: ViewRender<*>) {
    }

}
