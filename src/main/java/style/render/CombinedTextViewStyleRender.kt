package style.render

import android.widget.ImageView
import android.widget.TextView
import com.velreren.qyui.view.CombinedTextView

/**
 * Renders a combined text view: the view itself as a LinearLayout, the text style set on its text
 * view and an icon style set on its icon view.
 */
open class CombinedTextViewStyleRender<V : CombinedTextView> : LinearLayoutStyleRender<V>() {

    private val textRender = TextViewStyleSetRender<TextView>().apply {
        // The layout of the text inside the combined view stays as the view made it.
        setSkipSuper(true)
    }
    private val iconRender = ImageStyleRenderer<ImageView>()

    /**
     * Puts the text styles of params on the text view; true when there is a text view to style.
     */
    fun bindText(view: V, params: RenderParams): Boolean {
        val textView = view.textView ?: return false
        textRender.bind(textView, params)
        return true
    }

    /**
     * Puts the icon style set of params on the icon view; true when there is an icon view to style.
     */
    fun bindIcon(view: V, params: RenderParams): Boolean {
        val iconView = view.iconView ?: return false
        iconRender.bind(iconView, params)
        return true
    }
}
