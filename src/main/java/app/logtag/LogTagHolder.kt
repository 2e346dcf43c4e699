/*
 * Holds a single nullable tag string in companion state, which setTag overwrites.
 */
package app.logtag

class LogTagHolder {
    companion object {
        private var tag: String? = null
            private set

        fun setTag(s: String?) {
            tag = s
        }
    }
}
