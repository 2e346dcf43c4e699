package style.render

import com.velreren.qyui.flexbox.yoga.AbsYogaLayout

/**
 * Narrows the style render to flex (yoga) layouts; their flex node is styled by the base render.
 */
open class YogaLayoutStyleRender<V : AbsYogaLayout> : ViewGroupStyleRender<V>()
