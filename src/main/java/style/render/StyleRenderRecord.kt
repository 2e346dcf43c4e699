/*
 * Holds per-view style state: the current and previous StyleSet, plus a change id and server-time
 * stamp that decide whether rendering can be reused, with optional string-keyed tags and debug
 * descriptions. setStyleSet records the stamps that canReuse later compares.
 */
package style.render

import android.view.View
import app.globals.AppGlobals
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import view.render.ViewRender
import java.util.concurrent.ConcurrentHashMap

/* ktlint-disable max-line-length */
class StyleRenderRecord {
    private var styleChangeId: Long = 0
    private var configVersion: Long = 0
    var renderNode: ViewRender<*>? = null
    private var styleSet: StyleSet? = null
    private var previousStyleSet: StyleSet? = null
    private var debugStyles: ConcurrentHashMap<String, String>? = null
    private var tags: ConcurrentHashMap<String, Any>? = null
    /**
     * Only in debug builds, and only when the view's plain tag is empty or already a record, this
     * also sets the unkeyed tag, leaving any other object there alone.
     */
    fun bindToView(view: View) {
        if (AppGlobals.isDebugBuild()) {
            if (view.tag == null || view.tag is StyleRenderRecord) {
                view.tag = this
            }
        }
    }

    /**
     * 判断是否可以复用
     */
    fun canReuse(styleSet: StyleSet): Boolean {
        // Reuse needs lite mode off, reuse not disabled, debugging off, a stored style set equal
        // to the new one, the same changeId, and an unchanged server time since setStyleSet;
        // before any setStyleSet it is false.
        return !(AppGlobals.isLiteMode() ||
                AppGlobals.isStyleReuseDisabled() ||
                debugEnabled ||
                this.styleSet == null ||
                styleSet != this.styleSet ||
                styleChangeId != styleSet.changeId ||
                configVersion != AppGlobals.getServerTime())
    }

    fun setStyleSet(styleSet: StyleSet): StyleRenderRecord {
        previousStyleSet = this.styleSet
        this.styleSet = styleSet
        styleChangeId = this.styleSet!!.changeId
        configVersion = AppGlobals.getServerTime()
        return this
    }


    /**
     * The cast is unchecked, so a value of another type fails only where the caller uses it as T.
     */
    fun <T> getTag(tagKey: String): T? {
        return if (tags != null) {
            tags!![tagKey] as T?
        } else {
            null
        }
    }

    /**
     * Creates the map on first use and returns the value previously stored under the key, or null.
     */
    fun putTag(tagKey: String, tag: Any): Any? {
        if (tags == null) {
            tags = ConcurrentHashMap(8)
        }
        return tags!!.put(tagKey, tag)
    }

    /**
     * Entries are keyed by style name, so a later style with the same name replaces the earlier
     * description.
     */
    fun addDebugStyle(className: String, style: AbsStyle<*>?): StyleRenderRecord {
        if (style != null) {
            if (debugStyles == null) {
                debugStyles = ConcurrentHashMap()
            }
            debugStyles!![style.getName()] = "$className : $style"
        }
        return this
    }

    override fun toString(): String {
        return "StyleRenderRecord{, mStyleSet='$styleSet', debugStyles=$debugStyles}"
    }

    companion object {
        /**
         * Shared by every record; while true, canReuse returns false for all of them.
         */
        @Volatile
        private var debugEnabled = false
    }
}
