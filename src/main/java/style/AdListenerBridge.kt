package style

import android.content.Context
import view.render.BaseViewRender
import view.render.NoopViewRender
import java.util.concurrent.ConcurrentHashMap

/**
 * The entry of the css view renders: [builder] hands out the render factory of a style sheet (a
 * theme by name) or of the current colour theme, one shared factory per theme name.
 */
object AdListenerBridge {

    @JvmStatic
    val builder: Builder = Builder()

    class Builder internal constructor() {

        private val renders = ConcurrentHashMap<String, BaseViewRender>()

        /** The renders of the sheet (theme) named sheetName. */
        fun forSheet(context: Context, sheetName: String): BaseViewRender {
            return renders.getOrPut(sheetName) { NoopViewRender(ColorThemeManager(sheetName), context) }
        }

        /** The renders of the current colour theme. */
        fun forDefault(context: Context): BaseViewRender {
            val manager = ColorThemeManager()
            return renders.getOrPut(manager.themeName()) { NoopViewRender(manager, context) }
        }
    }
}
