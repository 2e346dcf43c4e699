package style.render

import android.widget.LinearLayout

/**
 * Narrows the style render to LinearLayout subclasses; renders them as any view group.
 */
open class LinearLayoutStyleRender<V : LinearLayout> : ViewGroupStyleRender<V>()
