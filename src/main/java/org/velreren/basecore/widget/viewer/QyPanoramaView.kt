/*
 * Hosts a GL panorama view in a frame layout, with a placeholder image and a rotation hint (an
 * icon above a text line) drawn over it. The GL view is created on the first loadPanorama or
 * setPanoramaBitmap call, and this view registers itself to receive its degree readings. Each new
 * load or bitmap clears the baseline angles. The next degree reading becomes the new baseline, and
 * a later move of more than 10 on any axis hides the hint. The listener, gyro and resource setters
 * do nothing until the GL view exists.
 */
package org.velreren.basecore.widget.viewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.baselib.utils.display.DisplayUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.widget.panorama.R

class QyPanoramaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), GLPanoramaView.DegreeObserver {

    var glPanoramaView: GLPanoramaView? = null
    private var placeholderView: ImageView? = null
    var rotationHintView: LinearLayout? = null
    var rotationHintIcon: ImageView? = null
    var rotationHintText: TextView? = null
    /**
     * Becomes true only when the hint is actually hidden; while true, onDegreeChanged returns at
     * once, and showing the hint again sets it back to false.
     */
    var rotationHintHide = false
    /**
     * These three hold the baseline angles. They are null after resetInitAngles and are filled
     * from the first degree reading that follows.
     */
    var initX: Double? = null
    var initY: Double? = null
    var initZ: Double? = null

    /**
     * Throws if read before loadPanorama has created the placeholder, because the null field is
     * cast to a non-null type.
     */
    val placeholder: ImageView
        get() = placeholderView as ImageView

    /**
     * A value of -1 makes bindRotationHintIcon return early, so the icon keeps whatever image it
     * already had.
     */
    var rotationHintIconRes: Int = R.drawable.panorama_hint_icon
        set(value) {
            field = value
            bindRotationHintIcon()
        }

    /**
     * If this is null or empty, bindRotationHintText returns before changing anything, so the text
     * view keeps its previous text and style.
     */
    var rotationHintTextStr: String? = context.resources?.getString(R.string.panorama_hint)
        set(value) {
            field = value
            bindRotationHintText()
        }

    /**
     * Type 0 gives a 50dp icon, 15sp text and 8dp top padding. Type 1 gives 40dp, 13sp and 5dp.
     * Any other value keeps the previous sizes.
     */
    var showType: Int = 1
        set(value) {
            field = value
            refreshRotationHint()
        }

    private fun initPanoramaView() {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.CENTER
        glPanoramaView = GLPanoramaView(context).apply {
            // The GL view is added before the placeholder and the hint, so those two later
            // children draw on top of it.
            this@QyPanoramaView.addView(this, params)
            setDegreeObserver(this@QyPanoramaView)
        }
    }

    private fun initRotationHint() {
        rotationHintView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            this@QyPanoramaView.addView(this, params)
        }
        rotationHintIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            rotationHintView?.addView(
                this, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        rotationHintText = TextView(context).apply {
            rotationHintView?.addView(
                this, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        // This runs after both children are attached, so their layoutParams are non-null when
        // bindRotationHintIcon resizes the icon. Before this point the bind methods return early
        // because the views are null.
        refreshRotationHint()
    }

    private fun refreshRotationHint() {
        bindRotationHintIcon()
        bindRotationHintText()
    }

    private fun bindRotationHintText() {
        val textView = rotationHintText ?: return
        val hint = rotationHintTextStr
        if (hint.isNullOrEmpty()) return
        textView.text = hint
        textView.setTextColor(Color.WHITE)
        textView.setShadowLayer(
            DisplayUtils.dip2pxFloat(context, 1.5f),
            0f,
            DisplayUtils.dip2pxFloat(context, 0.5f),
            0x7F000000
        )
        when (showType) {
            0 -> {
                textView.textSize = 15f
                textView.setPadding(0, DisplayUtils.dip2px(textView.context, 8f), 0, 0)
            }
            1 -> {
                textView.textSize = 13f
                textView.setPadding(0, DisplayUtils.dip2px(textView.context, 5f), 0, 0)
            }
            else -> {}
        }
    }

    private fun bindRotationHintIcon() {
        val iconView = rotationHintIcon ?: return
        if (rotationHintIconRes == -1) return
        iconView.setImageResource(rotationHintIconRes)
        // For a showType other than 0 or 1, the image is still set but the icon keeps its current
        // size.
        val size = when (showType) {
            0 -> 50f
            1 -> 40f
            else -> return
        }
        // The size is converted from dp to pixels. For example, 40dp on a density of 2.0 gives
        // 80px.
        iconView.layoutParams.height = DisplayUtils.dip2px(iconView.context, size)
        iconView.layoutParams.width = DisplayUtils.dip2px(iconView.context, size)
    }

    private fun updateRotationHint(flag: Boolean) {
        if (flag) {
            // The hint views are created lazily, the first time the hint is shown.
            if (rotationHintView == null) {
                initRotationHint()
            }
            rotationHintView?.let {
                it.visibility = View.VISIBLE
                rotationHintHide = false
            }
        } else {
            // Only hide the hint while the view is fully visible on screen
            val rect = Rect()
            // If the view is partly off screen, nothing changes and rotationHintHide stays false,
            // so the next degree reading tries to hide the hint again.
            if (getGlobalVisibleRect(rect) && rect.width() >= width && rect.height() >= height) {
                rotationHintView?.let {
                    it.visibility = View.GONE
                    rotationHintHide = true
                }
            }
        }
    }

    fun loadPanorama(url: String?, listener: AbstractImageLoader.ImageListener?) {
        if (glPanoramaView == null) {
            initPanoramaView()
        }
        if (placeholderView == null) {
            // The placeholder is created only here; setPanoramaBitmap never creates it. Its
            // visibility is changed only by the imageLoader callbacks.
            placeholderView = ImageView(context).apply {
                addView(this)
            }
        }
        // The baseline is cleared before loading, so the first reading of the new panorama becomes
        // the reference point.
        resetInitAngles()
        glPanoramaView?.loadPanorama(url, listener)
    }

    fun resetInitAngles() {
        initX = null
        initY = null
        initZ = null
    }

    // Hides the rotation hint once any angle moves more than 10 from its first reading
    override fun onDegreeChanged(x: Double, y: Double, z: Double) {
        if (rotationHintHide) return
        if (initX == null) initX = x
        if (initY == null) initY = y
        if (initZ == null) initZ = z
        // For example, initX = 30.0 and x = 41.5 give deltaX = 11.5, which is over 10, so the hint
        // is hidden.
        val deltaX = initX?.minus(x)?.let { kotlin.math.abs(it) } ?: 0.0
        val deltaY = initY?.minus(y)?.let { kotlin.math.abs(it) } ?: 0.0
        val deltaZ = initZ?.minus(z)?.let { kotlin.math.abs(it) } ?: 0.0
        if (deltaX > 10 || deltaY > 10 || deltaZ > 10) {
            updateRotationHint(false)
        }
    }

    fun getPanoramaLoadListener(): GLPanoramaView.PanoramaLoadListener? {
        return glPanoramaView?.getPanoramaLoadListener()
    }

    fun setGyroAvailable(available: Boolean) {
        DebugLog.d("GLPanoramaView", "setGyroAvailable")
        glPanoramaView?.setGyroAvailable(available)
    }

    fun setGyroEnabled(gyroEnabled: Boolean) {
        glPanoramaView?.setGyroEnabled(gyroEnabled)
    }

    fun setPanoramaBitmap(bitmap: Bitmap?) {
        if (glPanoramaView == null) {
            initPanoramaView()
        }
        resetInitAngles()
        // The hint is shown before the bitmap is handed to the GL view. The baseline was cleared
        // just before, so the drift check starts again from the next reading.
        updateRotationHint(true)
        glPanoramaView?.setPanoramaBitmap(bitmap)
    }

    fun setPanoramaLoadListener(func: () -> Unit) {
        // This is a no-op if called before loadPanorama or setPanoramaBitmap has created the GL
        // view.
        glPanoramaView?.setPanoramaLoadListener(func)
    }

    fun setPanoramaLoadListener(listener: GLPanoramaView.PanoramaLoadListener?) {
        glPanoramaView?.setPanoramaLoadListener(listener)
    }

    fun setPanoramaResourceId(resid: Int) {
        glPanoramaView?.setPanoramaResourceId(resid)
    }

    fun setPanoramaUrl(url: String?) {
        // The shared imageLoader listener is passed in, so the result of the load toggles the hint
        // and the placeholder.
        loadPanorama(url, imageLoader)
    }

    /**
     * On error, this shows the placeholder and tries to hide the hint. On success, it hides the
     * placeholder and shows the hint, creating the hint if it does not exist yet.
     */
    val imageLoader: AbstractImageLoader.SimpleImageListener = object : AbstractImageLoader.SimpleImageListener() {
        override fun onErrorResponse(i: Int) {
            super.onErrorResponse(i)
            // This cannot create the hint. It hides the hint only if the hint already exists and
            // the view is fully on screen.
            updateRotationHint(false)
            placeholderView?.visibility = View.VISIBLE
        }

        override fun onSuccessResponse(bitmap: Bitmap?, s: String?) {
            updateRotationHint(true)
            placeholderView?.visibility = View.GONE
        }
    }

    companion object
}
