/*
 * Loads a bitmap into an ImageView through the shared image loader and optionally runs it through
 * a BitmapTransform off the main thread. The result is shown only if the view's tag still matches
 * this request. The view and the transform are held weakly, so a pending load keeps neither alive.
 */
package app.layout2

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.widget.ImageView
import com.velreren.qyui.component.TagIds
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

internal class ImageLoadTask(
    imageView: ImageView,
    private val tag: String?,
    private val url: String?,
    listener: BitmapTransform?
) {
    private val listener: WeakReference<BitmapTransform?> = WeakReference(listener)
    private val imageView: WeakReference<ImageView> = WeakReference(imageView)

    private fun createImageListener(): AbstractImageLoader.ImageListener {
        return object : AbstractImageLoader.ImageListener {
            override fun onSuccessResponse(bitmap: Bitmap?, imageUrl: String?) {
                // A null bitmap is ignored, and load errors leave the view unchanged because
                // onErrorResponse does nothing.
                if (bitmap == null) return
                scope.launch(Dispatchers.Main) {
                    // The transform runs on the Default dispatcher; if it returns null, the
                    // untransformed bitmap is shown.
                    withContext(Dispatchers.Default) {
                        try {
                            var output: Bitmap? = bitmap
                            this@ImageLoadTask.listener.get()?.transform(bitmap)?.let {
                                output = it
                            }
                            val result = output
                            if (result != null) {
                                val data = imageView.get()?.getTag(TagIds.imageTag)
                                // only apply when the view still belongs to this request
                                if (data is String && data == tag) {
                                    withContext(Dispatchers.Main) {
                                        imageView.get()?.setImageDrawable(BitmapDrawable(result))
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // ignored: the view keeps its current image
                        }
                    }
                }
            }

            override fun onErrorResponse(errorHttpCode: Int) {
            }
        }
    }

    fun load() {
        val v = imageView.get() ?: return
        // The tag is written before loading starts. A later load on the same view overwrites it,
        // which makes this request's result get dropped.
        v.setTag(TagIds.imageTag, tag)
        v.tag = tag
        // A null or empty url takes the plain loader path; otherwise the url goes through the
        // local cache variant.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(v, createImageListener())
        } else {
            ImageLoader.loadImageWithLocalCacheDir(
                v.context,
                tag,
                url,
                v,
                createImageListener(),
                true
            )
        }
    }
}
