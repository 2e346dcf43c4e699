/*
 * Final serializable GenericStyle subclass with a private instance map.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 样式列表类
 *
 * 用于表示样式列表
 */
class StyleList : GenericStyle(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Initial capacity of 8 entries.
         */
        private val cache = ConcurrentHashMap<String, StyleList>(8)
    }
}
