/*
 * Serializable FontStyle subtype; its companion map is named instances3 and maps String to
 * LetterSpacingStyle, capacity 8.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class LetterSpacingStyle : FontStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances3 = ConcurrentHashMap<String, LetterSpacingStyle>(8)
    }
}
