/*
 * Recolours images with a linear gradient resolved for a theme mode. createGradient builds the
 * shader sized to the target. Both apply methods rasterise their input into a fresh ARGB_8888
 * bitmap, then paint the gradient over it with SRC_IN, so the result keeps the input's alpha and
 * takes the gradient's colours.
 */
package app.layout2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import app.theme2.ThemeMode
import app.ui.theme.UIGradient

object GradientUtils {
    /**
     * 创建线性渐变 Shader
     */
    fun createGradient(
        width: Int,
        height: Int,
        uiGradient: UIGradient,
        mode: ThemeMode
    ): LinearGradient {

        // Orientation picks the gradient line: TL_BR runs corner to corner downward, and BL_TR
        // runs from bottom-left up to top-right. Every other orientation falls back to
        // left-to-right along the top edge, and CLAMP extends the end colours past the line.
        return when (uiGradient.orientation) {
            GradientDrawable.Orientation.TL_BR -> {
                LinearGradient(
                    0f, 0f, width.toFloat(), height.toFloat(),
                    uiGradient.resolveColors(mode),
                    uiGradient.positions,
                    Shader.TileMode.CLAMP
                )
            }

            GradientDrawable.Orientation.BL_TR -> {
                LinearGradient(
                    0f, height.toFloat(), width.toFloat(), 0f,
                    uiGradient.resolveColors(mode),
                    uiGradient.positions,
                    Shader.TileMode.CLAMP
                )
            }

            else -> {
                LinearGradient(
                    0f, 0f, width.toFloat(), 0f,
                    uiGradient.resolveColors(mode),
                    uiGradient.positions,
                    Shader.TileMode.CLAMP
                )
            }
        }
    }

    /**
     * 将渐变应用到 Bitmap
     */
    fun applyGradientToBitmap(
        originalBitmap: Bitmap,
        uiGradient: UIGradient,
        mode: ThemeMode
    ): Bitmap {

        val width = originalBitmap.width
        val height = originalBitmap.height
        val gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(gradientBitmap)
        // The original is copied first so that SRC_IN has its pixels to mask against; the source
        // bitmap itself is left untouched.
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)
        val paint = Paint().apply {
            shader = createGradient(width, height, uiGradient, mode)
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        canvas.drawRect(0f, 0f, width * 1.0f, height * 1.0f, paint)
        return gradientBitmap
    }

    /**
     * 将渐变应用到 Drawable
     */
    fun applyGradientToDrawable(
        drawable: Drawable,
        uiGradient: UIGradient,
        mode: ThemeMode
    ): Drawable {
        // Drawables whose intrinsic size is zero or negative fall back to their bounds, with at
        // least 1 pixel per side. For example, an intrinsic width of -1 with empty bounds gives a
        // width of 1.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.takeIf { it > 0 } ?: drawable.bounds.width().coerceAtLeast(1),
            drawable.intrinsicHeight.takeIf { it > 0 } ?: drawable.bounds.height().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // This changes the passed drawable's own bounds to match the bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        val width = bitmap.width
        val height = bitmap.height
        val shader = createGradient(width, height, uiGradient, mode)
        val paint = Paint().apply {
            setShader(shader)
            setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        }
        canvas.drawRect(0f, 0f, width * 1.0f, height * 1.0f, paint)
        return BitmapDrawable(null, bitmap)
    }
}
