/*
 * Final serializable style holding an Int used for ordering.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 排序相关数值类型样式
 *
 * 用于表示排序相关的数值类型样式值
 */
class OrderStyle : AbsStyle<Int>(), Serializable {

    companion object {
        /**
         * Must stay unchanged for saved instances to deserialize.
         */
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, OrderStyle>(8)
    }
}
