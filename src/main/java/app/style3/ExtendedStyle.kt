/*
 * Final serializable subclass of TypedStyle, so its value is a Spacing.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 扩展样式
 */
class ExtendedStyle : TypedStyle(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Initial capacity of 1024 entries.
         */
        private val cache6 = ConcurrentHashMap<String, ExtendedStyle>(1024)
    }
}
