/*
 * Final serializable BaseStyle subclass with its own private instance map.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 外边距样式类
 *
 * 用于表示外边距相关的样式值
 */
class MarginStyle2 : BaseStyle(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Sized for 256 entries.
         */
        private val cache = ConcurrentHashMap<String, MarginStyle2>(256)
    }
}
