/*
 * Entry points for ImageLoadTask share one Main scope, whose SupervisorJob keeps one failed load
 * from cancelling the others. loadWithoutDir uses jsonData as the tag and passes no url.
 */
package app.layout2

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

internal fun load(
    imageView: ImageView,
    tag: String?,
    url: String?,
    listener: BitmapTransform?
) {
    ImageLoadTask(imageView, tag, url, listener).load()
}

internal fun loadWithoutDir(imageView: ImageView, jsonData: String?, listener: BitmapTransform?) {
    load(imageView, jsonData, null, listener)
}
