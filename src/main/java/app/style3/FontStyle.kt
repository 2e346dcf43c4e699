/*
 * Open TypedStyle subtype extended by LetterSpacingStyle; its companion keeps a
 * String-to-FontStyle ConcurrentHashMap with capacity 256.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FontStyle : TypedStyle(),Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String,FontStyle>(256)
    }


}
