/*
 * Final FontStyle subclass with a private concurrent instance map sized for 256.
 */
package app.style3

import java.util.concurrent.ConcurrentHashMap

/**
 * 形状样式
 */
class ShapeStyle : FontStyle() {

    companion object {
        private const val serialVersionUID = 1L
        private val cache5 = ConcurrentHashMap<String, ShapeStyle>(256)
    }
}
