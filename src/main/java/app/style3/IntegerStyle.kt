/*
 * Open serializable style holding an Int; subclasses keep that value type.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 数值类型样式基类
 *
 * 用于标记具有类型化字段的样式类
 */
open  class IntegerStyle : AbsStyle<Int>(), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Initial capacity 64 entries.
         */
        private var cache = ConcurrentHashMap<String, IntegerStyle>(64)
    }
}
