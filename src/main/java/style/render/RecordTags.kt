/*
 * Attaches a StyleRenderRecord to a View under a fixed tag key and reads it back; setRecord first
 * lets the record bind itself to the view, then stores it.
 */
package style.render

import android.view.View
import resources.ResourceIds
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object RecordTags {
    private val TAG_KEY: Int = ResourceIds.ViewRendererTag
    private val executor: ExecutorService = ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())

    @JvmStatic
    fun getRecord(view: View?): StyleRenderRecord? {
        if (view == null) return null
        val tag = view.getTag(TAG_KEY)
        // A tag of any other type under the key yields null instead of a cast failure.
        return if (tag is StyleRenderRecord) {
            tag as StyleRenderRecord?
        } else null
    }

    @JvmStatic
    fun setRecord(target: View, recoder: StyleRenderRecord) {
        recoder.bindToView(target)
        target.setTag(TAG_KEY, recoder)
    }
}
