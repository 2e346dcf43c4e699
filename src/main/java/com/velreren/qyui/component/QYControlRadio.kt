/*
 * Radio button that draws only a tinted square image in place of the platform button and text.
 * onDraw asks getShowBitmap for a drawable based on type and state and tints it with
 * getPaintColor, which takes colors from the theme token or a custom color. Checked state is
 * mirrored in its own field, and while disabled both setChecked and touches are swallowed. Layout
 * size is forced to a fixed 36px square and any background is dropped.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import res.ids.DrawableIds
import app.theme2.PlayerSettings
import app.ui.sizing.Sizing
import danmaku.listener.FrameSink
import app.ui.theme.BaseTheme
import app.ui.theme.CompactTheme

class QYControlRadio(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs), FrameSink {
    private var token: BaseTheme? = null
    private var size = 1
    private var type = 1
    private var mode = 2
    /**
     * Own copy of the checked state, returned by isChecked and read when drawing; only setChecked
     * updates it.
     */
    private var checked = super.isChecked()
    /**
     * Color.GREEN doubles as "no custom color": while the field holds that value the token's
     * checked color is used, so setQyColor(Color.GREEN) also yields the token color.
     */
    private var color = Color.GREEN
    private var disabled = false

    /**
     * Any params passed in are overwritten with the fixed square size; null is passed through
     * unchanged.
     */
    override fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        val minWidth = getWidthOrHeight()
        val minHeight = getWidthOrHeight()

        layoutParams?.width = minWidth.toInt()
        layoutParams?.height = minHeight.toInt()
        super.setLayoutParams(layoutParams)
    }

    private fun getWidthOrHeight(): Float {
        return Sizing.fromString("36px").size
    }

    override fun setToken(token: BaseTheme) {
        this.token = token
    }

    private fun getToken(): BaseTheme {
        return token ?: CompactTheme.INSTANCE
    }

    override fun applyTheme(style: PlayerSettings?) {
        super.applyTheme(style)
    }

    /**
     * Stored only; drawing always uses the fixed 36px size.
     */
    fun setQySize(excellentSize: Int) {
        size = excellentSize
        invalidate()
    }

    override fun setQyMode(mode: Int) {
        super.setQyMode(mode)
        this.mode = mode
    }

    override fun setQyVersion(version: Int) {
        super.setQyVersion(version)
    }

    override fun setSizes(size: Int) {
        super.setSizes(size)
    }

    fun setQyDisabled(disabled: Boolean) {
        this.disabled = disabled
        invalidate()
    }

    fun setQyType(type: Int) {
        this.type = type
        invalidate()
    }

    /**
     * Every background, including one from XML, is replaced by null.
     */
    override fun setBackground(background: Drawable?) {
        super.setBackground(null)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * While disabled the call is ignored, so the state cannot change until setQyDisabled(false).
     */
    override fun setChecked(checked: Boolean) {
        if (disabled) { return }
        super.setChecked(checked)
        this.checked = checked
        invalidate()
    }

    fun setQyColor(color: Int) {
        this.color = color
        invalidate()
    }

    private fun getCheckedStatusColor(): Int {
        return if (color == Color.GREEN) {
            getToken().getRadioCheckedColor().resolveCurrent()
        } else {
            color
        }
    }

    /**
     * Disabled wins over checked; otherwise checked uses getCheckedStatusColor and unchecked the
     * token color.
     */
    private fun getPaintColor(): Int {
        val color = getToken().getRadioUncheckedColor().resolveCurrent()
        if (disabled) {
            return getToken().getRadioDisabledColor().resolveCurrent()
        }
        return if (checked) {
            getCheckedStatusColor()
        } else {
            color
        }
    }

    /**
     * Type 1 shows a check mark when checked or disabled, nothing otherwise. Type 0 shows the
     * checked image when checked and the unchecked image otherwise, even when disabled, since the
     * second assignment overrides the first. Other types draw nothing.
     */
    private fun getShowBitmap(): Drawable? {
        var bmp: Drawable? = if ((type == 1)
            && (checked || disabled)) {
            val firstBitmp = ContextCompat.getDrawable(context, DrawableIds.radioCheckMark)
            firstBitmp
        } else {
            null
        }
        if (type == 0) {
            bmp = if (checked || disabled) {
                ContextCompat.getDrawable(context, DrawableIds.radioChecked)
            } else {
                null
            }
            bmp = if (checked) {
                bmp
            } else {
                ContextCompat.getDrawable(context, DrawableIds.radioUnchecked)
            }
        }
        return bmp
    }

    /**
     * super.onDraw is never called, so label text and the default button are not drawn; SRC_IN
     * replaces the image's colors with the paint color while keeping its alpha.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        getShowBitmap()?.let {
            it.bounds = Rect(0, 0, getWidthOrHeight().toInt(), getWidthOrHeight().toInt())
            it.colorFilter = PorterDuffColorFilter(getPaintColor(), PorterDuff.Mode.SRC_IN)
            it.draw(canvas)
        }
    }

    /**
     * Consuming events while disabled blocks clicks and state toggles.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        if (disabled) {
            return true
        }

        return super.onTouchEvent(motionEvent)
    }
}
