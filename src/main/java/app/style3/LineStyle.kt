/*
 * Final serializable style holding an Int numbering value.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 编号样式
 */
class LineStyle : AbsStyle<Int>(), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Private concurrent instance map, capacity 8.
         */
        private val cache = ConcurrentHashMap<String, LineStyle>(8)
    }
}
