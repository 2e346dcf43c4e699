/*
 * Final serializable style whose value may be of any type.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 文字修饰
 *
 * 用于表示文字相关的修饰样式值
 */
class TextDecoration : AbsStyle<Any>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L

        /** 文字修饰取值 */
        private val NONE = "none"
        /**
         * Like NONE, these match CSS text-decoration keywords and are private to this class.
         */
        private val UNDERLINE = "underline"
        private val OVERLINE = "overline"
        private val LINE_THROUGH = "line-through"

        /**
         * Concurrent map created with the default capacity.
         */
        private var cache = ConcurrentHashMap<String, TextDecoration>()
    }
}
