/*
 * Loads an image URL into a SimpleDraweeView through ImageLoader using the application context. A
 * private listener answers the result: on success it shows BitmapUtils.toRound of the bitmap, and
 * on failure it shows a given resource id.
 */
package app.protocol

import android.graphics.Bitmap
import app.datetime.BitmapUtils
import com.facebook.drawee.view.SimpleDraweeView
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.context.QyContext

object ImageLoaderHelper {
    fun loadImage(
        view: SimpleDraweeView?,
        imageUrl: String?,
        errorResId: Int
    ) {
        // A null view means no load request is made and nothing is shown.
        view?.let {
            ImageLoader.loadImage(
                QyContext.getAppContext(),
                imageUrl,
                FallbackImageListener(it, errorResId)
            )
        }
    }

    // Shows the fallback resource when loading fails
    private class FallbackImageListener(
        private val view: SimpleDraweeView,
        private val errorResId: Int
    ) : AbstractImageLoader.ImageListener {

        /**
         * The error code is ignored, so every failure shows the same resource.
         */
        override fun onErrorResponse(errorCode: Int) {
            view.setImageResource(errorResId)
        }

        override fun onSuccessResponse(bitmap: Bitmap, url: String) {
            view.setImageBitmap(
                BitmapUtils.toRound(bitmap)
            )
        }
    }
}
