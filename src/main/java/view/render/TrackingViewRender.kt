/*
 * A BaseViewRender that keeps weak references to each render it creates, so tracking does not keep
 * them alive. release acts once, clearing the list and refreshing the theme.
 */
package view.render

import android.content.Context
import style.ColorThemeManager
import java.lang.ref.WeakReference
import java.util.LinkedList

class TrackingViewRender constructor(qyUi: ColorThemeManager, context: Context) : BaseViewRender(qyUi, context) {

    private var released = false
    private val pendingRenders: MutableList<WeakReference<ViewRender<*>>> = LinkedList()

    override fun <V> attachRender(view: V, render: ViewRender<*>) {
        pendingRenders.add(WeakReference(render))
    }

    fun release() {
        if (!released) {
            released = true
            pendingRenders.clear()
            theme?.refresh()
        }
    }

}
