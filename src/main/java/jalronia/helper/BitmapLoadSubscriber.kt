/*
 * Adapts a Fresco bitmap subscription to one nullable callback. A decoded bitmap is passed through
 * unchanged and a failure is passed as null, and each outcome is logged with the requested URL.
 */
package jalronia.helper

import android.graphics.Bitmap
import android.util.Log
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage

class BitmapLoadSubscriber(private val url: String, private val callback: (Bitmap?) -> Unit) :
    BaseBitmapDataSubscriber() {
    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
        Log.i(NPCUIUtils.TAG, "loadBitmapFromUrl onFailureImpl $url")
        callback(null)
    }

    /**
     * The bitmap is handed over as received, so a null result here also reaches the callback as
     * null.
     */
    override fun onNewResultImpl(bitmap: Bitmap?) {
        Log.i(NPCUIUtils.TAG, "loadBitmapFromUrl onNewResultImpl $bitmap, url $url")
        callback(bitmap)
    }
}
