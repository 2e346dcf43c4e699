/*
 * Hands out the shared style binder for each kind of view and holds one instance per kind for the
 * manager's lifetime. Apart from findRender, each finder ignores its argument and returns its
 * single instance, so every view of that kind is bound by the same object.
 */
package view.render

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView
import style.render.CombinedTextViewStyleRender
import style.render.ImageStyleRenderer
import style.render.LinearLayoutStyleRender
import style.render.TextViewStyleSetRender
import style.render.ViewBinder
import style.render.ViewStyleSetRender
import style.render.YogaLayoutStyleRender
import java.util.concurrent.ConcurrentHashMap

class RenderManager {

    /**
     * Used by findRender when no entry exists for the view's class.
     */
    private val defaultRender: ViewStyleSetRender<View> = ViewStyleSetRender()
    private val imageRender: ImageStyleRenderer<ImageView> = ImageStyleRenderer()
    private val textRender: TextViewStyleSetRender<TextView> = TextViewStyleSetRender<TextView>()
    private val linearRender: LinearLayoutStyleRender<LinearLayout> = LinearLayoutStyleRender()
    private val combinedTextRender: CombinedTextViewStyleRender<CombinedTextView> = CombinedTextViewStyleRender()
    private val yogaRender: YogaLayoutStyleRender<AbsYogaLayout> = YogaLayoutStyleRender()
    /**
     * Keyed by exact runtime class. findRender does not walk superclasses, so a subclass of a
     * keyed class gets defaultRender.
     */
    private val renderByClass = ConcurrentHashMap<Class<*>, ViewBinder<*>>()

    fun <V : View> findRender(view: V): ViewBinder<in V> {
        val viewClass = view::class.java
        var render = renderByClass[viewClass]
        if (render == null) {
            render = defaultRender
        }
        // The cast is unchecked and holds only if the binder stored under a class accepts that
        // class.
        return render as ViewBinder<in V>
    }

    fun <V : ImageView> findImageRender(view: V): ImageStyleRenderer<in V> {
        return imageRender
    }

    fun <V : TextView> findTextRender(view: V): TextViewStyleSetRender<in V> {
        return textRender
    }

    fun <V : LinearLayout> findLinearRender(layout: V): LinearLayoutStyleRender<in V> {
        return linearRender
    }

    fun <V : CombinedTextView> findCombinedTextRender(view: V): CombinedTextViewStyleRender<in V> {
        return combinedTextRender
    }

    fun <V : AbsYogaLayout> findYogaRender(layout: V): YogaLayoutStyleRender<in V> {
        return yogaRender
    }

}
