/*
 * Open, serializable style carrying a YogaJustify value, the main-axis distribution such as
 * flex-start or space-between.
 */
package app.style3

import com.facebook.yoga.YogaJustify
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 主轴对齐方式
 *
 * 用于表示主轴对齐方式相关的样式值
 */
open  class JustifyStyle2 : AbsStyle<YogaJustify>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Initial capacity 32.
         */
        private val cache = ConcurrentHashMap<String, JustifyStyle2>(32)
    }
}
