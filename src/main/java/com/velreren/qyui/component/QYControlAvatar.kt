/*
 * Avatar image on a drawee view. A size code, or a positive custom width, gives a square pixel
 * size. The shape code picks rounded corners or a circle, and a border colored from the theme
 * follows the current mode. An optional small tag image is drawn as an overlay in the bottom-right
 * corner, taken either from a resource or loaded from a URL in the background. Attributes are read
 * first, then initialize applies size and appearance and clears the tag, and setLayoutParams
 * always replaces the given width and height with the computed size.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.InsetDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import app.theme2.PlayerSettings
import app.theme2.ThemeMode
import app.ui.sizing.Sizing
import app.ui.theme.ClassicTheme
import app.ui.theme.UIColor
import com.facebook.drawee.generic.RoundingParams
import com.velreren.qyui.widget.QYCBaseDraweeView
import danmaku.listener.AdListenerBridge
import font.FontSizeLevelProvider
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

/**
 * QYC 头像控件
 */
class QYControlAvatar : QYCBaseDraweeView, AdListenerBridge {
    /**
     * Size code: 0 to 3 map to 36, 48, 72 and 88px in getBaseSize, and any other value to 48px.
     * Code 0 also turns tag images off.
     */
    private var sizes = 1
    /**
     * 1 gives rounded corners; any other value gives a circle.
     */
    private var shape = 0
    private var allowScale = false
    private var allowScale3XL = false
    /**
     * Theme mode code passed to ThemeMode.fromCode for the border color.
     */
    private var mode = 2
    /**
     * When positive, it replaces the size code completely and is not scaled.
     */
    private var customWidth: Float? = null
    /**
     * The last requested tag URL. Background loads compare against it, so a late result for an
     * older URL is discarded.
     */
    private var tagUrl: String? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        initialize()
    }

    override fun applySettings(settings: PlayerSettings?) {
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val ta = context.obtainStyledAttributes(attrs, AttrIds.avatarAttrs)
        val isSystem = ta.getBoolean(AttrIds.avatarSystem, false)
        // A system avatar switches to mode 3, which recolors the border before initialize applies
        // the rest.
        if (isSystem) {
            setQyMode(3)
        }
        sizes = ta.getInt(AttrIds.avatarSizes, 1)
        shape = ta.getInt(AttrIds.avatarShape, 0)
        // Defaults to the current field values, so both scaling flags stay false unless the
        // attributes set them.
        allowScale = ta.getBoolean(AttrIds.avatarAllowScale, allowScale)
        allowScale3XL = ta.getBoolean(AttrIds.avatarAllowScale3XL, allowScale3XL)
        ta.recycle()
    }

    fun initialize() {
        applySize()
        applyAppearance()
        loadTagUrl(null)
    }

    private fun applySize() {
        val sizePx = getBaseSize(sizes).toInt()
        // Only an existing layoutParams is resized; setLayoutParams applies the same size when
        // params are set later.
        layoutParams?.width = sizePx
        layoutParams?.height = sizePx
    }

    private fun applyAppearance() {
        applyPlaceholder()
        applyShape()
        applyBorder()
    }

    private fun applyPlaceholder() {
        hierarchy?.setPlaceholderImage(AdsScheduler.avatarPlaceholder)
    }

    private fun applyShape() {
        if (shape == 1) {
            hierarchy?.roundingParams = RoundingParams.fromCornersRadius(ClassicTheme.INSTANCE.size6.toFloat())
        } else {
            hierarchy?.roundingParams = RoundingParams.asCircle()
        }
    }

    private fun applyBorder() {
        // Scale-down, border width and the color set next all edit the current rounding params, so
        // applyShape must run before this.
        hierarchy?.roundingParams?.setScaleDownInsideBorders(true)
        val borderWidth = ClassicTheme.INSTANCE.size05
        hierarchy.roundingParams?.setBorderWidth(borderWidth.toFloat())
        applyBorderColor()
    }

    private fun applyBorderColor() {
        val baseColor: UIColor = ClassicTheme.INSTANCE.colorSet5
        val borderColor = resolveBorderColor(baseColor, mode)
        val params = hierarchy?.roundingParams ?: return
        params.setBorderColor(borderColor)
        // The edited params are set back on the hierarchy so the width, scale-down and color are
        // applied together.
        hierarchy.roundingParams = params
    }

    private fun resolveBorderColor(color: UIColor, mode: Int): Int {
        return color.resolve(ThemeMode.fromCode(mode))
    }

    private fun loadTagUrl(url: String?) {
        tagUrl = url
        // An empty URL or the smallest size clears the overlay without starting a load.
        if (TextUtils.isEmpty(url) || sizes == 0) {
            clearTagImage()
            return
        }
        ImageLoader.loadImage(context, url, object : AbstractImageLoader.ImageListener {
            override fun onSuccessResponse(bitmap: Bitmap?, s: String?) {
                // url is the value captured at request time. If a newer setTagUrl call has changed
                // tagUrl since then, this result is ignored.
                if (tagUrl != url) return
                if (bitmap != null) {
                    onTagBitmapLoaded(bitmap)
                } else {
                    onTagLoadFailed()
                }
            }

            override fun onErrorResponse(i: Int) {
                if (tagUrl != url) return
                onTagLoadFailed()
            }
        })
    }

    private fun getBaseSize(sizes: Int): Float {
        customWidth?.takeIf { it > 0f }?.let { return it }
        val stringSize = when (sizes) {
            0 -> "36px"
            1 -> "48px"
            2 -> "72px"
            3 -> "88px"
            else -> "48px"
        }
        val newSize = Sizing.fromString(stringSize).size
        // Scaling needs both allowScale and allowScale3XL. LEVEL_1 gives ×1.1, LEVEL_2 ×1.2 and
        // LEVEL_3 or LEVEL_4 ×1.3; for example, a base of 48 at LEVEL_2 becomes 57.6, and callers
        // truncate that to 57.
        return if (!allowScale) {
            newSize
        } else {
            when (ScaleConfig.instance.settings) {
                FontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> if (allowScale3XL) newSize * 1.3f else newSize
                FontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> if (allowScale3XL) newSize * 1.3f else newSize
                FontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> if (allowScale3XL) newSize * 1.2f else newSize
                FontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> if (allowScale3XL) newSize * 1.1f else newSize
                else -> newSize
            }
        }
    }

    private fun getTagSizes(): Int {
        // The tag is 32px on the largest avatar and 26px on all others.
        val stringSizes = if (sizes == 3) "32px" else "26px"
        return Sizing.fromString(stringSizes).size.toInt()
    }

    private fun onTagBitmapLoaded(bitmap: Bitmap) {
        applyTagImage(bitmap)
    }

    private fun onTagLoadFailed() {
        clearTagImage()
    }

    private fun applyTagImage(bitmap: Bitmap) {
        val bitmapDrawable = BitmapDrawable(resources, bitmap)
        val base = getBaseSize(sizes).toInt()
        // Insetting only the left and top by the avatar size minus the tag size leaves a tag-sized
        // square in the bottom-right corner. For example, a base of 48 with a 26 tag gives an
        // inset of 22.
        val inset = base - getTagSizes()
        val drawable = InsetDrawable(bitmapDrawable, inset, inset, 0, 0)
        hierarchy?.setOverlayImage(drawable)
    }

    private fun clearTagImage() {
        hierarchy?.setOverlayImage(null)
    }

    override fun setSizes(sizes: Int) {
        this.sizes = sizes
        applySize()
    }

    fun setShape(shape: Int) {
        this.shape = shape
        applyShape()
    }

    override fun setQyMode(mode: Int) {
        // An unchanged mode skips recoloring.
        if (this.mode != mode) {
            this.mode = mode
            applyBorderColor()
            applyPlaceholder()
        }
    }

    fun setQyAllowScale(allow: Boolean) {
        // Only stores the flag. The size changes at the next applySize or setLayoutParams call.
        this.allowScale = allow
    }

    fun setQyAllowScale3XL(allow: Boolean) {
        this.allowScale3XL = allow
    }

    fun setAvatarImage(resId: Int) {
        setActualImageResource(resId)
    }

    override fun setAvatarUrl(url: String?) {
        setImageURI(url)
    }

    fun setCustomWidth(width: Float) {
        this.customWidth = width
        applySize()
    }

    fun setTagImage(resId: Int) {
        // Resource 0 or size code 0 clears the tag, the same as an empty URL does.
        if (resId == 0 || sizes == 0) {
            clearTagImage()
            return
        }
        val bitmap = BitmapFactory.decodeResource(resources, resId)
        if (bitmap != null) {
            applyTagImage(bitmap)
        } else {
            clearTagImage()
        }
    }

    override fun setTagUrl(url: String?) {
        loadTagUrl(url)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Any width or height set by the caller is overwritten with the avatar size before the
        // params are stored.
        val width = getBaseSize(sizes).toInt()
        params?.width = width
        params?.height = width
        super.setLayoutParams(params)
    }

    private fun setShape(shape: String?) {
        // Unknown or null strings map to 0, which applyShape treats as a circle.
        val value = when (shape) {
            "round" -> 1
            "square" -> 2
            else -> 0
        }
        setShape(value)
    }

    private fun setSizes(sizes: String?) {
        // Unknown or null strings map to code 1, the 48px default.
        val value = when (sizes) {
            "small" -> 0
            "large" -> 2
            "xlarge" -> 3
            else -> 1
        }
        setSizes(value)
    }
}
