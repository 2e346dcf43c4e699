/*
 * Final serializable NumericStyle subclass, so its value is an Int.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 列表相关数值类型样式
 */
class ListStyle : NumericStyle(), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Capacity 32 entries.
         */
        private val cache2 = ConcurrentHashMap<String, ListStyle>(32)

    }
}
