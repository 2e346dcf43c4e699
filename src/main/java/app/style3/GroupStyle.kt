/*
 * Open serializable subclass of GenericStyle that adds only a serialization identity and a private
 * instance map.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 群组样式基类
 *
 * 用于标记具有类型化字段的样式类
 */
open class GroupStyle : GenericStyle(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Capacity 8.
         */
        private val cache = ConcurrentHashMap<String, GroupStyle>(8)

    }
}
