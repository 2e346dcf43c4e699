/*
 * Gray-mode helpers driven by the home gray strategy from SpeakerConfigUtils: the value 1 or 2
 * turns the mode on, and the value picks which cards are drawn gray. Gray output comes three ways:
 * a zero-saturation color filter on a drawable, an in-place per-pixel rewrite of a bitmap, or a
 * Fresco request that carries BitmapPostprocessor. The load methods build a Drawee controller that
 * reuses the view's old controller, and set it only when a view is given.
 */
package app.imagefx

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import app.image2.BitmapPostprocessor
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.SpeakerConfigUtils

object ImageUtils {

        @JvmStatic
        fun isEnabledMode(): Boolean {
            // True only for strategy 2; strategy 1 turns the platform mode on but fails this
            // check.
            return isPlatformModeEnabled() && SpeakerConfigUtils.getHomeToGrayStrategy() == 2
        }

        @JvmStatic
        fun toGrayscale(drawable: Drawable): Drawable {
            // Saturation 0 removes all color. The filter is set on the given drawable itself, so
            // every user of that instance turns gray, and the same instance is returned.
            val cm = ColorMatrix()
            cm.setSaturation(0F)
            val filter = ColorMatrixColorFilter(cm)
            drawable.setColorFilter(filter)
            return drawable
        }

        /**
         * 选中、勾选或按下时为白色，否则为灰色
         */
        val tabTextColor: ColorStateList
            get() {
                val states = arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_pressed)
                )
                // Each color pairs by index with the state row at the same position, and the list
                // uses the first row that matches the view's state.
                val colors = intArrayOf(
                    Color.parseColor("#AAAAAA"),
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#AAAAAA"),
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#AAAAAA"),
                    Color.parseColor("#FFFFFF")
                )
                return ColorStateList(states, colors)
            }

        /**
         * 按亮度权重把像素转为灰度，保留透明度
         */
        private fun toGrayPixel(pixel: Int): Int {
            // Alpha is masked off first and OR-ed back unchanged.
            val alpha = 0xFF000000.toInt() and pixel
            val red = pixel shr 16 and 0xFF
            val green = pixel shr 8 and 0xFF
            val blue = pixel and 0xFF
            // These Rec. 709 luma weights sum to 1, which keeps gray within 0 to 255. Pure red
            // 0xFFFF0000 gives 255 × 0.2126 = 54 (0x36), so the result is 0xFF363636.
            val gray = (red * 0.2126 + green * 0.7152 + blue * 0.0722).toInt()
            return alpha or (gray shl 16) or (gray shl 8) or gray
        }

        @JvmStatic
        fun grayscaleBitmap(bitmap: Bitmap) {
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            var x = 0
            while (x < w) {
                var y = 0
                while (y < h) {
                    // The buffer is row-major with stride w, so the index is y * w + x even though
                    // x is the outer loop.
                    val index = y * w + x
                    val pixel = pixels[index]
                    pixels[index] = toGrayPixel(pixel)
                    y++
                }
                x++
            }
            try {
                // setPixels throws IllegalStateException on an immutable bitmap. In that case the
                // bitmap is left unchanged and the error is printed only in debug builds.
                bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            } catch (e: IllegalStateException) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun loadImage(
            view: SimpleDraweeView?,
            url: Uri,
            enableGrayScale: Boolean,
            controllerListener: BaseControllerListener<ImageInfo>?
        ) {
            val builder = ImageRequestBuilder.newBuilderWithSource(url)
            if (enableGrayScale) {
                builder.setPostprocessor(BitmapPostprocessor())
            }
            var controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(view?.controller)
                .setImageRequest(builder.build()) as PipelineDraweeControllerBuilder
            // The listener is attached only when one is given.
            controllerBuilder = if (controllerListener != null) {
                controllerBuilder.setControllerListener(controllerListener)
            } else {
                controllerBuilder
            }
            // With a null view, no controller is built and nothing loads.
            if (view != null) {
                view.controller = controllerBuilder.build()
            }
        }

        @JvmStatic
        fun loadGrayImage(view: SimpleDraweeView?, url: Uri?) {
            val builder = ImageRequestBuilder.newBuilderWithSource(url)
            // Unlike loadImage, this always attaches the gray postprocessor.
            builder.setPostprocessor(BitmapPostprocessor())
            val controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view?.controller)
                .setImageRequest(builder.build()) as PipelineDraweeControllerBuilder
            if (view != null) {
                view.controller = controller.build()
            }
        }

        @JvmStatic
        fun shouldShowCard(page: Page?, card: Card?, block: Block?): Boolean {
            val grayStrategy = SpeakerConfigUtils.getHomeToGrayStrategy()
            // Strategy 2 grays a null page and any page whose page_t is one of the four listed
            // types.
            return if (grayStrategy == 2) {
                page == null ||
                        page.pageBase.page_t == "qy_home" ||
                        page.pageBase.page_t == "waterfall" ||
                        page.pageBase.page_t == "common_waterfall" ||
                        page.pageBase.page_t == "category_home"
            } else if (grayStrategy == 1) {
                if (page == null) {
                    false
                } else {
                    // Strategy 1 grays only the first three cards (index 0 to 2) of a head page,
                    // meaning one with page_st "0" or page_t qy_home. A card not found in cardList
                    // yields -1, which also passes.
                    val isHead = "0" == page.pageBase.page_st || page.pageBase.page_t == "qy_home"
                    val pos = page.cardList.indexOf(card)
                    isHead && pos < 3
                }
            } else {
                false
            }
        }

        /**
         * 灰度策略为1或2时启用
         */
        @JvmStatic
        fun isPlatformModeEnabled(): Boolean {
            // Reads the strategy on every call; nothing is cached here.
            val grayStrategy = SpeakerConfigUtils.getHomeToGrayStrategy()
            return grayStrategy == 1 || grayStrategy == 2
        }
}
