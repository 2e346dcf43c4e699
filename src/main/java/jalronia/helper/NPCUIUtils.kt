/*
 * Loads images with Fresco and decides whether an image is light. checkIfImageIsLight first
 * answers from NPCGlobal.gNpcImageLightStateCache. On a miss it fetches the bitmap, copies it and
 * measures its average brightness on the IO dispatcher, so the callback may run off the main
 * thread. A null or empty URL, or a failed load, counts as light.
 */
package jalronia.helper

import jalronia.R
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.velreren.jalronia.model.NPCGlobal
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NPCUIUtils {
    @JvmStatic
    val TAG = "jalronia#" + NPCUIUtils::class.java.simpleName

    /**
     * Brightness is measured on a copy made with the source config. A null bitmap, which
     * BitmapLoadSubscriber passes on failure, reports light.
     */
    private fun onBitmapChecked(callback: (Boolean) -> Unit, bitmap: Bitmap?) {
        if (bitmap != null) {
            val bitmapImg: Bitmap?
            val conf = bitmap.config
            bitmapImg = if (conf != null) {
                bitmap.copy(conf, true)
            } else {
                null
            }
            if (bitmapImg != null) {
                checkBitmapLightStatus(bitmapImg, callback)
            }
        } else {
            callback(true)
        }
    }

    private fun checkBitmapLightStatus(bitmap: Bitmap, callback: (Boolean) -> Unit) {
        // The callback is invoked from an IO worker thread, not the caller's thread, so callers
        // that touch views must switch threads themselves.
        CoroutineScope(Dispatchers.IO).launch {
            Log.i(TAG, "checkBitmapLightStatus start")
            val result = isLightImage(bitmap)
            callback(result)
            Log.i(TAG, "checkBitmapLightStatus end, result $result")
        }
    }

    /**
     * Used as the subscriber's executor, so Fresco's result callbacks run on whichever thread
     * delivers them.
     */
    private fun runDirectly(runnable: Runnable) {
        runnable.run()
    }

    /**
     * For a LinearLayoutManager this is the count of visible rows; for example, positions 3 to 7
     * give 5. Any other layout manager yields 10000.
     */
    fun getItemCount(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
            lastVisibleItem - firstVisibleItem + 1
        } else {
            10000
        }
    }

    fun loadDraweeImage(draweeView: SimpleDraweeView, imageUrl: String?) {
        Log.i(TAG, "loadDraweeImage $imageUrl")
        // A null or empty URL shows the default avatar. Passing the old controller lets Fresco
        // reuse it for the new URI.
        if (imageUrl.isNullOrEmpty()) {
            draweeView.setImageResource(R.drawable.jalronia_default_avatar)
        } else {
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl)
                .setOldController(draweeView.controller)
                .build()
            draweeView.controller = controller
        }
    }

    fun checkIfImageIsLight(imageUrl: String?, callback: (Boolean) -> Unit) {
        Log.i(TAG, "getIfImageIsLightMode $imageUrl")
        if (!imageUrl.isNullOrEmpty() && NPCGlobal.gNpcImageLightStateCache.containsKey(imageUrl)) {
            val result = NPCGlobal.gNpcImageLightStateCache[imageUrl]!!
            Log.i(TAG, "nice, already know result : $result")
            callback(result)
        } else {
            if (!imageUrl.isNullOrEmpty()) {
                loadBitmapFromUrl(imageUrl) {
                    onBitmapChecked(callback, it)
                }
            } else {
                callback(true)
            }
        }
    }

    /**
     * Samples every fourth pixel in each direction and averages luma weighted 0.299, 0.587 and
     * 0.114, ignoring alpha. An average above 100 counts as light. A pixel of 128,128,128 gives
     * 128, which is light; a pixel of 90,90,90 gives 90, which is dark.
     */
    fun isLightImage(bitmap: Bitmap): Boolean {
        val width = bitmap.width
        val height = bitmap.height
        var totalBrightness = 0
        var pixelCount = 0
        Log.i(TAG, "isLightImage start, bitmap size $width $height")
        for (x in 0 until width step 4) {
            for (y in 0 until height step 4) {
                val pixel = bitmap.getPixel(x, y)
                val r = Color.red(pixel)
                val g = Color.green(pixel)
                val b = Color.blue(pixel)
                val brightness = (0.299 * r + 0.587 * g + 0.114 * b).toInt()
                totalBrightness += brightness
                pixelCount++
            }
        }
        val averageBrightness = totalBrightness / pixelCount
        val isBright = averageBrightness > 100
        Log.i(TAG, "isLightImage end, isBright $isBright averageBrightness $averageBrightness")
        return isBright
    }

    /**
     * Fetches the decoded image with a null caller context, and hands the bitmap, or null on
     * failure, to callback through BitmapLoadSubscriber.
     */
    fun loadBitmapFromUrl(url: String, callback: (Bitmap?) -> Unit) {
        Log.i(TAG, "loadBitmapFromUrl  $url")
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
        val dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
        dataSource.subscribe(BitmapLoadSubscriber(url, callback),
            Executor { runDirectly(it) })
    }
}
