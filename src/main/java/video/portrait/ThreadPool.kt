package video.portrait

import android.graphics.Bitmap

/**
 * What the splash hands to the portrait video page: the cover it was showing (taken once, then
 * cleared) and the scale the cover was shown at (0.0 when none was given).
 */
class ThreadPool private constructor() {

    @Volatile
    private var bitmap: Bitmap? = null

    @Volatile
    private var scale: Double = 0.0

    fun getBitmap(): Bitmap? = bitmap

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun getScale(): Double = scale

    fun setScale(scale: Double) {
        this.scale = scale
    }

    companion object {
        private val INSTANCE = ThreadPool()

        @JvmStatic
        fun getInstance(): ThreadPool = INSTANCE
    }
}
