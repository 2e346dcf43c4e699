/*
 * Final serializable NumericStyle subclass, so opacity is held as an Int.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 透明度样式类
 *
 * 用于表示透明度相关的样式值
 */
class OpacityStyle2 : NumericStyle(), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Capacity 32.
         */
        private val cache4 = ConcurrentHashMap<String, OpacityStyle2>(32)

    }
}
