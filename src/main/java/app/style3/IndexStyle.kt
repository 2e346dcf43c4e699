/*
 * Final serializable style holding an Int used for layer ordering.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 影响层级排序的数字
 *
 * 用于表示影响层级排序的数字相关的样式值
 */
class IndexStyle : AbsStyle<Int>(), Serializable {

    companion object {
        /**
         * Must stay unchanged for saved instances to deserialize.
         */
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, IndexStyle>(8)
    }
}
