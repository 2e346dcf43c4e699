/*
 * Open serializable BaseStyle subclass, so further edge styles may extend it.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 四边相关
 * 用于标记具有四边相关的样式类属性
 */
open class EdgeStyle : BaseStyle(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Concurrent map, initial capacity 32.
         */
        private val cache = ConcurrentHashMap<String, EdgeStyle>(32)
    }
}
