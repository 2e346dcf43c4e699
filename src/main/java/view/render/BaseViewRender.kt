/*
 * Creates or reuses one render object per Android view and picks a style binder by the view's
 * kind. Each on* method reads the view's style record and returns the render node already stored
 * there. If there is none, it builds a ViewRender or a CombinedTextViewRender tied to the record,
 * the view and the theme. How a new render is attached is left to subclasses. Binders come from
 * one RenderManager held in the companion, which every instance shares.
 */
package view.render

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView
import style.ColorThemeManager
import style.render.RecordTags
import style.render.StyleRenderRecord
import style.render.ViewBinder
import com.velreren.qyui.style.theme.CssTheme as StyleTheme
import com.velreren.qyui.style.theme.ThemeManager as ThemeRegistry

abstract class BaseViewRender constructor(qyUi: ColorThemeManager, context: Context) {

    val theme: StyleTheme? = qyUi.currentTheme()
    private val themeName: String = qyUi.themeName()
    private val handler: Handler = Handler(Looper.getMainLooper())

    init {
        theme?.refresh()
    }

    private val manager: RenderManager = getSharedManager()

    private fun createCombinedTextRender(view: CombinedTextView, r: StyleRenderRecord): CombinedTextViewRender<CombinedTextView> {
        val render = CombinedTextViewRender<CombinedTextView>(r)
        render.theme = this.theme
        if (render.theme == null) {
            // When the current theme is null, the render uses the registry entry found under the
            // theme name captured at construction.
            render.theme = ThemeRegistry.INSTANCE.findTheme(themeName, false)
        }
        render.view = view
        r.renderNode = render
        attachRender(view, render)
        return render
    }

    private fun <V : View> createRender(view: V, r: StyleRenderRecord): ViewRender<V> {
        val render = ViewRender<V>(r)
        r.renderNode = render
        render.theme = this.theme
        if (render.theme == null) {
            render.theme = ThemeRegistry.INSTANCE.findTheme(themeName, false)
        }
        render.view = view
        attachRender(view, render)
        return render
    }

    /**
     * A view with no stored record gets a fresh StyleRenderRecord. That record is tied to the view
     * only when a render stores it through RecordTags.setRecord.
     */
    private fun <V : View> getRecorder(view: V): StyleRenderRecord {
        return RecordTags.getRecord(view) ?: StyleRenderRecord()
    }

    fun <V : View> onView(v: V): CssRenderable<*> {
        return onView(v, null)
    }

    fun <V : View> onView(v: V, binder: ViewBinder<V>?): CssRenderable<*> {
        val record = getRecorder(v)
        // An existing render node is returned as it is, so binder is used only the first time a
        // view is seen, and later calls keep whatever styleRender was set then. With no binder,
        // the manager picks one by the view's exact class.
        val render = record.renderNode as ViewRender<V>? ?: createRender(v, record).apply {
            if (binder == null) {
                this.styleRender = manager.findRender(v)
            } else {
                this.styleRender = binder
            }
            record.renderNode = this
        }
        return render
    }

    fun <V : ImageView> onImage(v: V): CssRenderable<*> {
        val record = getRecorder(v)
        val render = record.renderNode as ViewRender<V>? ?: createRender(v, record).apply {
            this.styleRender = manager.findImageRender(v)
        }
        return render
    }

    fun <V : LinearLayout> onLayout(v: V): CssRenderable<*> {
        val record = getRecorder(v)
        val render = record.renderNode as ViewRender<V>? ?: createRender(v, record).apply {
            this.styleRender = manager.findLinearRender(v)
        }

        return render
    }

    fun <V : TextView> onText(v: V): CssRenderable<*> {
        val record = getRecorder(v)
        val render = record.renderNode as ViewRender<V>? ?: createRender(v, record).apply {
            this.styleRender = manager.findTextRender(v)
        }
        return render
    }

    fun <V : AbsYogaLayout> onYogaLayout(v: V): CssRenderable<*> {
        val record = getRecorder(v)
        val render = record.renderNode as ViewRender<V>? ?: createRender(v, record).apply {
            this.styleRender = manager.findYogaRender(v)
        }
        return render
    }

    fun <V : CombinedTextView> onCombinedText(v: V): CssRenderable<*> {
        val record = getRecorder(v)
        // A new render here is the combined-text kind, which keeps the text and icon records. If
        // the record already holds a plain ViewRender from onView, that one is returned instead.
        val render = record.renderNode as ViewRender<V>? ?: createCombinedTextRender(v, record).apply {
            this.styleRender = manager.findCombinedTextRender(v)
        }
        return render
    }

    protected fun getSharedManager(): RenderManager {
        return defaultManager
    }

    /**
     * Called once for each newly created render, after its theme and view are set. Subclasses
     * decide whether to track it.
     */
    protected abstract fun <V> attachRender(view: V, render: ViewRender<*>)

    companion object BaseViewRenderCompanion {
        private val defaultManager = RenderManager()
    }

}
