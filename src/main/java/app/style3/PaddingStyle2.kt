/*
 * Final serializable BaseStyle subclass with its own private instance map.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 内边距样式类
 *
 * 用于表示内边距相关的样式值
 */
class PaddingStyle2 : BaseStyle(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Sized for 256 entries.
         */
        private val cache = ConcurrentHashMap<String, PaddingStyle2>(256)
    }
}
