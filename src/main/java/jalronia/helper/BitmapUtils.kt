/*
 * Stateless bitmap helpers. One keeps the top rows of an image by a height fraction. The other
 * recycles a possibly null bitmap and only logs any exception.
 */
package jalronia.helper

import android.graphics.Bitmap

/**
 * Bitmap工具类
 */
object BitmapUtils {

    /**
     * 裁剪bitmap高度
     * @param originBitmap 原始bitmap
     * @param heightPercent 高度百分比 (0.0-1.0)
     * @return 裁剪后的bitmap
     */
    fun cropHeight(originBitmap: Bitmap, heightPercent: Float): Bitmap {
        if (heightPercent >= 1.0f) {
            return originBitmap
        }

        val originWidth = originBitmap.width
        val originHeight = originBitmap.height
        // The product is truncated toward zero, so a 301-pixel-tall image at 0.5 keeps 150 rows,
        // starting from row 0.
        val targetHeight = (originHeight * heightPercent).toInt()

        return Bitmap.createBitmap(originBitmap, 0, 0, originWidth, targetHeight)
    }

    /**
     * 释放bitmap资源
     */
    fun recycleBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            try {
                it.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
