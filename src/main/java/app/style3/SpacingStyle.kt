/*
 * Final serializable NumericStyle subclass, so spacing is held as an Int.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 间距相关数值类型样式
 */
class SpacingStyle : NumericStyle(), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Capacity 32.
         */
        private val cache3 = ConcurrentHashMap<String, SpacingStyle>(32)

    }
}
