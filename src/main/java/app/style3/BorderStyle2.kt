/*
 * Final serializable subclass of BaseStyle that adds a private instance map.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 边框样式类
 *
 * 用于表示边框相关的样式值
 */
class BorderStyle2 : BaseStyle(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Sized for 256 entries.
         */
        private val cache = ConcurrentHashMap<String, BorderStyle2>(256)
    }
}
