/*
 * Final serializable style holding an Int count.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 计数样式类
 *
 * 用于表示计数相关的样式值
 */
class CountStyle : AbsStyle<Int>(), Serializable {

    companion object {
        /**
         * Changing this breaks reading instances serialized under the old value.
         */
        private const val serialVersionUID = 1L
        private var cache = ConcurrentHashMap<String, CountStyle>(8)
    }
}
